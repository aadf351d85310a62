/*
 * Models one price rule read from JSON, with snake_case keys renamed through @Json. Price,
 * concurrency limit and download duration stay strings, while duration is read as a nullable Int.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MoshiPriceRule(
    @Json(name = "content_type") val contentType: String?,
    @Json(name = "content_format") val contentFormat: String?,
    val price: String?,
    @Json(name = "concurrency_limit") val concurrencyLimit: String?,
    @Json(name = "download_duration") val downloadDuration: String?,
    val duration: Int?
)
