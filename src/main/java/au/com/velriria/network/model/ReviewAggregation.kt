/*
 * Critic and audience rating summary whose four nullable string properties are read from the
 * snake_case JSON keys named below.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReviewAggregation(
  @Json(name = "critics_rating")
  val criticsRating: String?,
  @Json(name = "critics_score")
  val criticsScore: String?,
  @Json(name = "audience_score")
  val audienceScore: String?,
  @Json(name = "audience_rating")
  val audienceRating: String?
)
