/*
 * Builds TVGuideFragmentGridViewModel instances, passing the stored dependencies through and
 * reading capabilities and the device id from APIParaInterface. baseUrlString defaults to the
 * build's BASE_URL, and refreshState defaults to the RefreshState singleton.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.library.app.task.server.AuthenticateDevice
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.video.download.repo.DownloadedRepository

class TVGuideFragmentGridViewModelFactory
@JvmOverloads constructor(
    private val baseUrlString: String = au.com.velriria.app.BuildConfig.BASE_URL,
    private val apiParaInterface: APIParaInterface,
    private val sharedStateInterface: SharedStateInterface,
    private val refreshState: RefreshState = RefreshState.getInstance(),
    private val downloadRepository: DownloadedRepository,
    private val authenticateDevice: AuthenticateDevice,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T {
        // getHttpCapabilities and getDeviceId are read on each create call, not when the factory
        // is built, so each view model gets the values current at its creation.
        return TVGuideFragmentGridViewModel(
            baseUrlString = baseUrlString,
            capabilities = apiParaInterface.getHttpCapabilities(),
            sharedStateManager = sharedStateInterface,
            deviceId = apiParaInterface.getDeviceId(),
            refreshState = refreshState,
            downloadRepository = downloadRepository,
            authenticateDevice = authenticateDevice
        ) as T
    }
}
