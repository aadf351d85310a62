/*
 * Holds an optional default background colour string, read from the __default__ key.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BackgroundColorMoshi(
    @Json(name = "__default__") val default: String?)
