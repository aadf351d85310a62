/*
 * Builds a SearchCastAndCrewViewModel around a shared-state object, creating a fresh
 * SharedStateManager when the caller passes none.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.newui.SharedStateManager

class SearchCastAndCrewViewModelFactory(
    private val sharedStateInterface: SharedStateInterface = SharedStateManager()
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // modelClass and extras are never consulted, so every request from this factory yields
        // this view model.
        return SearchCastAndCrewViewModel(sharedStateInterface) as T
    }
}
