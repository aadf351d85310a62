/*
 * A SwitchCompat with the same XML typeface handling as the other widgets. Its two-argument
 * constructor also reads the sv_on attribute for the starting checked state. setChecked is
 * overridden so that every change of state, including the one made here, tints the thumb and track
 * with a fixed colour pair for that state.
 */
package au.com.velriria.library.utility.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import au.com.velriria.library.utility.R;

public class SwitchFetchTv extends SwitchCompat {

    public SwitchFetchTv(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public SwitchFetchTv(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads sv_on; the other two constructors never look at it.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SwitchView);
        this.setChecked(a.getBoolean(R.styleable.SwitchView_sv_on, false));
        a.recycle();
        init(context, attrs);
    }

    public SwitchFetchTv(Context context) {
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

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

        int color1;
        int color2;
        // Each state has its own fixed thumb and track colours, chosen again on every call.
        if (checked == true) {
            color1 = Color.argb(0xff, 0xff, 0xff, 0xff);
            color2 = Color.argb(0xff, 0x0, 0x8b, 0xcd);
        } else {
            color1 = Color.argb(255, 0xc1, 0xbf, 0xbd);
            color2 = Color.argb(255, 0x4e, 0x4d, 0x4a);
        }
        changeColor(color1, color2);
    }

    private void changeColor(int color1, int color2) {

        try{
            if (getThumbDrawable() != null) {
                // MULTIPLY scales each drawable's colours by the filter colour. A
                // NullPointerException from a missing track drawable is caught and logged rather
                // than passed on.
                getThumbDrawable().setColorFilter(color1, PorterDuff.Mode.MULTIPLY);
                getTrackDrawable().setColorFilter(color2, PorterDuff.Mode.MULTIPLY);
            }
        }catch(NullPointerException e){
            e.printStackTrace();
        }


    }

}
