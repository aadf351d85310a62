/*
 * Room entity that stores one set-top box per row of stb_table, with its identity, display names,
 * PVR flag and network details.
 */
package au.com.velriria.library.communication.commands.recipient

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * address is the primary key, so no two rows can share an address; name is the only nullable
 * column.
 */
@Entity(tableName = "stb_table")
data class SetTopBoxDb(@PrimaryKey val address: String,
                       val type: String,
                       val name: String?,
                       val initialName: String,
                       val isPVR: Boolean,
                       val linkedDeviceId: String,
                       val dlnaPort: String,
                       val ipAddress: String)
