/*
 * Describes one team as received in JSON; every field is nullable, and the @Json names map
 * snake_case keys onto camelCase properties.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeamInfo(
    @Json(name = "gracenote_id")
    val graceNoteId: Int?,
    val established: Int?,
    val name: String?,
    @Json(name = "image_map")
    val imageMap: Map<String, TeamImage>?,
    @Json(name = "external_id")
    val externalId: Int?,
    val id: Int?,
    @Json(name = "sport_id")
    val sportId: Int?,
    val description: String?,
    @Json(name = "team_id")
    val teamId: Int?,
)
