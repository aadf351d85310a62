/*
 * Creates SeriesDetailsFragmentViewModel from a device manager and shared state given at
 * construction, so every view model this factory makes gets the same two instances.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.library.utility.common.DeviceManager

class SeriesDetailsFragmentViewModelFactory(
    private val deviceManager: DeviceManager,
    private val sharedStateManager: SharedStateInterface,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The requested class is not checked.
        return SeriesDetailsFragmentViewModel(deviceManager, sharedStateManager) as T
    }
}
