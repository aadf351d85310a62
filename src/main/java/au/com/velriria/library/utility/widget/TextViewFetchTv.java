package au.com.velriria.library.utility.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

public class TextViewFetchTv extends AppCompatTextView {


    public TextViewFetchTv(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public TextViewFetchTv(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextViewFetchTv(Context context) {
        super(context);
        init(context, null);
    }


    /**
     * The font is replaced only when the view is built from XML and is not in the layout editor.
     * Text views created in code keep their default typeface.
     */
    private void init(Context context, AttributeSet attrs) {
        if (!isInEditMode() && attrs != null) {
            Typeface tf = getTypeface();
            tf = ViewManager.getInstance().getTypeface(context, attrs, tf);
            setTypeface(tf);
            setIncludeFontPadding(false);
        }
    }

    /***
     * Allows for a text view to automatically shrink its text size to accommodate display limitations
     * ( for example the width of the screen )
     */
    public void enableAutoShrinkTextOnView()
    {
        // Text scales uniformly between 10 and 20 in steps of 1. The unit is
        // TypedValue.COMPLEX_UNIT_DIP, so the range is in dp.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 10, 20, 1, TypedValue.COMPLEX_UNIT_DIP);
    }
}
