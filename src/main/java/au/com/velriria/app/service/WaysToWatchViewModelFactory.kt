/*
 * Creates a WaysToWatchViewModel from the two API parameter sources and the bookmark repo given to
 * the factory. It adds the build's base URL, a new remote-config repository, and the search,
 * shared-state and device singletons, which are fetched each time create runs.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.velriria.app.BuildConfig
import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.miscellaneous.V4APIParaInterface
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.manager.UserBookmarkRepo
import au.com.velriria.network.repository.IntegratedSearchRepository

/**
 * Builds the WaysToWatchViewModel that its screen asks ViewModelProviders for, from the given parts.
 */
class WaysToWatchViewModelFactory(
    private val apiParaInterface: APIParaInterface,
    private val v4APIParaInterface: V4APIParaInterface,
    private val bookmarkRepo: UserBookmarkRepo
) : ViewModelProvider.Factory {

    /**
     * modelClass is not read, and the result is cast unchecked to T, so this factory serves only
     * WaysToWatchViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Arguments are positional, so their order must match the constructor. The remote-config
        // repository is new for each view model, while the other looked-up parts are shared
        // process-wide instances.
        return WaysToWatchViewModel(
            apiParaInterface,
            v4APIParaInterface,
            BuildConfig.BASE_URL,
            IntegratedSearchRepository.getInstance(),
            FirebaseRemoteConfigRepository(),
            SharedStateManager.getInstance(),
            DeviceManager.getInstance(),
            bookmarkRepo
        ) as T
    }
}
