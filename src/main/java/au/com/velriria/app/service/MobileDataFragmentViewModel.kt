/*
 * ViewModel that forwards connectivity changes to the inherited DownloadPermission logic along
 * with its VisualOnManager. It also filters the launch-state updates sent to the shared state
 * manager.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel

import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.newui.home.viewmodel.DownloadPermission
import au.com.velriria.library.video.util.VisualOnManager

class MobileDataFragmentViewModel(
    private val visualOnManager: VisualOnManager,
    private val sharedStateManager: SharedStateInterface
) : ViewModel(), DownloadPermission {

    fun changeDownloadConnectivity(connected: Boolean, usingWifi: Boolean, mobileDataEnabled: Boolean) {
        // Calls DownloadPermission's overload and supplies the held VisualOnManager.
        changeDownloadConnectivity(visualOnManager, connected, usingWifi, mobileDataEnabled)
    }

    // Any non-None state is applied; None only clears the mobile data fragment state
    fun updateSharedFragmentLaunchState(updateState: ComposeFragmentLaunchState) {
        // && binds tighter than ||. So None passes while the shared state is
        // ShowMobileDataFragment, None under any other state is dropped, and every other value
        // passes.
        if (updateState == ComposeFragmentLaunchState.None &&
            sharedStateManager.getSharedLaunchState() == ComposeFragmentLaunchState.ShowMobileDataFragment ||
            updateState != ComposeFragmentLaunchState.None
        ) {
            // The second argument is always null here.
            sharedStateManager.updateSharedFragmentLaunchState(updateState, null)
        }
    }
}
