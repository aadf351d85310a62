/*
 * Gives ViewModelProvider a ThumbnailsFragmentViewModel built on the DeviceManager instance,
 * whatever class is requested.
 */
package au.com.velriria.app.fragment.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.velriria.library.utility.common.DeviceManager

/**
 * Builds the ThumbnailsFragmentViewModel that its screen asks ViewModelProviders for.
 */
class ThumbnailsFragmentViewModelFactory() : ViewModelProvider.Factory {

    /**
     * The cast holds only for requests of that class or its supertypes.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ThumbnailsFragmentViewModel(DeviceManager.getInstance()) as T
    }
}
