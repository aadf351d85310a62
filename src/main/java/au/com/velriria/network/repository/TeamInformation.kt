/*
 * Contract for fetching team data for the given ids, returned as read-only LiveData for observers.
 */
package au.com.velriria.network.repository

import androidx.lifecycle.LiveData
import au.com.velriria.network.model.TeamResponse

interface TeamInformation {
    fun requestTeamInformation(
        baseUrl: String,
        cookie: String,
        capabilities: String,
        deviceId: String,
        ids: String
    ): LiveData<TeamResponse>

}
