/*
 * Keeps one lazily built Room database for Bookmark rows per process and hands out its
 * BookmarkDao. getDatabase uses double-checked locking on a volatile field so concurrent callers
 * share a single instance. The builder drops and recreates tables when the schema version changes,
 * and it allows queries on the main thread. When the database opens, a callback starts an
 * AsyncTask that only fetches the DAO and does no background work.
 */
package au.com.velriria.app.service

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context
import android.os.AsyncTask

@Database(entities = arrayOf(Bookmark::class), version = 1, exportSchema = false)
abstract class BookmarkRoomDatabase : RoomDatabase() {

    abstract fun bookmarkDao(): BookmarkDao

    companion object {

        @Volatile
        private var INSTANCE: BookmarkRoomDatabase? = null

        /**
         * Once the synchronized block has run, INSTANCE has been assigned, because the elvis
         * builds a database whenever the field is still null; the nullable return type only
         * mirrors the field.
         */
        internal fun getDatabase(context: Context): BookmarkRoomDatabase? {
            if (INSTANCE == null) {
                synchronized(BookmarkRoomDatabase::class) {
                    // The second null check inside the lock stops two threads that both passed the
                    // outer check from each building a database.
                    INSTANCE = INSTANCE ?: Room.databaseBuilder(
                        context.applicationContext,
                        BookmarkRoomDatabase::class.java, "bookmark_database"
                    )
                        .fallbackToDestructiveMigration()
                        .addCallback(sRoomDatabaseCallback)
                        .allowMainThreadQueries()
                        .build()
                }
            }
            return INSTANCE
        }

        private val sRoomDatabaseCallback = object : RoomDatabase.Callback() {

            override fun onOpen(db: SupportSQLiteDatabase) {
                super.onOpen(db)
                // The task is started only if INSTANCE is already set when the open happens;
                // otherwise nothing runs.
                INSTANCE?.let { PopulateDbAsync(it).execute() }
            }
        }


        /**
         * Background task run when the database is opened; currently does no work.
         */
        private class PopulateDbAsync(db: BookmarkRoomDatabase) : AsyncTask<Void, Void, Void>() {

            private val mDao: BookmarkDao

            init {
                mDao = db.bookmarkDao()
            }

            override fun doInBackground(vararg params: Void): Void? {
                return null
            }
        }
    }
}
