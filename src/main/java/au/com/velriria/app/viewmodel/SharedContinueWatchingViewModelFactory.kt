/*
 * Builds SharedContinueWatchingViewModel for ViewModelProvider, defaulting the base URL and
 * creating a BookmarkApiRepository when none is given.
 */
package au.com.velriria.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.network.repository.BookmarkApiRepository

class SharedContinueWatchingViewModelFactory(
    private val baseUrl: String = au.com.velriria.app.BuildConfig.BASE_URL,
    private val apiInterface: APIParaInterface,
    private val bookmarkApiRepository: BookmarkApiRepository = BookmarkApiRepository(),
    private val stateManager: StateManager
) : ViewModelProvider.Factory {
    /**
     * Always returns a SharedContinueWatchingViewModel whatever modelClass asks for, so the
     * unchecked cast holds only for that class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return SharedContinueWatchingViewModel(baseUrl, apiInterface, bookmarkApiRepository, stateManager) as T
    }
}
