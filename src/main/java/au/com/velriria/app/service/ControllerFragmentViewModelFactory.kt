/*
 * Builds ControllerFragmentViewModel for the Android ViewModel framework. By default it injects a
 * Firebase-backed toggle repository and the shared state singleton.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.newui.SharedStateManager

@Suppress("UNCHECKED_CAST")
class ControllerFragmentViewModelFactory @JvmOverloads constructor(
    private val remoteConfigRepository: FeatureToggle = FirebaseRemoteConfigRepository(),
    private val sharedStateManager: SharedStateInterface = SharedStateManager.getInstance()
):  ViewModelProvider.Factory {
    /**
     * modelClass and extras are not consulted. Every request gets a new
     * ControllerFragmentViewModel, cast unchecked to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return ControllerFragmentViewModel(remoteConfigRepository = remoteConfigRepository, sharedStateManager = sharedStateManager) as T
    }
}
