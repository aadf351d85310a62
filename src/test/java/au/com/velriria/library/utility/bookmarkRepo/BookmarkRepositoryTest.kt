/*
 * Writes one sent and one pending bookmark to BookmarkRepository, then checks the pending query, a
 * lookup by channel and title id, and deletion, which returns the number of rows removed.
 */
package au.com.velriria.library.utility.bookmarkRepo

import androidx.test.core.app.ApplicationProvider
import au.com.velriria.library.utility.type.Bookmark
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BookmarkRepositoryTest {

    /**
     * Each bookmark is on channel ch with value 120, and its id serves as the title id that the
     * lookups and the pending list use.
     */
    private fun bookmark(id: String, pending: Boolean) = Bookmark("ch", id, 120, 0.5, 1L, "VOD", pending, id)

    @Test
    fun pendingBookmarksAndLookupsByChannelAndTitle() {
        val repository = BookmarkRepository(ApplicationProvider.getApplicationContext())
        repository.insertDb(bookmark("sent", false))
        repository.insertDb(bookmark("unsent", true))
        assertEquals(listOf("unsent"), repository.getPendingBookmarksDb().map { it.titleId })
        assertEquals(120L, repository.getBookmarkDb("ch", "sent")!!.bookmark)
        assertEquals(1, repository.deleteBookmarkDb("ch", "sent"))
        assertNull(repository.getBookmarkDb("ch", "sent"))
        repository.closeDatabase()
    }
}
