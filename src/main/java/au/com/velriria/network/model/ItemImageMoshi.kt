/*
 * Pairs two optional images, read from the JSON keys ev_preview and landscape_thumbnail.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ItemImageMoshi(
    @Json(name = "ev_preview") val evPreview: MoshiImage?,
    @Json(name = "landscape_thumbnail") val landscapeThumbnail: MoshiImage?
)
