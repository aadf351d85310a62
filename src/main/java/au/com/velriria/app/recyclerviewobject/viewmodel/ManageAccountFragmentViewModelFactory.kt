/*
 * Builds ManageAccountFragmentViewModel instances for a ViewModelProvider. It holds every
 * dependency and passes each one through unchanged on each create call, with repository becoming
 * downloadRepository.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import au.com.velriria.app.miscellaneous.APIParameterImpl
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.library.app.task.server.AuthenticateDevice
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.library.video.util.VisualOnManager

class ManageAccountFragmentViewModelFactory @JvmOverloads constructor(
    private val baseUrl: String = au.com.velriria.app.BuildConfig.BASE_URL,
    private val apiParameterImpl: APIParameterImpl,
    private val visualOnManager: VisualOnManager,
    private val repository: DownloadedRepository,
    private val authenticateDevice: AuthenticateDevice,
    private val refreshState: RefreshState,
    private val sharedStateManager: SharedStateInterface
) : ViewModelProvider.Factory {
    /**
     * Each call returns a new ManageAccountFragmentViewModel, whatever modelClass is requested and
     * ignoring extras. The cast to T is unchecked, so this factory fits only requests for that
     * class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return ManageAccountFragmentViewModel(
            baseUrl = baseUrl,
            apiParameterImpl = apiParameterImpl,
            visualOnManager = visualOnManager,
            downloadRepository = repository,
            authenticateDevice = authenticateDevice,
            refreshState = refreshState,
            sharedStateManager = sharedStateManager
        ) as T
    }
}
