/*
 * Describes a menu tab, where three snake_case JSON keys map to other property names, such as
 * tab_layout to layoutViewString.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MenuTab(
        val title: String?,
        val path: String?,
        @Json(name = "tab_layout") val layoutViewString: List<String>?,
        @Json(name = "sort_types") val sortType: String?,
        @Json(name = "full_count") val fullCount: Int?
)
