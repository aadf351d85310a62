/*
 * Every constructor applies the typeface that ViewManager picks from the layout attributes,
 * starting from the view's current typeface.
 */
package au.com.velriria.library.utility.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text in the app's font, like TextViewFetchTv.
 */
public class EditTextFetchTv extends AppCompatEditText {

    public EditTextFetchTv(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public EditTextFetchTv(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EditTextFetchTv(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // This is skipped in the layout editor and for views built in code without attributes, so
        // those keep the default font and font padding.
        if (!isInEditMode() && attrs != null) {
            Typeface tf = ViewManager.getInstance().getTypeface(context, attrs, getTypeface());
            setTypeface(tf);
            setIncludeFontPadding(false);
        }
    }
}
