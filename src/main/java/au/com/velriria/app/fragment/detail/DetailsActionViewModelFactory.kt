package au.com.velriria.app.fragment.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.velriria.library.app.common.PurchaseCheck
import au.com.velriria.library.video.download.repo.DownloadedRepository

/**
 * Builds the DetailsActionViewModel that its screen asks ViewModelProviders for, from the given parts.
 */
class DetailsActionViewModelFactory(
    private val repository: DownloadedRepository,
    private val purchaseCheck: PurchaseCheck
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DetailsActionViewModel(repository, purchaseCheck) as T
    }
}
