/*
 * Builds a horizontal row of an image and a text, both wrap-content and centred. The icon starts
 * GONE, so a title-only button leaves no room for it.
 */
package au.com.velriria.library.utility.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An action button made in code: an optional icon before its title, centred in a row.
 */
public class ControlButton extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;

    public ControlButton(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        // Centring inside the text view matters when the title wraps onto several lines.
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setButtonTitle(String title) {
        titleView.setText(title);
    }

    public void setButtonIcon(int drawableResId) {
        // Once an icon is set it stays visible, and later calls only swap the drawable.
        iconView.setImageResource(drawableResId);
        iconView.setVisibility(VISIBLE);
    }
}
