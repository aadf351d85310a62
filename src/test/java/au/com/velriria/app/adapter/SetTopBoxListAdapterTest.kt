/*
 * Binds the set-top box list adapter for three boxes: a reachable one with an address, an
 * unreachable one, and a third named with the connecting label and without an address. Rows come
 * from getView with no recycled view, so each call binds afresh after setSelectedIndex. The checks
 * cover the type and name texts, the tick on the radio button, and the progress bar shown in place
 * of the radio group.
 */
package au.com.velriria.app.adapter

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import au.com.velriria.app.R
import au.com.velriria.library.communication.commands.recipient.SetTopBox
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SetTopBoxListAdapterTest {

    /** The household's boxes as the box-selection screen lists them. */
    @Test
    fun boxesShowTheirTypeAndNameAndOnlyAReachableChoiceIsTicked() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val boxes = listOf(
            SetTopBox("GEN3", "Lounge box", "STB-0001", true, "", SetTopBox.BoxStatus.Alive, null, null, "127.0.0.1"),
            SetTopBox("GEN2", "Bedroom box", "STB-0002", true, "", SetTopBox.BoxStatus.UnReachable, null, null, null),
            SetTopBox("GEN3", activity.getString(R.string.label_connecting), "STB-0003", true, "", SetTopBox.BoxStatus.Alive, null, null, null))
        // Layout, colour and drawable resources are passed explicitly, and the other two arguments
        // are null.
        val adapter = SetTopBoxListAdapter(activity, boxes, R.layout.layout_set_top_box_selection_item, null, R.color.dark_banner_background,
            R.color.black_main_background, R.color.real_white, R.color.white_half_transparent, R.drawable.single_choice_state_grey, null)
        val row = { i: Int -> adapter.getView(i, null, FrameLayout(activity)) }
        val ticked = { v: View -> v.findViewById<RadioButton>(R.id.radioButton_radio).isChecked }

        // The selection is set before the row is built, because the tick is read from the row that
        // getView returns.
        adapter.setSelectedIndex(0)
        val lounge = row(0)
        assertEquals("GEN3", lounge.findViewById<TextView>(R.id.textView_stb_type).text.toString())
        assertEquals("Lounge box", lounge.findViewById<TextView>(R.id.textView_stb_location).text.toString())
        assertEquals(true, ticked(lounge))
        // a box still connecting shows progress in place of its choice
        assertEquals(View.VISIBLE, row(2).findViewById<View>(R.id.progressBar).visibility)
        assertEquals(View.GONE, row(2).findViewById<View>(R.id.radiogroup).visibility)

        // a box out of reach can't be chosen
        adapter.setSelectedIndex(1)
        // Index 1 is the unreachable box, so selecting it leaves its radio unchecked.
        assertEquals(false, ticked(row(1)))
    }
}
