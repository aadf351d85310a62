/*
 * Builds ChangePinFragmentViewModel instances for ViewModelProvider by passing the factory's
 * stored dependencies straight into the constructor. The secondary constructor takes the base URL
 * from BuildConfig.BASE_URL, so callers only supply the other four dependencies.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import au.com.velriria.app.miscellaneous.APIParameterImpl
import au.com.velriria.library.app.task.server.AuthenticateDevice
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.library.video.util.VisualOnManager

class ChangePinFragmentViewModelFactory(
    private val baseUrl : String,
    private val apiParameterImpl: APIParameterImpl,
    private val visualOnManager: VisualOnManager,
    private val repository: DownloadedRepository,
    private val authenticateDevice: AuthenticateDevice
): ViewModelProvider.Factory {
    constructor(
        apiParameterImpl: APIParameterImpl,
        visualOnManager: VisualOnManager,
        repository: DownloadedRepository,
        authenticateDevice: AuthenticateDevice
    ) : this(au.com.velriria.app.BuildConfig.BASE_URL, apiParameterImpl, visualOnManager, repository, authenticateDevice) {

    }

    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T {
        // Every call returns a new ChangePinFragmentViewModel, whatever modelClass is requested,
        // through an unchecked cast to T.
        return ChangePinFragmentViewModel(baseUrl, apiParameterImpl, visualOnManager, repository, authenticateDevice) as T
    }
}
