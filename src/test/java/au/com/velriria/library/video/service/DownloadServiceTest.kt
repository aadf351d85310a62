/*
 * Robolectric tests that drive DownloadService against a MockWebServer serving an HLS master
 * playlist, one variant and its two segments. The store helper clears the VisualOnManager and
 * PersistentManager singletons by reflection and stores one item, t1, whose URL is the server's
 * master playlist. Each download test then starts the service and pumps the main looper until t1's
 * stored state changes. The tests check the requests the server recorded, the files written under
 * the item's local path, the stored item, and which receivers are registered with the application.
 */
package au.com.velriria.library.video.service

import android.os.Looper
import au.com.velriria.library.video.download.manager.HlsContentManager
import au.com.velriria.library.video.download.manager.PersistentManager
import au.com.velriria.library.video.entity.DownloadItem
import au.com.velriria.library.video.util.VisualOnCommonFunctionality
import au.com.velriria.library.video.util.VisualOnManager
import au.com.velriria.library.video.util.type.ItemState
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DownloadServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    /** A fresh store (and, when [prepare], a prepared SDK) with title t1 of [state] at the server's master playlist. */
    private fun store(server: MockWebServer, state: ItemState, prepare: Boolean = true): PersistentManager {
        // Clearing the private instance fields makes the next getInstance build a fresh object, so
        // items and SDK state from an earlier test do not carry over.
        VisualOnManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        PersistentManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // With prepare false the SDK is left unprepared, so the downloader cannot be created until
        // a test prepares it.
        if (prepare) VisualOnManager.getInstance(app).prepareVOSDK(false, "")
        val item = DownloadItem(null, "t1", "t1", "t1", "", "", "", "Show", "", "", 0, 0, 0, 1, 0, 0,
            server.url("/show/master.m3u8").toString(), "vod", "", 0, 0, false)
        // The Medium uid is the quality the tests trace: among four tracks it picks 1500000, and
        // among three low ones it picks 300000.
        item.setVideoIndex(HlsContentManager.DownloadQuality.Medium.uid)
        item.setState(state.value)
        val persistent = PersistentManager.getInstance(app)
        persistent.isWifiRequired = false
        persistent.addDownloadedItem(item)
        return persistent
    }

    /** Answers the master playlist of [bitrates], a two-segment variant and its segments. */
    private fun serve(server: MockWebServer, bitrates: List<Int>) {
        // Builds one EXT-X-STREAM-INF line per bitrate, each followed by its URI. For example,
        // [800000] gives "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nv800000.m3u8". The four
        // responses are queued, so the server hands them out in request order whatever path is
        // asked for: master, variant, first segment, second segment.
        server.enqueue(MockResponse().setBody(bitrates.joinToString("\n", "#EXTM3U\n") { "#EXT-X-STREAM-INF:BANDWIDTH=$it\nv$it.m3u8" }))
        // The variant has segments of 6 s and 4 s and ends with EXT-X-ENDLIST, making it a
        // finished 10 s playlist.
        server.enqueue(MockResponse().setBody("#EXTM3U\n#EXTINF:6.0,\na.ts\n#EXTINF:4.0,\nb.ts\n#EXT-X-ENDLIST\n"))
        server.enqueue(MockResponse().setBody("first"))
        server.enqueue(MockResponse().setBody("second"))
    }

    /**
     * Tries up to 200 times, 25 ms apart (about 5 s), idling the main looper each time so that
     * posted callbacks run. It returns as soon as the condition holds; on timeout it returns
     * silently and leaves the failure to the assertions that follow.
     */
    private fun runUntil(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
    }

    @Test
    fun queuedItemIsDownloadedAtTheBitrateOfItsQuality() {
        MockWebServer().use { server ->
            serve(server, listOf(300_000, 800_000, 1_500_000, 3_000_000))
            val persistent = store(server, ItemState.Queued)

            // startCommand(0, 0) runs onStartCommand with no flags and start id 0, which is what
            // starts the queued download.
            Robolectric.buildService(DownloadService::class.java).create().startCommand(0, 0)
            runUntil { persistent.getDownloadItemById("t1").state == ItemState.Downloaded.value }

            // The first takeRequest is the master playlist and the second is the variant chosen
            // for Medium quality out of the four tracks.
            assertEquals("/show/v1500000.m3u8", server.run { takeRequest(); takeRequest().path })
            val folder = File(VisualOnCommonFunctionality.getItemLocalPath(app, "t1"), "master")
            // The second queued segment body ends up in master_2_1.ts, inside the "master" folder
            // under the item's local path.
            assertEquals("second", File(folder, "master_2_1.ts").readText())
            val stored = persistent.getDownloadItemById("t1")
            assertEquals(ItemState.Downloaded.value, stored.state)
            // After the download, localUrl points at the master playlist written into that same
            // folder.
            assertEquals(File(folder, "master_Master.m3u8").path, stored.localUrl)
        }
    }

    // With no track above 400000 bps the quality is chosen among all of them.
    @Test
    fun itemWithOnlyLowBitratesIsDownloadedAtTheTrackOfItsQuality() {
        MockWebServer().use { server ->
            serve(server, listOf(200_000, 300_000, 400_000))
            val persistent = store(server, ItemState.Queued)

            Robolectric.buildService(DownloadService::class.java).create().startCommand(0, 0)
            runUntil { persistent.getDownloadItemById("t1").state == ItemState.Downloaded.value }

            // The one-second timeout makes takeRequest return null if no variant is requested, so
            // the assertion fails instead of blocking.
            assertEquals("/show/v300000.m3u8", server.run { takeRequest(); takeRequest(1, TimeUnit.SECONDS)?.path })
            assertEquals(ItemState.Downloaded.value, persistent.getDownloadItemById("t1").state)
        }
    }

    // A downloader that could not be created leaves the service free to start the item on the next trigger.
    @Test
    fun itemIsDownloadedOnTheTriggerAfterTheDownloaderFailed() {
        MockWebServer().use { server ->
            serve(server, listOf(800_000))
            val persistent = store(server, ItemState.Queued, prepare = false)

            val service = Robolectric.buildService(DownloadService::class.java).create().startCommand(0, 0).get()
            // Runs the looper 20 times, 25 ms apart (about half a second), with no exit condition,
            // so the failed first attempt can settle before the SDK is prepared.
            repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
            VisualOnManager.getInstance(app).prepareVOSDK(false, "")
            // The trigger handler is called directly on the service instance, after the SDK is
            // ready.
            service.downloadTriggered(DownloadService.NewDownloadTrigger())
            runUntil { persistent.getDownloadItemById("t1").state == ItemState.Downloaded.value }

            assertEquals(ItemState.Downloaded.value, persistent.getDownloadItemById("t1").state)
        }
    }

    // An id with no stored item in a delete request leaves the other ids' items released and removed.
    @Test
    fun deleteWithAnUnknownIdRemovesTheStoredItem() {
        MockWebServer().use { server ->
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = MockResponse().setBody("{\"__meta__\":{\"timestamp\":1}}")
            }
            // The server is bound to the fixed port 8080 before store builds the item URL from it.
            // The test cannot run if that port is in use.
            server.start(8080)
            val persistent = store(server, ItemState.Downloaded)

            val service = Robolectric.buildService(DownloadService::class.java).create().get()
            // The unknown id "gone" comes before t1, so t1 must still be handled after the lookup
            // for "gone" finds nothing.
            service.deleteDownloadRequested(DownloadService.DeleteDownloadRequest(listOf("gone", "t1"), true))
            // Waits up to 5 s for at least one request, showing that the delete reached the
            // network before the item is checked.
            assertNotNull(server.takeRequest(5, TimeUnit.SECONDS))
            runUntil { persistent.getDownloadItemById("t1") == null }

            assertNull(persistent.getDownloadItemById("t1"))
        }
    }

    // A service started again after the first was destroyed hears network changes, and the destroyed one no longer does.
    @Test
    fun serviceStartedAgainAfterDestroyListensForNetworkChanges() {
        // Only the PersistentManager singleton is reset here; VisualOnManager keeps whatever
        // instance earlier tests left.
        PersistentManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val first = Robolectric.buildService(DownloadService::class.java).create().startCommand(0, 0)
        // destroy runs the first service's onDestroy before the second service is created.
        first.destroy()
        val second = Robolectric.buildService(DownloadService::class.java).create().startCommand(0, 0).get()

        // The receiver is read by reflection from each service instance, so the two services'
        // receivers can be told apart.
        val receiver = DownloadService::class.java.getDeclaredField("connectionStateReceiver").apply { isAccessible = true }
        val registered = shadowOf(app).registeredReceivers.map { it.broadcastReceiver }
        // For each service, checks whether its own receiver is among those registered: the
        // destroyed one must be absent (false) and the new one present (true).
        assertEquals(listOf(false, true), listOf(first.get(), second).map { registered.contains(receiver.get(it)) })
    }
}
