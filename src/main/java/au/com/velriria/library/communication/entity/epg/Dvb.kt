/*
 * Moshi model carrying a single nullable triplet string.
 */
package au.com.velriria.library.communication.entity.epg

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Dvb(
    val triplet: String?
)
