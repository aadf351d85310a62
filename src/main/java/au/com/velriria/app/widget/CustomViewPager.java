package au.com.velriria.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The channel changer's pager: a ScrollingSwitchableViewPager under the name its layout uses.
 */
public class CustomViewPager extends ScrollingSwitchableViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
