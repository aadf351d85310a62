package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds the BottomSheetDownloadViewModel that its screen asks ViewModelProviders for.
 */
class BottomSheetDownloadViewModelFactory() : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return BottomSheetDownloadViewModel() as T
    }
}
