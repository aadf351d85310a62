/*
 * Implements UserDvbChannelRepo over the DAO of the shared DvbChannelRoomDatabase singleton. Each
 * public call wraps its DAO call in runBlocking, so the caller's thread waits until the query
 * finishes; this works on the UI thread only because the database allows main-thread queries.
 */
package au.com.velriria.library.utility.dvbChannelRepo

import android.app.Application

import au.com.velriria.library.utility.type.DvbChannelDb

import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class DvbChannelRepository(application: Application) : UserDvbChannelRepo {

    private val dvbChannelDao: DvbChannelDao

    init {
        // The !! throws if getDatabase returns null, though getDatabase builds the singleton on
        // first use.
        val db = DvbChannelRoomDatabase.getDatabase(application.applicationContext)!!
        dvbChannelDao = db.dvbChannelDao()
    }

    override fun insert(dvbChannel: DvbChannelDb): Long = runBlocking {
        async { insertDvbChannel(dvbChannel) }.await()
    }

    override fun deleteAll() {
        runBlocking {
            // runBlocking waits for its launched child, so deleteAll returns only after clearDB
            // finishes.
            launch { clearDB() }
        }
    }

    override fun getAllDvbChannels(): List<DvbChannelDb> = runBlocking {
        async { dvbChannelDao.allDvbChannels }.await()
    }

    override fun closeDatabase() {
        DvbChannelRoomDatabase.closeDatabase()
    }

    private fun insertDvbChannel(dvbChannel: DvbChannelDb): Long {
        return dvbChannelDao.insert(dvbChannel)
    }

    private fun clearDB() {
        dvbChannelDao.deleteAll()
    }
}
