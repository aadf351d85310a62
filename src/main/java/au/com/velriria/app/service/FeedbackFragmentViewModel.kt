/*
 * Forwards launch-state changes for the feedback screen to a shared state manager. The class keeps
 * no state of its own.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface

class FeedbackFragmentViewModel(
    val sharedStateManager: SharedStateInterface,
) : ViewModel(), AuthenticateDeviceInterface {

    fun updateSharedFragmentLaunchState(updateState: ComposeFragmentLaunchState) {
        // Any state other than None always passes. None passes only while ShowFeedbackFragment is
        // the current shared state, so this screen can clear only its own launch request.
        if ((updateState == ComposeFragmentLaunchState.None &&
                    sharedStateManager.getSharedLaunchState() ==
                    ComposeFragmentLaunchState.ShowFeedbackFragment) ||
            updateState != ComposeFragmentLaunchState.None
        )
            sharedStateManager.updateSharedFragmentLaunchState(updateState, null)

    }


}
