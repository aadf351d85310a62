/*
 * Tests of EPGRepository's channel, programme-list, reverse-catchup, start-over and deep-link
 * requests against the test server. One call is suspending and runs under runBlocking; the rest
 * are awaited. Each test checks a parsed field and the exact path sent, and a dropped connection
 * must complete with null.
 */
package au.com.velriria.network

import au.com.velriria.network.repository.EPGRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class EPGRepositoryTest : ServerTest() {
    private val repository = EPGRepository.getInstance()
    /**
     * Channels arrive keyed by the string "7" but are read back with the Int key 7. The missing
     * number field parses to 0.
     */
    private val channels = """{"__meta__":{"count":1},"channels":{"7":{"name":"Seven","channel_id":7,"epg_id":70}},"channel_ids":["7"]}"""
    /**
     * Programs come as rows of strings in the order given by program_fields, with catch-up values
     * nested by channel and then by program id.
     */
    private val programs = """{"__meta__":{"program_fields":["id","title","start"]},"channels":{"7":[["1","News","100"]]},"synopses":{"1":"Today"},"catchup":{"7":{"1":5}}}"""

    @Test
    fun firstLaunchChannelsSendEmptyTripletsForNone() = runBlocking {
        answer(channels)
        // A null triplet argument is sent as an empty dvb_triplets= parameter, not left out.
        val data = repository.requestAllChannelsForFirstLaunch(baseUrl, "c", "caps", "d", null)!!
        assertEquals("Seven", data.channels!![7]!!.name)
        assertEquals(0, data.channels!![7]!!.number)
        assertEquals("/v4/epg/channels?entitled_only=1&dvb_triplets=", sentPath())
    }

    @Test
    fun allChannels() {
        answer(channels)
        val data = repository.requestAllChannels(baseUrl, "c", "caps", "d", "1.2.3").await()!!
        assertEquals(listOf("7"), data.channelIds)
        assertEquals("/v4/epg/channels?entitled_only=1&dvb_triplets=1.2.3", sentPath())
    }

    @Test
    fun programsListCallsSendTheirFlags() {
        // The arguments 43, 1, 0 and 1 map to count, extended, off_air_catchup and
        // include_catchup, which all five calls send in the same order.
        val query = "channel_ids=7&block=4-2&count=43&extended=1&off_air_catchup=0&include_catchup=1"
        // The first three calls produce identical paths. The extra 1 argument becomes popular=1
        // for top shows and include_topshows=1 for the programme list.
        val calls = listOf(
            { repository.requestEPGForMultiChannels(baseUrl, "7", "4-2", 43, 1, 0, 1, "c", "caps", "d") } to query,
            { repository.requestSingEPGForMultiChannels(baseUrl, "7", "4-2", 43, 1, 0, 1, "c", "caps", "d") } to query,
            { repository.requestReverseEPGForMultiChannels(baseUrl, "7", "4-2", 43, 1, 0, 1, "c", "caps", "d") } to query,
            { repository.requestTopshowsForMultiChannels(baseUrl, "7", "4-2", 43, 1, 0, 1, 1, "c", "caps", "d") } to "$query&popular=1",
            { repository.requestProgramListForMultiChannels(baseUrl, "7", "4-2", 43, 1, 0, 1, 1, "c", "caps", "d") } to "$query&include_topshows=1")
        for ((call, sent) in calls) {
            answer(programs)
            val epg = call().await()!!
            assertEquals(listOf("1", "News", "100"), epg.channels["7"]!![0])
            assertEquals(5L, epg.catchup!!["7"]!!["1"])
            assertEquals("/v2/epg/programslist?$sent", sentPath())
        }
    }

    @Test
    fun reverseCatchupStartOverAndDeepLink() {
        answer("""{"channels":{"7":[100,200]},"data":{"target":"epg","target_parameter":"p9"}}""")
        val reverse = repository.requestReverseCatchup(baseUrl, "c", "caps", "d", "1.2.3", "7").await()!!
        // Reverse-catchup channel values parse to Long lists, and the deep-link target comes from
        // the nested data object.
        assertEquals(listOf(100L, 200L), reverse.channels["7"])
        assertEquals("p9", reverse.data.targetParameter)
        assertEquals("/v4/epg/reverse_catchup?dvb_triplets=1.2.3&channel_ids=7", sentPath())

        answer("""{"startover_url":"http://127.0.0.1/so.m3u8","expiry":99}""")
        assertEquals("http://127.0.0.1/so.m3u8", repository.requestStartOver("p1", baseUrl, "c", "caps", "d").await()!!.startOverUrl)
        assertEquals("/v3/npvr/startover?program_id=p1", sentPath())

        answer("""{"__meta__":{"timestamp":1},"items":[{"id":"p1","vod_title_id":"t9"}]}""")
        assertEquals("t9", repository.requestReverseEpgDeepLinking(baseUrl, "c", "caps", "d", "h1").await()!!.items!![0].vodTitleId)
        // The deep link id h1 is sent as link_id with the fixed link_type epg_hww.
        assertEquals("/v4/catalogue/deliverables_by_linked_id/mobile?link_type=epg_hww&link_id=h1", sentPath())
    }

    @Test
    fun droppedConnectionPostsNull() {
        dropConnection()
        assertNull(repository.requestAllChannels(baseUrl, "c", "caps", "d", "1.2.3").await())
    }
}
