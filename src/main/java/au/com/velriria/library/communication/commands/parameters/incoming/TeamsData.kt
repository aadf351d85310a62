/*
 * Pairs a non-null __meta__ value with a nullable list of TeamData read from "teams".
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeamsData (
    @Json(name = "__meta__")
    val meta:Meta,
    @Json(name = "teams")
    val teamList:List<TeamData>?
)
