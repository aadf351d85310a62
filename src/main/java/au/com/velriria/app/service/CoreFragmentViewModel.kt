/*
 * ViewModel for the core fragment. It forwards fragment-name and launch-state updates to the
 * shared state manager, reports network availability from the device manager, and raises
 * bottom-sheet hide events using its injected refresh state.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel

import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.newui.home.viewmodel.HideBottomSheetEvent
import au.com.velriria.app.activity.player.PlayOnDeviceInterface
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.uistate.RefreshState

class CoreFragmentViewModel(private val deviceManager: DeviceManager = DeviceManager.getInstance(),
    private val refreshState: RefreshState, val sharedStateManager: SharedStateInterface
    ): ViewModel(), HideBottomSheetEvent, PlayOnDeviceInterface {


    fun saveSharedFragmentName(fragmentName: String) {
        sharedStateManager.saveSharedFragmentName(fragmentName)
    }


    fun isNetworkAvailable() = deviceManager.isNetworkAvailable()


    fun updateSharedFragmentLaunchState(
        fragmentName: String, updateState: ComposeFragmentLaunchState, composed: Boolean
    ) {
        // When composed is true, only the launch state is updated, with no bundle, and
        // fragmentName is unused. Otherwise the name is removed and updateState is ignored.
        if (composed) sharedStateManager.updateSharedFragmentLaunchState(updateState, null) else sharedStateManager.removeSharedFragmentName(
            fragmentName
        )
    }


    fun sendHideBottomSheetEvent() {
        // Delegates to the one-argument sendHideBottomSheetEvent with the injected refreshState.
        sendHideBottomSheetEvent(refreshState)
    }



}
