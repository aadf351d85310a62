/*
 * Holds one program entry read from JSON, with every property nullable so that any key may be
 * absent or null. The Json annotations map snake_case keys such as "team1_id" onto the Kotlin
 * property names. JsonClass makes Moshi look for an adapter named MoshiProgramJsonAdapter.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MoshiProgram(
    val title: String?,
    val start: Long?,
    val end: Long?,
    @Json(name = "synopsis_id")
    val synopsisId: String?,
    val rating: Int?,
    val warning: String?,
    val flags: Int?,
    @Json(name = "series_link")
    val seriesLink: String?,
    @Json(name = "episode_title")
    val episodeTitle: String?,
    @Json(name = "channel_id")
    val channelId: String?,
    @Json(name = "program_id")
    val programId: String?,
    @Json(name = "epg_program_id")
    val epgProgramId: String?,
    @Json(name = "team1_id")
    val teamOneId: String?,
    @Json(name = "team2_id")
    val teamTwoId: String?,
    @Json(name = "match_id")
    val matchId: String?,
    @Json(name = "top_show_id")
    val topShowId: String?
)
