/*
 * Lays out a 480 x 400 RecyclerView with 50 px rows, so eight rows fit, and scrolls it to check
 * when EndlessRecyclerViewScrollListener asks for the next page. It asks once near the end, not
 * again while the item count is unchanged, and again with the next page number after more rows
 * arrive.
 */
package au.com.velriria.library.utility.widget

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EndlessRecyclerViewScrollListenerTest {

    /** A list of rows 50 px high, as the recordings list pages them in. */
    private class Rows(var count: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { height = 50 }) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) { (holder.itemView as TextView).text = "row $position" }
        override fun getItemCount() = count
    }

    @Test
    fun scrollingNearTheEndAsksForTheNextPageOnceUntilItComes() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val rows = Rows(20)
        val layoutManager = LinearLayoutManager(activity)
        val list = RecyclerView(activity).apply { this.layoutManager = layoutManager; adapter = rows }
        val asked = mutableListOf<Pair<Int, Int>>()
        list.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) { asked.add(page to totalItemsCount) }
        })
        // There is no window layout pass, so the list is measured and laid out by hand, and again
        // after rows are added.
        fun layOut() {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 400)
        }
        layOut()

        list.scrollBy(0, 100) // rows 2..9 shown: far from the end
        assertEquals(emptyList<Pair<Int, Int>>(), asked)
        list.scrollBy(0, 500) // the last rows shown
        // 20 rows of 50 px give 1000 px against a 400 px view, so the furthest scroll is 600.
        // After 100 + 500 the last eight rows show, and the listener asks for page 1 with 20
        // items.
        assertEquals(listOf(1 to 20), asked)
        list.scrollBy(0, -50)
        list.scrollBy(0, 50) // the page is on its way: not asked again
        assertEquals(listOf(1 to 20), asked)

        rows.count = 40 // the next page came
        rows.notifyItemRangeInserted(20, 20)
        layOut()
        // 40 rows allow 1600 px of scroll; 600 + 1000 reaches the end, and page 2 is asked for
        // with 40 items.
        list.scrollBy(0, 1000)
        assertEquals(listOf(1 to 20, 2 to 40), asked)
    }
}
