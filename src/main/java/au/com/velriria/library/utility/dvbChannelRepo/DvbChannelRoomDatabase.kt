/*
 * Room database of DvbChannelDb rows, kept as one lazily built instance per process. getDatabase
 * creates it once under a class lock. closeDatabase closes it and forgets it, so the next
 * getDatabase builds a new one. An open callback schedules PopulateDbAsync on each open.
 */
package au.com.velriria.library.utility.dvbChannelRepo

import android.content.Context
import android.os.AsyncTask

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import au.com.velriria.library.utility.type.DvbChannelDb

@Database(entities = [DvbChannelDb::class], version = 1, exportSchema = false)
abstract class DvbChannelRoomDatabase : RoomDatabase() {

    abstract fun dvbChannelDao(): DvbChannelDao

    companion object {
        @Volatile
        private var INSTANCE: DvbChannelRoomDatabase? = null

        internal fun getDatabase(context: Context): DvbChannelRoomDatabase? {
            // The @Volatile field lets this unlocked check see a finished instance, and the second
            // check inside the lock stops two threads from both building one.
            if (INSTANCE == null) {
                synchronized(DvbChannelRoomDatabase::class) {
                    if (INSTANCE == null) {
                        INSTANCE = Room.databaseBuilder(context.applicationContext,
                                DvbChannelRoomDatabase::class.java, "dvbchannel_database")
                                .fallbackToDestructiveMigration()
                                .addCallback(sRoomDatabaseCallback)
                                .allowMainThreadQueries().build()
                    }
                }
            }
            return INSTANCE
        }

        internal fun closeDatabase() {
            if (INSTANCE != null) {
                INSTANCE!!.close()
                INSTANCE = null
            }
        }

        private val sRoomDatabaseCallback = object : RoomDatabase.Callback() {
            override fun onOpen(db: SupportSQLiteDatabase) {
                super.onOpen(db)
                if (INSTANCE != null)
                    PopulateDbAsync(INSTANCE!!).execute()
            }
        }
    }

    private class PopulateDbAsync internal constructor(db: DvbChannelRoomDatabase) : AsyncTask<Void, Void, Void>() {

        private val mDao: DvbChannelDao? = db.dvbChannelDao()

        override fun doInBackground(vararg params: Void): Void? {

            return null
        }
    }
}
