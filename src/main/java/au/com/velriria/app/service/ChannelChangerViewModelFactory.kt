/*
 * Builds ChannelChangerFragmentViewModel for ViewModelProvider, reading the cookie, capabilities
 * and device id from apiParaInterface at creation time and passing shared singletons by default.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.library.utility.uistate.RefreshState

class ChannelChangerViewModelFactory @JvmOverloads constructor(
  private val baseUrlString: String = au.com.velriria.app.BuildConfig.BASE_URL,
  private val apiParaInterface: APIParaInterface,
  private val remoteConfigRepository: FeatureToggle = FirebaseRemoteConfigRepository(),
  private val refreshState: RefreshState = RefreshState.getInstance(),
  private val channelsManager: ChannelsManager = ChannelsManager.getInstance()
) : ViewModelProvider.Factory {
  /**
   * modelClass is not consulted and the cast is unchecked, so any requested class receives this
   * view model; callers should request only ChannelChangerFragmentViewModel.
   */
  @Override
  override fun <T: ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
    return ChannelChangerFragmentViewModel(
      baseUrl = baseUrlString,
      cookie = apiParaInterface.getCookie(),
      capabilities = apiParaInterface.getHttpCapabilities(),
      deviceId = apiParaInterface.getDeviceId(),
      remoteConfigRepository = remoteConfigRepository,
      refreshState = refreshState,
      channelsManager = channelsManager
    ) as T
  }

}
