/*
 * Carries one pricing rule decoded by Moshi; every property is nullable, so an absent or null key
 * simply yields null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthPriceRule(val id: String?,
                         @Json(name = "content_type") val contentTypeString: String?,
                         @Json(name = "content_format") val contentFormatString: String?,
                         val price: Double?,
                         @Json(name = "concurrency_limit") val concurrencyLimit: Int?,
                         @Json(name = "download_duration") val downloadDuration: Int?,
                         val duration: Int?)
