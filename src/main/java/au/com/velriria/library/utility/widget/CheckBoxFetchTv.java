/*
 * A CheckBox whose label typeface comes from ViewManager, resolved from the layout attributes,
 * with font padding switched off. The lookup is skipped in the layout editor and when no
 * attributes are given.
 */
package au.com.velriria.library.utility.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CheckBoxFetchTv extends CheckBox {
    public CheckBoxFetchTv(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public CheckBoxFetchTv(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CheckBoxFetchTv(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the editor preview the view keeps the platform font.
        if (isInEditMode())
            return;
        // The current typeface is passed in as a fallback.
        if (attrs != null){
            final Typeface defaultTypeFace = this.getTypeface();
            final Typeface customFont = ViewManager.getInstance().getTypeface(context,attrs,defaultTypeFace);
            this.setTypeface(customFont);
            setIncludeFontPadding(false);
        }
    }
}
