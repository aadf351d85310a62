/*
 * Holds a nullable list of strings read from the JSON "urls" key.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Presets(
    val urls: List<String>?
)
