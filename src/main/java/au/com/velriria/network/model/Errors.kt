/*
 * Holds an error response body parsed by Moshi, mapping snake_case JSON keys onto nullable fields.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Errors(
    val error: String?,
    val message: String?,
    @Json(name = "vod_concurrency_limit")
    val vodConcurrencyLimit: Int?,
    @Json(name = "slot_owners")
    val slotOwners: List<String>?
)
