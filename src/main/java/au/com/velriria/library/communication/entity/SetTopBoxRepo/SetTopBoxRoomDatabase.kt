/*
 * Defines the Room database that holds the SetTopBoxDb table and keeps one process-wide instance
 * of it. getDatabase builds that instance lazily on the application context under the name
 * stb_database. It wipes data on a version change instead of migrating, and it allows queries on
 * the main thread. closeDatabase releases the instance, so a later getDatabase builds a new one.
 * Each time the database opens, the callback launches a PopulateDbAsync task.
 */
package au.com.velriria.library.communication.entity.SetTopBoxRepo

import android.content.Context
import android.os.AsyncTask

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import au.com.velriria.library.communication.commands.recipient.SetTopBoxDb

@Database(entities = [SetTopBoxDb::class], exportSchema = false, version = 1)
abstract class SetTopBoxRoomDatabase : RoomDatabase() {
    abstract fun setTopBoxDao(): SetTopBoxDao

    companion object {
        @Volatile
        private var instance: SetTopBoxRoomDatabase? = null

        /**
         * Double-checked locking: once the instance is built, the volatile read skips the lock.
         * The second check inside synchronized stops two threads that both saw null from building
         * two instances.
         */
        internal fun getDatabase(context: Context): SetTopBoxRoomDatabase? {
            if (instance == null) {
                synchronized(SetTopBoxRoomDatabase::class) {
                    if (instance == null) instance = Room.databaseBuilder(
                        context.applicationContext,
                        SetTopBoxRoomDatabase::class.java,
                        "stb_database"
                    ).fallbackToDestructiveMigration()
                        .addCallback(sRoomDatabaseCallback)
                        .allowMainThreadQueries()
                        .build()
                }
            }
            return instance
        }

        internal fun closeDatabase () {
            instance?.close()
            instance = null
        }

        private val sRoomDatabaseCallback = object : Callback() {
            override fun onOpen(db: SupportSQLiteDatabase) {
                super.onOpen(db)
                instance?.let { PopulateDbAsync(it).execute() }
            }
        }
    }

    // Currently performs no initial population.
    private class PopulateDbAsync(db: SetTopBoxRoomDatabase) : AsyncTask<Void, Void, Void>() {
        private val mDao: SetTopBoxDao = db.setTopBoxDao()

        override fun doInBackground(vararg params: Void?): Void? {
            return null
        }
    }


}
