/*
 * Exercises the search repository in two styles. Some methods return LiveData, which is read with
 * ServerTest's await(); that helper idles the main looper until a value, even null, is posted. The
 * others are suspending Coroutine variants, run under runBlocking. Each shared body in the fields
 * is queued once per call, and sentPath() compares path and query after dropping Retrofit's "?&"
 * and unescaping commas.
 */
package au.com.velriria.network

import au.com.velriria.network.repository.IntegratedSearchRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class IntegratedSearchRepositoryTest : ServerTest() {
    private val repository = IntegratedSearchRepository.getInstance()
    /**
     * ignored_counts is expected to come out as ignoredTitles, so "movie" reads back as 2.
     */
    private val result = """{"__meta__":{"item_counts":{}},"items":[{"id":"i1","primary_title":"Bluey","type":"series","start":0}],"ignored_counts":{"movie":2}}"""
    private val titleDetail = """{"__meta__":{},"type":"movie"}"""
    /**
     * The second ways_to_watch entry is a plain string. waysToWatchKeepObjectsOnly expects null at
     * index 1 rather than the entry being dropped, so list positions are kept.
     */
    private val waysToWatch = """{"__meta__":{},"base_title_id":"b1","ways_to_watch":[{"source":"epg","channel_id":"7"},"not an object"]}"""

    @Test
    fun searchAndSuggestions() {
        answer(result)
        // Words, scope and count are expected in the query in that order: blu, mobile and 24 give
        // words=blu&scope=mobile&count=24.
        val found = repository.requestIntegratedSearch(baseUrl, "c", "caps", "d", "blu", "mobile", 24).await()!!
        assertEquals("Bluey", found.items!![0].primaryTitle)
        assertEquals(2, found.ignoredTitles!!["movie"])
        assertEquals("/v4/search?words=blu&scope=mobile&count=24", sentPath())

        answer(result)
        assertEquals("i1", repository.requestSearchSuggestion(baseUrl, "c", "caps", "d", "mobile").await()!!.items!![0].id)
        assertEquals("/v4/search?scope=mobile", sentPath())
    }

    @Test
    fun titleDetailBothWays() = runBlocking {
        answer(titleDetail)
        answer(titleDetail)
        assertEquals("movie", repository.requestIntegratedTitleDetail(baseUrl, "c", "caps", "d", "v4/title/1").await()!!.type)
        assertEquals("movie", repository.requestIntegratedTitleDetailCoroutine(baseUrl, "c", "caps", "d", "v4/title/2")!!.type)
        assertEquals("/v4/title/1", sentPath())
        assertEquals("/v4/title/2", sentPath())
    }

    @Test
    fun waysToWatchKeepObjectsOnly() = runBlocking {
        answer(waysToWatch)
        answer(waysToWatch)
        val live = repository.requestWaysToWatch(baseUrl, "c", "caps", "d", "v4/wtw/1").await()!!
        val direct = repository.requestWaysToWatchCoroutine(baseUrl, "c", "caps", "d", "v4/wtw/1")!!
        for (wtw in listOf(live, direct)) {
            assertEquals("epg", wtw.waysToWatchJsonObject!![0].getString("source"))
            assertNull(wtw.waysToWatchJsonObject!![1])
        }
    }

    @Test
    fun epgDetailsAndActionsOnTheBox() {
        answer("""{"__meta__":{"count":1},"programs":{"p1":{"id":1,"title":"News","start":100,"series_link":"s1"}}}""")
        // The program has no end field, so end is expected to default to 0L.
        val program = repository.requestEpgDetails(baseUrl, "c", "caps", "d", "p1").await()!!.programs["p1"]!!
        assertEquals("s1", program.seriesLinksId)
        assertEquals(0L, program.end)
        assertEquals("/v4/epg/programs_by_id?program_ids=p1", sentPath())

        answer("""{"__meta__":{"message":"sent"}}""")
        // This box action names the base title, the terminal and the way to watch. The Vevo action
        // below sends only the terminal and an item string.
        assertEquals("sent", repository.sendWTWActionToSTB(baseUrl, "c", "caps", "d", "b1", "t1", "epg").await()!!.meta!!.message)
        assertEquals("/v4/catalogue/ways_to_watch/action?base_title_id=b1&terminal_id=t1&way_to_watch=epg", sentPath())

        answer("""{"__meta__":{}}""")
        repository.sendVevoWTWActionToSTB(baseUrl, "c", "caps", "d", "t1", "song").await()!!
        assertEquals("/v4/catalogue/ways_to_watch/action?terminal_id=t1&integrated_search_item_string=song", sentPath())
    }

    @Test
    fun serverErrorPostsNull() {
        // A 503 is expected to post null, and await() returns it because a posted null still
        // counts as posted.
        answer("""{"__meta__":{"error":"busy"}}""", 503)
        assertNull(repository.requestIntegratedSearch(baseUrl, "c", "caps", "d", "blu", "mobile", 24).await())
    }
}
