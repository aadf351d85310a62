/*
 * Result read from JSON: a message, two flags and a transaction id, all nullable.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IspResponse(
    val message: String?,
    @Json(name = "billed_later") val billedLater: Boolean?,
    @Json(name = "transaction_id") val transactionId: String?,
    val success: Boolean?
)
