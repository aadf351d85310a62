package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * "tabs": <array>
 */
@JsonClass(generateAdapter = true)
data class CatalogueMenu(
    val title: String?,
    @Json(name = "tabs") val menuTabItemList: List<MenuTab>?
)
