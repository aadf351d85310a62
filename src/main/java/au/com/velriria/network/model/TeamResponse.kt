/*
 * Wraps a team list response: the "__meta__" block and the list of teams, both nullable.
 */
package au.com.velriria.network.model

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeamResponse(
    @Json(name = "__meta__")
    val meta: Meta?,
    val teams: List<TeamInfo>?,
)
