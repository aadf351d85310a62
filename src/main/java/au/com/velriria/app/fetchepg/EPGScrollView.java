/*
 * A vertical scroll view that passes each scroll change to an optional no-argument listener while
 * that listener is enabled.
 */
package au.com.velriria.app.fetchepg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

public class EPGScrollView extends ScrollView {

    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener = null;
    private boolean listenerEnabled = true;

    public EPGScrollView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    public EPGScrollView(Context context) {
        super(context);
    }

    public EPGScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangedListener(ViewTreeObserver.OnScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    /**
     * Passing false silences the listener without affecting scrolling; it starts enabled.
     */
    public void enableScrollChangedListener(boolean enable) {
        listenerEnabled = enable;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after super, so the new scroll offset is already in place when the listener is
        // called.
        if(scrollChangedListener != null && listenerEnabled) {
            scrollChangedListener.onScrollChanged();
        }
    }
}
