/*
 * Checks StickyListHeadersListView with a 40-row adapter split into two header groups. After each
 * layout the pinned header must show the group of the top visible row. A scroll listener set on
 * the sticky view must still receive onScroll. The test jumps rows with setSelection, then
 * measures and lays out again so the pinned header is brought up to date.
 */
package au.com.velriria.app.widget.stickyheader

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StickyListHeadersListViewTest {

    /** A guide of two days, 20 programmes each, 50 px a row. */
    private class Days(private val activity: Activity) : BaseAdapter(), StickyListHeadersAdapter {
        override fun getCount() = 40
        override fun getItem(position: Int) = "programme $position"
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup) =
            ((convertView ?: TextView(activity).apply { height = 50 }) as TextView).apply { text = getItem(position) }
        /**
         * The text is set on every call, so a header view passed back as convertView shows the new
         * day.
         */
        override fun getHeaderView(position: Int, convertView: View?, parent: ViewGroup) =
            ((convertView ?: TextView(activity).apply { height = 30 }) as TextView).apply { text = "day ${getHeaderId(position)}" }
        /**
         * Rows 0 to 19 give header 1 and rows 20 to 39 give header 2. For example, row 25 gives 25
         * / 20 + 1 = 2.
         */
        override fun getHeaderId(position: Int) = (position / 20 + 1).toLong()
    }

    @Test
    fun theTopRowsDayStaysPinnedAboveTheList() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = StickyListHeadersListView(activity)
        val firstVisible = mutableListOf<Int>()
        list.setAdapter(Days(activity))
        list.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}
            override fun onScroll(view: AbsListView, first: Int, visible: Int, total: Int) { firstVisible.add(first) }
        })
        fun layOut() {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 400)
        }
        layOut()
        // The test takes the view at child index 1 of the sticky view as the pinned header.
        val pinned = { (list.getChildAt(1) as TextView).text.toString() }
        assertEquals("day 1", pinned())

        list.setSelection(25)
        layOut()
        assertEquals("day 2", pinned())
        // the list's own scroll listener still hears of the scroll
        assertEquals(25, firstVisible.last())

        // Going back to row 3 checks that the pinned header switches back to day 1, not only
        // forward.
        list.setSelection(3)
        layOut()
        assertEquals("day 1", pinned())
    }
}
