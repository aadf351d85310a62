/*
 * Lets Room keep Status as an integer column, writing each status's code and mapping stored
 * integers back.
 */
package au.com.velriria.library.video.download.repo

import androidx.room.TypeConverter
import au.com.velriria.library.utility.type.Status

class UserStatusTypeConverter {

    @TypeConverter
    fun fromInteger(value: Int): Status {
        // Codes 0 to 4 map to fixed statuses; any other integer becomes UNKNOWN.
        return when (value) {
            0 -> Status.READYFORDOWNLOAD
            1 -> Status.DOWNLOADING
            2 -> Status.DOWNLOADED
            3 -> Status.DELETED
            4 -> Status.PAUSED
            else -> Status.UNKNOWN
        }
    }

    @TypeConverter
    fun statusToInteger(status: Status): Int {
        return status.code
    }
}
