/*
 * Holds one takeover entry from the home response. All thirteen properties are nullable, so a
 * missing or null JSON value leaves that property null. The @Json annotations map the snake_case
 * keys onto the camelCase properties, and the generated adapter reads and writes those keys.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TakeoverItem constructor(
    val id: String?,
    val type: String?,
    @Json(name = "base_id") val baseID: String?,
    @Json(name = "sub_type") val subType: String?,
    @Json(name = "root_parent_id") val rootParentID: String?,
    @Json(name = "base_item_id") val baseItemID: String?,
    val title: String?,
    val images: CarouselImages?,
    val action: Action?,
    @Json(name = "marketing_badge") val marketingBadge: String?,
    @Json(name = "marketing_badge_hover") val marketingBadgeHover: String?,
    @Json(name = "integrated_title_url") val integratedTitleURL: String?,
    @Json(name = "ways_to_watch_url") val wtwUrl: String?
)
