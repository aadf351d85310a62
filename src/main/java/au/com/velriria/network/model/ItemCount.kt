/*
 * Holds per-category item counts read from a JSON object keyed MovieTitle, Team, CastAndCrew,
 * NetflixTitle, SeriesTitle and EPGProgram; any count may be null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ItemCount(
    @Json(name = "MovieTitle") val movieTitle: Int?,
    @Json(name = "Team") val team: Int?,
    @Json(name = "CastAndCrew") val castAndCrew: Int?,
    @Json(name = "NetflixTitle") val netflixTitle: Int?,
    @Json(name = "SeriesTitle") val seriesTitle: Int?,
    @Json(name = "EPGProgram") val epgProgram: Int?
)
