/*
 * Carries one price rule read from JSON. Every property is nullable, so an absent or null key
 * leaves it null instead of failing.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi reads and writes this class through a dedicated adapter class rather than by reflection.
 */
@JsonClass(generateAdapter = true)
data class PriceRuleKot(
    val id: Int?,
    val price: String?,
    @Json(name = "content_type") val contentType: String?,
    @Json(name = "content_format") val contentFormat: String?,
    val duration: Int?,
    @Json(name = "default_duration") val defaultDuration: Int?,
    @Json(name = "download_duration") val downloadDuration: Int?,
    @Json(name = "external_id") val externalId: String?,
    @Json(name = "tax_amount") val taxAmount: String?,
    @Json(name = "price_tax_inclusive") val priceTaxInclusive: String?,
    @Json(name = "concurrency_limit") val concurrencyLimit: Int?
)
