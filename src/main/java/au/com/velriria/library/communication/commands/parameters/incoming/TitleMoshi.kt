package au.com.velriria.library.communication.commands.parameters.incoming

import au.com.velriria.library.communication.entity.catalogue.TitleItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 *  structure for parsing incoming title JSON
 */
@JsonClass(generateAdapter = true)
data class TitleMoshi(
    val id: String?,

    @Json(name = "base_id")
    val baseId: String?,

    @Json(name = "base_item_id")
    val baseItemId: String?,

    @Json(name = "root_parent_id")
    val rootParentId: String?,
    val number: Int?,

    @Json(name = "package_id")
    val packageId: String?,
    val title: String?,
    val name: String?,
    val type: String?,

    @Json(name = "sub_type")
    val subType: String?,

    @Json(name = "children_count")
    val childrenCount: Int = 0,
    val plans: List<String>?,

    @Json(name = "sources")
    val sourceItemList: List<SourceItemMoshi>?,
    val duration: Int = 0,
    val flags: Int = 0,
    val text: String?,

    @Json(name = "linked_menu")
    val linkedMenu: LinkedMenuMoshi?,

    @Json(name = "vod_tile_colours")
    val backgroundColor: BackgroundColorMoshi = BackgroundColorMoshi("EFEFEF"),

    @Json(name = "device_restrictions")
    val deviceRestrictionString: List<String>?,

    @Json(name = "popular_content")
    val popularContentList: List<TitleItem>?,

    @Json(name = "back_colour")
    val popularContentBackColour: String?,

    @Json(name = "screening_room")
    val freeEpisodeMap: Map<Int, List<String>>?,

    @Json(name = "settings")
    val virtualProgramSettings: VirtualProgramSettingsMoshi?,

    @Json(name = "epg_program")
    val epgProgram: List<String>?
)
