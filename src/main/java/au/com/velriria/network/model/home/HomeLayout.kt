/*
 * Holds one home section's layout settings as parsed from JSON; @Json maps the snake_case keys,
 * and hero defaults to null when absent.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HomeLayout(
    val orientation: LayoutOrientation?,
    @Json(name = "page_size") val pageSize: Long?,
    val arrangement: String?,
    val images: LayoutImages?,
    @Json(name = "first_page_size") val firstPageSize: Long?,
    val type: String?,
    val hero: Boolean? = null
)
