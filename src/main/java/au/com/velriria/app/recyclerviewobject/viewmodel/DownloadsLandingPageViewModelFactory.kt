/*
 * Lets ViewModelProvider build the landing page view model from the manager and repositories given
 * here. create ignores modelClass and casts without a check, so the factory must only be asked for
 * DownloadsLandingPageViewModel. Any other requested type fails with a cast error where the caller
 * uses the result.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.library.video.util.VisualOnManager

class DownloadsLandingPageViewModelFactory(private val visualOnManager: VisualOnManager,
                                           private val repository: DownloadedRepository,
                                           private val bookmarkRepository: BookmarkRepository
)
    : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DownloadsLandingPageViewModel(visualOnManager, repository, bookmarkRepository) as T
    }
}
