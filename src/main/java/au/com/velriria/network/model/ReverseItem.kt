/*
 * Describes one item of the reply: identifiers, start and end times, title details, a score,
 * catch-up and on-demand ids, application details and access links. Every field is nullable, so
 * absent keys simply become null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReverseItem(
    val id: String?,
    val type: String?,
    val start: Long?,
    val end: Long?,
    @Json(name = "deliverable_title")
    val deliverableTitle: String?,
    @Json(name = "title_type")
    val titleType: String?,
    val score: Int?,
    @Json(name = "prepared_text")
    val preparedText: PreparedText?,
    @Json(name = "vod_catchup_program_id")
    val vodCatchupProgramId: String?,
    @Json(name = "vod_catchup_season_id")
    val vodCatchupSeasonId: String?,
    @Json(name = "vod_catchup_series_id")
    val vodCatchupSeriesId: String?,
    @Json(name = "vod_title_id")
    val vodTitleId: String?,
    @Json(name = "catchup_service")
    val catchupService: String?,
    @Json(name = "application_id")
    val applicationId: String?,
    @Json(name = "application_name")
    val applicationName: String?,
    @Json(name = "access_link")
    val accessLink: AccessLink?,
    @Json(name = "logged_in")
    val loggedIn: Boolean?,
    @Json(name = "mobile_access_link")
    val mobileAccessLink: String?
)
