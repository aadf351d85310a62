/*
 * Builds AccountFragmentViewModel for ViewModelProvider. Base URL and account repository have
 * defaults, the BuildConfig URL and a new AccountRepository, and the remaining dependencies must
 * be supplied by the caller. The same instances are handed to every view model this factory
 * creates.
 */
package au.com.velriria.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.task.server.AuthenticateDevice
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.library.video.util.VisualOnManager
import au.com.velriria.network.repository.AccountRepository

class AccountFragmentViewModelFactory(
    private val baseUrl: String = au.com.velriria.app.BuildConfig.BASE_URL,
    private val apiInterface: APIParaInterface,
    private val accountRepository: AccountRepository = AccountRepository(),
    private val visualOnManager: VisualOnManager,
    private val repository: DownloadedRepository,
    val authenticateDevice: AuthenticateDevice,
    private val sharedStateManager: SharedStateInterface,
    private val stateManager: StateManager
) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass and extras and always returns an AccountFragmentViewModel. The cast to T
     * is unchecked, so callers must request only that class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return AccountFragmentViewModel(
            baseUrl,
            apiInterface,
            accountRepository,
            visualOnManager,
            repository,
            authenticateDevice,
            sharedStateManager,
            stateManager
        ) as T
    }
}
