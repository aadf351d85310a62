/*
 * Drives the recordings adapter in edit mode under Robolectric, binding each row into a fresh view
 * holder and then reading its title, subtitle, checkbox and overlay. A season with two episode
 * children, a plain recording and a single episode are each wrapped as a RecordingEntity row. A
 * fragment subclass stands in for the screen and records every selection the adapter reports to
 * it. After a tap ticks one row, deleteItemsFromList marks another row as deleting, and the rows
 * are bound again so that the deleting state shows.
 */
package au.com.velriria.app.adapter

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.velriria.app.R
import au.com.velriria.app.fragment.epg.EpgOptionsParentFragment
import au.com.velriria.library.app.wrapper.entity.RecordingEntity
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity
import au.com.velriria.library.communication.entity.catalogue.TitleItem
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.communication.type.ContentType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecordingRecyclerViewAdapterTest {

    /**
     * Puts the id into all four identifier fields and fixes the content type to Recorded; season,
     * episode number and episode name are set after construction.
     */
    private fun item(id: String, title: String, subType: ContentSubType, season: Int, episode: Int = 0, episodeName: String? = null) =
        TitleItem(id, id, id, id, 7, title, ContentType.Recorded, subType, 0, 0, Color.BLACK).apply {
            setSeasonNumber(season.toString()); setEpisodeNumber(episode); setEpisodeName(episodeName) }

    /** The recordings list in edit mode: a season row counts its episodes; a tap ticks a row for deletion; a deleting row can't be ticked. */
    @Test
    fun rowsShowSeasonsAndEpisodesAndOnlyRowsNotBeingDeletedCanBeTicked() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val season = item("S2", "Coast Patrol", ContentSubType.Season, 2).apply {
            children = mutableListOf(item("E1", "Coast Patrol", ContentSubType.Episode, 2, 1, "Storm"),
                item("E2", "Coast Patrol", ContentSubType.Episode, 2, 2, "Rescue")) }
        // Row order matters for the checks below: index 0 is the season, 1 is the news recording
        // with season 0, and 2 is the Garden Rescue episode.
        val rows = listOf(season, item("R9", "Evening News", ContentSubType.Episode, 0),
            item("R7", "Garden Rescue", ContentSubType.Episode, 3, 4, "Roses"))
            .map { RecordingEntity(activity, VisualDataEntity.EntityViewType.Recording, 1, 1).apply { setTitleItem(it) } }
        val ticked = mutableMapOf<String, Boolean>()
        val screen = object : EpgOptionsParentFragment() {
            // Keyed by id with the forceOff flag the adapter passed, so a missing key means the
            // adapter never reported that row.
            override fun updateSelectedItemList(id: String, forceOff: Boolean) { ticked[id] = forceOff }
        }
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        val adapter = RecordingRecyclerViewAdapter(activity, screen, list, rows, true)
        // Each call makes new holders and binds every position, so the rows reflect the adapter's
        // state at that moment.
        fun bind() = rows.indices.map { adapter.createViewHolder(list, 0).apply { adapter.bindViewHolder(this, it) }.itemView }
        val text = { row: View, id: Int -> row.findViewById<TextView>(id).text.toString() }

        var shown = bind()
        // Season 2 is titled by its number, the news recording with season 0 shows only its title,
        // and season 3, episode 4 "Roses" becomes "Roses S3 E4".
        assertEquals(listOf("Season 2", "Evening News", "Roses S3 E4"), shown.map { text(it, R.id.textView_title) })
        // The season's two children give "2 items".
        assertEquals("2 items", text(shown[0], R.id.textView_subTitle))
        shown[1].findViewById<View>(R.id.recyclerView_layout).performClick()
        assertEquals(true, shown[1].findViewById<CheckBox>(R.id.radioButton_selected).isChecked)
        assertEquals(mapOf("R9" to true), ticked)

        // a recorded programme being deleted stays listed, greyed over, and can't be ticked
        adapter.deleteItemsFromList(mutableListOf("R7"))
        shown = bind()
        // INVISIBLE hides the checkbox but keeps its space, and the overlay covers the row.
        assertEquals(View.INVISIBLE, shown[2].findViewById<View>(R.id.radioButton_selected).visibility)
        assertEquals(View.VISIBLE, shown[2].findViewById<View>(R.id.overlay_layout).visibility)
        shown[2].findViewById<View>(R.id.recyclerView_layout).performClick()
        // The map is unchanged, so the tap on the deleting row reported nothing.
        assertEquals(mapOf("R9" to true), ticked)
    }
}
