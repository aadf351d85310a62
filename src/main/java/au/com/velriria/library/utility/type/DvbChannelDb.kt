/*
 * Room entity holding one DVB channel in dvb_channel_table, keyed by the non-null id column.
 */
package au.com.velriria.library.utility.type

import androidx.room.Entity

@Entity(tableName = "dvb_channel_table", primaryKeys = ["id"])
data class DvbChannelDb(
    val id: String,
    val epgId: String,
    val name: String?,
    val entitled: Boolean?,
    val is4k: Boolean?,
    val number: Int?,
    val triplet: String?
)
