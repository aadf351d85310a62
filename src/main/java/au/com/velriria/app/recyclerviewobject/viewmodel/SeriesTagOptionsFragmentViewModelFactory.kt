/*
 * Factory that builds the series tag options view model from a RefreshState and a
 * SharedStateInterface, which default to the shared singletons. Each create call makes a new view
 * model from the same two dependencies and casts it to the requested type.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.library.utility.uistate.RefreshState

class SeriesTagOptionsFragmentViewModelFactory @JvmOverloads constructor(
    private val refreshState: RefreshState = RefreshState.instance,
    private val sharedStateInterface: SharedStateInterface = SharedStateManager.getInstance()
) :
 ViewModelProvider.Factory {
    /**
     * The modelClass argument is not consulted, so the returned object is always a
     * SeriesTagOptionsFragmentViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val viewModelRunning = SeriesTagOptionsFragmentViewModel(
            refreshState,
            sharedStateInterface
        )
        return viewModelRunning as T
    }
}
