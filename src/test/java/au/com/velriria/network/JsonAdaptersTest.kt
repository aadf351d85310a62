/*
 * Builds a Moshi instance with no added adapters and checks how the app's models map JSON:
 * defaults for missing fields, null for an absent subtype, rejection of an explicit null where it
 * is not allowed, and the names written for a box message. Robolectric supplies a working org.json
 * JSONObject for the first test.
 */
package au.com.velriria.network

import au.com.velriria.network.model.AppMessage
import au.com.velriria.network.model.NetflixData
import au.com.velriria.network.model.NetflixMessage
import au.com.velriria.network.model.WaysToWatch
import au.com.velriria.network.model.home.CarouselSection
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The tree's JSON adapters where a job rests on their rules for missing and null fields. */
@RunWith(RobolectricTestRunner::class)
class JsonAdaptersTest {
    private val moshi = Moshi.Builder().build()

    @Test
    fun waysToWatchEntryAsTheSelectorParsesIt() {
        // The selector turns each JSONObject of the ways-to-watch answer back into text for Moshi.
        val entry = JSONObject("""{"source":"epg","type":"live","score":3,"details":{"S_E":"S1 E2","channel_name":"Seven","application_id":null}}""")
        val wtw = moshi.adapter(WaysToWatch::class.java).fromJson(entry.toString())!!
        assertNull(wtw.subType)
        val details = wtw.details!!
        assertEquals("S1 E2", details.s_E)
        assertEquals("Seven", details.channelName)
        // The missing catchup_service and channel_entitled are expected to take the defaults ""
        // and false. The explicit null application_id stays null.
        assertEquals("", details.catchupService)
        assertFalse(details.channelEntitled)
        assertNull(details.applicationId)
    }

    @Test
    fun carouselItemsDefaultToEmptyButMayNotBeNull() {
        val adapter = moshi.adapter(CarouselSection::class.java)
        // The unknown key is expected to be skipped and the missing items to become an empty list.
        // The numeric tab id 4 is expected to be read as the text "4".
        val section = adapter.fromJson("""{"tab":{"id":4},"unknown":[1,2]}""")!!
        assertTrue(section.items.isEmpty())
        assertNull(section.epgPrograms)
        assertEquals("4", section.tab!!.id)
        try {
            // An explicit null for items is expected to throw JsonDataException; reaching the next
            // line fails the test.
            adapter.fromJson("""{"items":null}""")
            throw AssertionError("null items were accepted")
        } catch (expected: JsonDataException) {
        }
    }

    @Test
    fun openAppMessageForTheBox() {
        val message = NetflixMessage(AppMessage("OPEN_STB_APP", NetflixData("173")), "10.0.0.5")
        // The expected text fixes both the key order and the JSON names type, data, application_id
        // and to.
        assertEquals("""{"message":{"type":"OPEN_STB_APP","data":{"application_id":"173"}},"to":"10.0.0.5"}""",
            moshi.adapter(NetflixMessage::class.java).toJson(message))
    }
}
