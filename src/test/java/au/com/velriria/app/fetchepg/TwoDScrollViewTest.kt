/*
 * Exercises the two-way scroll view with a 400 x 400 viewport over a 2000 x 2000 child, sending
 * synthetic touch events. The listener counts scroll changes and records the horizontal delta of
 * each over-pull. One test checks dragging in both directions and clamping at the content's edges.
 * The other checks how a pull past the start is reported across resetOverPull and the finger
 * lifting.
 */
package au.com.velriria.app.fetchepg

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TwoDScrollViewTest {
    private lateinit var scrollView: TwoDScrollView
    /**
     * Holds the deltaX of each onOverScrolled call, in order.
     */
    private val overPulls = mutableListOf<Int>()
    private var scrollChanges = 0

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        scrollView = TwoDScrollView(activity)
        scrollView.addView(View(activity))
        scrollView.setScrollListener(object : TwoDScrollListener {
            override fun onScrollChanged() { scrollChanges++ }
            override fun onOverScrolled(deltaX: Int, deltaY: Int) { overPulls.add(deltaX) }
            override fun onScaleChanging(scale: Float) {}
            override fun onScaleBegan(focusedX: Float, focusedY: Float) {}
            override fun onScaleChangeFinished() {}
        })
        // a 400 x 400 window on a 2000 x 2000 grid
        scrollView.getChildAt(0).minimumWidth = 2000
        scrollView.getChildAt(0).minimumHeight = 2000
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        // The scroll range is known only once the view has been measured and laid out.
        scrollView.layout(0, 0, 400, 400)
    }

    /**
     * Sends a down at (fromX, 100), a single move to (toX, toY) 500 ms later and, unless lift is
     * false, an up 1000 ms later.
     */
    private fun drag(fromX: Float, toX: Float, toY: Float = 100f, lift: Boolean = true) {
        val time = SystemClock.uptimeMillis()
        scrollView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 100f, 0))
        scrollView.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_MOVE, toX, toY, 0))
        if (lift) scrollView.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, toX, toY, 0))
    }

    @Test
    fun dragScrollsTheGridBothWaysWithinItsContent() {
        // Dragging from (300, 100) to (100, 0) moves the finger 200 left and 100 up, so the view
        // scrolls to 200, 100 with one change for the single move.
        drag(300f, 100f, toY = 0f)
        assertEquals(200, scrollView.scrollX)
        assertEquals(100, scrollView.scrollY)
        assertEquals(1, scrollChanges)

        // With the listener off, the scrollTo below adds no change.
        scrollView.enableScrollChangedListener(false)
        scrollView.scrollTo(5000, 5000)
        // The scroll is clamped at 2000 - 400 = 1600 on each axis.
        assertEquals(1600, scrollView.scrollX)
        assertEquals(1600, scrollView.scrollY)
        assertEquals(1, scrollChanges)
    }

    @Test
    fun pullPastTheStartIsReportedUntilTheFingerLifts() {
        // At scroll 0, a drag 150 right cannot scroll and is reported as -150; the finger stays
        // down.
        drag(100f, 250f, lift = false)
        assertEquals(0, scrollView.scrollX)
        assertEquals(listOf(-150), overPulls)

        // the guide loads the previous day and resets the pull; a further pull counts from zero
        scrollView.resetOverPull()
        val time = SystemClock.uptimeMillis()
        // After the reset, the move from 250 to 280 counts only 30, reported as -30.
        scrollView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 280f, 100f, 0))
        assertEquals(listOf(-150, -30), overPulls)

        // Lifting the finger reports 0.
        scrollView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 280f, 100f, 0))
        assertEquals(listOf(-150, -30, 0), overPulls)
    }
}
