/*
 * Builds TVGuideFragmentViewModel instances for ViewModelProvider. It passes the constructor
 * values through unchanged, and reads the HTTP capabilities and device id from apiParaInterface
 * each time create runs.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.library.utility.uistate.RefreshState

/**
 * Only apiParaInterface lacks a default, so a Kotlin caller can pass just that argument by name
 * and let the rest fall back.
 */
class TVGuideFragmentViewModelFactory @JvmOverloads constructor(
    private val baseUrlString: String = au.com.velriria.app.BuildConfig.BASE_URL,
    private val apiParaInterface: APIParaInterface,
    private val remoteConfigRepository: FeatureToggle = FirebaseRemoteConfigRepository(),
    private val refreshState: RefreshState = RefreshState(),
    private val channelsManager: ChannelsManager = ChannelsManager.getInstance(),
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // modelClass is not consulted, and the new view model is cast to T unchecked.
        return TVGuideFragmentViewModel(
            baseUrlString, apiParaInterface.getHttpCapabilities(), apiParaInterface.getDeviceId(),
            remoteConfigRepository, refreshState, channelsManager
        ) as T
    }
}
