/*
 * Checks how ExpandableHeightGridView measures itself. Unexpanded, it stays within the at-most
 * height its parent offers. Once isExpanded is set, it measures to the full height of its rows and
 * writes that height into its layout params.
 */
package au.com.velriria.app.widget

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExpandableHeightGridViewTest {

    /** The details screens' "more like this" grid sits in a scroll view: expanded, it is as tall as all its rows. */
    @Test
    fun anExpandedGridTakesTheHeightOfAllItsRows() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val grid = ExpandableHeightGridView(activity).apply {
            // Five items in two columns round up to three rows.
            numColumns = 2
            adapter = object : BaseAdapter() {
                override fun getCount() = 5
                override fun getItem(position: Int) = position
                override fun getItemId(position: Int) = position.toLong()
                override fun getView(position: Int, convertView: View?, parent: ViewGroup) =
                    convertView ?: View(activity).apply { layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 50) }
            }
        }
        // Adding the grid to a parent gives it layout params, which the last assertion reads.
        FrameLayout(activity).addView(grid, FrameLayout.LayoutParams(480, FrameLayout.LayoutParams.WRAP_CONTENT))
        fun measuredIn(height: Int): Int {
            grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
            return grid.measuredHeight
        }

        // Unexpanded, the grid's 150 px of rows is cut to the 100 px that the at-most spec allows.
        assertEquals(100, measuredIn(100))
        grid.isExpanded = true
        // three rows of 50 px, however little room the parent offers
        assertEquals(150, measuredIn(100))
        assertEquals(150, grid.layoutParams.height)
    }
}
