package au.com.velriria.network.repository

import androidx.lifecycle.MutableLiveData

import au.com.velriria.network.apis.TeamAPI
import au.com.velriria.network.model.TeamResponse
import au.com.velriria.network.services.RetrofitService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Responsible for requesting the team information from the VOD platform
 */
class TeamRepository: TeamInformation {

    /**
     * Shared Team Repository instance
     */
    companion object {
        /**
         * One shared instance; the class holds no state of its own, so every caller can use it.
         */
        val INSTANCE: TeamRepository = TeamRepository()
    }

    /**
     * Request Team Information
     *
     * @param baseUrl String url to VOD platform
     * @param cookie VOD token cookie
     * @param capabilities System capabilities String
     * @param deviceId System device ID
     * @param ids Team IDs to return information for
     *
     * @return MutableLiveData<TeamResponse>
     */
    override fun requestTeamInformation(baseUrl: String, cookie: String, capabilities: String, deviceId: String, ids: String): MutableLiveData<TeamResponse> {
        var liveData: MutableLiveData<TeamResponse> = MutableLiveData()
        // Each request builds a new Retrofit service and HTTP client that carry these credentials.
        val service = RetrofitService.createService(TeamAPI::class.java, baseUrl, cookie, capabilities, deviceId)

        service.requestTeamInformation(ids).enqueue(object: Callback<TeamResponse>{

            // Team Response
            override fun onResponse(
                call: Call<TeamResponse>,
                response: Response<TeamResponse>
            ) {
                // Non-2xx responses leave the value unset, so observers are not notified; only a
                // transport failure posts null.
                if (response.isSuccessful)
                {
                    liveData.value = response.body()
                }
            }

            // Team Failure
            override fun onFailure(call: Call<TeamResponse>, t: Throwable) {
                liveData.value = null
            }

        })

        // Returned empty; the value is filled in later from the callback, which Retrofit runs on
        // the Android main thread.
        return liveData
    }

}
