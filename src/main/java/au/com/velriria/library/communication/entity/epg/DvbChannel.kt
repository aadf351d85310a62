/*
 * Moshi model of one DVB channel. Only id is required, and the snake_case JSON keys are mapped
 * through @Json.
 */
package au.com.velriria.library.communication.entity.epg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DvbChannel(
    val id: String,
    @Json(name = "epg_id")
    val epgId: String?,
    val name: String?,
    val entitled: Boolean?,
    @Json(name = "is_4k")
    val is4k: Boolean?,
    val number: Int?,
    val source: DvbSource?
)
