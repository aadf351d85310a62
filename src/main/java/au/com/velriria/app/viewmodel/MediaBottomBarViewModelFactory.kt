/*
 * Builds MediaBottomBarViewModel with the visualOnManager, repository and refreshState given to
 * the factory, whatever class is requested.
 */
package au.com.velriria.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.library.video.util.VisualOnManager

class MediaBottomBarViewModelFactory(private val visualOnManager : VisualOnManager,
                                     private val  repository : DownloadedRepository,
                                     private val refreshState : RefreshState
                                     ) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored. If any other ViewModel type is requested, a ClassCastException
        // appears where the result is used.
        @Suppress("UNCHECKED_CAST")
        return MediaBottomBarViewModel(visualOnManager,
            repository,
            refreshState) as T
    }
}
