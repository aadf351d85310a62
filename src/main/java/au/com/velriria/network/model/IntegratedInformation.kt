/*
 * Holds a title's information as read from and written to JSON by Moshi. The @Json names map
 * snake_case JSON keys to these properties.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property may be null except waysToWatchIcons. The adapter rejects that one when it is
 * missing or null.
 */
@JsonClass(generateAdapter = true)
data class IntegratedInformation(@Json(name = "base_title_id") val baseTitleId: String?,
                                 val title: String?, val synopsis: String?,
                                 @Json(name = "prepared_information_text") val preparedInformationString: String?,
                                 @Json(name = "information_icons") val informationIcons: List<String>?,
                                 @Json(name = "ways_to_watch_icons") val waysToWatchIcons: List<WaysToWatchIcon>,
                                 @Json(name = "vod_title_id") val vodTitleId: String?,
                                 @Json(name = "price_rules") val priceRules: Map<Int, PriceRule>?)
