/*
 * Menu model whose nullable sort type (JSON "sort_types"), title and tab list Moshi reads and
 * writes through LinkedMenuMoshiJsonAdapter.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LinkedMenuMoshi(
    @Json(name = "sort_types")
    val sortType: String?,
    val title: String?,
    val tabs: List<MenuTabMoshi>?
)
