/*
 * When inflated from XML outside the layout editor, replaces its typeface with the one ViewManager
 * picks from the attributes and turns off extra font padding. When created in code, it keeps its
 * default typeface.
 */
package au.com.velriria.library.utility.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class RadioButtonFetchTv extends RadioButton {


    public RadioButtonFetchTv(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public RadioButtonFetchTv(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RadioButtonFetchTv(Context context) {
        super(context);
        init(context, null);
    }


    private void init(Context context, AttributeSet attrs) {
        if (!isInEditMode() && attrs != null) {
            Typeface tf = getTypeface();
            tf = ViewManager.getInstance().getTypeface(context, attrs, tf);
            setTypeface(tf);
            setIncludeFontPadding(false);
        }



    }
}
