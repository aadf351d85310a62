/*
 * Implements SetTopBoxRepo on top of the shared Room database. Construction fetches the
 * singleton's DAO once, and each operation runs synchronously so callers receive the result
 * directly.
 */
package au.com.velriria.library.communication.entity.SetTopBoxRepo

import android.content.Context

import au.com.velriria.library.communication.commands.recipient.SetTopBoxDb

import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

class SetTopBoxRepository(context: Context) : SetTopBoxRepo {
    private val stbDao: SetTopBoxDao
    init {
        SetTopBoxRoomDatabase.getDatabase(context)!!.setTopBoxDao().also { stbDao = it }
    }

    /**
     * runBlocking with async and await blocks the calling thread until the DAO call finishes, and
     * the work runs on that same thread, which allowMainThreadQueries permits.
     */
    override fun insert(setTopBox: SetTopBoxDb): Long = runBlocking {
        async {
            insertSetTopBox(setTopBox)
        }.await()
    }

    override fun deleteAll() = runBlocking {
        async {
            stbDao.deleteAll()
        }.await()
    }

    override fun getAllSetTopBoxList(): List<SetTopBoxDb> = runBlocking {
        async {
            stbDao.getAllSTBs()
        }.await()
    }

    override fun closeDatabase() {
        SetTopBoxRoomDatabase.closeDatabase()
    }

    private fun insertSetTopBox(setTopBox: SetTopBoxDb): Long {
        return stbDao.insert(setTopBox)
    }
}
