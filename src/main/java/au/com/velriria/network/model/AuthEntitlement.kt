/*
 * Holds one entitlement record read from JSON, with every field optional and children mapping
 * string keys to further entitlements, forming a tree.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthEntitlement(
    @Json(name = "title_id") val titleId: String?,
    val state: String?,
    val children: Map<String, AuthEntitlement>?,
    val including: List<String>?,
    val created: Long?,
    val activated: Long?,
    @Json(name = "price_rule") val priceRule: AuthPriceRule?
)
