/*
 * Lets a terms-and-conditions screen write the shared fragment launch state. It can also check
 * whether that state marks the screen as launched from the Compose side.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel

import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface

class TAndCManageFragmentViewModel(
    val sharedStateManager: SharedStateInterface
) : ViewModel(), AuthenticateDeviceInterface {

    fun updateSharedFragmentLaunchState(updateState: ComposeFragmentLaunchState) {
        sharedStateManager.updateSharedFragmentLaunchState(updateState, null)
    }

    /**
     * True only while the shared launch state equals ShowTermsAndConditionsFragment.
     */
    fun launchedByCompose(): Boolean {
        return sharedStateManager.getSharedLaunchState() == ComposeFragmentLaunchState.ShowTermsAndConditionsFragment
    }

}
