/*
 * Describes one title entry as Moshi reads it from JSON, with nested sources, linked menu, tile
 * colours and settings objects, and a list of further entries of this same type under
 * popular_content. Every property is nullable, so an absent or null key leaves that property null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MoshiTitleItem(
    val id: String?,
    @Json(name = "base_id")
    val baseId: String?,
    @Json(name = "base_item_id")
    val baseItemId: String?,
    @Json(name = "root_parent_id")
    val rootParentId: String?,
    @Json(name = "epg_id")
    val epgId: String?,
    val number: Int?,
    @Json(name = "package_id")
    val packageId: String?,
    val title: String?,
    val name: String?,
    val image: String?,
    val type: String?,
    @Json(name = "sub_type")
    val subType: String?,
    @Json(name = "children_count")
    val childrenCount: Int?,
    val plans: List<String>?,
    @Json(name = "sources")
    val sourceItemList: List<MoshiSource>?,
    val duration: Int?,
    val flags: Int?,
    val text: String?,
    @Json(name = "linked_menu")
    val linkedMenu: MoshiLinkedMenu?,
    @Json(name = "vod_tile_colours")
    val backgroundColor: BackgroundColour?,
    @Json(name = "device_restrictions")
    val isRestricted: List<String>?,
    @Json(name = "popular_content")
    val popularContentList: List<MoshiTitleItem>?,
    @Json(name = "back_colour")
    val popularContentBackColour: String?,
    @Json(name = "screening_room")
    val containsFreeEpisode: String?,
    @Json(name = "settings")
    val settings: AVCSettings?
)
