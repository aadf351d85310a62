/*
 * Contract for storing, listing and clearing DVB channels and closing their database.
 */
package au.com.velriria.library.utility.dvbChannelRepo

import au.com.velriria.library.utility.type.DvbChannelDb

interface UserDvbChannelRepo {
    fun insert(dvbChannel: DvbChannelDb): Long
    fun deleteAll()
    fun getAllDvbChannels(): List<DvbChannelDb>
    fun closeDatabase()
}
