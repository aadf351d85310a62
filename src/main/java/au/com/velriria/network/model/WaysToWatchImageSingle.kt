/*
 * Holds one image entry: an average colour, named preset strings and an original string, all
 * optional.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WaysToWatchImageSingle(
  @Json(name = "average_colour") val averageColour: String?,
  val presets: Map<String, String>?,
  val original: String?
)
