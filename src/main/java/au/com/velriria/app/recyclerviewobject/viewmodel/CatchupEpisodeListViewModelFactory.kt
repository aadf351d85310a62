package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository

/**
 * Builds the CatchupEpisodeListViewModel that its screen asks ViewModelProviders for, from the given parts.
 */
class CatchupEpisodeListViewModelFactory(private val bookmarkRepository: BookmarkRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CatchupEpisodeListViewModel(bookmarkRepository) as T
    }
}
