package au.com.velriria.library.video.download.repo

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

// Annotates class to be a Room Database with a table (entity) of the DownloadedItem class
@Database(
        entities = [(DownloadedItem::class)],
        version = 2,
        exportSchema = false)
@TypeConverters(UserStatusTypeConverter::class)

/**
 * Bumping the version drops every stored row on next open, because migration falls back to
 * destructive recreation.
 */
abstract class AppDatabase : RoomDatabase()
{
    // The associated DAOs for the database
    abstract fun downloadedItemDao(): DownloadedItemDao


    companion object
    {

        // Singleton prevents multiple instances of database opening at the same time.
        @Volatile
        private var instance: AppDatabase? = null


        fun getDatabase(context: Context): AppDatabase
        {
            if (instance == null)
            {
                synchronized(AppDatabase::class)
                {
                    // Uses the application context so the database never holds an Activity.
                    // Main-thread queries are allowed because several DAO methods block and return
                    // plain values.
                    if (instance == null) instance = Room.databaseBuilder(
                            context.applicationContext,
                            AppDatabase::class.java, "download_item_table")
                            .fallbackToDestructiveMigration()
                            .addCallback(sRoomDatabaseCallback)
                            .allowMainThreadQueries()
                            .build()
                }
            }

            return instance as AppDatabase
        }

        private val sRoomDatabaseCallback = object : RoomDatabase.Callback()
        {
        }
    }
}
