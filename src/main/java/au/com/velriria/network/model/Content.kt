/*
 * Holds content read from JSON: critics_consensus maps to criticsConsensus, alongside nested links
 * and ratings, all three nullable.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Content(
        @Json(name = "critics_consensus") val criticsConsensus: String?,
        val links: MoshiLinks?,
        val ratings: MoshiRating?
)
