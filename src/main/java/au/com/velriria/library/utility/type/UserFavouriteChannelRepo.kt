/*
 * Contract for storing favourite channels: insert, look up or delete by channelId, observe all
 * rows as LiveData, and close the database.
 */
package au.com.velriria.library.utility.type

import androidx.lifecycle.LiveData

interface UserFavouriteChannelRepo {

    fun insert(favouriteChannel: FavouriteChannel): Long
    fun deleteAll()
    /**
     * Declared to throw InterruptedException, so Java callers must handle it.
     */
    @Throws(InterruptedException::class)
    fun getAllFavouriteChannels(): LiveData<List<FavouriteChannel>>
    @Throws(InterruptedException::class)
    fun getPendingFavouriteChannels(): List<FavouriteChannel>?
    fun getFavouriteChannel(channelId: String): FavouriteChannel?
    fun deleteFavouriteChannel(channelId: String): Int
    fun closeDatabase()
}
