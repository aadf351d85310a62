/*
 * Holds one program record read from JSON. Every field is nullable, so an absent key simply leaves
 * that property null.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProgramMoshi(
    val warnings: String?,
    @Json(name = "program_id") val programId: String?,
    @Json(name = "epg_program_id") val epgProgramId: String?,
    val rating: Int?,
    @Json(name = "series_link") val seriesLink: String?,
    @Json(name = "episode_title") val episodeTitle: String?,
    val start: Long?,
    val flags: Int?,
    val title: String?,
    @Json(name = "synopsis_id") val synopsisId: Long?,
    @Json(name = "channel_id") val channelId: String?,
    val team1: Int?,
    @Json(name = "match_id") val matchId: Int?,
    val team2: Int?,
    @Json(name = "top_show_id") val topShowId: Int?
)
