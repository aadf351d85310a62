/*
 * One menu tab's nullable fields. The snake_case names "tab_layout", "sort_types" and "full_count"
 * map to camelCase properties, read and written by MenuTabMoshiJsonAdapter.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MenuTabMoshi(
    val title: String?,
    val path: String?,
    @Json(name = "tab_layout")
    val tabLayout:String?,
    @Json(name = "sort_types")
    val sortType: String?,
    @Json(name = "full_count")
    val fullCount: Int?
)
