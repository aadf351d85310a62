/*
 * Checks the two-way bookmark sync at app start against the backend at BuildConfig.BASE_URL. One
 * bookmark is saved on the server for another device and one only in the local database; the test
 * then waits until each side holds the other's.
 */
package au.com.velriria.app.newui.home.viewmodel

import au.com.velriria.app.AppTest
import au.com.velriria.app.BuildConfig
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.type.Bookmark
import au.com.velriria.network.repository.BookmarkApiRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class BookmarkSyncTest : AppTest() {

    // At the start, continue watching takes the household's bookmarks from the backend and sends it the ones only this phone has.
    @Test
    fun continueWatchingSyncsBothWays() {
        val api = BookmarkApiRepository()
        val cookie = "hh-1001-phone"
        // Saved for "tablet", so only the server knows title 1001, at position 600.
        runBlocking { api.saveBookmarkApi(BuildConfig.BASE_URL, cookie, "", "tablet", "1001", "VOD", 600, 10) }
        val bookmarks = BookmarkRepository(app)
        // Timestamped one minute ago in epoch seconds, so only the phone knows 2101.
        bookmarks.insertDb(Bookmark("2101", "2101", 1200, 44.0, System.currentTimeMillis() / 1000 - 60, "VOD", false, "2101"))

        launchMain()
        assertTrue(until { bookmarks.getAllBookmarksDb().any { it.titleId == "1001" } })
        assertEquals(600L, bookmarks.getAllBookmarksDb().first { it.titleId == "1001" }.bookmark)
        // Polls the server's list until 2101 appears among its VOD bookmarks.
        assertTrue(until { runBlocking { api.requestAllBookmarksApi(BuildConfig.BASE_URL, cookie, "", "tablet") }!!.bookmarks!!.vodBookmarks!!.containsKey("2101") })
    }
}
