/*
 * Room queries for bookmark rows matched on channelId and vodTitleId: look up one row, list all or
 * pending rows, insert over an existing row, or delete.
 */
package au.com.velriria.library.utility.bookmarkRepo

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import au.com.velriria.library.utility.type.Bookmark

@Dao
interface BookmarkDao {
    @Transaction
    @Query("SELECT * FROM bookmark_Table WHERE channelId=:channelId AND vodTitleId=:vodTitleId")
    fun getBookmark(channelId : String,vodTitleId:String): Bookmark?

    @get:Query("SELECT * FROM bookmark_Table")
    val allBookmarks: List<Bookmark>

    /**
     * Rows stored with isPending true, not yet sent to the server.
     */
    @get:Query("SELECT * FROM bookmark_Table WHERE isPending = 1")
    val pendingBookmarks: List<Bookmark>

    /**
     * REPLACE overwrites a row with the same primary key; the returned Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(bookmark: Bookmark):Long

    /**
     * Returns how many rows matched, so 0 means no bookmark existed.
     */
    @Query("DELETE FROM bookmark_Table where channelId=:channelId AND vodTitleId=:vodTitleId")
    fun deleteBookmark(channelId : String,vodTitleId:String):Int

    @Query("DELETE FROM bookmark_Table")
    fun deleteAll()
}
