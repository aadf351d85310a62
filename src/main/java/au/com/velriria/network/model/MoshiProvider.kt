/*
 * Holds one provider read from JSON: the snake_case keys map to camelCase fields, the four strings
 * may be null, and images may not.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MoshiProvider(
    @Json(name = "short_description") val shortDescription: String?,
    @Json(name = "image_prefix") val imagePrefix: String?,
    val name: String?,
    val description: String?,
    val images: Map<String, MoshiImage>
)
