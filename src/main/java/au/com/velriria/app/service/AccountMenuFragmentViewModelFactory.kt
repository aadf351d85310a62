/*
 * Creates the AccountMenuFragmentViewModel. The factory takes no arguments and hands over the
 * StateManager singleton.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.velriria.library.app.common.StateManager

/**
 * Builds the AccountMenuFragmentViewModel that its screen asks ViewModelProviders for.
 */
class AccountMenuFragmentViewModelFactory() : ViewModelProvider.Factory {

    /**
     * modelClass is not read. Any request gets this view model, cast unchecked to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The singleton is fetched on each create call rather than held by the factory.
        return AccountMenuFragmentViewModel(stateManager = StateManager.getInstance()) as T
    }
}
