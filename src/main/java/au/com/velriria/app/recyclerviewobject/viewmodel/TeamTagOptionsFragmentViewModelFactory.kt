/*
 * Factory for the team tag options view model. Its base URL defaults to the build's BASE_URL and
 * its repository to a new TeamRepository, while the APIParaInterface must always be supplied.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.network.repository.TeamRepository

class TeamTagOptionsFragmentViewModelFactory @JvmOverloads constructor(
    private val baseUrl: String = au.com.velriria.app.BuildConfig.BASE_URL,
    private val apiParaInterface: APIParaInterface,
    private val teamRepository: TeamRepository = TeamRepository()
) :
 ViewModelProvider.Factory {
    /**
     * Every call builds a fresh view model from the stored arguments and ignores modelClass.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val viewModelRunning = TeamTagOptionsFragmentViewModel(
            baseUrl, apiParaInterface, teamRepository
        )
        return viewModelRunning as T
    }
}
