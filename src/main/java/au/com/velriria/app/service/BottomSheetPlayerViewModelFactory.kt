/*
 * Creates a BottomSheetPlayerViewModel. Only the third-party app info comes from the caller; the
 * channels, recording and refresh-state managers are process-wide singletons fetched when create
 * runs.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.eldatra.thirdparty.ThirdPartyApp
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.library.app.common.RecordingManager
import au.com.velriria.library.utility.uistate.RefreshState

/**
 * Builds the BottomSheetPlayerViewModel that its screen asks ViewModelProviders for, from the given parts.
 */
class BottomSheetPlayerViewModelFactory(private val thirdPartyAppInfo: ThirdPartyApp) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored, and the result is cast unchecked to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Arguments are positional, so their order must match the view model's constructor.
        return BottomSheetPlayerViewModel(
            ChannelsManager.getInstance(),
            RecordingManager.getInstance(),
            RefreshState.instance,
            thirdPartyAppInfo
        ) as T
    }
}
