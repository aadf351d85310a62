/*
 * Holds one tab as parsed by Moshi, the value type in Structure's tabs map; every field is
 * nullable, @Json maps snake_case keys such as section_id onto Kotlin names, and generateAdapter
 * asks Moshi to build its adapter.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Tab(
    val status: Long?,
    val description: String?,
    @Json(name = "section_id") val sectionID: Long? = null,
    val images: LayoutImages? = null,
    val path: String?,
    val id: String?,
    val name: String?,
    val title: String?,
    val default: Boolean?,
    @Json(name = "tab_name_from_relative_day") val tabNameFromRelativeDay: String? = null,
    val settings: HomeSettings?,
    @Json(name = "sort_types") val sortTypes: String?,
    val layout: HomeLayout?,
    val data: TabData?
)
