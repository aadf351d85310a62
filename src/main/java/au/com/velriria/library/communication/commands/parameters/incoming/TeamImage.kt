/*
 * A team image with presets keyed by string and an optional type.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeamImage (
    val presets: Map<String, Presets>?,
    val type: String? = null
)
