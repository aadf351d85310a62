/*
 * Wraps one optional Meta value read from the JSON key "__meta__".
 */
package au.com.velriria.network.model

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ValidatePinResponse (
        @Json(name = "__meta__") val meta: Meta?
)
