/*
 * Creates the CoreFragmentViewModel from the shared state given to the factory and the
 * process-wide RefreshState instance.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.library.utility.uistate.RefreshState

/**
 * Builds the CoreFragmentViewModel that its screen asks ViewModelProviders for, from the given parts.
 */
class CoreFragmentViewModelFactory(private val sharedStateManager: SharedStateInterface) : ViewModelProvider.Factory {

    /**
     * modelClass is not read. Each call returns this view model, cast unchecked to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passed by name, so the order does not depend on the constructor.
        return CoreFragmentViewModel(
            refreshState = RefreshState.instance,
            sharedStateManager = sharedStateManager
        ) as T
    }
}
