/*
 * A FrameLayout whose single child is measured unbounded and scrolled within that measured size by
 * dragging and by flinging through an OverScroller. Pinching updates a clamped scale factor that
 * is passed to the listener. onInterceptTouchEvent takes a gesture from the children once the
 * finger passes the touch slop, a second finger lands or a fling is still running. onTouchEvent
 * then feeds the scale detector and velocity tracker and moves the content through dragBy.
 * Horizontal pulls past an end collect in overPullX, and endDrag clears them when the gesture
 * ends.
 */
package au.com.velriria.app.fetchepg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * The guide grid's scroll view: its one child scrolls both ways by drag and fling, and pinching
 * scales it. A drag past the left or right end is an over-pull, reported to the listener as a
 * negative (left) or positive (right) distance until the finger lifts or resetOverPull is called;
 * the listener's onScrollChanged can be switched off while other views move this one.
 */
public class TwoDScrollView extends FrameLayout {

    /**
     * Pinch scale limits: with the scale at 2 and a factor of 2, the result 4 stops at 3.
     */
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 3f;

    private TwoDScrollListener scrollListener;
    private boolean scrollChangedListenerEnabled = true;

    private final OverScroller scroller;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Obtained on the first touch event of a gesture and recycled and nulled in endDrag, so each
     * gesture gets a fresh tracker.
     */
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private float lastX;
    private float lastY;
    private boolean dragging;
    private boolean scaling;
    private int overPullX;
    /**
     * Kept across gestures, so each pinch multiplies onto the scale the last one left.
     */
    private float scale = 1f;

    public TwoDScrollView(Context context) {
        this(context, null);
    }

    public TwoDScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaling = true;
                if (scrollListener != null) {
                    scrollListener.onScaleBegan(detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                if (scrollListener != null) {
                    scrollListener.onScaleChanging(scale);
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                scaling = false;
                if (scrollListener != null) {
                    scrollListener.onScaleChangeFinished();
                }
            }
        });
    }

    public void setScrollListener(TwoDScrollListener listener) {
        scrollListener = listener;
    }

    public void enableScrollChangedListener(boolean enable) {
        scrollChangedListenerEnabled = enable;
    }

    /**
     * Forgets the pull past the end so far; a further pull starts again from zero.
     */
    public void resetOverPull() {
        overPullX = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The content takes the size it needs both ways, whatever this view's size.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(unspecified, unspecified);
        }
    }

    private int getMaxScrollX() {
        if (getChildCount() == 0) {
            return 0;
        }
        // The child's measured width minus the inner width after padding, floored at 0. A 2000 px
        // child in a 1080 px view with 20 px padding on each side scrolls up to 960.
        return Math.max(0, getChildAt(0).getMeasuredWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private int getMaxScrollY() {
        if (getChildCount() == 0) {
            return 0;
        }
        return Math.max(0, getChildAt(0).getMeasuredHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    /**
     * Keeps the scroll within the content.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (getChildCount() > 0) {
            x = Math.max(0, Math.min(x, getMaxScrollX()));
            y = Math.max(0, Math.min(y, getMaxScrollY()));
        }
        // When the clamped values equal the current ones, as when dragging against an end, the
        // superclass call is skipped.
        if (x != getScrollX() || y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null && scrollChangedListenerEnabled) {
            scrollListener.onScrollChanged();
        }
    }

    @Override
    public void computeScroll() {
        // On each frame of a fling the scroller gives the next position, which goes through the
        // clamped scrollTo. Another frame is requested until the scroller reports it is done.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // A touch on a moving grid stops it and takes the gesture.
                dragging = !scroller.isFinished();
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move of more than touchSlop on either axis makes the gesture a drag. The last
                // point is reset here so the first scroll step counts from this point, not from
                // the press.
                if (Math.abs(event.getX() - lastX) > touchSlop || Math.abs(event.getY() - lastY) > touchSlop) {
                    dragging = true;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true sends this and the later events of the gesture to onTouchEvent, and the
        // children receive a cancel.
        return dragging;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so scaling is already set when a move is
        // handled below.
        scaleDetector.onTouchEvent(event);
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen goes on dragging from where it is.
                int kept = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(kept);
                lastY = event.getY(kept);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves during a pinch or with more than one finger down do not scroll. Otherwise
                // lastX minus the current x is positive when the finger moves left, which raises
                // the scroll x so the content follows the finger.
                if (!scaling && event.getPointerCount() == 1) {
                    dragBy((int) (lastX - event.getX()), (int) (lastY - event.getY()));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second (the 1000 unit) and capped at the system
                // maximum. It is negated for the fling because a finger moving right means
                // scrolling toward smaller x.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityX = (int) velocityTracker.getXVelocity();
                int velocityY = (int) velocityTracker.getYVelocity();
                // No fling follows a gesture that ends over-pulled. Otherwise a speed above the
                // minimum on either axis is enough, and the fling is bounded by the same maxima as
                // scrollTo.
                if (overPullX == 0 && (Math.abs(velocityX) > minFlingVelocity || Math.abs(velocityY) > minFlingVelocity)) {
                    scroller.fling(getScrollX(), getScrollY(), -velocityX, -velocityY, 0, getMaxScrollX(), 0, getMaxScrollY());
                    postInvalidateOnAnimation();
                }
                // endDrag must run after the fling check, which reads overPullX before endDrag
                // resets it.
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        return true;
    }

    /**
     * Scrolls by the finger's move. Past the left or right end the move adds to the over-pull;
     * a move back takes the over-pull off first, before the content scrolls again.
     */
    void dragBy(int dx, int dy) {
        // The previous value is kept so the listener is told only when the over-pull actually
        // changes.
        int pulled = overPullX;
        // A move opposite to the over-pull first pays it back, up to its size. With overPullX at
        // -30 and dx at 50, back is 30, overPullX becomes 0 and 20 px remain to scroll.
        if (overPullX != 0 && (overPullX < 0) != (dx < 0)) {
            int back = overPullX < 0 ? Math.min(-overPullX, dx) : Math.max(-overPullX, dx);
            overPullX += back;
            dx -= back;
        }
        int x = getScrollX() + dx;
        // Whatever lands beyond 0 or the maximum adds to the over-pull. With the scroll at 10 and
        // dx at -25, x is -15, overPullX falls by 15 and scrollTo clamps the scroll to 0.
        if (x < 0) {
            overPullX += x;
        } else if (x > getMaxScrollX()) {
            overPullX += x - getMaxScrollX();
        }
        scrollTo(x, getScrollY() + dy);
        if (overPullX != pulled && scrollListener != null) {
            scrollListener.onOverScrolled(overPullX, 0);
        }
    }

    private void endDrag() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        // Any over-pull is cleared at the end of each gesture and reported once as 0 so the
        // listener can reset; with no over-pull nothing is reported.
        if (overPullX != 0) {
            overPullX = 0;
            if (scrollListener != null) {
                scrollListener.onOverScrolled(0, 0);
            }
        }
    }
}
