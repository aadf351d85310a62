/*
 * Exposes a favourite-channel DAO through the UserFavouriteChannelRepo interface as blocking
 * calls. The constructor fetches the database from the application context and keeps its DAO. Each
 * interface method runs the matching public helper inside runBlocking, so the caller's thread
 * waits for the DAO's result. The helpers call the DAO directly, with no coroutine wrapper.
 */
package au.com.velriria.library.utility.favouriteChannelRepo

import android.app.Application
import androidx.lifecycle.LiveData
import au.com.velriria.library.utility.type.FavouriteChannel
import au.com.velriria.library.utility.type.UserFavouriteChannelRepo
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class FavouriteChannelRepository constructor (application : Application) : UserFavouriteChannelRepo {

    private var favouriteChannelDao : FavouriteChannelDao

    init {
        val context = application.applicationContext
        // The !! turns a null database into a NullPointerException during construction, so no
        // instance is left without a DAO.
        val favouriteChannelDatabase: FavouriteChannelRoomDatabase = FavouriteChannelRoomDatabase.getDatabase(context)!!
        favouriteChannelDao = favouriteChannelDatabase.favouriteChannelDao()
    }

    override fun insert(favouriteChannel: FavouriteChannel): Long =
        runBlocking {
            // async inside runBlocking runs on runBlocking's own event loop, that is on the
            // calling thread, and await hands back the DAO's Long.
            async { insertFavouriteChannel(favouriteChannel) }.await()
        }

    override fun deleteAll() {
        runBlocking {
            // runBlocking returns only after its launched child finishes, so the table is cleared
            // before deleteAll returns.
            launch { clearDB() }
        }
    }

    @Throws(InterruptedException::class)
    override fun getAllFavouriteChannels(): LiveData<List<FavouriteChannel>> =
        runBlocking {
            // This returns the LiveData handle; observers receive its list later.
            async { favouriteChannelDao.getAllFavouriteChannels() }.await()
        }

    override fun getFavouriteChannel(channelId: String): FavouriteChannel? =
        runBlocking {
            async { retrieveFavouriteChannel(channelId) }.await()
        }

    @Throws(InterruptedException::class)
    override fun getPendingFavouriteChannels(): List<FavouriteChannel>? =
        runBlocking {
            async { retrievePendingFavouriteChannels() }.await()
        }

    override fun deleteFavouriteChannel(channelId: String): Int =
        runBlocking {
            async { removeFavouriteChannel(channelId) }.await()
        }

    override fun closeDatabase() {
        FavouriteChannelRoomDatabase.closeDatabase()
    }

    fun insertFavouriteChannel(favouriteChannel: FavouriteChannel) : Long {
        return favouriteChannelDao.insert(favouriteChannel)
    }

    fun clearDB() {
        favouriteChannelDao.deleteAll()
    }

    fun retrieveFavouriteChannel(channelId: String) : FavouriteChannel? {
        return favouriteChannelDao.getFavouriteChannel(channelId)
    }

    fun retrievePendingFavouriteChannels() : List<FavouriteChannel>? {
        return favouriteChannelDao.getPendingFavouriteChannels()
    }

    fun removeFavouriteChannel(channelId: String) : Int {
        return favouriteChannelDao.deleteFavouriteChannel(channelId)
    }
}
