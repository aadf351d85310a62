/*
 * Gives the series details screen the shared fragment launch state and the device's network status
 * by delegating to the objects passed in.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel

import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.library.utility.common.DeviceManager

class SeriesDetailsFragmentViewModel(
    val deviceManager: DeviceManager,
    val sharedStateManager: SharedStateInterface
) : ViewModel(), AuthenticateDeviceInterface {

    fun updateSharedFragmentLaunchState(updateState: ComposeFragmentLaunchState) {
        // The second argument is always null here.
        sharedStateManager.updateSharedFragmentLaunchState(updateState, null)
    }

    fun getSharedFragmentLaunchState(): ComposeFragmentLaunchState {
        return sharedStateManager.getSharedLaunchState()
    }

    /**
     * True only when the shared state currently asks for the series detail fragment. This lets the
     * screen tell whether shared state opened it.
     */
    fun launchedBySharedState(): Boolean {
        return getSharedFragmentLaunchState() == ComposeFragmentLaunchState.ShowSeriesDetailFragment
    }

    fun isNetworkAvailable(): Boolean {
        return deviceManager.isNetworkAvailable()
    }
}
