/*
 * Pairs a required type string with a required data payload.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppMessage(
    val type: String,
    val data: NetflixData
)
