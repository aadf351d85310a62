package au.com.velriria.app.fragment.epg

import android.view.View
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
}
