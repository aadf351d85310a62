/*
 * Builds PurchaseFragmentViewModel instances. The defaults use the build's base URL, a new
 * PurchaseRepository and the shared DeviceManager, and @JvmOverloads gives Java callers the
 * shorter constructors.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.network.repository.PurchaseInterface
import au.com.velriria.network.repository.PurchaseRepository

class PurchaseFragmentViewModelFactory @JvmOverloads constructor(
    val baseUrlString: String = au.com.velriria.app.BuildConfig.BASE_URL,
    private val repository: PurchaseInterface = PurchaseRepository(),
    private val deviceManager: DeviceManager = DeviceManager.getInstance(),
):
ViewModelProvider.Factory{

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Ignores modelClass and returns a PurchaseFragmentViewModel cast unchecked to T.
        return PurchaseFragmentViewModel(baseUrlString, repository, deviceManager) as T
    }
}
