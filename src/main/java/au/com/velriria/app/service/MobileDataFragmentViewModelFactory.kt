package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.library.video.util.VisualOnManager

/**
 * Builds the MobileDataFragmentViewModel that its screen asks ViewModelProviders for, from the given parts.
 */
class MobileDataFragmentViewModelFactory(
    private val visualOnManager: VisualOnManager,
    private val sharedStateManager: SharedStateInterface
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MobileDataFragmentViewModel(visualOnManager, sharedStateManager) as T
    }
}
