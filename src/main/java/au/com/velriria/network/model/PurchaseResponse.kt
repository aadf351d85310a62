/*
 * Holds an optional Meta read from the "__meta__" key and an optional purchase entitlement.
 */
package au.com.velriria.network.model

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PurchaseResponse(
    @Json(name = "__meta__")
    val meta: Meta?,
    val entitlement: PurchaseEntitlement?
)
