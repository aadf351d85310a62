/*
 * Lets the playback-device selection screen ask whether the current account is restricted and
 * change the shared fragment launch state. Both calls go to the injected managers, and the
 * ViewModel holds no state of its own.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel

import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.library.app.common.StateManager

class PlayBackDeviceSelectionFragmentViewModel (
    private val stateManager: StateManager,
    private val sharedStateManager: SharedStateInterface
) : ViewModel() {

    fun isRestrictedDevice(): Boolean {
        // The answer is the account-level restriction from StateManager, not a check on any
        // particular device.
        return stateManager.isRestrictedAccount()
    }

    fun updateSharedFragmentLaunchState(updateState: ComposeFragmentLaunchState) {
        sharedStateManager.updateSharedFragmentLaunchState(updateState, null)
    }
}
