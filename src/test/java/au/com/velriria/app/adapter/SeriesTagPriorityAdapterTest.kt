/*
 * Checks the adapter that lists series tags by priority. Three tags are bound in list order, and
 * the tag whose id is passed as chosen gets a background colour of its own. onItemMove then
 * reorders the adapter's data and notifies the listener. The listener counts onListViewDataChanged
 * calls and ignores drag starts.
 */
package au.com.velriria.app.adapter

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.velriria.app.R
import au.com.velriria.app.recyclerviewobject.adapter.ListViewAdapter
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity
import au.com.velriria.library.utility.type.SeriesTag
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SeriesTagPriorityAdapterTest {

    @Test
    fun tagsShowInPriorityOrderWithTheChosenOneMarkedAndMoveWhenDragged() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val tags = listOf("S-COAST" to "Coast Patrol", "S-GARDEN" to "Garden Rescue", "S-BOATS" to "Paper Boats")
            .map { (id, name) -> SeriesTag().apply { this.id = id; this.name = name } }.toMutableList()
        var changes = 0
        val listener = object : ListViewAdapter.ListViewListener {
            override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {}
            override fun onListViewDataChanged(newList: List<VisualDataEntity>?) { changes++ }
        }
        // "S-GARDEN" is the chosen id, so the marked row is index 1.
        val adapter = SeriesTagPriorityAdapter(activity, tags, listener, "S-GARDEN")
        val parent = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }

        val rows = (0 until adapter.itemCount).map { adapter.createViewHolder(parent, 0).apply { adapter.bindViewHolder(this, it) } }
        assertEquals(listOf("Coast Patrol", "Garden Rescue", "Paper Boats"), rows.map { it.itemView.findViewById<android.widget.TextView>(R.id.textview_listviewcell_series_tag).text.toString() })
        val colour = { row: RecyclerView.ViewHolder -> (row.itemView.background as ColorDrawable).color }
        // The chosen row takes epg_program_background, and the other rows take
        // dark_banner_background.
        assertEquals(ContextCompat.getColor(activity, R.color.epg_program_background), colour(rows[1]))
        assertEquals(ContextCompat.getColor(activity, R.color.dark_banner_background), colour(rows[0]))

        // dragging the first tag to the bottom lifts the others by one
        adapter.onItemMove(0, 2)
        // Moving index 0 to 2 takes COAST out, GARDEN and BOATS shift up to 0 and 1, and COAST
        // lands at 2.
        assertEquals(listOf("S-GARDEN", "S-BOATS", "S-COAST"), adapter.data.map { it.id })
        // One move gives exactly one data-changed callback.
        assertEquals(1, changes)
    }
}
