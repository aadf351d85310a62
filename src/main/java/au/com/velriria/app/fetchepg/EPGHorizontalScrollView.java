/*
 * A horizontal scroll view that also calls an optional no-argument listener after each scroll
 * change, unless that listener has been switched off.
 */
package au.com.velriria.app.fetchepg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

public class EPGHorizontalScrollView extends HorizontalScrollView {

    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener = null;
    private boolean listenerEnabled = true;

    public EPGHorizontalScrollView(Context context) {
        super(context);
    }

    public EPGHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EPGHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollChangedListener(ViewTreeObserver.OnScrollChangedListener l) {
        this.scrollChangedListener = l;
    }

    /**
     * While the flag is false, scrolling still works but the listener is not called; it starts as
     * true.
     */
    public void enableScrollChangedListener(boolean enable) {
        listenerEnabled = enable;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The listener gets no offsets and runs only after the base class has applied the change.
        if(scrollChangedListener != null && listenerEnabled) {
            scrollChangedListener.onScrollChanged();
        }
    }


}
