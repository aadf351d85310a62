/*
 * Response body pairing optional __meta__ information with an optional map of Entitlement values
 * keyed by string.
 */
package au.com.velriria.network.model

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BulkActivateResponse(
        @Json(name = "__meta__") val meta: Meta?,
        val entitlements: Map<String, Entitlement>?)
