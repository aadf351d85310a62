/*
 * Lays out a scrollable guide grid from an inflated layout: a grid that scrolls both ways, a time
 * header that scrolls horizontally and a channel column that scrolls vertically. Listeners copy
 * each scroll into the other views, and an optional outer view follows the vertical position.
 * Before moving a target view, a listener switches off that view's own listener so the copied
 * scroll does not bounce back. Each sync ends in scrollChanged, which posts an adapter reload.
 * Horizontal over-pulls past either edge grow a progress indicator and, once it is full, ask the
 * over-scroll listener for the previous or next day.
 */
package au.com.velriria.app.fetchepg;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.common.Functionality;

import java.util.ArrayList;
import java.util.List;

public class EPGView extends LinearLayout {

    /**
     * Inner content; scrollToEnd uses its width as the right-hand scroll target.
     */
    private RelativeLayout container;
    private TwoDScrollView scrollView;
    private EPGHorizontalScrollView timeScrollView;
    private EPGScrollView channelScrollView;
    private RelativeLayout timeSlotContainer;
    private RelativeLayout channelSlotContainer;
    private EPGAdapter adapter;
    /**
     * Current zoom factor from pinch gestures; onScaleBegan divides by it to get the unscaled
     * focus x.
     */
    private float scale = 1.0f;
    /**
     * Optional view whose vertical scroll follows this grid; only its y is changed, and its own x
     * is kept.
     */
    private ReverseEPGView outerReverseEpgSyncView;
    private RelativeLayout timerLine;
    private FrameLayout cornerContainer;

    private RelativeLayout leftLoadingContainer;
    private RelativeLayout rightLoadingContainer;
    private ProgressBar leftLoadingProgressBar;
    private ProgressBar rightLoadingProgressBar;

    /**
     * Screen width in pixels, read once at construction; it sets both the indicator cap and the
     * trigger distance for over-pulls.
     */
    int deviceWidth;

    private EPGViewOverScrollListener overScrollListener;

    public void setOverScrollListener(final EPGViewOverScrollListener overScrollListener) {
        this.overScrollListener = overScrollListener;
    }

    public float getScale() { return scale; }

    public RelativeLayout getContainer() {
        return container;
    }

    public RelativeLayout getTimeSlotContainer() {
        return timeSlotContainer;
    }

    public EPGHorizontalScrollView getTimeScrollView() {
        return timeScrollView;
    }

    public TwoDScrollView getTwoDScrollView () {
        return scrollView;
    }

    public RelativeLayout getChannelSlotContainer() {
        return channelSlotContainer;
    }

    public EPGScrollView getChannelScrollView() { return channelScrollView; }

    public void setOuterSyncView(ReverseEPGView outerView) {
        this.outerReverseEpgSyncView = outerView;
    }

    public RelativeLayout getTimerLine() {
        return timerLine;
    }

    public FrameLayout getCornerContainer() {
        return cornerContainer;
    }

    public EPGView(Context context) {
        super(context);
        initializeViews(context);
    }

    public EPGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public EPGView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    /**
     * Every constructor runs this, so the getters return views found by id in the inflated layout;
     * each cast assumes the layout gives that id that type.
     */
    private void initializeViews(final Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        deviceWidth = displayMetrics.widthPixels;
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(R.layout.epg_view, this);
        container = (RelativeLayout) findViewById(R.id.epg_container);
        scrollView = (TwoDScrollView) findViewById(R.id.epg_scrollview);
        timeScrollView = (EPGHorizontalScrollView) findViewById(R.id.horizontal_view_time);
        channelScrollView = (EPGScrollView) findViewById(R.id.vertical_scroll_view_channel);
        timeSlotContainer = (RelativeLayout) findViewById(R.id.time_slot_container);
        channelSlotContainer = (RelativeLayout) findViewById(R.id.channel_slot_container);
        timerLine = (RelativeLayout) findViewById(R.id.timerLine);
        cornerContainer = (FrameLayout) findViewById(R.id.corner_container);
        leftLoadingContainer = (RelativeLayout) findViewById(R.id.left_loading_indicator_container);
        rightLoadingContainer = (RelativeLayout) findViewById(R.id.right_loading_indicator_container);
        leftLoadingProgressBar = (ProgressBar) findViewById(R.id.left_loading_progressbar);
        rightLoadingProgressBar = (ProgressBar) findViewById(R.id.right_loading_progressbar);

        scrollView.setScrollListener(new TwoDScrollListener() {
            @Override
            public void onScrollChanged() {
                // Header listeners are off while they are moved, so their own callbacks do not
                // scroll the grid back.
                channelScrollView.enableScrollChangedListener(false);
                timeScrollView.enableScrollChangedListener(false);
                timeScrollView.scrollTo(scrollView.getScrollX(), 0);
                channelScrollView.scrollTo(0, scrollView.getScrollY());
                scrollChanged();
                channelScrollView.enableScrollChangedListener(true);
                timeScrollView.enableScrollChangedListener(true);
                // Only the vertical position is shared with the outer view, because its horizontal
                // axis is its own.
                if (outerReverseEpgSyncView != null) {
                    outerReverseEpgSyncView.getTwoDScrollView().enableScrollChangedListener(false);
                    outerReverseEpgSyncView.getTwoDScrollView().scrollTo(outerReverseEpgSyncView.getTwoDScrollView().getScrollX(), scrollView.getScrollY());
                    outerReverseEpgSyncView.scrollChanged();
                    outerReverseEpgSyncView.getTwoDScrollView().enableScrollChangedListener(true);
                }
            }

            @Override
            public void onOverScrolled(int scrollX, int scrollY) {
                // Caps the indicator width: on a 1080 px screen 1080/8 = 135, so the cap is 100;
                // on a 640 px screen it is 80.
                final int maxPull = Math.min(deviceWidth / 8, 100);
                if (scrollX < 0) { // Over Pull Left
                    leftLoadingContainer.setVisibility(View.VISIBLE);
                    rightLoadingContainer.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)leftLoadingContainer.getLayoutParams();
                    // The indicator grows at 30% of the pull, so a 200 px pull gives 60 px, shown
                    // as min(60, cap).
                    int extentWidth = (int)(Math.abs(scrollX) * 0.3);
                    lp.width = Math.min(extentWidth, maxPull);
                    // Progress is measured against 7.5% of the screen width. On 1080 px the
                    // divisor is 81, so an extent of 81 px (a pull of about 270 px) reaches
                    // 100 and triggers.
                    int progress = (int)(((float)extentWidth / (float)(deviceWidth * 0.25 * 0.3)) * 100);
                    leftLoadingProgressBar.setVisibility(View.VISIBLE);
                    leftLoadingProgressBar.setProgress(Math.min(100, progress));
                    // Once full, both indicators hide, the width is zeroed before the margins are
                    // set, the grid's over-pull is reset so it does not fire again at once, and
                    // the listener is asked for the earlier day.
                    if (progress >= 100) {
                        leftLoadingContainer.setVisibility(View.GONE);
                        rightLoadingContainer.setVisibility(View.GONE);
                        lp.width = 0;
                        scrollView.resetOverPull();
                        if (overScrollListener != null)
                            overScrollListener.loadPreviousDay();
                    }
                    // Half the width goes to each side margin, so the container takes up twice its
                    // width in the layout.
                    lp.leftMargin = lp.rightMargin = lp.width / 2;
                    leftLoadingContainer.setLayoutParams(lp);
                    // The timer line starts from the adapter's layout params and moves right by
                    // the indicator width, so it shifts along with the content that the left
                    // indicator pushes over.
                    if (getTimerLine().getVisibility() == View.VISIBLE && adapter != null) {
                        RelativeLayout.LayoutParams timeLineLp = adapter.getTimeLineLayoutParams();
                        timeLineLp.leftMargin += lp.width;
                        getTimerLine().setLayoutParams(timeLineLp);
                    }
                } else if (scrollX > 0) { // Over Pull Right
                    // Same sizing and trigger as the left pull, but a full pull asks for the next
                    // day, and the timer line is left as it is.
                    leftLoadingContainer.setVisibility(View.GONE);
                    rightLoadingContainer.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)rightLoadingContainer.getLayoutParams();
                    int extentWidth = (int)(Math.abs(scrollX) * 0.3);
                    lp.width = Math.min(extentWidth, maxPull);
                    int progress = (int)(((float)extentWidth / (float)(deviceWidth * 0.25 * 0.3)) * 100);
                    rightLoadingProgressBar.setVisibility(View.VISIBLE);
                    rightLoadingProgressBar.setProgress(Math.min(100, progress));
                    if (progress >= 100) {
                        leftLoadingContainer.setVisibility(View.GONE);
                        rightLoadingContainer.setVisibility(View.GONE);
                        lp.width = 0;
                        scrollView.resetOverPull();
                        if (overScrollListener != null) {
                            overScrollListener.loadNextDay();
                        }
                    }
                    lp.leftMargin = lp.rightMargin = lp.width / 2;
                    rightLoadingContainer.setLayoutParams(lp);
                } else {
                    // With no over-pull, both indicators hide and the timer line is reset to the
                    // adapter's params, which undoes any shift from a left pull.
                    leftLoadingContainer.setVisibility(View.GONE);
                    rightLoadingContainer.setVisibility(View.GONE);
                    if (getTimerLine().getVisibility() == View.VISIBLE && adapter != null) {
                        RelativeLayout.LayoutParams lp = adapter.getTimeLineLayoutParams();
                        getTimerLine().setLayoutParams(lp);
                    }
                }
            }

            @Override
            public void onScaleChanging(float factor) {
                // fX is the unscaled content x under the finger, so fX * factor - dfX keeps that
                // point under it. Example: scrollX 300, focusX 200 and scale 1 give fX 500; at
                // factor 2 the grid scrolls to 800, and content x 1000 sits at screen x 200. The
                // adapter must be set.
                scale = factor;
                scrollView.scrollTo((int) (fX * factor - dfX), (int) fY);
                adapter.notifyScaleChanged();
            }

            @Override
            public void onScaleChangeFinished() {
                // Applies the final scale once more, then does a full data reload instead of the
                // lighter scale notification.
                scrollView.scrollTo((int) (fX * scale - dfX), (int) fY);
                adapter.notifyDataSetChanged();
                scrollView.invalidate();
            }

            @Override
            public void onScaleBegan(float focusX, float focusY) {
                // Captured at gesture start: the unscaled content x under the focus, the fixed
                // vertical offset, and the focus's screen x.
                fX = (scrollView.getScrollX() + focusX) / scale;
                fY = scrollView.getScrollY();
                dfX = focusX;
            }
        });

        // Keep the grid in sync when the time or
        // channel header is scrolled directly.
        timeScrollView.setScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The grid's listener is off while it follows the header's x, so it does not write
                // back to the headers.
                scrollView.enableScrollChangedListener(false);
                scrollView.scrollTo(timeScrollView.getScrollX(), scrollView.getScrollY());
                scrollChanged();
                scrollView.enableScrollChangedListener(true);
            }
        });

        channelScrollView.setScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                scrollView.enableScrollChangedListener(false);
                scrollView.scrollTo(scrollView.getScrollX(), channelScrollView.getScrollY());
                scrollChanged();
                scrollView.enableScrollChangedListener(true);
                // A channel scroll changes the vertical position, so the outer view follows it
                // here as well; the time header listener does not need this.
                if(outerReverseEpgSyncView != null) {
                    outerReverseEpgSyncView.getTwoDScrollView().enableScrollChangedListener(false);
                    outerReverseEpgSyncView.getTwoDScrollView().scrollTo(outerReverseEpgSyncView.getTwoDScrollView().getScrollX(), scrollView.getScrollY());
                    outerReverseEpgSyncView.scrollChanged();
                    outerReverseEpgSyncView.getTwoDScrollView().enableScrollChangedListener(true);
                }
            }
        });

    }

    /**
     * Pinch state written by onScaleBegan and read by the other scale callbacks.
     */
    float fX, fY, dfX;

    /**
     * Returns three row-height rectangles around the middle of the visible channel column, offset
     * from the visible top rather than snapped to rows. Example: visible height 1000 and row
     * height 100 give fromIndex 5, so the tops are at visible.top + 400, 500 and 600. An adapter
     * with a nonzero row height is required.
     */
    List<Rect> getFewChannelSlotLocations() {
        final Rect visible = Functionality.getViewRect(channelScrollView, 0);
        int fromIndex = visible.height() / (adapter.getRowHeight()* 2);
        final List<Rect> rects = new ArrayList<>();
        final int width = channelScrollView.getWidth();
        final int height = adapter.getRowHeight();
        for(int i=-1; i<2; i++) {
            final int top = visible.top + (fromIndex+i) * height;
            rects.add(new Rect(visible.left, top, visible.left + width, top + height));
        }
        return rects;
    }


    @Override
    public void scrollTo(int x, int y) {
        // Moves the inner grid, not this layout, so the grid's listener then brings the headers
        // into line.
        scrollView.scrollTo(x, y);
    }

    /**
     * Set the adapter the GridView will use
     */
    public void setAdapter(EPGAdapter adapter) {
        // The old adapter's views and timers are cleared before the swap; the new adapter must be
        // non-null because it is then bound to this view.
        if (this.adapter != null) {
            this.adapter.removeAllViewsAndTimers();
            this.adapter = null;
        }
        this.adapter = adapter;
        adapter.setGridView(this);
    }

    // Get the rectangle that represents the region
    // of view space that is currently visible.
    public Rect getVisibleRect() {
        return getVisibleRect(scrollView);
    }

    public int getScrolledX() {
        return scrollView.getScrollX();
    }

    public int getScrolledY() {
        return scrollView.getScrollY();
    }

    public Rect getVisibleTimeRect() {
        return getVisibleRect(timeScrollView);
    }

    public Rect getVisibleChannelRect() {
        return getVisibleRect(channelScrollView);
    }

    /**
     * The scroll offset plus the view's size, in the scroll view's content coordinates.
     */
    private Rect getVisibleRect(FrameLayout layout) {
        int x = layout.getScrollX();
        int y = layout.getScrollY();
        int w = layout.getWidth();
        int h = layout.getHeight();
        return new Rect(x, y, x + w, y + h);
    }


    public void scrollToEnd() {
        // Targets x at the container's full width and keeps the current y.
        scrollView.scrollTo(container.getWidth(), scrollView.getScrollY());
    }

    public void scrollToEndX(int scrollY) {
        // Like scrollToEnd, but it also sets the vertical position.
        scrollView.scrollTo(container.getWidth(), scrollY);
    }

    public void scrollToBeginning() {
        scrollView.scrollTo(0, scrollView.getScrollY());
    }

    public void scrollChanged() {
        // A Handler made this way uses the calling thread's looper, so the reload runs after the
        // current scroll callback has returned and its listeners are back on; the adapter is
        // checked when the reload runs.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(adapter != null)
                    adapter.reloadView(true);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The adapter's timer is stopped on detach and prepared again on attach, so an adapter set
        // before attach gets its timer started then.
        if(adapter != null) adapter.invalidateTimer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(adapter != null) adapter.prepareTimer();
    }
}
