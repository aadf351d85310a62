package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository

/**
 * Builds the DownloadsSeasonViewModel that its screen asks ViewModelProviders for, from the given parts.
 */
class DownloadsSeasonViewModelFactory(private val bookmarkRepository: BookmarkRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DownloadsSeasonViewModel(bookmarkRepository) as T
    }
}
