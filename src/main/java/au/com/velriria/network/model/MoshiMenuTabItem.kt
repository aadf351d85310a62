/*
 * Describes one menu tab read from JSON. The @Json names map snake_case keys such as tab_layout
 * and full_count to camelCase properties, and every property may be null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MoshiMenuTabItem(
    val title: String?,
    val path: String?,
    @Json(name = "tab_layout") val tabLayout: List<String>?,
    @Json(name = "sort_types") val sortTypes: String?,
    @Json(name = "full_count") val fullCount: Int?
)
