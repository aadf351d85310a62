/*
 * Builds DownloadsMovieViewModel for ViewModelProvider. create ignores modelClass and casts
 * without a check, so it should only be asked for that one view model type.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.video.download.repo.DownloadedRepository

class DownloadsMovieViewModleFactory(private val downloadRepository: DownloadedRepository,
                                     private val bookmarkRepository: BookmarkRepository
)
    : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DownloadsMovieViewModel(downloadRepository, bookmarkRepository) as T
    }
}
