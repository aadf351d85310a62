/*
 * Pairs a required AppMessage with a required to string for Moshi serialization.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NetflixMessage(
    val message: AppMessage,
    val to: String
)
