/*
 * Builds RecordingDetailViewModel instances. Cookie, HTTP capabilities and device id are read from
 * apiParaInterface on every create call, so each ViewModel gets the values current at that moment.
 * The base URL, refresh state and channels manager default to the build config value and the
 * shared singletons.
 */
package au.com.velriria.app.fragment.recordings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.utility.uistate.UIRefreshable
import javax.inject.Singleton

@Singleton
class RecordingDetailViewModelFactory @JvmOverloads constructor(
    private val baseUrlString: String = au.com.velriria.app.BuildConfig.BASE_URL,
    private val apiParaInterface: APIParaInterface,
    val refreshState: UIRefreshable = RefreshState.getInstance(),
    val channelsManager: ChannelsManager = ChannelsManager.getInstance(),
    val sharedStateInterface: SharedStateInterface,
) : ViewModelProvider.Factory {
    /**
     * modelClass and extras are ignored: the result is always a RecordingDetailViewModel cast
     * unchecked to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return RecordingDetailViewModel(
            baseUrlString,
            apiParaInterface.getCookie(),
            apiParaInterface.getHttpCapabilities(),
            apiParaInterface.getDeviceId(),
            refreshState,
            channelsManager,
            sharedStateInterface,
        ) as T
    }
}
