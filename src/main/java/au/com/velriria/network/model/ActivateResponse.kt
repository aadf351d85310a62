/*
 * Activation response: optional metadata under the __meta__ JSON key plus a required entitlement.
 */
package au.com.velriria.network.model

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActivateResponse(
    @Json(name = "__meta__") val meta: Meta?,
    val entitlement: Entitlement
)
