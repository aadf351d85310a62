/*
 * Robolectric tests of HLS manifest handling on files in a temporary folder. The first test parses
 * a master playlist into its streams and audio groups. The second patches a downloaded content
 * folder so that only the newer video playlist remains and the stale playlist's segments are
 * renamed to match. Each test writes its fixtures as plain text, then checks the parsed values or
 * the exact directory contents.
 */
package au.com.velriria.library.video.util

import au.com.velriria.library.video.hlsmanifestutils.HlsMainManifestParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HlsManifestTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun mainManifestGivesEachStreamWithItsBitrateAndAudioGroup() {
        val master = folder.newFile("a_Master.m3u8").apply {
            // Both variants name the same "aud" group, which EXT-X-MEDIA declares once. So
            // audioGroups has one entry while playableStreams keeps both streams in file order.
            writeText("#EXTM3U\n#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"en\",LANGUAGE=\"en\",URI=\"a_1_Audio.m3u8\"\n" +
                    "#EXT-X-STREAM-INF:BANDWIDTH=800000,CODECS=\"avc1.4d401f,mp4a.40.2\",RESOLUTION=640x360,AUDIO=\"aud\"\nlow.m3u8\n" +
                    "#EXT-X-STREAM-INF:BANDWIDTH=2500000,CODECS=\"avc1.4d401f,mp4a.40.2\",RESOLUTION=1280x720,AUDIO=\"aud\"\nhigh.m3u8\n")
        }
        val manifest = HlsMainManifestParser().parse(master.path)
        assertEquals(listOf(800_000L, 2_500_000L), manifest.playableStreams.map { it.bitrate })
        assertEquals(listOf("low.m3u8", "high.m3u8"), manifest.playableStreams.map { it.streamAddress })
        // RESOLUTION=1280x720 on the second stream parses to a height of 720.
        assertEquals(720, manifest.playableStreams[1].resolution.height)
        assertEquals(listOf("aud"), manifest.audioGroups.map { it.groupId })
    }

    @Test
    fun patchDropsTheStaleVideoPlaylistAndRenamesItsSegments() {
        val dir = folder.newFolder("content")
        File(dir, "c_Master.m3u8").writeText("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\nc_11_Video.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=1\nc_22_Video.m3u8\n")
        // The modification times make c_22_Video.m3u8 (2000000) newer than c_11_Video.m3u8
        // (1000000), so c_11 is the one treated as stale.
        File(dir, "c_11_Video.m3u8").apply { writeText("#EXTM3U\n"); setLastModified(1_000_000) }
        File(dir, "c_22_Video.m3u8").apply { writeText("#EXTM3U\n"); setLastModified(2_000_000) }
        // c_11_0.ts has the same segment index as no c_22 file, so after patching it must reappear
        // as c_22_0.ts with its content "old" unchanged.
        File(dir, "c_11_0.ts").writeText("old")
        File(dir, "c_22_1.ts").writeText("new")

        VisualOnCommonFunctionality.patchPlaylistFiles(dir)

        assertFalse(File(dir, "c_11_Video.m3u8").exists())
        assertFalse(File(dir, "c_Master.m3u8").readText().contains("c_11_Video.m3u8"))
        assertTrue(File(dir, "c_Master.m3u8").readText().contains("c_22_Video.m3u8"))
        assertEquals("old", File(dir, "c_22_0.ts").readText())
        // Exactly four files remain: the stale playlist is gone, its reference is removed from the
        // master, and no c_11 segment is left.
        assertEquals(setOf("c_Master.m3u8", "c_22_Video.m3u8", "c_22_0.ts", "c_22_1.ts"), dir.list()!!.toSet())
    }
}
