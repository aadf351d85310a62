/*
 * Metadata holding item counts and a layout, plus error and message, which default to null if
 * omitted.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchMeta(
    @Json(name = "item_counts") val itemCounts: ItemCount?,
    val error: String? = null,
    val message: String? = null,
    val layout: Layout?,
)
