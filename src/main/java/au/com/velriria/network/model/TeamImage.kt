/*
 * Holds a team image's named presets and an optional type.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeamImage(
    val presets: Map<String, Presets>?,
    val type: String? = null,
)
