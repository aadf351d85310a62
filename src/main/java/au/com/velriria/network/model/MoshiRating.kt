/*
 * Holds audience and critics ratings read from JSON. Every field is nullable, the two scores are
 * integers and the two ratings are text.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MoshiRating(
    @Json(name = "audience_rating") val audienceRating: String?,
    @Json(name = "audience_score") val audienceScore: Int?,
    @Json(name = "critics_rating") val criticsRating: String?,
    @Json(name = "critics_score") val criticsScore: Int?
)
