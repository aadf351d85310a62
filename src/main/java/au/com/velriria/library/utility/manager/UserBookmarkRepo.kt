/*
 * Lists the bookmark storage operations: insert, delete all or one by channel and program id, read
 * all, one or pending bookmarks, and close the database.
 */
package au.com.velriria.library.utility.manager

import au.com.velriria.library.utility.type.Bookmark

interface UserBookmarkRepo {

    fun insertDb(bookmark: Bookmark) : Long

    fun deleteAllDb()

    fun deleteBookmarkDb(channelId: String, programId: String) : Int

    @Throws(InterruptedException::class)
    fun getAllBookmarksDb() : List<Bookmark>?

    fun getBookmarkDb(channelId: String, programId: String) : Bookmark?

    @Throws(InterruptedException::class)
    fun getPendingBookmarksDb() : List<Bookmark>?

    fun closeDatabase()
}
