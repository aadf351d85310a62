/*
 * Factory for ControlHomeFragmentViewModel; stateManager defaults to the StateManager singleton,
 * while refreshState must be supplied.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.utility.uistate.RefreshState

class ControlHomeFragmentViewModelFactory @JvmOverloads constructor(
    private val stateManager: StateManager = StateManager.getInstance(),
    private val refreshState: RefreshState,
) : ViewModelProvider.Factory {
    /**
     * Builds the same view model whatever modelClass is; each instance shares this factory's
     * stateManager and refreshState objects.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return ControlHomeFragmentViewModel(stateManager, refreshState) as T
    }
}
