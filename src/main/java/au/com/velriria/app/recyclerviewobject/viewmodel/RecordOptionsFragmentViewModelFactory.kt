/*
 * Builds RecordOptionsFragmentViewModel for ViewModelProvider and gives every instance it creates
 * the same RefreshState, which is RefreshState.getInstance() unless the caller passes one in.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import au.com.velriria.library.utility.uistate.RefreshState

class RecordOptionsFragmentViewModelFactory(
    private val refreshState: RefreshState = RefreshState.getInstance()
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return RecordOptionsFragmentViewModel(refreshState = refreshState) as T
    }
}
