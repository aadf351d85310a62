package au.com.velriria.app.fragment.epg

import android.view.View
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import au.com.velriria.app.AppTest
import au.com.velriria.app.fetchepg.until
import au.com.velriria.app.R
import au.com.velriria.app.fetchepg.openProgramme
import au.com.velriria.library.app.common.RecordingManager
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class RecordOptionsFragmentTest : AppTest() {

    @get:Rule
    val compose = composeRule()

    // Record on the next programme of channel 3 (on the phone's guide whatever the hour: its programmes last half an hour), then Set: the box schedules it and lists it among its future recordings.
    @Test
    fun recordSchedulesTheProgrammeOnTheBox() {
        val main = launchMain()
        val title = openProgramme(compose, main, 2, 1)
        (view(main, "Record")!!.parent as View).performClick()
        assertTrue(until(compose) { all(main).any { it.id == R.id.fragment_record_options_set && it.isShown } })
        all(main).first { it.id == R.id.fragment_record_options_set }.performClick()
        assertTrue(until(compose) { RecordingManager.getInstance().scheduledRecordings.any { it.title == title } })
    }

    // The start-time list as the system re-creates it (a rotation, or a restore after the process ended): a new instance
    // through the no-argument constructor, given the arguments that the first one had; it lists the times again.
    @Test
    fun startTimeListComesBackWhenReCreated() {
        val main = launchMain()
        openProgramme(compose, main, 2, 1)
        (view(main, "Record")!!.parent as View).performClick()
        fun tree(m: FragmentManager): List<Fragment> = m.fragments.flatMap { listOf(it) + tree(it.childFragmentManager) }
        assertTrue(until(compose) { tree(main.supportFragmentManager).any { it is RecordOptionsFragment && it.view?.isShown == true } })
        tree(main.supportFragmentManager).first { it is RecordOptionsFragment }.requireView().findViewById<View>(R.id.layout_record_start_time).performClick()
        assertTrue(until(compose) { tree(main.supportFragmentManager).any { it is OptionsList && it.view != null } })
        val first = tree(main.supportFragmentManager).first { it is OptionsList }
        val again = OptionsList().apply { arguments = first.arguments }
        first.parentFragmentManager.beginTransaction().replace(first.id, again).commitNow()
        idle()
        assertTrue(again.requireView().findViewById<ListView>(R.id.listview_recording_details).count > 0)
    }
}
