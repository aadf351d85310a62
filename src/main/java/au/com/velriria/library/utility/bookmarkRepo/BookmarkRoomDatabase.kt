/*
 * Provides one lazily built Room database for Bookmark rows, shared through a volatile INSTANCE
 * field. getDatabase builds it under a class lock with destructive migration, so a version change
 * wipes stored bookmarks, and it allows queries on the main thread. closeDatabase closes and
 * clears the instance so that the next getDatabase call builds a new one. On each open, a callback
 * starts a background task that does no work.
 */
package au.com.velriria.library.utility.bookmarkRepo

import android.content.Context
import android.os.AsyncTask
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import au.com.velriria.library.utility.type.Bookmark

@Database(entities = [Bookmark::class], version = 3,exportSchema = false)

abstract class BookmarkRoomDatabase : RoomDatabase() {
    abstract fun bookmarkDao():BookmarkDao

    companion object {
        @Volatile
        private var INSTANCE: BookmarkRoomDatabase? = null
        internal fun getDatabase(context: Context): BookmarkRoomDatabase? {

            // Double-checked locking: the outer check skips the lock once the database is built,
            // and the inner check stops two threads that both saw null from building it twice.
            if (INSTANCE == null) {
                synchronized(BookmarkRoomDatabase::class) {
                    if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(
                        context.applicationContext, BookmarkRoomDatabase::class.java, "bookmark_database"
                    )
                        .fallbackToDestructiveMigration()
                        .addCallback(sRoomDatabaseCallback)
                        .allowMainThreadQueries()
                        .build()
                    }
                }
            }
            return INSTANCE
        }

        internal fun closeDatabase()
        {
                INSTANCE?.close()
                INSTANCE=null
        }

        private val sRoomDatabaseCallback: Callback = object : Callback() {
            override fun onOpen(db: SupportSQLiteDatabase) {
                super.onOpen(db)
                INSTANCE?.let { PopulateDbAsync(it).execute() }
            }
        }
    }

    private class PopulateDbAsync internal constructor(db: BookmarkRoomDatabase) :
        AsyncTask<Void?, Void?, Void?>() {
        private val mDao: BookmarkDao
        override fun doInBackground(vararg params: Void?): Void? {
            return null
        }

        init {
            mDao = db.bookmarkDao()
        }
    }
}
