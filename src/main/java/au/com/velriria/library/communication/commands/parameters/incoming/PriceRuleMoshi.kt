package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 *
 * This holds information for the rule of a single product
 *
 * @param id Uniquely identifies the rule.
 * @param contentType The type of content this rule applies to.
 * @param contentFormat The format of content this rule applies to.
 * @param price The price of this product
 * @param concurrencyLimit Number of streams allowed
 * @param downloadDuration Download duration
 * @param duration Duration before rental expires.
 *
 */
@JsonClass(generateAdapter = true)
data class PriceRuleMoshi(
    val id: String?,
    @Json(name = "content_type")
    val contentType: String?,
    @Json(name = "content_format")
    val contentFormat: String?,
    val price: Double?,

    @Json(name = "concurrency_limit")
    val concurrencyLimit: Int?,

    @Json( name = "download_duration")
    val downloadDuration: Int?,
    val duration: Int?
)
