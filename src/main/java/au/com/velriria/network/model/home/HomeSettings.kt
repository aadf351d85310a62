/*
 * Holds the home screen settings parsed from JSON, with snake_case keys mapped by @Json; the view
 * more tile layout is a nested HomeLayout.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HomeSettings(
    @Json(name = "channel_filtered") val channelFiltered: Boolean?,
    @Json(name = "view_more_tile_layout") val viewMoreTileLayout: HomeLayout? = null,
    @Json(name = "max_items") val maxItems: String? = null,
    @Json(name = "data_cache_ttl") val dataCacheTTL: Long?,
    val badging: String?,
    val filter: String? = null
)
