package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Defines grouping of home page items on the TV screen.
 * @param[title] Name that is displayed on the TV screen.
 * @param[layoutView] Determines layout for how to draw items on a TV screen.
 * @param[itemIds] Items that need to be displayed grouped under this tab.
 * @param[count] Number of item IDs that is returned.
 * @param[limit] Maximum number of item IDs in [itemIds] that needs to be returned.
 * **/
@JsonClass(generateAdapter = true)
data class MoshiTabItem(
    val title: String?,
    @Json(name = "tab_layout")
    val layoutView: List<String>?,
    @Json(name = "item_ids")
    val itemIds: List<String>?,
    val count: Int?,
    val limit: Int?
)
