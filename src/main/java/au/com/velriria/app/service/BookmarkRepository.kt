/*
 * Exposes a bookmark DAO from the app's database through blocking calls. Most public non-suspend
 * methods run a suspend counterpart inside runBlocking, so the calling thread waits for the DAO
 * call; coroutine code can call the suspend methods directly.
 */
package au.com.velriria.app.service

import android.app.Application
import android.arch.lifecycle.LiveData
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class BookmarkRepository(application: Application) {

    private var bookmarkDao: BookmarkDao

    init {
        val db = BookmarkRoomDatabase.getDatabase(application.applicationContext)
        // The !! makes construction throw if getDatabase returns null.
        bookmarkDao = db!!.bookmarkDao()
    }

    /**
     * runBlocking waits either way, so async/await adds no concurrency here.
     */
    fun getAllBookmarks(): LiveData<List<Bookmark>> = runBlocking {
        async {
            return@async bookmarkDao.getAllBookmarks()
        }.await()
    }

    fun insert(bookmark: Bookmark) : Long = runBlocking{
        async{
            return@async insertBookmark(bookmark)
        }.await()
    }

    fun deleteAll() {
        // runBlocking returns only after the launched child finishes, so deletion is done when
        // deleteAll returns.
        runBlocking{
            launch {
                clearDB()
            }
        }
    }

    suspend fun insertBookmark(bookmark: Bookmark) : Long{
        return bookmarkDao.insert(bookmark)
    }

    suspend fun clearDB() {
        bookmarkDao.deleteAll()
    }

    /**
     * Gives null when the DAO finds no bookmark for that pair.
     */
    fun getBookmark(channelId: String, programId: String) : Bookmark? = runBlocking {
        async {
            return@async retrieveBookmark(channelId,programId)
        }.await()
    }

    suspend fun retrieveBookmark(channelId: String, programId: String) : Bookmark? {
        return bookmarkDao.getBookmark(channelId, programId)
    }

    fun deleteBookmark(channelId: String, programId: String):Int = runBlocking {
        async{
            return@async removeBookmark(channelId,programId)
        }.await()
    }

    suspend fun removeBookmark(channelId: String, programId: String) : Int{
        return bookmarkDao.deleteBookmark(channelId, programId)
    }
}
