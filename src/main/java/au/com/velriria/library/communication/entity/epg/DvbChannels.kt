/*
 * Moshi wrapper for the nullable list under the dvbChannels key.
 */
package au.com.velriria.library.communication.entity.epg

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DvbChannels(
    val dvbChannels: List<DvbChannel>?
)
