/*
 * Forwards launch-state changes for the download quality selection screen to a shared state
 * manager. Resets that would clear another screen's state are filtered out. The class keeps no
 * state of its own; every read and write goes through sharedStateManager.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface

class DownloadQualitySelectionViewModel(
    val sharedStateManager: SharedStateInterface,
) : ViewModel(), AuthenticateDeviceInterface {


    /**
     * This updates the state, whether to launch DownloadQualitySelectionFragment
     * @param updateState Launch state
     */
    fun updateSharedFragmentLaunchState(updateState: ComposeFragmentLaunchState) {
        // Any state other than None is always forwarded. None is forwarded only while the shared
        // state is ShowDownloadQualitySelectionFragment, so a reset from here cannot clear a
        // launch requested for a different fragment.
        if ((updateState == ComposeFragmentLaunchState.None &&
                    sharedStateManager.getSharedLaunchState() ==
                    ComposeFragmentLaunchState.ShowDownloadQualitySelectionFragment) ||
            updateState != ComposeFragmentLaunchState.None
        )
            sharedStateManager.updateSharedFragmentLaunchState(updateState, null)

    }



}
