/*
 * ViewModel for quick login that passes fragment-launch updates to the shared state manager and
 * carries an AuthenticateDevice for AuthenticateDeviceInterface.
 */
package au.com.velriria.app.service

import android.os.Bundle

import androidx.lifecycle.ViewModel

import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.library.app.task.server.AuthenticateDevice
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState

class QuickLoginFragmentViewModel(
    val authenticateDevice: AuthenticateDevice,
    val sharedStateManager: SharedStateInterface
): ViewModel(), AuthenticateDeviceInterface {

    fun updateSharedFragmentLaunchState(updateState: ComposeFragmentLaunchState, parameter: Bundle?) {
        sharedStateManager.updateSharedFragmentLaunchState(updateState, parameter)
    }

    /**
     * True only when the shared launch state is ShowDefaultLoginFragment.
     */
    fun launchedBySharedState() = sharedStateManager.getSharedLaunchState() == ComposeFragmentLaunchState.ShowDefaultLoginFragment

    fun hideKeyboardFromActivity() {
        // Publishes HIDEKEYBOARD on the RefreshState singleton so that subscribers handle hiding
        // the keyboard.
        RefreshState.getInstance().eventPublisher.onNext(Event.HIDEKEYBOARD)
    }
}
