/*
 * Extends NestedScrollView so that, when a touch begins, computeScroll runs first and advances any
 * scroll animation still in progress before the normal interception decision is made.
 */
package au.com.velriria.library.utility.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class NestedScrollViewWorkaround extends NestedScrollView {



    public NestedScrollViewWorkaround(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public NestedScrollViewWorkaround(Context context) {
        super(context);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.computeScroll();
        }

        return super.onInterceptTouchEvent(ev);

    }
}
