/*
 * Holds one top navigation tab from the home API as a Moshi data class. Every property is
 * nullable, and JSON keys come from the property names or their @Json overrides;
 * TopNavigatorTabJsonAdapter converts it.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TopNavigatorTab(
    val status: Long?,
    val description: String? = null,
    @Json(name = "section_id") val sectionID: Long? = null,
    val images: LayoutImages? = null,
    val path: String?,
    val id: Long?,
    val name: String?,
    val title: String?,
    val default: Boolean?,
    @Json(name = "tab_name_from_relative_day") val tabNameFromRelativeDay: String? = null,
    val settings: HomeSettings?,
    @Json(name = "sort_types") val sortTypes: String? = null,
    val layout: HomeLayout?,
    val data: TabData?,
)
