/*
 * Creates PlayBackDeviceSelectionFragmentViewModel with the StateManager and SharedStateManager
 * singletons unless others are passed in. The defaults are resolved once, when the factory is
 * built, so every ViewModel from one factory shares those two instances.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.library.app.common.StateManager

class PlayBackDeviceSelectionFragmentViewModelFactory @JvmOverloads constructor (
    private val stateManager: StateManager = StateManager.getInstance(),
    val sharedStateManager: SharedStateInterface = SharedStateManager.getInstance() as SharedStateInterface
) : ViewModelProvider.Factory {
    /**
     * modelClass and extras are ignored, and the result is cast to T without a check.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return PlayBackDeviceSelectionFragmentViewModel(
            stateManager,
            sharedStateManager) as T
    }

}
