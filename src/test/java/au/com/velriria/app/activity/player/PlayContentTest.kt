/*
 * Round-trips a PlayContent holding one season of one episode through an Intent that is written to
 * a Parcel and read back, then compares each field the player reads.
 */
package au.com.velriria.app.activity.player

import android.content.Intent
import android.os.Parcel
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.communication.type.ContentType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayContentTest {

    /** What IntentManager puts in "player_parameters" is what PlayerActivity reads back. */
    @Test
    fun episodeReachesThePlayerThroughTheIntent() {
        val episode = Episode("e2", "Second", "http://box/e2.m3u8", "img", "2", 30L, 1800L, true, introEnd = 40)
        val content = PlayContent("e1", null, "First", "http://box/e1.m3u8", 1200L, ContentType.Shows,
            ContentSubType.Episode, true, 15, listOf(Season("s1", "1", "img", listOf(episode))), "thumbs.vtt", 35, 20, 1700, 60)

        val parcel = Parcel.obtain()
        // Writing the whole Intent, not only the extra, sends the PlayContent through the same
        // Parcelable writing that an Intent uses.
        Intent().putExtra("player_parameters", content).writeToParcel(parcel, 0)
        // Rewinds so reading starts at the first byte written.
        parcel.setDataPosition(0)
        // The extras are unparcelled with this class loader, without which the PlayContent class
        // could not be found.
        val read = Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(PlayContent::class.java.classLoader) }
            .getParcelableExtra<PlayContent>("player_parameters")!!
        parcel.recycle()

        assertEquals(listOf("e1", null, "First", "http://box/e1.m3u8", 1200L, ContentType.Shows, ContentSubType.Episode, 15, "thumbs.vtt"),
            listOf(read.id, read.programId, read.title, read.url, read.bookmarkPosition, read.itemType, read.itemSubtype, read.rating, read.thumbnailURL))
        assertTrue(read.supportStartOver)
        assertEquals(listOf(35, 20, 1700, 60), listOf(read.introEnd, read.recapEnd, read.closingCreditsStart, read.openingCreditsEnd))
        // single() fails unless exactly one season with exactly one episode came back.
        assertEquals(episode, read.seasonList.single().episodeList.single())
    }
}
