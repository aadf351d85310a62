/*
 * View model that fetches team information for a list of ids and maps the returned team records
 * into Team entities for display. Request parameters come from the base URL and from the cookie,
 * capabilities and device id that APIParaInterface supplies. The repository's LiveData is handed
 * straight back to the caller. getTeams then turns the response's TeamInfo list into Team objects,
 * picking one landscape image per team.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.library.communication.entity.epg.Team
import au.com.velriria.network.model.TeamInfo
import au.com.velriria.network.model.TeamResponse
import au.com.velriria.network.repository.TeamRepository

class TeamTagOptionsFragmentViewModel(
    private val baseUrl: String,
    private val apiParaInterface: APIParaInterface,
    private val teamRepository: TeamRepository
) : ViewModel() {

    /**
     * The ids are sent as a single comma-joined string, for example ["12", "34"] becomes "12,34".
     */
    fun requestTeamInformation(idList: List<String>): MutableLiveData<TeamResponse> {
        return teamRepository.requestTeamInformation(
            baseUrl,
            apiParaInterface.getCookie(),
            apiParaInterface.getHttpCapabilities(),
            apiParaInterface.getDeviceId(),
            idList.joinToString(",")
        )
    }

    /**
     * A null or empty input yields an empty list rather than null.
     */
    fun getTeams(teamDataList: List<TeamInfo>?): List<Team> {
        val teams = mutableListOf<Team>()
        if (teamDataList?.isEmpty() == false) {
            teamDataList.forEach {
                // The image is the first URL of the "455x256" preset under "TeamLandscape", or
                // null if any step is missing.
                val imageUrl =
                    it.imageMap?.get("TeamLandscape")?.presets?.get("455x256")?.urls?.firstOrNull()
                // teamId goes through a string template, so the third argument is always non-null
                // text.
                teams.add(Team(it.id?.toString(), it.name, "${it.teamId}", imageUrl))
            }
        }
        return teams
    }
}
