/*
 * Room access to dvb_channel_Table: read all rows, insert with replace on key conflict returning
 * the row id, or delete every row.
 */
package au.com.velriria.library.utility.dvbChannelRepo

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import au.com.velriria.library.utility.type.DvbChannelDb

@Dao
interface DvbChannelDao {

    @get:Query("SELECT * FROM dvb_channel_Table")
    val allDvbChannels: List<DvbChannelDb>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(dvbChannel: DvbChannelDb):Long


    @Query("DELETE FROM dvb_channel_Table")
    fun deleteAll()
}
