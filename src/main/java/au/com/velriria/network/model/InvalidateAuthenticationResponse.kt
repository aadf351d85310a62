/*
 * Parsed reply whose only field is read from the "__meta__" key.
 */
package au.com.velriria.network.model

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvalidateAuthenticationResponse(
    @Json(name = "__meta__") val meta: Meta?
)
