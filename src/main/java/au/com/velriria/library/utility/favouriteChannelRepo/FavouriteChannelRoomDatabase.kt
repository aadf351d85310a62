/*
 * Keeps one shared Room database for FavouriteChannel rows. getDatabase builds it on first use
 * with double-checked locking, and closeDatabase closes it and clears the reference so the next
 * getDatabase builds a fresh one. The builder allows queries on the main thread and drops and
 * recreates the tables when the version changes without a migration. Every time the database
 * opens, the callback starts a PopulateDbAsync task on the stored instance.
 */
package au.com.velriria.library.utility.favouriteChannelRepo

import android.content.Context
import android.os.AsyncTask

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import au.com.velriria.library.utility.type.FavouriteChannel

@Database(entities = [FavouriteChannel::class], version = 2, exportSchema = false)
abstract class FavouriteChannelRoomDatabase : RoomDatabase() {

    abstract fun favouriteChannelDao() : FavouriteChannelDao

    companion object{
        /**
         * Singleton prevents multiple instances of database opening at the
         * same time.
         */
        @Volatile
        private var INSTANCE : FavouriteChannelRoomDatabase? = null

        private val sRoomDatabaseCallback = object : RoomDatabase.Callback() {
            override fun onOpen(db: SupportSQLiteDatabase) {
                super.onOpen(db)
                // Reads INSTANCE rather than db, so no task starts while no instance is stored.
                INSTANCE?.let {PopulateDbAsync(it).execute()}
            }
        }

        internal fun getDatabase(context: Context) : FavouriteChannelRoomDatabase?{
            // The outer check skips the lock once an instance exists. The inner check stops two
            // threads that both saw null from each building a database, and @Volatile makes the
            // assignment visible to the unlocked check.
            if (INSTANCE == null) {
                synchronized(FavouriteChannelRoomDatabase::class) {
                    // Create database here
                    if (INSTANCE == null) INSTANCE = Room.databaseBuilder(
                        context.applicationContext,
                        FavouriteChannelRoomDatabase::class.java,
                        "favourite_channel_database"
                    )
                        .fallbackToDestructiveMigration()
                        .addCallback(sRoomDatabaseCallback)
                        .allowMainThreadQueries().build()
                }
            }
            return INSTANCE
        }

        /**
         * After this, a later getDatabase builds and opens a new instance, which runs the open
         * callback again.
         */
        internal fun closeDatabase(){
            INSTANCE?.close()
            INSTANCE = null
        }
    }

    private class PopulateDbAsync(db: FavouriteChannelRoomDatabase) : AsyncTask<Void, Void, Void>() {
        private val mDao = db.favouriteChannelDao()

        override fun doInBackground(vararg params: Void): Void? {
            return null
        }
    }
}
