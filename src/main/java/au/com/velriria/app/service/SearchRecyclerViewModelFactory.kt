package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds the SearchRecyclerViewModel that its screen asks ViewModelProviders for.
 */
class SearchRecyclerViewModelFactory() : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SearchRecyclerViewModel() as T
    }
}
