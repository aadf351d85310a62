/*
 * Holds one available asset record read from JSON, mapping snake_case keys to nullable properties;
 * contentFormat, path and type default to null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AVCAvailableAsset(
    @Json(name = "content_format") val contentFormat: String? = null,
    val duration: Long?,
    val id: Long?,
    @Json(name = "is_hls") val isHls: Boolean?,
    val path: String? = null,
    @Json(name = "title_id") val titleId: Long?,
    val type: String? = null
)
