/*
 * One Retrofit POST that fetches team information, passing team_ids as a single query string.
 */
package au.com.velriria.network.apis

import au.com.velriria.network.model.TeamResponse
import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Query

interface TeamAPI{
    @POST("/v3/epg/teams?")
    fun requestTeamInformation(@Query("team_ids") teamIds: String): Call<TeamResponse>
}
