/*
 * Holds a menu's sort_types string, title and list of tabs, each nullable with no default.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MoshiLinkedMenu(
    @Json(name = "sort_types")
    val sortTypes: String?,
    val title: String?,
    val tabs: List<MoshiMenuTabItem>?
)
