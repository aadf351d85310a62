/*
 * Room data-access interface for bookmark_table: a live view of every row, lookup and deletion by
 * the composite channelId and programId key, and an insert that overwrites any row with the same
 * key.
 */
package au.com.velriria.app.service

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

@Dao
interface BookmarkDao {

    @Query("SELECT * from bookmark_table")
    fun getAllBookmarks(): LiveData<List<Bookmark>>

    /**
     * Returns null when no row matches; both key columns are compared, so at most one row can
     * match.
     */
    @Query("select * from bookmark_table where channelId = :channelId AND programId = :programId")
    fun getBookmark(channelId: String, programId: String): Bookmark?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(bookmark: Bookmark): Long

    @Query("DELETE FROM bookmark_table")
    fun deleteAll()

    /**
     * Returns the number of rows removed, which can only be 0 or 1 because the pair is the primary
     * key.
     */
    @Query("DELETE FROM bookmark_table where channelId = :channelId AND programId = :programId")
    fun deleteBookmark(channelId: String, programId: String): Int
}
