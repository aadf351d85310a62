/*
 * A ViewModel that holds a device authenticator and a shared state manager, and forwards fragment
 * launch state changes to the shared state manager.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel

import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.library.app.task.server.AuthenticateDevice

class NotificationHandlerViewModel(val authenticateDevice: AuthenticateDevice,
                                   val sharedStateManager: SharedStateInterface
): ViewModel(), AuthenticateDeviceInterface {

    fun updateSharedFragmentLaunchState(updateState: ComposeFragmentLaunchState) {
        // Passes null as the second argument, so only the launch state is supplied.
        sharedStateManager.updateSharedFragmentLaunchState(updateState, null)
    }
}
