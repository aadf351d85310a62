/*
 * Carries three nullable image strings: tile, takeover and hero.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LayoutImages(
  val tile: String?,
  val takeover: String?,
  val hero: String?
)
