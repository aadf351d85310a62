/*
 * Holds a purchase entitlement as read from JSON, with every field nullable, so any key may be
 * missing or null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PurchaseEntitlement(
    @Json(name = "title_id") val titleId: Int?,
    val initialised: Long?,
    @Json(name = "download_expires") val downloadExpires: Long?,
    val activated: Long?,
    val expires: Long?,
    @Json(name = "price_rule") val priceRule: PriceRule?,
    @Json(name = "isp_response") val ispResponse: IspResponse?,
    val state: String?,
    val created: Long?,
    @Json(name = "transaction_id") val transactionId: String?,
    val including: List<String>?
)
