package au.com.velriria.app.activity.player

import au.com.velriria.app.AppTest
import au.com.velriria.app.R
import au.com.velriria.app.fetchepg.tapInDialog
import au.com.velriria.app.fetchepg.tapRow
import au.com.velriria.app.fetchepg.until
import au.com.velriria.app.fetchepg.watchLive
import au.com.velriria.app.runUntilNextScreen
import au.com.velriria.library.video.util.VisualOnManager
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_STATE
import com.visualon.OSMPUtils.voSurfaceView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PlayerActivityTest : AppTest() {

    @get:Rule
    val compose = composeRule()

    // Watch live on this phone opens the player, which plays channel 2's live HLS stream from the stand-in.
    @Test
    fun watchLiveOnThisPhonePlaysTheChannelsStream() {
        val main = launchMain()
        tapRow(watchLive(compose, main), 0)
        // Robolectric's network is mobile data: the program warns before it plays.
        tapInDialog("Ok")
        val next = runUntilNextScreen()!!
        assertEquals(PlayerActivity::class.java.name, next.component?.className)
        assertTrue(next.getParcelableExtra<PlayContent>("player_parameters")!!.url.endsWith("/streams/2.m3u8"))
        val player = Robolectric.buildActivity(PlayerActivity::class.java, next).setup().get()
        // Robolectric creates no surface; the system would, once the player's view shows.
        shadowOf(player.findViewById<voSurfaceView>(R.id.videoSurface)).fakeSurfaceHolder.run { callbacks.forEach { it.surfaceCreated(this) } }
        val vo = VisualOnManager.getInstance()
        assertTrue(until(compose) { vo.playerState == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING })
        // The stand-in's live playlist holds the last three 10-second segments.
        assertEquals(-30000L, vo.minPosition)
        // A concurrency check that got no answer (the network failed) plays nothing: the player says so, and Dismiss closes it.
        player.processConcurrencyResponse(null)
        idle()
        tapInDialog(player.getString(R.string.label_dismiss))
        assertTrue(player.isFinishing)
    }
}
