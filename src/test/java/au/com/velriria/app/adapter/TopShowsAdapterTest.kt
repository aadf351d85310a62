/*
 * Builds one channel's top-show rows through getView, checks which of two marks each row shows,
 * and then taps a row. The three programmes cover catch-up without virtual, virtual without
 * catch-up, and neither. The click lambda passed to the adapter collects the programme ids it
 * receives, so the list shows what a tap reports.
 */
package au.com.velriria.app.adapter

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import au.com.velriria.app.R
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.app.wrapper.entity.TVProgramItem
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
class TopShowsAdapterTest {

    /**
     * Uses the id as the programme id on channel C7; the virtual flag goes to the constructor, and
     * catch-up is set afterwards.
     */
    private fun program(id: String, name: String, catchup: Boolean, virtual: Boolean) =
        TVProgramItem("Coast TV", "C7", "C7", id, null, null, 0, 0, 0, name, null, 0, true, 7, null, id, null, 0, 0, 0,
            virtual, null, ContentSubType.Episode).apply { setHasCatchup(catchup) }

    /** A channel's top shows: a catch-up mark for shows with catch-up, a play mark for virtual shows without it. */
    @Test
    fun showsCarryTheirCatchupOrPlayMarkAndATapReportsTheShow() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val shows = listOf(program("P1", "Harbour Lights", catchup = true, virtual = false),
            program("P2", "Garden Rescue", catchup = false, virtual = true),
            program("P3", "Evening News", catchup = false, virtual = false))
        val tapped = mutableListOf<String>()
        // The trailing lambda receives the tapped programme.
        val adapter = TopShowsAdapter(activity, shows, ChannelEntity(activity, VisualDataEntity.EntityViewType.Channel, 1, 1)
            .apply { setTitleItem(TitleItem("C7", "C7", "C7", ContentType.Channel, null)) }) { tapped.add(it.programId) }
        val rows = shows.indices.map { adapter.getView(it, null, FrameLayout(activity)) }

        assertEquals(listOf("Harbour Lights", "Garden Rescue", "Evening News"),
            rows.map { it.findViewById<TextView>(R.id.textView_tv_title).text.toString() })
        val shown = { id: Int -> rows.map { it.findViewById<View>(id).visibility == View.VISIBLE } }
        // Only P1, which has catch-up, shows the catch-up icon.
        assertEquals(listOf(true, false, false), shown(R.id.imageView_catchup_icon))
        // Only P2, which is virtual without catch-up, shows the play mark; P3 has neither.
        assertEquals(listOf(false, true, false), shown(R.id.imageView_catchup_play))

        // A click on row 1's list-item layout should report P2.
        rows[1].findViewById<View>(R.id.relative_layout_list_item).performClick()
        assertEquals(listOf("P2"), tapped)
    }
}
