/*
 * Adds an on/off flag in front of ViewPager's touch handling. When the flag is off, both touch
 * hooks return false without calling super, so drags neither start nor move a page swipe.
 */
package au.com.velriria.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping between pages can be switched off; pages can then be changed only by
 * setCurrentItem.
 */
public class ScrollingSwitchableViewPager extends ViewPager {

    /**
     * Starts on, so the pager behaves as a plain ViewPager until told otherwise.
     */
    private boolean pagingEnabled = true;

    public ScrollingSwitchableViewPager(Context context) {
        super(context);
    }

    public ScrollingSwitchableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Read on every touch event, so a change takes effect from the next event, even in the middle
     * of a gesture.
     */
    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    public boolean isPagingEnabled() {
        return pagingEnabled;
    }

    /**
     * When off, the pager never takes the gesture from its children, so touches still reach the
     * page contents.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuits, so a disabled pager never passes the event to ViewPager's drag tracking.
        return pagingEnabled && super.onTouchEvent(event);
    }
}
