/*
 * Exposes a bookmark store through UserBookmarkRepo by passing each call on to the DAO from
 * BookmarkRoomDatabase. Each interface method wraps its DAO call in runBlocking, so the caller's
 * thread waits until the call finishes and then gets its result directly. closeDatabase goes to
 * BookmarkRoomDatabase rather than to this DAO.
 */
package au.com.velriria.library.utility.bookmarkRepo

import android.content.Context
import au.com.velriria.library.utility.manager.UserBookmarkRepo
import au.com.velriria.library.utility.type.Bookmark
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class BookmarkRepository @Inject constructor(@ApplicationContext val context: Context) : UserBookmarkRepo {

    private var bookmarkDao: BookmarkDao

    init {
        val db = BookmarkRoomDatabase.getDatabase(context)
        // The DAO is taken once, at construction; if getDatabase returns null, the !! throws and
        // the repository cannot be built.
        bookmarkDao = db!!.bookmarkDao()
    }

    override fun insertDb(bookmark: Bookmark): Long = runBlocking {
        val res = async { insertBookmark(bookmark) }
        return@runBlocking res.await()
    }

    override fun deleteAllDb() {
        // runBlocking waits for its launched child, so the table has been cleared by the time
        // deleteAllDb returns.
        runBlocking { launch { clearDB() } }
    }

    @Throws(InterruptedException::class)
    override fun getAllBookmarksDb(): List<Bookmark> = runBlocking {
        val res = async { bookmarkDao.allBookmarks }
        return@runBlocking res.await()
    }

    /**
     * The pair of ids is passed to the DAO in the same order, and its nullable result is returned
     * as it is.
     */
    override fun getBookmarkDb(channelId: String, programId: String): Bookmark? = runBlocking {
        val res = async { retrieveBookmark(channelId, programId) }
        return@runBlocking res.await()
    }

    @Throws(InterruptedException::class)
    override fun getPendingBookmarksDb(): List<Bookmark> = runBlocking {
        val res = async { retrievePendingBookmarks() }
        return@runBlocking res.await()
    }

    /**
     * The Int from deleteBookmark is returned unchanged.
     */
    override fun deleteBookmarkDb(channelId: String, programId: String) : Int = runBlocking {
        val res = async { removeBookmark(channelId, programId) }
        return@runBlocking res.await()
    }

    override fun closeDatabase() { BookmarkRoomDatabase.closeDatabase() }

    private fun insertBookmark(bookmark: Bookmark) = bookmarkDao.insert(bookmark)

    private fun clearDB() = bookmarkDao.deleteAll()

    private fun retrieveBookmark(channelId: String, programId: String) = bookmarkDao.getBookmark(channelId, programId)

    private fun retrievePendingBookmarks() = bookmarkDao.pendingBookmarks

    private fun removeBookmark(channelId: String, programId: String) = bookmarkDao.deleteBookmark(channelId, programId)
}
