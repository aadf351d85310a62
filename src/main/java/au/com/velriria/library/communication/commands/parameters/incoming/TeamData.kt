/*
 * Describes one team with ids, an optional name that defaults to null, and a map of images keyed
 * by string.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeamData (
    val id:String?,
    val name:String? = null,
    @Json(name = "team_id")
    val teamId:String?,
    @Json(name = "image_map")
    val teamImageMap:Map<String, TeamImage>?
)
