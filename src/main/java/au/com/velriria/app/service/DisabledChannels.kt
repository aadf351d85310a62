/*
 * Moshi model holding an optional string list and an optional message.
 */
package au.com.velriria.app.service

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DisabledChannels(val channels: List<String>?, val message: String?)
