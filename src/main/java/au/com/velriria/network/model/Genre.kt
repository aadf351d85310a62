/*
 * Describes a genre with primary and sub names and an optional hide-from-view flag.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Genre(
    @Json(name = "hide_from_view")
    val hideFromView: Boolean?,
    val primary: String?,
    val sub: String?
)
