package au.com.velriria.app.fragment.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.velriria.library.video.download.repo.DownloadedRepository

/**
 * Builds the DetailsUtilityViewModel that its screen asks ViewModelProviders for, from the given parts.
 */
class DetailsUtilityViewModelFactory(private val repository: DownloadedRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DetailsUtilityViewModel(repository) as T
    }
}
