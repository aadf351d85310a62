package au.com.velriria.app.service

import android.view.View
import au.com.velriria.library.utility.widget.ControlButton
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import au.com.velriria.app.AppTest
import au.com.velriria.app.fetchepg.until
import au.com.velriria.app.fetchepg.openProgramme
import au.com.velriria.app.fetchepg.playerSheet
import au.com.velriria.app.fetchepg.programme
import au.com.velriria.app.fetchepg.tapRow
import au.com.velriria.library.app.common.SetTopBoxManager
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class RemotePlayerManagerTest : AppTest() {

    @get:Rule
    val compose = createEmptyComposeRule()

    // Job 19: Watch live on the box tunes the box (on channel 1) to the programme's channel 2, as the box reports back.
    @Test
    fun watchLiveOnTheBoxTunesTheBox() {
        val main = launchMain()
        openProgramme(compose, main, 1, programme(1, 0))
        generateSequence(view(main, "Watch live")) { it.parent as? View }.first { it is ControlButton }.performClick()
        idle()
        tapRow(playerSheet(compose, main), 1)
        val box = SetTopBoxManager.getInstance().setTopBoxList[0]
        assertTrue(until(compose) { box.isPlaying && box.currentlyPlayingContentId == "2" })
    }
}
