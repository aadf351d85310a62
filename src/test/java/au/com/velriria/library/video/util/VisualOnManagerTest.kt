/*
 * Robolectric tests of VisualOnManager's player and downloader against MockWebServer. setUp resets
 * the singleton and configures a player, surface and listener before each test. The listener
 * records every event in order and starts the player when opening finishes, so tests see the
 * playing state without calling startPlayer themselves. Playback timing runs on the main looper's
 * simulated clock. Download progress runs on an RxJava TestScheduler that the test installs and
 * removes.
 */
package au.com.velriria.library.video.util

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import au.com.velriria.library.video.widget.VOError
import au.com.velriria.library.video.widget.VOErrorHandler
import com.visualon.OSMPPlayer.VOCommonPlayerListener
import com.visualon.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID
import com.visualon.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_SYNC_EVENT_ID
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_STATE
import com.visualon.OSMPUtils.voSurfaceView
import com.visualon.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderListener.VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_START_DOWNLOADING
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class VisualOnManagerTest {

    /**
     * Shared between the listener, which appends to it, and the tests, which search it or read its
     * last entry.
     */
    private val events = mutableListOf<VO_OSMP_CB_EVENT_ID>()
    private lateinit var manager: VisualOnManager

    @Before
    fun setUp() {
        VisualOnManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        manager = VisualOnManager.getInstance(RuntimeEnvironment.getApplication())
        manager.setVCASUrl("")
        manager.setupMediaPlayer(false)
        manager.setPlayerSettings(voSurfaceView(RuntimeEnvironment.getApplication()))
        manager.setPlayerListener(object : VOCommonPlayerListener {
            override fun onVOEvent(id: VO_OSMP_CB_EVENT_ID, param1: Int, param2: Int, obj: Any?): VO_OSMP_RETURN_CODE {
                events += id
                // Starting playback from inside the open-finished callback is what puts the player
                // in the PLAYING state before the test's assertions run.
                if (id == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED) manager.startPlayer()
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE
            }

            // Sync events are only acknowledged with ERR_NONE; nothing records them.
            override fun onVOSyncEvent(id: VO_OSMP_CB_SYNC_EVENT_ID, param1: Int, param2: Int, obj: Any?) =
                VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE
        })
    }

    /**
     * Polls like a bounded wait of 200 × 25 ms. Unlike a silent timeout, it fails the test and
     * prints every event seen so far.
     */
    private fun awaitEvent(id: VO_OSMP_CB_EVENT_ID) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (id in events) return
            Thread.sleep(25)
        }
        fail("no $id in $events")
    }

    /**
     * idleFor moves Robolectric's main-looper clock forward and runs the tasks that fall due, so
     * the playback position follows simulated time, not wall time.
     */
    private fun play(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun opensTheVariantWithinTheBitrateBoundsAndPlaysItToTheEnd() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody(listOf(300_000, 1_200_000, 5_000_000)
                .joinToString("\n", "#EXTM3U\n") { "#EXT-X-STREAM-INF:BANDWIDTH=$it\nv$it.m3u8" }))
            server.enqueue(MockResponse().setBody("#EXTM3U\n#EXTINF:6.0,\na.ts\n#EXTINF:4.0,\nb.ts\n#EXT-X-ENDLIST\n"))

            assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, manager.openContent(server.url("/master.m3u8").toString()))
            awaitEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED)
            server.takeRequest()
            assertEquals("/v1200000.m3u8", server.takeRequest().path)
            // The 10000 ms duration is the sum of the 6 s and 4 s segments in the variant.
            assertEquals(10_000L, manager.duration)
            assertEquals(VO_OSMP_STATE.VO_OSMP_STATE_PLAYING, manager.playerState)
            assertTrue(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_FIRST_RENDERED_VIDEO_FRAME_DISPLAYED in events)

            play(4)
            // After 4 simulated seconds of play the position is 4000 ms. It stays there through 3
            // s of pause, and 7 more seconds would reach 11000 ms but stop at the 10000 ms end.
            assertEquals(4_000L, manager.position)
            manager.pausePlayer()
            play(3)
            assertEquals(4_000L, manager.position)
            manager.startPlayer()
            play(7)
            assertEquals(10_000L, manager.position)
            // Reaching the end makes PLAY_COMPLETE the last recorded event.
            assertEquals(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PLAY_COMPLETE, events.last())
        }
    }

    @Test
    fun unreachableStreamEndsInAConnectionError() {
        // The server is started only to get a real URL and is then shut down, so connecting to
        // that port fails.
        val server = MockWebServer().apply { start() }
        val url = server.url("/master.m3u8").toString()
        server.shutdown()

        manager.openContent(url)
        awaitEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CONNECTION_FAIL)
        // VOErrorHandler maps the connection-fail event to ConnectionError.
        assertEquals(VOError.ConnectionError, VOErrorHandler.getErrorMessage(events.last()))
        assertFalse(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED in events)
    }

    @Test
    fun aSecondDownloadReportsProgressOnceASecond() {
        val clock = TestScheduler()
        // Sends RxJava computation-scheduler work to the TestScheduler, so timed ticks fire only
        // when advanceTimeBy moves its clock. The finally block resets the plugins so other tests
        // get the real schedulers.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            manager.prepareVOSDK(false, "")
            val ticks = AtomicInteger()
            manager.downloadProgress.subscribe { ticks.incrementAndGet() }
            // Two start events with a stop between them must leave one running ticker: one second
            // of virtual time then yields exactly one tick, not two.
            manager.onVOStreamingDownloaderEvent(VO_OSMP_CB_STREAMING_DOWNLOADER_START_DOWNLOADING, 0, 0, "")
            manager.stopDownloader()
            manager.onVOStreamingDownloaderEvent(VO_OSMP_CB_STREAMING_DOWNLOADER_START_DOWNLOADING, 0, 0, "")
            clock.advanceTimeBy(1, TimeUnit.SECONDS)
            assertEquals(1, ticks.get())
        } finally {
            RxJavaPlugins.reset()
        }
    }
}
