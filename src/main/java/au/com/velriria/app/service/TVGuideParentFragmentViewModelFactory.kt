package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import au.com.velriria.library.utility.uistate.RefreshState

/**
 * Supplies TVGuideParentFragmentViewModel to ViewModelProvider, handing every instance the same
 * RefreshState.
 */
class TVGuideParentFragmentViewModelFactory(private val refreshState: RefreshState) :
    ViewModelProvider.Factory {

    /**
     * The no-argument form takes the shared RefreshState from RefreshState.getInstance().
     */
    constructor() : this(RefreshState.getInstance())

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // modelClass is ignored and the result is cast to T.
        return TVGuideParentFragmentViewModel(refreshState) as T
    }
}
