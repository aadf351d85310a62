/*
 * Checks that ScrollingSwitchableViewPager ignores a swipe while paging is off but still changes
 * page through setCurrentItem. With paging back on, the same swipe turns one page.
 */
package au.com.velriria.app.widget

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScrollingSwitchableViewPagerTest {

    /** Home's tabs switch by their tab bar only: with paging off a swipe leaves the page, setCurrentItem still turns it. */
    @Test
    fun aSwipeTurnsThePageOnlyWhilePagingIsOn() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pager = ScrollingSwitchableViewPager(activity).apply {
            adapter = object : PagerAdapter() {
                override fun getCount() = 3
                override fun isViewFromObject(view: View, item: Any) = view === item
                override fun instantiateItem(container: ViewGroup, position: Int) = View(activity).also { container.addView(it) }
                override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
            }
        }
        // The pager is attached, then measured and laid out at 480 by 800. This gives it a page
        // width, which it needs to turn a drag into a page change.
        activity.setContentView(pager)
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 480, 800)
        // Sends five events 20 ms apart, from down through moves to up, travelling 350 px left in
        // 80 ms. The test expects this to turn exactly one page while paging is on.
        fun swipeLeft() {
            val start = SystemClock.uptimeMillis()
            val xs = listOf(400f, 350f, 250f, 150f, 50f)
            xs.forEachIndexed { i, x ->
                val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; xs.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
                pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 20L * i, action, x, 400f, 0))
            }
        }

        pager.setPagingEnabled(false)
        swipeLeft()
        assertEquals(0, pager.currentItem)
        pager.setCurrentItem(2, false)
        assertEquals(2, pager.currentItem)

        pager.setPagingEnabled(true)
        // Going back to page 0 first means a one-page swipe should end on page 1.
        pager.setCurrentItem(0, false)
        swipeLeft()
        assertEquals(1, pager.currentItem)
    }
}
