/*
 * Builds ContentDetailsFragmentViewModel instances for the lifecycle ViewModelProvider and holds
 * every dependency that view model needs. Most dependencies default to shared singletons or fresh
 * instances, so callers pass only api, visualOnManager, repository, bookmarkRepository,
 * sharedStateManager, stateManager and deviceManager. Each create call reads capabilities and the
 * device ID from api, then forwards everything to the view model in a fixed order.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import au.com.eldatra.m3u8parser.HLSParser
import au.com.eldatra.m3u8parser.m3u8Parsable
import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.library.app.common.EntitlementManager
import au.com.velriria.library.app.common.PlaybackSource
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.utility.SubscriptionManager
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.utility.uistate.UIRefreshable
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.library.video.util.VisualOnManager
import au.com.velriria.network.repository.ActivateRepository
import au.com.velriria.network.repository.ConcurrencyRepository

/**
 * Default arguments are evaluated once per factory, so every view model this factory creates
 * shares the same ActivateRepository and ConcurrencyRepository objects. internetServiceProvider
 * defaults to the StateManager singleton viewed as a PlaybackSource, and is separate from the
 * stateManager argument.
 */
class ContentDetailsFragmentViewModelFactory @JvmOverloads constructor(
    private val baseUrl: String = au.com.velriria.app.BuildConfig.BASE_URL,
    private val api: APIParaInterface,
    private val entitlementManager: EntitlementManager = EntitlementManager.getInstance(),
    private val internetServiceProvider: PlaybackSource = StateManager.getInstance(),
    private val visualOnManager: VisualOnManager,
    private val repository: DownloadedRepository,
    private val m3u8Parser: m3u8Parsable = HLSParser(),
    val refreshState: UIRefreshable = RefreshState.getInstance(),
    private val bookmarkRepository: BookmarkRepository,
    private val activateRepository: ActivateRepository = ActivateRepository(),
    private val concurrencyRepository: ConcurrencyRepository = ConcurrencyRepository(),
    private val sharedStateManager: SharedStateInterface,
    private val stateManager: StateManager,
    private val deviceManager: DeviceManager,
    private val subscriptionManager: SubscriptionManager = SubscriptionManager.getInstance()
) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass and extras and always constructs a ContentDetailsFragmentViewModel; the
     * cast to T is unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // HTTP capabilities and the device ID are read from api here, on each creation, not when
        // the factory is built. Arguments are positional and must follow the view model
        // constructor's parameter order.
        return ContentDetailsFragmentViewModel(
            baseUrl,
            api.getHttpCapabilities(),
            api.getDeviceId(),
            entitlementManager,
            internetServiceProvider,
            visualOnManager,
            repository,
            m3u8Parser,
            refreshState,
            bookmarkRepository,
            activateRepository,
            concurrencyRepository,
            sharedStateManager,
            stateManager,
            deviceManager,
            subscriptionManager
        ) as T
    }
}
