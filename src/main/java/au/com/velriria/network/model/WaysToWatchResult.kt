/*
 * Moshi-mapped model of a ways-to-watch response: a required meta object plus optional title id,
 * display data, a raw and a typed list of watch options, channels keyed by string, images, and
 * applications keyed by integer.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
data class WaysToWatchResult(
    @Json(name = "__meta__")
    val meta: WaysToWatchMeta,
    @Json(name = "base_title_id")
    val baseTitleId: String?,
    @Json(name = "meta_display")
    val metaDisplay: MetaDisplay?,

    @Json(name = "ways_to_watch")
    val waysToWatchJsonObject: List<JSONObject>?,

    var waysToWatch: List<WaysToWatch>?,

    val channels: Map<String, WaysToWatchChannel>?,
    val images: WaysToWatchImage?,
    val applications: Map<Int, WaysToWatchApplication>?
)
