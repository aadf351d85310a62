/*
 * Room entity for favourite_channel_table, with one row per channelId that records when the
 * channel was saved and whether it is still pending.
 */
package au.com.velriria.library.utility.type

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favourite_channel_table")
data class FavouriteChannel(
    @PrimaryKey @ColumnInfo(name = "channelId") var channelId: String,
    @ColumnInfo(name = "savedTime") var savedTime: Long,
    @ColumnInfo(name = "isPending") var isPending : Boolean
)
