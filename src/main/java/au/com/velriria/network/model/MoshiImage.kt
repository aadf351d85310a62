/*
 * Holds a nullable map of preset strings and a nullable original string.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MoshiImage(
    val presets: Map<String, String>?,
    val original: String?
)
