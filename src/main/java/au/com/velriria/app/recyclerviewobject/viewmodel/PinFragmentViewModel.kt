/*
 * Backs the PIN screen by holding the API parameters, base URL, account repository and
 * shared-state manager it is built with, so a caller supplies only network state, a state manager
 * and the pin. Validation goes to the six-argument validatePin this class inherits, which returns
 * LiveData the screen observes. The shared launch state is read and written through
 * sharedStateManager, and keyboard hiding is sent as an app-wide event.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.service.AuthenticateDeviceInterface
import au.com.velriria.app.service.ChannelInfo
import au.com.velriria.library.app.common.StateManagerInterface
import au.com.velriria.library.app.task.server.AuthenticateDevice
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.network.model.ValidatePinResponse
import au.com.velriria.network.repository.AccountRepository

class PinFragmentViewModel (
    private val apiParaInterface: APIParaInterface,
    private val baseUrlString: String,
    private val accountRepository: AccountRepository,
    private val sharedStateManager: SharedStateInterface,
    val authenticateDevice: AuthenticateDevice
): ViewModel(), ChannelInfo, ValidatePinInterface, AuthenticateDeviceInterface {

    fun updateSharedFragmentLaunchState(updateState: ComposeFragmentLaunchState) {
        // The second argument is always null here.
        sharedStateManager.updateSharedFragmentLaunchState(updateState, null)
    }

    fun launchedFromSharedState(): Boolean {
        // True only while the shared launch state is ShowPinFragment, which tells whether this
        // screen was opened through that shared state.
        return sharedStateManager.getSharedLaunchState() == ComposeFragmentLaunchState.ShowPinFragment
    }

    fun validatePin(networkAvailable: Boolean, stateManager: StateManagerInterface, pin: String): MutableLiveData<ValidatePinResponse> {
        return validatePin(networkAvailable, stateManager, baseUrlString, apiParaInterface, accountRepository, pin)
    }

    fun hideKeyboardFromActivity() {
        // The keyboard is hidden by publishing an event on the RefreshState singleton, not by
        // touching any view, so it depends on whatever subscribes to that publisher.
        RefreshState.getInstance().eventPublisher.onNext(Event.HIDEKEYBOARD)
    }
}
