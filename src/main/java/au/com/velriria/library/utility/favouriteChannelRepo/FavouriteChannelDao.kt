/*
 * Declares the Room queries for favourite_channel_table. Inserts replace any row that clashes on
 * the key, and deletes clear either the whole table or one channelId. Reads return the whole table
 * as LiveData, a single row, or the rows marked pending.
 */
package au.com.velriria.library.utility.favouriteChannelRepo

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import au.com.velriria.library.utility.type.FavouriteChannel

@Dao
interface FavouriteChannelDao {

    /**
     * Returns the new row id; under REPLACE a clashing row is removed before the new one is
     * written.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(favouriteChannel: FavouriteChannel) : Long

    @Query("DELETE FROM favourite_channel_table")
    fun deleteAll()

    /**
     * Returns how many rows were deleted, so 0 means no row had that channelId.
     */
    @Query("DELETE FROM favourite_channel_table WHERE channelId = :channelId")
    fun deleteFavouriteChannel(channelId: String) : Int

    /**
     * The LiveData re-emits after every change to the table, always ordered by savedTime.
     */
    @Query("SELECT * FROM favourite_channel_table ORDER BY favourite_channel_table.savedTime ASC")
    fun getAllFavouriteChannels() : LiveData<List<FavouriteChannel>>

    @Query("SELECT * FROM favourite_channel_table WHERE channelId = :channelId")
    fun getFavouriteChannel(channelId: String) : FavouriteChannel

    /**
     * Rows stored with isPending true.
     */
    @Query("SELECT * FROM favourite_channel_table WHERE isPending = 1")
    fun getPendingFavouriteChannels() : List<FavouriteChannel>
}
