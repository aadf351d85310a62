/*
 * Supplies PopularSearchViewModel to ViewModelProvider together with its seven dependencies.
 * @JvmOverloads lets Java callers pass only the two API parameter interfaces and take defaults for
 * the rest: the build's BASE_URL, the getInstance() objects, and a new
 * FirebaseRemoteConfigRepository and SharedStateManager. The default repository is not initialised
 * here and reads whatever Remote Config values are currently active.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import au.com.eldatra.thirdparty.ThirdPartyApp
import au.com.eldatra.thirdparty.ThirdPartyAppInfo
import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.miscellaneous.V4APIParaInterface
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.network.repository.IntegratedSearch
import au.com.velriria.network.repository.IntegratedSearchRepository

class IntegratedSearchViewModelFactory @JvmOverloads constructor(
    private val apiParaInterface: APIParaInterface,
    private val v4ApiParaInterface: V4APIParaInterface,
    private val baseUrlString: String = au.com.velriria.app.BuildConfig.BASE_URL,
    private val integratedSearch: IntegratedSearch = IntegratedSearchRepository.getInstance(),
    private val featureToggle: FeatureToggle = FirebaseRemoteConfigRepository(),
    private val thirdPartyAppInfo: ThirdPartyApp = ThirdPartyAppInfo.getInstance(),
    private val sharedStateInterface: SharedStateInterface = SharedStateManager()
) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass and extras and always builds PopularSearchViewModel. Because of the
     * unchecked cast, a request for any unrelated class fails with ClassCastException where the
     * result is used.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return PopularSearchViewModel(
            apiParaInterface,
            v4ApiParaInterface,
            baseUrlString,
            integratedSearch,
            featureToggle,
            thirdPartyAppInfo,
            sharedStateInterface
        ) as T
    }
}
