/*
 * Runs VisualOnManager's HLS download against a MockWebServer and checks the files on disk, the
 * record in DownloadedRepository and deletion; a second test checks the disk space reserved for a
 * queued item. The manager reports progress on downloadStateChange, and the test writes each state
 * to the repository, so the record follows the download. Singleton instances are first reset by
 * reflection, because Robolectric keeps static fields between tests while each test gets a new
 * application.
 */
package au.com.velriria.library.video.download

import android.app.Activity
import android.os.Looper
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.video.download.repo.AppDatabase
import au.com.velriria.library.video.download.repo.DownloadedItem
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.library.video.util.DownloadFunctionality
import au.com.velriria.library.video.util.VisualOnManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadTest {

    @Test
    fun downloadIsWrittenRecordedListedAndDeleted() {
        VisualOnManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val app = RuntimeEnvironment.getApplication()
        val repository = DownloadedRepository(app)
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nlow.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=2500000\nhigh.m3u8\n"))
            server.enqueue(MockResponse().setBody("#EXTM3U\n#EXTINF:6.0,\nh0.ts\n#EXTINF:4.0,\nh1.ts\n#EXT-X-ENDLIST\n"))
            server.enqueue(MockResponse().setBody("first"))
            server.enqueue(MockResponse().setBody("second"))
            val url = server.url("/show/master.m3u8").toString()
            repository.insert(DownloadedItem("t1", "t1", "", "", "Show", 10, 0, Status.READYFORDOWNLOAD, url, 0, "", "", 0, 0,
                "", "", 0, 0, 0, 0, false, "", "", "", "", "", 1, "")).blockingAwait()

            val manager = VisualOnManager.getInstance(app)
            manager.prepareVOSDK(false, "")
            // as CoreActivityViewModel.trackDownloadStateChange stores the manager's states
            manager.downloadStateChange.subscribe { state ->
                (if (state.localPath.isNotEmpty()) repository.updateDownloadStateWithPath(state.itemID, state.localPath, state.status)
                else repository.updateDownloadState(state.itemID, state.status)).blockingAwait()
            }
            manager.downloadHlsContent("t1", url, 1)
            // The download finishes off the test thread. Each round idles the main looper and,
            // until the state is DOWNLOADED, sleeps 25 ms.
            repeat(200) {
                shadowOf(Looper.getMainLooper()).idle()
                if (manager.downloadStateChange.value?.status == Status.DOWNLOADED) return@repeat
                Thread.sleep(25)
            }

            val folder = File(manager.getDownloadPath("t1"), "master")
            // The first request is for the master playlist; the second asks for high.m3u8, the
            // 2500000 variant rather than the 800000 one.
            assertEquals("/show/high.m3u8", server.run { takeRequest(); takeRequest().path })
            assertEquals("second", File(folder, "master_1_1.ts").readText())
            // Segments are stored as master_1_N.ts, and the stored media playlist names them in
            // place of h0.ts and h1.ts.
            assertTrue(File(folder, "master_1_Video.m3u8").readText().contains("master_1_0.ts"))
            val record = repository.getAllDownloads().blockingGet().single()
            assertEquals(Status.DOWNLOADED, record.state)
            assertEquals(File(folder, "master_Master.m3u8").path, record.localURL)
            // An empty currentDownloadID means the manager no longer tracks an active download.
            assertEquals("", manager.currentDownloadID)

            // The manager removes the files and the repository removes the record; either call
            // alone leaves the other behind.
            manager.deleteDownloads(listOf(record))
            repository.deleteDownloadedItem("t1")
            assertFalse(File(manager.getDownloadPath("t1")).exists())
            assertTrue(repository.getAllDownloads().blockingGet().isEmpty())
        }
    }

    @Test
    fun queuedItemReservesItsSizeOnceWhenNothingIsDownloading() {
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        DownloadedRepository::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        val queued = DownloadedItem("q1", "q1", "", "", "Show", 10, 1000, Status.READYFORDOWNLOAD, "", 0, "", "", 0, 0,
            "", "", 0, 0, 0, 0, false, "", "", "", "", "", 1, "")
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // The activity is only created, not set up. The 1000 carried by the one queued item is
        // expected back as the reserved space.
        assertEquals(1000L, DownloadFunctionality.getReservedDiskSpace(activity, listOf(queued)))
    }
}
