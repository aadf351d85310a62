package au.com.velriria.network.model.home

import com.squareup.moshi.JsonClass

/**
 * Both properties have defaults, so a missing key goes through the defaults constructor instead of
 * the plain one.
 */
@JsonClass(generateAdapter = true)
data class PortraitThumbnail(
  val presets: Map<String, String>? = null,
  val original: String? = null
)
