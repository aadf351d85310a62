/*
 * Holds one program's details decoded from JSON by Moshi, with snake_case keys such as series_link
 * mapped to camelCase properties through @Json names.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi codegen builds the adapter; an absent key leaves start, end, rating and flags at 0 and
 * other fields null, but an explicit JSON null for those four fails parsing.
 */
@JsonClass(generateAdapter = true)
data class ProgramDetail(
    val id: Long?,
    val title: String?,
    val start: Long = 0L,
    val end: Long = 0L,
    val synopsis: String?,
    val rating: Int = 0,
    val warnings: String?,
    val flags: Int = 0,
    val genre: String?,
    @Json(name = "series_link") val seriesLinksId: String?,
    @Json(name = "episode_title") val episodeTitle: String?,
    @Json(name = "series_no") val seriesNumber: String?,
    @Json(name = "episode_no") val episodeNumber: String?,
    @Json(name = "program_id") val programId: Int?,
    @Json(name = "series_crid") val seriesCrid: String?,
    @Json(name = "program_crid") val programCrid: String?,
    @Json(name = "episode_id") val episodeId: Int?,
    val team1: String?,
    val team2: String?,
    @Json(name = "match_id") val matchId: Int?,
    @Json(name = "competition_id") val competitionId: String?,
    @Json(name = "channel_id") val epgChannelId: String?,
    @Json(name = "channel_ids") val channelIds : List<String>?
)
