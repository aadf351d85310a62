package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.velriria.app.newui.SharedStateInterface

/**
 * Builds the DownloadQualitySelectionViewModel that its screen asks ViewModelProviders for, from the given parts.
 */
class DownloadQualitySelectionViewModelFactory(private val sharedStateManager: SharedStateInterface) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DownloadQualitySelectionViewModel(sharedStateManager) as T
    }
}
