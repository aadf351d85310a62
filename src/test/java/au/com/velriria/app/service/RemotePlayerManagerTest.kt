package au.com.velriria.app.service

import au.com.velriria.app.AppTest
import au.com.velriria.app.fetchepg.watchLive
import au.com.velriria.app.fetchepg.until
import au.com.velriria.app.fetchepg.tapRow
import au.com.velriria.library.app.common.SetTopBoxManager
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class RemotePlayerManagerTest : AppTest() {

    @get:Rule
    val compose = composeRule()

    // Watch live on the box tunes the box (on channel 1) to the programme's channel 2, as the box reports back.
    @Test
    fun watchLiveOnTheBoxTunesTheBox() {
        val main = launchMain()
        tapRow(watchLive(compose, main), 1)
        val box = SetTopBoxManager.getInstance().setTopBoxList[0]
        assertTrue(until(compose) { box.isPlaying && box.currentlyPlayingContentId == "2" })
    }
}
