/*
 * Runs HLSParser.parsem3u8 under Robolectric against a master playlist served by MockWebServer.
 * One test checks which variants are kept and the positions reported for them. The other checks
 * that an unreachable address gives null.
 */
package au.com.eldatra.m3u8parser

import kotlinx.coroutines.Dispatchers
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HLSParserTest {

    @Test
    fun keepsLowestMiddleAndHighestVariantAboveTheFloor() {
        // Six unsorted variants. 300000 is expected to drop out. Positions 1, 5 and 4 are the
        // indices of 800000, 3000000 and 5000000 in this listing.
        val playlist = listOf(300_000, 800_000, 2_000_000, 1_200_000, 5_000_000, 3_000_000)
            .joinToString("\n", "#EXTM3U\n") { "#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=$it,RESOLUTION=640x360\nv$it.m3u8" }
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody(playlist))
            val assets = HLSParser().parsem3u8(server.url("/master.m3u8").toString(), Dispatchers.IO)
            assertEquals(listOf(800_000L, 3_000_000L, 5_000_000L), assets!!.map { it.bitrate })
            assertEquals(listOf(1, 5, 4), assets.map { it.position })
        }
    }

    @Test
    fun failedFetchGivesNull() {
        val server = MockWebServer().apply { start() }
        val url = server.url("/master.m3u8").toString()
        // Shutting down before the fetch leaves the URL on a closed port, so the request fails.
        server.shutdown()
        assertNull(HLSParser().parsem3u8(url, Dispatchers.IO))
    }
}
