/*
 * Tests of BookmarkApiRepository's read, save and delete calls, which are suspending and run under
 * runBlocking, and of its household switch, which is awaited. They check the parsed bookmark
 * fields, the method and path of each request, and that a 500 gives null on both styles of call.
 */
package au.com.velriria.network

import au.com.velriria.network.repository.BookmarkApiRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class BookmarkApiRepositoryTest : ServerTest() {
    private val repository = BookmarkApiRepository()
    private val bookmarks = """{"__meta__":{},"bookmarks":{"VOD":{"t1":{"position":600,"percent_watched":42.5,"content_key":"k1"}}}}"""

    @Test
    fun readSaveAndDelete() = runBlocking {
        // Four identical replies are queued for the four calls, and the sent requests are then
        // read back in call order.
        repeat(4) { answer(bookmarks) }
        assertEquals(600, repository.requestAllBookmarksApi(baseUrl, "c", "caps", "d")!!.bookmarks!!.vodBookmarks!!["t1"]!!.position)
        // A delta of 0.0 requires percent_watched to parse exactly to 42.5.
        assertEquals(42.5, repository.requestBookmarksByLabelApi(baseUrl, "c", "caps", "d", "VOD")!!.bookmarks!!.vodBookmarks!!["t1"]!!.percentWatched!!, 0.0)
        // Position 600 and percent 42 go into the add query, which is compared after folding "?&"
        // into "?".
        repository.saveBookmarkApi(baseUrl, "c", "caps", "d", "t1", "VOD", 600L, 42)!!
        // With a null label, the remove path carries only the id.
        repository.deleteBookmarkApi(baseUrl, "c", "caps", "d", "t1", null)!!
        assertEquals("GET /v4/bookmarks", request().let { "${it.method} ${it.path}" })
        assertEquals("/v4/bookmarks?label=VOD", sentPath())
        assertEquals("POST /v4/bookmarks/add?id=t1&label=VOD&position=600&percent_watched=42", request().let { "${it.method} ${it.path!!.replace("?&", "?")}" })
        assertEquals("/v4/bookmarks/remove?id=t1", sentPath())
    }

    @Test
    fun householdBookmarks() {
        answer("""{"__meta__":{"message":"ok"}}""")
        assertEquals("ok", repository.enableHouseholdBookmarkApi(baseUrl, "c", "caps", "d", true).await()!!.meta!!.message)
        assertEquals("/v2/subscriber/update?household_bookmarks=1", sentPath())
    }

    @Test
    fun householdBookmarksServerErrorPostsNull() {
        answer("{}", 500)
        assertNull(repository.enableHouseholdBookmarkApi(baseUrl, "c", "caps", "d", false).await())
    }

    @Test
    fun serverErrorGivesNoBookmarks() = runBlocking {
        answer("{}", 500)
        assertNull(repository.requestAllBookmarksApi(baseUrl, "c", "caps", "d"))
    }
}
