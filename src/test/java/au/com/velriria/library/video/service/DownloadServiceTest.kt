package au.com.velriria.library.video.service

import android.os.Looper
import au.com.velriria.library.video.download.manager.HlsContentManager
import au.com.velriria.library.video.download.manager.PersistentManager
import au.com.velriria.library.video.entity.DownloadItem
import au.com.velriria.library.video.util.VisualOnCommonFunctionality
import au.com.velriria.library.video.util.VisualOnManager
import au.com.velriria.library.video.util.type.ItemState
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadServiceTest {

    @Test
    fun queuedItemIsDownloadedAtTheBitrateOfItsQuality() {
        VisualOnManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        PersistentManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val app = RuntimeEnvironment.getApplication()
        VisualOnManager.getInstance(app).prepareVOSDK(false, "")
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody(listOf(300_000, 800_000, 1_500_000, 3_000_000)
                .joinToString("\n", "#EXTM3U\n") { "#EXT-X-STREAM-INF:BANDWIDTH=$it\nv$it.m3u8" }))
            server.enqueue(MockResponse().setBody("#EXTM3U\n#EXTINF:6.0,\na.ts\n#EXTINF:4.0,\nb.ts\n#EXT-X-ENDLIST\n"))
            server.enqueue(MockResponse().setBody("first"))
            server.enqueue(MockResponse().setBody("second"))
            val item = DownloadItem(null, "t1", "t1", "t1", "", "", "", "Show", "", "", 0, 0, 0, 1, 0, 0,
                server.url("/show/master.m3u8").toString(), "vod", "", 0, 0, false)
            item.setVideoIndex(HlsContentManager.DownloadQuality.Medium.uid)
            item.setState(ItemState.Queued.value)
            val persistent = PersistentManager.getInstance(app)
            persistent.isWifiRequired = false
            persistent.addDownloadedItem(item)

            Robolectric.buildService(DownloadService::class.java).create().startCommand(0, 0)
            repeat(200) {
                shadowOf(Looper.getMainLooper()).idle()
                if (persistent.getDownloadItemById("t1").state == ItemState.Downloaded.value) return@repeat
                Thread.sleep(25)
            }

            assertEquals("/show/v1500000.m3u8", server.run { takeRequest(); takeRequest().path })
            val folder = File(VisualOnCommonFunctionality.getItemLocalPath(app, "t1"), "master")
            assertEquals("second", File(folder, "master_2_1.ts").readText())
            val stored = persistent.getDownloadItemById("t1")
            assertEquals(ItemState.Downloaded.value, stored.state)
            assertEquals(File(folder, "master_Master.m3u8").path, stored.localUrl)
        }
    }
}
