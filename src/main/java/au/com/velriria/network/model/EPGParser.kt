/*
 * Top-level EPG response: optional metadata, per-channel lists of string lists, and optional
 * synopsis and catchup maps.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EPGParser(
    @Json(name = "__meta__") val meta: EPGMeta?,
    val channels: Map<String, List<List<String>>>,
    val synopses: Map<String, String>?,
    val catchup: Map<String, Map<String, Long>>?
)
