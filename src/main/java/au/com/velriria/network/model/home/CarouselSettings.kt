/*
 * Holds the optional fast_channel string; a missing or null key gives null.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarouselSettings(
    @Json(name = "fast_channel")
    val fastChannel: String?
)
