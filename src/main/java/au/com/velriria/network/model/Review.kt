/*
 * One review record with all properties nullable; with no @Json names, its JSON keys match the
 * property names.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Review(
  val critic: String?,
  val freshness: String?,
  val id: String?,
  val isTopCritic: Boolean?,
  val links: Link?,
  val publication: String?,
  val quote: String?,
  val ratingScore: String?,
  val reviewDate: String?
)
