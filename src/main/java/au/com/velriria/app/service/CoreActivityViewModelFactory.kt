/*
 * Builds the core activity's view model from players, repositories, state holders, device
 * authentication and server settings. The state manager, refresh state and remote player manager
 * fall back to their shared getInstance() values, and baseUrl falls back to the build's BASE_URL;
 * the other arguments must be supplied.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.task.server.AuthenticateDevice
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.library.video.util.VisualOnManager

class CoreActivityViewModelFactory @JvmOverloads constructor(private val visualOnManager: VisualOnManager, private val downloadRepository: DownloadedRepository, private val bookmarkRepository: BookmarkRepository, private val stateManager: StateManager = StateManager.getInstance(), private val refreshState: RefreshState = RefreshState.getInstance(), private val remotePlayerManager: RemotePlayerInterface = RemotePlayerManager.getInstance(), private val authenticateDevice: AuthenticateDevice, private val baseUrl: String = au.com.velriria.app.BuildConfig.BASE_URL, private val capabilities: String): ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Returns a CoreActivityViewModel whatever modelClass is; its argument order differs from
        // the constructor's, with stateManager before bookmarkRepository.
        return CoreActivityViewModel(visualOnManager, downloadRepository, stateManager, bookmarkRepository, refreshState, remotePlayerManager, authenticateDevice, baseUrl, capabilities) as T
    }
}
