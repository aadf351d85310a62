/*
 * Filters writes to the shared fragment launch state for the set-top box discovered screen.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel

import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface

class SetTopBoxDiscoveredFragmentViewModel(
    val sharedStateManager: SharedStateInterface
) : ViewModel(), AuthenticateDeviceInterface {

    fun updateSharedFragmentLaunchState(state: ComposeFragmentLaunchState) {
        // A reset to None is dropped unless the current state is ShowSetTopBoxDiscoveredFragment.
        // Any other target state is always written through.
        if (state == ComposeFragmentLaunchState.None && sharedStateManager.getSharedLaunchState() != ComposeFragmentLaunchState.ShowSetTopBoxDiscoveredFragment) {
            // block navigation from whatever but SetTopBoxDiscoveredFragment here.
        } else {
            sharedStateManager.updateSharedFragmentLaunchState(state, null)
        }
    }
}
