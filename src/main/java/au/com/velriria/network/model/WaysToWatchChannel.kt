/*
 * Holds one channel's data as read from JSON by Moshi. Every field may be null or absent except
 * images, which the adapter requires.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WaysToWatchChannel (
    @Json(name = "popular_content")
    val popularContent: List<PopularContent>?,
    @Json(name = "start_over_mirror")
    val startOverMirror: String?,
    val image: String?,
    @Json(name = "back_colour")
    val backColour: String?,
    val number: Int?,
        val sources: List<WayToWatchSource>?,
    val images: Map<String, WaysToWatchImageSingle>
)
