/*
 * Maps the JSON keys download_expires and price_rule onto differently named properties; every
 * field is nullable.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DetailEntitlement(
	@Json(name="download_expires") val downloadExpired: Long?,
	val activated: Long?,
	val expires: Long?,
	@Json(name="price_rule") val priceRule: PriceRule?,
	val state: String?
)
