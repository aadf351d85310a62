/*
 * Open home-response model whose meta, items and tab are all nullable and have no defaults.
 */
package au.com.velriria.network.model.home

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class HomeDataBase(
    @Json(name = "__meta__") val meta: Meta?,
    val items: List<Item>?,
    val tab: TopNavigatorTab?
)
