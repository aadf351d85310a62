/*
 * Builds EpisodeListViewModel instances that hold the two repositories given to this factory.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.video.download.repo.DownloadedRepository

class EpisodeListViewModelFactory(
    private val repository: DownloadedRepository,
    private val bookmarkRepository: BookmarkRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // modelClass is not consulted. Asking this factory for any other ViewModel type ends in a
        // ClassCastException where the result is used.
        return EpisodeListViewModel(repository, bookmarkRepository) as T
    }

}
