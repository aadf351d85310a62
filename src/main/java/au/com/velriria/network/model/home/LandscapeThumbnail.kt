/*
 * Holds an optional preset map and original string, both defaulting null.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LandscapeThumbnail(
  val presets: Map<String, String>? = null,
  val original: String? = null
)
