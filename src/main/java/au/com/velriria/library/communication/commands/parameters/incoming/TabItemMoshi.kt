/*
 * Describes one tab decoded from JSON by Moshi, with two snake_case keys mapped to camelCase
 * properties.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter at build time, and because every property is nullable, a missing key
 * decodes to null.
 */
@JsonClass(generateAdapter = true)
data class TabItemMoshi(
    val title: String?,
    @Json(name = "tab_layout")
    val layoutView: List<String>?,
    @Json(name = "item_ids")
    val itemIds: List<String>?,
    val count: Int?,
    val limit: Int?
)
