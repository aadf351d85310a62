/*
 * Factory that builds RecyclerViewFragmentViewModel from the five dependencies it was constructed
 * with, so every view model it creates shares those same instances. Because of @JvmOverloads, Java
 * callers can leave out refreshState, or both defaulted parameters, and get
 * FirebaseRemoteConfigRepository() and RefreshState.getInstance().
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.service.FeatureToggle
import au.com.velriria.app.service.FirebaseRemoteConfigRepository
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.utility.uistate.UIRefreshable
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.library.video.util.VisualOnManager

import javax.inject.Singleton

@Singleton
class RecyclerViewFragmentViewModelFactory @JvmOverloads constructor(
    val remoteConfigRepository: FeatureToggle = FirebaseRemoteConfigRepository(),
    val refreshState: UIRefreshable = RefreshState.getInstance(),
    private val visualOnManager: VisualOnManager,
    val repository: DownloadedRepository,
    val sharedStateInterface: SharedStateInterface
) : ViewModelProvider.Factory {

    /**
     * sharedStateInterface is passed by position as the fifth argument after the named ones, so it
     * lands in the view model's sharedStateManager.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return RecyclerViewFragmentViewModel(
            remoteConfigRepository = remoteConfigRepository,
            refreshState = refreshState,
            visualOnManager = visualOnManager,
            repository = repository,
            sharedStateInterface
        ) as T
    }
}
