/*
 * Serves the account screen: it asks the account repository to invalidate the session's
 * authentication, forwards fragment launch and tab cleanup requests to the shared state object,
 * and reads the restricted-account flag. It holds no state of its own. Each method is a single
 * delegation, so results and timing come entirely from the injected collaborators.
 */
package au.com.velriria.app.viewmodel

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.newui.home.viewmodel.HideBottomSheetEvent
import au.com.velriria.app.service.AuthenticateDeviceInterface
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.task.server.AuthenticateDevice
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.library.video.util.VisualOnManager
import au.com.velriria.network.model.InvalidateAuthenticationResponse
import au.com.velriria.network.repository.AccountRepository

class AccountFragmentViewModel(
    private val baseUrl: String, private val apiInterface: APIParaInterface, private val accountRepository: AccountRepository,
    private val visualOnManager: VisualOnManager, private val downloadRepository: DownloadedRepository,
    val authenticateDevice: AuthenticateDevice, private val sharedStateManager: SharedStateInterface,
    private val stateManager: StateManager
) : ViewModel(),
      HideBottomSheetEvent,
      AuthenticateDeviceInterface {
    /**
     * Invalidates authentication using the base URL plus the cookie, HTTP capabilities and device
     * id. These are read from apiInterface on every call, so a call always uses the current
     * session values. The caller observes the returned LiveData for the server's response.
     */
    fun logoutAllDevices(): LiveData<InvalidateAuthenticationResponse> {
        return accountRepository.invalidateAuthentication(
            baseUrl,
            apiInterface.getCookie(),
            apiInterface.getHttpCapabilities(),
            apiInterface.getDeviceId()
        )
    }

    /**
     * Passes the state and the optional Bundle through unchanged; a null para reaches the shared
     * state manager as null.
     */
    fun updateSharedFragmentLaunchState(
        state: ComposeFragmentLaunchState,
        para: Bundle?
    ) {
        sharedStateManager.updateSharedFragmentLaunchState(state, para)
    }

    /**
     * The selected tab name goes straight to the shared state manager, which decides what cleaning
     * up means for that tab.
     */
    fun cleanUpAllStates(selectedTab: String) {
        sharedStateManager.cleanUpAllStates(selectedTab)
    }

    /**
     * Reads the flag from stateManager on each call rather than caching it, so later changes show
     * up at once.
     */
    fun isRestrictedAccount(): Boolean {
        return stateManager.isRestrictedAccount()
    }
}
