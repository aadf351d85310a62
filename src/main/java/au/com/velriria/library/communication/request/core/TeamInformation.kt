/*
 * Posts a list of team IDs and converts the JSON reply into a TeamInfoResponse for
 * ITeamInfoCallback. The request side supplies a cache key, a URL and a form body, all built from
 * the same team list. parseResponse reads the whole stream to a string and decodes it with a Moshi
 * adapter for TeamsData. It keeps the meta fields and one landscape image URL per team.
 * Non-completion events reach the callback with null data.
 */
package au.com.velriria.library.communication.request.core

import android.text.TextUtils

import au.com.velriria.library.communication.commands.parameters.incoming.TeamsData
import au.com.velriria.library.communication.entity.MetaResponse
import au.com.velriria.library.communication.entity.TeamInfoResponse
import au.com.velriria.library.communication.entity.epg.Team
import au.com.velriria.library.communication.notification.ITeamInfoCallback
import au.com.velriria.library.communication.type.HttpRequestMethod
import au.com.velriria.library.communication.type.RequestState
import au.com.velriria.library.communication.type.TaskEvent

import com.squareup.moshi.Moshi

import java.io.InputStream

/**
 * Team information.
 *
 * @constructor
 *
 * @param useCache Use cache or not.
 * @param teams List of team IDs.
 */
class TeamInformation(useCache: Boolean, private var teams: List<String>, internal var callback: ITeamInfoCallback) : FetchHttpRequest(useCache), ConverterUtils {

    private val DATA_KEY        =   "team_info"

    /**
     * The list's toString is appended, so ["a", "b"] gives the key team_info[a, b], and a
     * different order of the same IDs gives a different key.
     */
    override fun getDataKey(): String                             = StringBuilder(DATA_KEY).append(teams.toString()).toString()
    override fun getHttpRequestMethod(): HttpRequestMethod        = HttpRequestMethod.POST
    override fun getDataIdentifier(): Int                         = 0     // N/A
    override fun getUrlAddress(): String                          = "/v3/epg/teams"


    override fun getBodyParameters() : MutableMap<String, Any> {
        return HashMap<String, Any>().apply {
            // IDs are sent as one comma-separated string, for example a,b, with no spaces.
            put("team_ids", TextUtils.join(",", teams))
        }
    }

    override fun onRequestEvent(taskEvent: TaskEvent, requestState: RequestState) {
        callback.onEvent(taskEvent, requestState, null)
    }

    override fun parseResponse(inputStream: InputStream) {

        val response = parseTeamInfoResponse(inputStream = inputStream)
        callback.onEvent(TaskEvent.Completed, RequestState.Successful, response)
    }

    /**
     * Parse team information response.
     *
     * @param inputStream Data.
     */
    fun parseTeamInfoResponse(inputStream: InputStream) : TeamInfoResponse {

        // Create adapter
        val moshi   = Moshi.Builder().build()
        val adapter = moshi.adapter<TeamsData>(TeamsData::class.java)

        // Parse data
        val stringData = convertStreamToString(inputStream)

        val data    = adapter.fromJson(stringData)!!

        // Meta data
        val error   = data.meta.error
        val message = data.meta.message
        val time    = data.meta.timestamp
        // Only error, message and timestamp come from the reply; the other two MetaResponse slots
        // are left null.
        val meta    = MetaResponse(null, error, message, time, null)

        // Team data
        val teams = ArrayList<Team>()

        // Parse team info
        data.teamList?.forEach { team ->
            // Landscape presets
            val landscapePresets    = team.teamImageMap?.get("TeamLandscape")?.presets
            // The first URL of the 455x256 preset under TeamLandscape is taken. If the image map,
            // the preset or the URL list is absent or empty, the image URL is null. A null
            // teamList yields an empty team list.
            val largeLandscape      = landscapePresets?.get("455x256")?.urls?.firstOrNull()

            // Team data
            val teamData            = Team(id = team.id, name = team.name, teamId = team.teamId, landscapeImageURL = largeLandscape)
            teams.add(teamData)
        }

        return TeamInfoResponse(meta, teams)
    }
}
