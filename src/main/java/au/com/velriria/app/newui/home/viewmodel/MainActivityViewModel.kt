package au.com.velriria.app.newui.home.viewmodel

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.util.Log

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import au.com.velriria.app.R
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.activity.player.PlayContent
import au.com.velriria.app.activity.player.PlayOnDeviceInterface
import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.miscellaneous.V4APIParaInterface
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.newui.home.CustomAppBarState
import au.com.velriria.app.service.AuthenticateDeviceInterface
import au.com.velriria.app.service.ChannelInfo
import au.com.velriria.app.service.FirebaseRemoteConfigRepository
import au.com.velriria.app.service.RemotePlayerInterface
import au.com.velriria.library.app.common.AVCProgramInterface
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.library.app.common.PlaybackDeviceInterface
import au.com.velriria.library.app.common.PreferenceManager
import au.com.velriria.library.app.common.PurchaseCheck
import au.com.velriria.library.app.common.SetTopBoxManager
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.common.WebSocketManager
import au.com.velriria.library.app.common.saveAllChannelsToChannelManager
import au.com.velriria.library.app.common.saveChannelIdsWithComma
import au.com.velriria.library.app.notification.SimpleCallback
import au.com.velriria.library.app.task.server.AuthenticateDevice
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.communication.commands.recipient.SetTopBox
import au.com.velriria.library.communication.entity.catalogue.TitleItem
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.app.Foreground
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.library.utility.manager.UserBookmarkRepo
import au.com.velriria.library.utility.type.Bookmark
import au.com.velriria.library.utility.type.CurrentDownloadState
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.utility.uistate.RemotePlayerParameter
import au.com.velriria.library.utility.uistate.STBStatusRefreshable
import au.com.velriria.library.video.download.repo.DownloadedItem
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.library.video.util.VisualOnManager
import au.com.velriria.network.model.AuthResponse
import au.com.velriria.network.model.BookmarkResponse
import au.com.velriria.network.model.ChannelData
import au.com.velriria.network.model.RemoteBookmark
import au.com.velriria.network.model.V4Channel
import au.com.velriria.network.model.home.HomeDataBase
import au.com.velriria.network.model.home.HomeTab
import au.com.velriria.network.model.home.Tab
import au.com.velriria.network.repository.BookmarkApiInterface
import au.com.velriria.network.repository.ConcurrencyRepository
import au.com.velriria.network.repository.EPGRepository
import au.com.velriria.network.repository.HomeDataApiInterface
import au.com.velriria.network.util.NetworkSetting

import com.squareup.moshi.JsonEncodingException

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

import java.net.SocketTimeoutException
import java.util.Calendar
import java.util.Locale
import java.util.Timer

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hilt-injected ViewModel that also implements several feature interfaces, so the activity can
 * reach download, remote-player, authentication and app-bar behaviour through one object.
 */
@dagger.hilt.android.lifecycle.HiltViewModel
class MainActivityViewModel @Inject constructor(@Named("isPhone") val isPhone: Boolean,
                                                val v4ApiParaInterface: V4APIParaInterface,
                                                val apiParaInterface: APIParaInterface,
                                                override val sharedStateManager: SharedStateInterface,
                                                private val downloadRepository: DownloadedRepository,
                                                private val bookmarkDbRepository: UserBookmarkRepo,
                                                private val bookmarkApiRepository: BookmarkApiInterface,
                                                val homeDataRepository: HomeDataApiInterface,
                                                private val setTopBoxManager: SetTopBoxManager,
                                                private val stateManager: StateManager,
                                                private val preferenceManager: PreferenceManager,
                                                private val deviceManager: DeviceManager,
                                                private val remotePlayerManager: RemotePlayerInterface,
                                                private val visualOnManager: VisualOnManager,
                                                var authenticateDevice: AuthenticateDevice,
                                                private val stbStatus: STBStatusRefreshable,
                                                val channelsManager: ChannelsManager,
                                                private val epgRepository: EPGRepository) : ViewModel(),
        LifecycleObserver,
        DownloadPermission,
        HideBottomSheetEvent,
        DownloadSplunkEvents,
        AuthenticateDeviceInterface,
        NetworkSetting,
        PlayOnDeviceInterface, DownloadDeletable, CustomAppBarState, ChannelInfo {

    // Top navigation menu items, replaced only when loadTopNavigation returns data that passes
    // isDataValid.
    var navigation: HomeDataBase by mutableStateOf(HomeDataBase(null, null, null))
        private set
    // Overall home loading state. loadData sets it to INPROGRESS at start, SUCCEEDED once the home
    // tab arrives, and FAILED on any later validation failure or exception.
    var apiState = mutableStateOf(ApiState.INPROGRESS)
        private set
    // Carousel sections for the home screen, replaced in a single assignment after every section
    // request in requestCarousels has finished.
    var homeData: HomeData by mutableStateOf(HomeData(null, listOf()))
        internal set
    var selectedTopNavMenu by mutableStateOf(0)
    // Assigned only when loadData fetched channels in the same call. Reading it before that throws
    // UninitializedPropertyAccessException.
    lateinit var channelMap: Map<Int, V4Channel>

    private val homeTab = "Mobile 3.30 Home Tab_v2"
    // Holds every Rx subscription this ViewModel makes, so that onCleared can release them
    // together.
    private val compositeDisposable = CompositeDisposable()
    private val launchRemotePlayer = MutableLiveData<RemotePlayerParameter>()
    private val exitRemotePlayer = MutableLiveData<Boolean>()
    private val ratingReminderUpdated = MutableLiveData(false)
    private val aboutToLogout = MutableLiveData(false)
    private val reminderEvent = MutableLiveData<Intent>()
    private val wakeUpSTB = MutableLiveData<Boolean>()
    private val couldNotConnectSTBEvent = MutableLiveData<RemotePlayerParameter>()
    private val exitPip = MutableLiveData<Boolean>()
    // Internal so that the STB-alive handler can post a connected toast straight into the same
    // LiveData that registerShowToastEvent returns.
    internal val showToast = MutableLiveData<Int>()
    // At most one play-on-box timer is kept. A new timer from setPlayOnBoxTimerPublisher cancels
    // and replaces the previous one.
    private var playOnSTBTimer: Timer? = null
    // Created with the no-argument Handler constructor, so it posts to the Looper of the thread
    // that builds this ViewModel, which must have a Looper.
    private val pingHandler = Handler()

    // Starts as Connected and is then updated only by the STB alive and timeout subjects.
    // targetStbConnectionStatus reads its current value.
    val targetSTBConnectionStatus = MutableStateFlow(STBConnectionStatus.Connected)

    var hideKeyboard = mutableStateOf(false)
    var selectedTab: String = NavigationItem.Home.route
    // Compose-observable copy of selectedTab. updateSelectedTab keeps the two in sync, so changing
    // one alone would let the UI and the logic disagree.
    private var selectedTabStateHolder = mutableStateOf(selectedTab)

    val refreshState: RefreshState = RefreshState.instance

    // Cached login flags, set from stateManager in init and again on login and not-authenticated
    // events. isLoggedIn and isLoggedOut return these cached values, not the live stateManager
    // state.
    var isLoggedInState by mutableStateOf(true)
    private var isLoggedOutState by mutableStateOf(false)
    // Makes the first STB-alive event after a login show a "connected" toast. It is reset by login
    // events and by resetFirstConnectSTBAfterLogin.
    private var firstConnectSTBAfterLogin = true

    // Exposes the same LiveData instance that stateManager holds, so updates made there are seen
    // here.
    val networkConnectState: MutableLiveData<Boolean> = stateManager.networkConnectionState

    var viewDownloads = mutableStateOf(false)

    var channelTitleItemList: SnapshotStateList<TitleItem> = mutableStateListOf()

    // Private mutable flow behind the read-only highLightIndex. Because it is a StateFlow,
    // emitting the current value again does not notify collectors.
    private var mHighLightIndex = MutableStateFlow(0)
    var highLightIndex: StateFlow<Int> = mHighLightIndex

    fun getSelectedTabState(): String = selectedTabStateHolder.value

    fun setSelectedTabState(value: String) {
        selectedTabStateHolder.value = value
    }

    // Kotlin runs property initializers and init blocks in textual order, so every property above
    // (pingHandler, refreshState, the login flags) is ready here. detailParameter and
    // downloadStartTime, declared further down, are not yet assigned while this block runs.
    init {
        firstConnectSTBAfterLogin = true
        // The login flags must be read before registerUpdateBookmarkRepoEvent, which checks
        // isLoggedInState to decide whether to sync at start-up.
        isLoggedInState = stateManager.isLoggedIn()
        isLoggedOutState = stateManager.isLoggedOut()
        // Home data is fetched at construction only when authenticated. Otherwise it waits for a
        // login or not-authenticated event to call loadData.
        if (isAuthenticated()) {
            loadData()
        }
        registerAccountChangeEvents()
        registerWifiStatusChangeEvents()
        registerTargetStbConnectionChangedEvents(stbStatus)
        setFirstTimeMobileDataAlert(stateManager, true)
        sendPingToGatherSTBStatus()
        registerShowActivationEvent()
        registerViewDownloadsEvent()
        registerUpdateBookmarkRepoEvent()
    }

    // Removing the handler's callbacks stops the sendPingToGatherSTBStatus retry loop, which would
    // otherwise keep reposting itself every 100 ms.
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
        pingHandler.removeCallbacksAndMessages(null)
    }

    fun isNetworkAvailable(): Boolean {
        return deviceManager.isNetworkAvailable()
    }

    // True when the repository has at least one DOWNLOADED row. A null or empty result gives
    // false.
    fun hasDownloadedItems(): Boolean {
        val downloads = downloadRepository.getDownloadsForState(Status.DOWNLOADED)
        return !(downloads.isNullOrEmpty())
    }

    // Pings only the target box when one is chosen, and every known box when none is.
    fun pingTargetSTB() {
        setTopBoxManager.targetSetTopBox?.let {
            setTopBoxManager.gatherSTBStatusByPing(it, false)
        } ?: run {
            setTopBoxManager.gatherAllSTBStatusByPing(false)
        }
    }

    /**
     * Updates the selected bottom bar tab when it differs from the current one.
     */
    fun updateSelectedTab(tabName: String) {
        // The comparison ignores case, so "home" and "Home" count as the same tab and trigger no
        // update. On a change, the plain field, the Compose state holder and the shared state
        // manager are all updated together.
        if (!selectedTab.equals(tabName, true)) {
            setScreenName(tabName)
            selectedTab = tabName
            setSelectedTabState(tabName)
            sharedStateManager.updateSelectedTab(tabName)
        }
    }

    fun getSharedFragmentLaunchState(): ComposeFragmentLaunchState = sharedStateManager.getSharedLaunchState()

    fun getSharedStateParameter(): Bundle? = sharedStateManager.getSharedStateParameter()

    // Emits from a coroutine because emit is a suspending call. Passing the index that is already
    // current wakes no collector.
    fun resetHighLightBottomItemIndex(index: Int) {
        viewModelScope.launch {
            mHighLightIndex.emit(index)
        }
    }

    /**
     * Returns whether the user can scroll the bottom bar slider.
     */
    fun getUserScrollableState() =
            getSharedFragmentLaunchState() != ComposeFragmentLaunchState.ShowWaysToWatchFragment

    fun updateSharedFragmentLaunchState(updateState: ComposeFragmentLaunchState, parameter: Bundle?) {
        sharedStateManager.updateSharedFragmentLaunchState(updateState, parameter)
    }


    // Delegates to the interface overload, passing the injected AuthenticateDevice instance.
    fun authenticateDevice(): LiveData<AuthResponse> {
        return authenticateDevice(authenticateDevice)
    }

    fun authenticateDevicePostProcess(authResponse: AuthResponse): SimpleCallback? {
        return authenticateDevice.authenticatePostProcess(authResponse)
    }

    // Picks the target box's initialName first, then the first box in setTopBoxList, and an empty
    // string when the list is empty too.
    override val targetBoxName: String get() {
        Log.e("MainActivityViewModel", "is setTopManager nil = " + (setTopBoxManager == null))
        Log.e("MainActivityViewModel", "is stb null ? " + setTopBoxManager.targetSetTopBox)
        return setTopBoxManager.targetSetTopBox?.initialName ?:
        (setTopBoxManager.setTopBoxList.takeIf {
            it.isNotEmpty()
        }?.run {
            setTopBoxManager.setTopBoxList[0].initialName
        } ?: kotlin.run {
            ""
        })
    }

    /**
     * Save all channel list and virtual list case to ChannelManager.java
     */
    fun saveAllChannelsToChannelManager(channelList: List<ChannelEntity>, virtualChannelList: List<ChannelEntity>?) {
        saveAllChannelsToChannelManager(channelList, virtualChannelList, channelsManager)
    }

    // Fetches data in order: channels (only when no channel IDs are stored), then the home tab,
    // then top navigation, then carousels. Any exception thrown along the way, including those
    // from first and !! below, is caught and marks the state FAILED.
    fun loadData() {
        viewModelScope.launch {
            apiState.value = ApiState.INPROGRESS
            try {
                var channelData: ChannelData? = null
                // Channels are requested only on an empty ID list. The login handler clears the
                // IDs before calling this, which forces a fresh fetch.
                if (channelsManager.getChannelIds().isNullOrEmpty()) {
                    channelData = getAllChannelsForFirstTime(Dispatchers.IO)
                }
                // When the channel request was skipped, channelData stays null and this block does
                // not run, so channelMap and channelTitleItemList keep their previous values.
                if (channelData?.meta?.error == null && channelData?.channels != null) {
                    saveChannelIdsWithComma(channelData, channelsManager)
                    channelData.channels?.let {
                        channelMap = it
                        channelTitleItemList = convertToTitleList(it).toMutableStateList()
                    }
                }

                // A null home tab, or one whose meta carries an error, stops loading. Only a home
                // tab without errors moves the state to SUCCEEDED.
                val homeTabData = loadHomeTab(Dispatchers.IO)

                if (homeTabData == null || homeTabData.meta?.error != null) {
                    apiState.value = ApiState.FAILED
                    return@launch
                } else {
                    apiState.value = ApiState.SUCCEEDED
                }

                var carousels: MutableList<Tab>?
                val topNavMenu: Tab? = homeTabData.structure?.tabs?.values?.first {
                    it.path?.lowercase(Locale.ROOT)?.contains("top nav bar") == true
                }
                // Carousels are every tab that has a data target. The navigation tab also matches
                // this filter, so it is removed next.
                carousels = homeTabData.structure?.tabs?.values?.filter {
                    (it.data?.target != null)
                }?.toMutableList()

                topNavMenu?.let {
                    carousels?.remove(it)
                }
                // Loading stops as FAILED unless there is a navigation tab with a target and at
                // least one other carousel tab.
                if (topNavMenu == null || carousels.isNullOrEmpty() || topNavMenu.data?.target == null) {
                    apiState.value = ApiState.FAILED
                    return@launch
                }

                // An invalid navigation response sets FAILED but does not return, so carousel
                // requests below still run.
                val topNav = withContext(Dispatchers.Default) {
                    loadTopNavigation(topNavMenu, Dispatchers.IO)
                }
                if (isDataValid(topNav) && topNav != null) {
                    navigation = topNav
                } else {
                    apiState.value = ApiState.FAILED
                }

                val tabOrder = homeTabData.structure?.tabOrder
                // tabOrder is forced non-null. A missing order throws, and the catch block marks
                // the load FAILED.
                carousels = sortCarouselSections(carousels, tabOrder!!)
                requestCarousels(carousels)
            } catch (e: Exception) {
                Log.e("yrs", "e = ${e.message}")
                apiState.value = ApiState.FAILED
            }
        }
    }

    // Sections are requested one after another, each on Dispatchers.IO. mapNotNull drops null
    // responses. One exception discards the whole batch and leaves homeData unchanged.
    private fun requestCarousels(carouselList: List<Tab>) {
        viewModelScope.launch {
            try {
                // Every section URL gets the comma-joined channel IDs when the tab is channel
                // filtered, and always gets "&pages=4" through formUrlWithPages.
                val carousels = carouselList.mapNotNull { withContext(Dispatchers.IO) { homeDataRepository.requestCarouselSection(au.com.velriria.app.BuildConfig.BASE_URL,
                        apiParaInterface.getCookie(), v4ApiParaInterface.getV4HttpCapabilities(), apiParaInterface.getDeviceId(),
                        formUrlWithPages(it, channelsManager.getChannelIds() ?: "")) } }
                homeData = HomeData(null, carousels)
            } catch (e: Exception) {
                Log.e("MainActivityViewModel", "Request carousels failed.")
                apiState.value = ApiState.FAILED
            }
        }
    }

    // Uses the same base URL, cookie, capabilities and device ID as the other requests. The home
    // tab URL itself comes from stateManager.
    suspend fun loadHomeTab(dispatcher: CoroutineDispatcher): HomeTab? = withContext(dispatcher) {
        homeDataRepository.requestHomeTabData(
                au.com.velriria.app.BuildConfig.BASE_URL,
                apiParaInterface.getCookie(),
                v4ApiParaInterface.getV4HttpCapabilities(),
                apiParaInterface.getDeviceId(),
                stateManager.getMobileHomeTabApiUrl())
    }

    // The navigation URL gets the channel filter through formUrlWithChannelFilter, but not the
    // pages parameter that carousel URLs get.
    suspend fun loadTopNavigation(tab: Tab, dispatcher: CoroutineDispatcher): HomeDataBase? = withContext(dispatcher) {
        homeDataRepository.requestTopNavigationData(
                au.com.velriria.app.BuildConfig.BASE_URL,
                apiParaInterface.getCookie(),
                v4ApiParaInterface.getV4HttpCapabilities(),
                apiParaInterface.getDeviceId(),
                formUrlWithChannelFilter(tab, channelsManager.getChannelIds() ?: ""))
    }

    // Called only when no channel IDs are stored. The request sends the string that
    // getTripletsString builds from channelsManager.allDvbChannels.
    private suspend fun getAllChannelsForFirstTime(dispatcher: CoroutineDispatcher): ChannelData? = withContext(dispatcher) {
        epgRepository.requestAllChannelsForFirstLaunch(
                au.com.velriria.app.BuildConfig.BASE_URL,
                apiParaInterface.getCookie(),
                v4ApiParaInterface.getV4HttpCapabilities(),
                apiParaInterface.getDeviceId(),
                getTripletsString(channelsManager.allDvbChannels))
    }

    // Elvis binds tighter than the comparison, so this reads (count ?: 0) > 0. Null data, an error
    // in meta, null items or zero items each give false.
    private fun isDataValid(data: HomeDataBase?): Boolean =
            data != null &&
                    data.meta?.error == null && data.items != null && data.items?.count() ?: 0 > 0

    /**
     * Parameter for the detail screen, kept in the ViewModel.
     */
    private var detailParameter: DetailData = DetailData("")

    // Stored in memory only, so a detail parameter saved here lasts only as long as this
    // ViewModel.
    fun saveDetailScreenParameter(detail: DetailData) {
        detailParameter = detail
    }

    fun getDetailScreenParameter(): DetailData = detailParameter

    // Each retry is posted 100 ms later on the Looper of the thread that created this ViewModel
    // until the web socket is available. Retries stop once logged out, once the box list is
    // empty, or when the ViewModel is cleared.
    private fun sendPingToGatherSTBStatus() {
        // The retry loop ends silently when the user is logged out or no boxes are known. Login
        // events call this method again to restart it.
        if (stateManager.isLoggedIn() && setTopBoxManager.setTopBoxList.isNotEmpty()) {
            if (WebSocketManager.getInstance().isWebSocketAvailable) {
                setTopBoxManager.pingSTBAfterLogin()
            } else {
                pingHandler.postDelayed(this::sendPingToGatherSTBStatus, 100)
            }
        }
    }

    // Follows the tabOrder list. For each ID, the first tab with that ID is taken, and tabs whose
    // IDs are not in the order are dropped. For example, tabs A, B, C with order [C, A, X] give
    // [C, A].
    private fun sortCarouselSections(tabs: List<Tab>, sort: List<String>): MutableList<Tab> {
        val sortedCarousels = mutableListOf<Tab>()
        sort.forEach {
            val result = tabs.filter { tab ->
                it == tab.id
            }
            if (result.isNotEmpty()) {
                sortedCarousels.add(result.first())
            }
        }
        return sortedCarousels
    }

    // Both subjects only update targetSTBConnectionStatus. Emitting on Dispatchers.IO keeps the
    // subscriber thread free of the suspending emit.
    private fun registerTargetStbConnectionChangedEvents(refreshState: STBStatusRefreshable) {
        val stbAliveDisposable = refreshState.targetSTBAlivePublisher.subscribe {
            viewModelScope.launch(Dispatchers.IO) {
                targetSTBConnectionStatus.emit(STBConnectionStatus.Connected)
            }

            // Only the first alive event after a login posts the connected toast. postValue is
            // used because the subject may fire off the main thread.
            if (firstConnectSTBAfterLogin) {
                firstConnectSTBAfterLogin = false
                showToast.postValue(R.string.label_box_name_connected)
            }
        }
        compositeDisposable.add(stbAliveDisposable)

        val stbTimeoutDisposable = refreshState.stbTimeoutPublisher.subscribe {
            viewModelScope.launch(Dispatchers.IO) {
                targetSTBConnectionStatus.emit(STBConnectionStatus.Timeout)
            }
        }
        compositeDisposable.add(stbTimeoutDisposable)
    }

    // Syncs once at creation when online and logged in, then again whenever syncBookmarkPublisher
    // emits true while the network is available.
    private fun registerUpdateBookmarkRepoEvent() {
        if (deviceManager.isNetworkAvailable() && isLoggedInState) {
            syncBookmarkWithServer()
        }
        val disposable = refreshState.syncBookmarkPublisher.subscribe { isChanged ->
            if (isChanged && isNetworkAvailable()) {
                syncBookmarkWithServer()
            }
        }

        compositeDisposable.add(disposable)
    }

    // Fetches every bookmark the server holds for this account. Callers read only the vodBookmarks
    // map from the response.
    private suspend fun requestAllBookmarks(dispatcher: CoroutineDispatcher): BookmarkResponse? = withContext(dispatcher) {
        bookmarkApiRepository.requestAllBookmarksApi(
                au.com.velriria.app.BuildConfig.BASE_URL,
                apiParaInterface.getCookie(),
                v4ApiParaInterface.getV4HttpCapabilities(),
                apiParaInterface.getDeviceId())
    }

    private suspend fun saveBookmarksToServer(dispatcher: CoroutineDispatcher,
                                              bookmark: Bookmark): BookmarkResponse? = withContext(dispatcher) {
        // Only the text before the first dot of the title ID and content key is sent. For example,
        // "12345.x" becomes "12345", and a value with no dot is sent whole.
        bookmarkApiRepository.saveBookmarkApi(
                au.com.velriria.app.BuildConfig.BASE_URL,
                apiParaInterface.getCookie(),
                apiParaInterface.getHttpCapabilities(),
                apiParaInterface.getDeviceId(),
                bookmark.vodTitleId.split(".")[0],
                bookmark.contentKey.split(".")[0],
                bookmark.bookmark,
                bookmark.percentWatched.toInt())
    }

    // Network and JSON failures are only logged, so a failed sync leaves both the local database
    // and the server unchanged.
    private fun syncBookmarkWithServer() {
        viewModelScope.launch {
            try {
                val response = requestAllBookmarks(Dispatchers.IO)

                // A null local list is treated as empty, so every server bookmark is then inserted
                // locally.
                val bookmarksOnDevice = bookmarkDbRepository.getAllBookmarksDb() ?: emptyList()
                val bookmarksOnServer = mutableMapOf<String, RemoteBookmark?>()
                response?.bookmarks?.vodBookmarks?.let {
                    bookmarksOnServer.putAll(it)
                }
                syncBookmarkByType(bookmarksOnServer, bookmarksOnDevice)

            } catch (e: SocketTimeoutException) {
                Log.e("MainActivityViewModel", "Request bookmark from server failed due to socketTimeout.")
            } catch (e: JsonEncodingException) {
                Log.e("MainActivityViewModel", "Request bookmark from server failed due to JsonEncodingException.")
            } catch (e: Exception) {
                Log.e("MainActivityViewModel", "Request bookmark from server failed.")
            }
        }
    }

    /**
     * Synchronizes the bookmarks between the server and the local db:
     * 1. Remote bookmark is newer or missing in local db => save it to local db
     * 2. Local bookmark is newer => send it to the server
     * 3. Local bookmark is missing on the server => send it to the server
     */
    private suspend fun syncBookmarkByType(remoteBookmarkMap: Map<String, RemoteBookmark?>,
                                           localBookmarkList: List<Bookmark>) {
        val needToUpdateServer = mutableListOf<Bookmark>()
        remoteBookmarkMap.keys.forEach { item ->
            val localElement = localBookmarkList.find { element ->
                element.titleId.equals(item, true)
            }
            // Title IDs are matched ignoring case. The remote copy wins when there is no local
            // copy or its updated time is newer. For example, remote 200 against local 150 inserts
            // the remote copy, while equal times change nothing.
            if (localElement == null || remoteBookmarkMap[item]?.updated ?: 0 > localElement.updatedTime.toInt()) {
                remoteBookmarkMap[item]?.let { remoteElement ->
                    val newBookmark = Bookmark(item,
                            item,
                            remoteElement.position?.toLong() ?: 0L,
                            remoteElement.percentWatched ?: 0.0,
                            remoteElement.updated?.toLong() ?: 0L,
                            remoteElement.contentKey ?: "VOD",
                            false,
                            item,
                            remoteElement.remoteBookmark ?: false)
                    bookmarkDbRepository.insertDb(newBookmark)
                }
            } else if (remoteBookmarkMap[item]?.updated ?: 0 < localElement.updatedTime.toInt()) {
                // A local bookmark strictly newer than the server copy is queued for upload. A
                // remote entry with a null updated time counts as 0 here.
                needToUpdateServer.add(localElement)
            }
        }
        // Local bookmarks with no case-insensitive match among the server keys are also queued.
        // The first loop only covers keys the server sent, so this catches the rest.
        localBookmarkList.forEach { bookmark ->
            val result = remoteBookmarkMap.keys.filter {
                it.equals(bookmark.titleId, true)
            }
            if (result.isEmpty()) {
                needToUpdateServer.add(bookmark)
            }
        }

        // Uploads run one at a time in this coroutine. An exception stops the remaining uploads
        // and is caught by syncBookmarkWithServer.
        needToUpdateServer.forEach {
            // Update local db to server either remote bookmark not exist or need to update server
            saveBookmarksToServer(Dispatchers.IO, it)
        }
    }

    fun resetFirstConnectSTBAfterLogin() {
        firstConnectSTBAfterLogin = true
    }

    // The activation fragment launch is posted 100 ms later on a new Handler tied to the
    // subscribing thread's Looper. That thread must therefore have a Looper.
    private fun registerShowActivationEvent() {
        val disposable = refreshState.showActivationPublisher.subscribe { show ->
            if (show) {
                val handler = Handler()
                handler.postDelayed({
                    updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowActivationFragment, null)
                }, 100)
            }
        }
        compositeDisposable.add(disposable)

        // Mirrors each hideKeyboard emission into Compose state, both true and false.
        val hideKeyboardDisposable = refreshState.hideKeyboardPublisher.subscribe { hideKeyboard ->
            this.hideKeyboard.value = hideKeyboard
        }
        compositeDisposable.add(hideKeyboardDisposable)
    }

    // Only true emissions are applied. viewDownloads is never reset here, so the UI must set it
    // back to false itself.
    private fun registerViewDownloadsEvent() {
        val disposable = refreshState.viewDownloadsPublisher.subscribe { view ->
            if (view) {
                viewDownloads.value = true
            }
        }
        compositeDisposable.add(disposable)
    }

    // A login clears the channel IDs before loadData, which makes loadData refetch channels for
    // the new account. The login flags are refreshed and the STB ping loop is restarted.
    private fun registerAccountChangeEvents() {
        val loginDisposable = refreshState.loginPublisher.subscribe { login ->
            if (login) {
                // Tabs are cleaned only when stateManager still reports logged out at the moment
                // the login event arrives.
                if (stateManager.isLoggedOut()) {
                    sharedStateManager.cleanUpAllTabs()
                }

                firstConnectSTBAfterLogin = true
                channelsManager.saveChannelIds("")
                loadData()
                isLoggedInState = stateManager.isLoggedIn()
                isLoggedOutState = stateManager.isLoggedOut()

                sendPingToGatherSTBStatus()
            }
        }
        compositeDisposable.add(loginDisposable)

        // Unlike the login path, this keeps the stored channel IDs and passes the selected tab to
        // cleanUpAllStates before reloading.
        val notAuthenticateDisposable = refreshState.notAuthenticatePublisher.subscribe { notAuth ->
            if (notAuth) {
                sharedStateManager.cleanUpAllStates(selectedTab)
                loadData()
                isLoggedInState = stateManager.isLoggedIn()
                isLoggedOutState = stateManager.isLoggedOut()
            }
        }
        compositeDisposable.add(notAuthenticateDisposable)
    }

    // When Wi-Fi returns, a paused downloader resumes. When Wi-Fi is lost, an active download
    // pauses unless the network is still up and mobile-data downloading is enabled. For example,
    // mobile network with mobile data disabled pauses the download.
    private fun registerWifiStatusChangeEvents() {
        val disposable = refreshState.wifiStatusChangedPublisher.subscribe { isWifiAvailable ->
            if (isWifiAvailable) {
                if (visualOnManager.isDownloadPaused) {
                    visualOnManager.pauseDownloader(false)
                }
            } else if (visualOnManager.isDownloading() &&
                    ((isNetworkAvailable() && !isMobileDataEnabled()) ||
                    !isNetworkAvailable())) {
                visualOnManager.pauseDownloader(true)
            }
        }
        compositeDisposable.add(disposable)
    }

    // Uses the manager passed in, not the injected field. The timer is cancelled only when both
    // the playing item ID and the remote box address match.
    fun destroyPlayOnBoxTimer(itemId: String, stbAddress: String, remotePlayerManager: RemotePlayerInterface) {
        val stb = remotePlayerManager.remotePlayingSetTopBox
        if (remotePlayerManager.remotePlayingParameters != null && itemId == remotePlayerManager.remotePlayingParameters?.id) {
            val targetAddress = stb?.address
            if (targetAddress == stbAddress) {
                playOnSTBTimer?.cancel()
                playOnSTBTimer = null
            }
        }
    }

    // Does nothing unless the manager has both a remote box and playing parameters. Otherwise it
    // forwards to the seven-argument playOnBox with the shared RefreshState.
    fun playOnBox(remotePlayerManager: RemotePlayerInterface,
                  playbackDeviceInterface: PlaybackDeviceInterface,
                  entitlementManager: PurchaseCheck,
                  virtualChannelManager: AVCProgramInterface) {
        val stb = remotePlayerManager.remotePlayingSetTopBox
        stb?.let {
            remotePlayerManager.remotePlayingParameters?.let { playContent ->
                playOnBox(
                        playContent,
                        stb,
                        remotePlayerManager,
                        playbackDeviceInterface,
                        entitlementManager,
                        virtualChannelManager,
                        RefreshState.instance)
            }
        }
    }

    fun getRemotePlayingParameters(): PlayContent? = remotePlayerManager.remotePlayingParameters

    // Movies and Shows always return true. Other types return false only when the remote channel's
    // title item is non-null and is third-party AVC, or the channel is free-to-air.
    fun canPlayOnMobile(itemType: ContentType): Boolean {
        if (itemType != ContentType.Movies && itemType != ContentType.Shows) {
            val channelEntity = getRemotePlayingChannelEntity()
            if (channelEntity?.titleItem != null && (channelEntity.titleItem.isThirdPartyAVC || channelEntity.isFreeToAirChannel)) {
                return false
            }
            return true
        }
        return true
    }

    private fun getRemotePlayingChannelEntity() = remotePlayerManager.remotePlayingChannelEntity

    // Every call adds another subscription that posts into the same LiveData, so repeated calls
    // deliver duplicate posts.
    fun observeExitRemotePlayerEvent(): MutableLiveData<Boolean> {
        val disposable = refreshState.exitRemotePlayerPublisher.subscribe { isExit ->
            exitRemotePlayer.postValue(isExit)
        }

        compositeDisposable.add(disposable)
        return exitRemotePlayer
    }

    fun observeLaunchRemotePlayerEvent(): MutableLiveData<RemotePlayerParameter> {
        val disposable = refreshState.launchRemotePlayerPublisher.subscribe {
            launchRemotePlayer.postValue(it)
        }

        compositeDisposable.add(disposable)
        return launchRemotePlayer
    }

    // Any emission, whatever its value, posts true.
    fun registerRatingReminderEvent(): LiveData<Boolean> {
        val disposable = RefreshState.instance.ratingReminderPublisher.subscribe {
            ratingReminderUpdated.postValue(true)
        }
        compositeDisposable.add(disposable)
        return ratingReminderUpdated
    }

    // Only true emissions are forwarded. A false emission leaves the LiveData unchanged.
    fun observeAboutToLogoutEvent(): MutableLiveData<Boolean> {
        val disposable = refreshState.aboutToLogoutPublisher.subscribe { hasAboutToLogout ->
            if (hasAboutToLogout) {
                aboutToLogout.postValue(true)
            }
        }
        compositeDisposable.add(disposable)
        return aboutToLogout
    }

    fun registerReminderEvent(): LiveData<Intent> {
        val disposable = RefreshState.instance.reminderPublisher.subscribe { mReminderIntent ->
            reminderEvent.postValue(mReminderIntent)
        }

        compositeDisposable.add(disposable)
        return reminderEvent
    }

    fun deleteBookmarks() {
        bookmarkDbRepository.deleteAllDb()
    }

    fun registerWakeUpSTBEvent(): LiveData<Boolean> {
        val disposable = RefreshState.instance.wakeupSTBPublisher.subscribe {
            wakeUpSTB.postValue(it)
        }
        compositeDisposable.add(disposable)
        return wakeUpSTB
    }

    fun registerCouldNotConnectSTBEvent(): LiveData<RemotePlayerParameter> {
        val disposable = RefreshState.instance.couldNotConnectPublisher.subscribe {
            couldNotConnectSTBEvent.postValue(it)
        }
        compositeDisposable.add(disposable)
        return couldNotConnectSTBEvent
    }

    // Keeps at most one live timer: a newly supplied timer cancels the previous one, and a true
    // destroy event cancels and clears it.
    fun registerSetPlayOnBoxTimerEvent() {
        val disposable = RefreshState.instance.setPlayOnBoxTimerPublisher.subscribe {
            playOnSTBTimer?.cancel()
            playOnSTBTimer = it
        }
        compositeDisposable.add(disposable)

        val destroyPlayOnStbTimerDisposable = RefreshState.instance.destroyPlayOnSTBTimerPublisher.subscribe {
            if (it) {
                playOnSTBTimer?.cancel()
                playOnSTBTimer = null
            }
        }
        compositeDisposable.add(destroyPlayOnStbTimerDisposable)
    }

    // Only true values are posted, so observers never see false from this source.
    fun registerExitPipEvent(): LiveData<Boolean> {
        val disposable = RefreshState.instance.exitPipPublisher.subscribe {
            if (it) {
                exitPip.postValue(it)
            }
        }
        compositeDisposable.add(disposable)
        return exitPip
    }

    // The value is set on Dispatchers.Main because LiveData.setValue must run on the main thread,
    // unlike the postValue calls elsewhere.
    fun registerShowToastEvent(): LiveData<Int> {
        val disposable = RefreshState.instance.showToastPublisher.subscribe { msgRes ->
            viewModelScope.launch(Dispatchers.Main) {
                showToast.value = msgRes
            }
        }
        compositeDisposable.add(disposable)
        return showToast
    }

    fun getRemotePlayingSetTopBox(): SetTopBox? {
        return remotePlayerManager.remotePlayingSetTopBox
    }

    // Returns the first item ID by priority: DOWNLOADING, then PAUSED, then READYFORDOWNLOAD.
    // DOWNLOADED and DELETED items are never returned, and null means none of these states has an
    // item.
    fun getFirstDownloadItemId(): String? {
        downloadRepository.getDownloadsForState(Status.DOWNLOADING).let {
            if (it.isNotEmpty()) {
                return it[0].itemID
            }
        }
        downloadRepository.getDownloadsForState(Status.PAUSED).let {
            if (it.isNotEmpty()) {
                return it[0].itemID
            }
        }
        downloadRepository.getDownloadsForState(Status.READYFORDOWNLOAD).let {
            if (it.isNotEmpty()) {
                return it[0].itemID
            }
        }
        return null
    }

    // Stops any active download first, then deletes every download row and file, and reports all
    // item IDs comma-joined (for example "a,b") to bulkDisableConcurrency with type "vod".
    fun clearDownloadsAfterSignOut(concurrencyRepository: ConcurrencyRepository, drmID: String) {
        // If there are downloaded or downloading items, stop the download and delete the content:
        if (visualOnManager.isDownloading()) {
            visualOnManager.stopDownloader()
            visualOnManager.clearDownloadID()
        }

        // blockingGet blocks the calling thread until the repository query finishes.
        val allItems = downloadRepository.getAllDownloads().blockingGet()
        allItems?.let {
            if (allItems.isNotEmpty()) {
                val downloadItemIDs = allItems.map {
                    it.itemID
                }
                downloadRepository.deleteDownloads(downloadItemIDs)
                visualOnManager.deleteDownloads(allItems)

                val repository = ConcurrencyRepository()
                val concurrencyInfo =
                        downloadItemIDs.joinToString(",")
                repository.bulkDisableConcurrency(
                        concurrencyInfo,
                        drmID,
                        deviceManager.getLabel(Foreground.contextApplication),
                        deviceManager.getOs(Foreground.contextApplication),
                        "vod",
                        au.com.velriria.app.BuildConfig.BASE_URL,
                        apiParaInterface.getCookie(),
                        apiParaInterface.getHttpCapabilities(),
                        apiParaInterface.getDeviceId())
            }
        }
    }

    fun setFirstTimeMobileDataAlert(stateManager: StateManager, flag: Boolean) {
        stateManager.setFirstTimeMobileDataAlert(flag)
    }

    // Each call adds one more subscription to downloadStateChange. The DB update is chained before
    // each UI event, so screens re-read a state the database already holds.
    fun trackDownloadStateChange() {
        // Get new status, update database and ui:
        visualOnManager.downloadStateChange.subscribe(Consumer {
            when (it.status) {
                Status.DOWNLOADING -> {
                    // Update database and then the ui:
                    if (it.localPath.isNotEmpty()) {
                        // A DOWNLOADING update with a local path also stores that path. An empty
                        // path updates only the state.
                        val completable = downloadRepository.updateDownloadStateWithPath(
                                it.itemID, it.localPath, it.status)
                        completable.subscribe {
                            RefreshState.instance.eventPublisher.onNext(Event.DOWNLOAD(CurrentDownloadState(it.itemID, it.status, "")))
                        }
                    } else {
                        val completable =
                                downloadRepository.updateDownloadState(it.itemID, it.status)
                        completable.subscribe {
                            RefreshState.instance.eventPublisher.onNext(Event.DOWNLOAD(CurrentDownloadState(it.itemID, it.status, "")))
                        }
                    }

                    // blockingFirst blocks the emitting thread until the item row is read, and the
                    // row's name is used in the reported event.
                    val result = downloadRepository.getDownload(it.itemID).blockingFirst()

                    // Records the start time so that the Completed event can report elapsed
                    // milliseconds as the current time minus this value.
                    downloadStartTime = System.currentTimeMillis()
                    generateDownloadEvent(DownloadSplunkEvents.DownloadEventType.Started, it.itemID, result.itemName, -1, 0)
                }
                Status.DOWNLOADED -> {
                    // Update database and then the ui:
                    val completable = downloadRepository.updateDownloadState(it.itemID, it.status)
                    // The next queued download starts only after the DOWNLOADED state is written.
                    // Otherwise startNextQueuedDownload could still see this item as DOWNLOADING.
                    completable.subscribe {
                        RefreshState.instance.eventPublisher.onNext(Event.DOWNLOAD(CurrentDownloadState(it.itemID, it.status, "")))
                        downloadRepository.updateDownloadFinishedValue()

                        startNextQueuedDownload()
                    }

                    val result = downloadRepository.getDownload(it.itemID).blockingFirst()
                    generateDownloadEvent(DownloadSplunkEvents.DownloadEventType.Completed, it.itemID, result.itemName, -1, System.currentTimeMillis() - downloadStartTime)
                }
                Status.PAUSED -> {
                    // Update database and then the ui
                    val completable = downloadRepository.updateDownloadState(it.itemID, it.status)
                    completable.subscribe {
                        RefreshState.instance.eventPublisher.onNext(Event.DOWNLOAD(CurrentDownloadState(it.itemID, it.status, "")))
                    }

                    val result = downloadRepository.getDownload(it.itemID).blockingFirst()
                    generateDownloadEvent(DownloadSplunkEvents.DownloadEventType.Paused, it.itemID, result.itemName, -1, 0)
                }
                // A deleted item frees the downloader, so the queue is checked again right away.
                Status.DELETED -> {
                    startNextQueuedDownload()
                }
                else -> {
                    Log.i("trackDownloadFinished", "other state $it")
                }
            }
        },

                Consumer {
                    it.printStackTrace()
                })?.let {
            // Error emissions are only printed, and the subscription is still kept for disposal in
            // onCleared.
            compositeDisposable.add(it)
        }
    }

    // Starts at most one download and only when nothing is running or paused. A DOWNLOADING row
    // with an idle downloader is restarted before any READYFORDOWNLOAD item.
    fun startNextQueuedDownload() {
        // First check if the user is signed out. If so, delete all downloads and exit.
        if (isLoggedOut()) {
            // Logged-out state wipes every download row and resets the progress values instead of
            // starting anything.
            downloadRepository.deleteAll()
            downloadRepository.resetDownloadValues()
            return
        }

        downloadRepository.setDownloadProgressValues()

        // Only check the download repository when no download in progress:
        if (isDownloadInProgress()) {
            // See isDownloadInProgress for what counts as in progress.
            return
        }

        // Don't start another download while one is paused:
        downloadRepository.getDownloadsForState(Status.PAUSED).let {
            if (it.isNotEmpty()) {
                return
            }
        }

        // A DOWNLOADING row that reaches this point is not actually downloading, so its transfer
        // is restarted from the stored URL and index.
        downloadRepository.getDownloadsForState(Status.DOWNLOADING).let {
            if (it.isNotEmpty()) {
                // there are downloads in the DOWNLOADING state without actually downloading:
                it.first()?.let { downloadedItem ->
                    startNextDownload(downloadedItem)
                }
                return
            }
        }

        // An empty queue resets the download progress values.
        downloadRepository.getDownloadsForState(Status.READYFORDOWNLOAD).let {
            // There are downloads queued, start the first download
            if (it.isNotEmpty()) {
                it.first()?.let { downloadedItem ->
                    startNextDownload(downloadedItem)
                }
            }

            // If no downloads queued, reset download values:
            if (it.isEmpty()) {
                downloadRepository.resetDownloadValues()
            }
        }
    }

    private fun startNextDownload(downloadedItem: DownloadedItem) {
        visualOnManager.downloadHlsContent(downloadedItem.itemID, downloadedItem.url, downloadedItem.selectedIndex)
    }

    // Runs only when not logged out, online and with a non-empty cookie. DELETED items are
    // released together, then expired downloads are removed using the server-aligned current time.
    fun releaseUnHandledDownloads(drmID: String) {
        if (!isLoggedOut() && isNetworkAvailable() && apiParaInterface.getCookie() != "") {
            val releaseDownloads = downloadRepository.getDownloadsForState(Status.DELETED).map {
                it.itemID
            }
            if (releaseDownloads.isNotEmpty()) {
                releaseAndDeleteDownloads(
                        releaseDownloads,
                        drmID,
                        deviceManager.getLabel(Foreground.contextApplication),
                        deviceManager.getOs(Foreground.contextApplication),
                        au.com.velriria.app.BuildConfig.BASE_URL,
                        apiParaInterface.getCookie(),
                        apiParaInterface.getHttpCapabilities(),
                        apiParaInterface.getDeviceId())
            }

            // Expired downloads are deleted even when there were no DELETED items to release.
            downloadRepository.deleteExpiredDownloads(Functionality.currentTimeAccordingToServer())
        }
    }

    // blockingGet blocks the calling thread. Because && binds tighter than ||, this is true when
    // the downloader is downloading, or when it is open and at least one DOWNLOADING row exists.
    fun isDownloadInProgress(): Boolean {
        val downloadingInProgress = downloadRepository.getDownloadedItemIDs(arrayListOf(Status.DOWNLOADING)).blockingGet()
        return visualOnManager.isDownloading() || visualOnManager.isDownloaderOpen() &&
                downloadingInProgress.isNotEmpty()
    }

    // Shared between DOWNLOADING and DOWNLOADED events so the completion event can report a
    // duration.
    private var downloadStartTime: Long = 0

    // Counting advances the launch counter. RecountInFourMonths returns to Counting after the long
    // interval. ShownResponded returns to Counting only after the long interval and an app
    // upgrade. Any other status is left unchanged.
    fun onCheckRatingReminderEventReceived(appVersion: String, packageInfo: PackageInfo) {
        val reminderStatus = preferenceManager.ratingReminderStatus
        if (reminderStatus == RatingReminderStatus.Counting.value) {
            checkCountingImpl(packageInfo)
        } else if (reminderStatus == RatingReminderStatus.RecountInFourMonths.value) {
            if (feedbackPopupLongTimePassed()) {
                preferenceManager.setRatingReminderStatus(RatingReminderStatus.Counting.value)
                preferenceManager.setRatingReminderAppRelaunchedNumber(1)
            }
            // ShownResponded means popup already be shown once.
            // Show again if enough time passed and the app was upgraded
        } else if (reminderStatus == RatingReminderStatus.ShownResponded.value) {
            if (feedbackPopupLongTimePassed() && isAppUpgraded(appVersion)) {
                preferenceManager.setRatingReminderStatus(RatingReminderStatus.Counting.value)
                preferenceManager.setRatingReminderAppRelaunchedNumber(1)
            }
        }
    }

    // Adds one to the stored launch count each call. Once the count reaches feedbackOpens and the
    // install is at least feedbackPopupShort old, the status becomes ShouldShow. For example,
    // stored 4 with feedbackOpens 5 gives 5, so the install age is checked.
    private fun checkCountingImpl(packageInfo: PackageInfo) {
        val appLaunchedNumber = preferenceManager.ratingReminderAppRelaunchedNumber + 1

        if (appLaunchedNumber >= preferenceManager.feedbackOpens) {
            val installTime: Long
            installTime = try {
                packageInfo.firstInstallTime

            } catch (e: PackageManager.NameNotFoundException) {
                Calendar.getInstance().timeInMillis
            }
            if (System.currentTimeMillis() - installTime >= preferenceManager.feedbackPopupShort) {
                preferenceManager.setRatingReminderStatus(RatingReminderStatus.ShouldShow.value)
            }
        }

        // The new count is saved whether or not the status changed, so the counter keeps growing
        // across launches.
        preferenceManager.setRatingReminderAppRelaunchedNumber(appLaunchedNumber)
    }

    private fun feedbackPopupLongTimePassed(): Boolean {
        val ratingReminderRecountStartTime = preferenceManager.ratingReminderRecountStartTime
        val currentTime = System.currentTimeMillis()
        // Measures the time since the stored recount start, in milliseconds from
        // currentTimeMillis, against preferenceManager.feedbackPopupLong.
        return (currentTime - ratingReminderRecountStartTime) >= preferenceManager.feedbackPopupLong
    }

    private fun isAppUpgraded(version: String): Boolean {
        // Versions are compared part by part as integers, with missing or non-numeric parts
        // counted as 0. "3.30" against a stored "3.29" counts as an upgrade, as does "4.0"
        // against "3.30".
        val appUpgradedVersion = preferenceManager.appUpgradedVersion
        // A positive result means the current version is greater. Equal versions, such as "3.30"
        // against "3.30.0", give 0 and are not an upgrade.
        return compareVersions(version, appUpgradedVersion) > 0
    }

    private fun compareVersions(a: String, b: String): Int {
        // Only the leading digits of each part count: "30b" becomes 30, and "b1" becomes 0 because
        // it has no leading digit.
        val x = a.split(".").map { it.takeWhile { c -> c.isDigit() }.toIntOrNull() ?: 0 }
        val y = b.split(".").map { it.takeWhile { c -> c.isDigit() }.toIntOrNull() ?: 0 }
        // The shorter list is padded with zeros, and the first differing part decides the sign of
        // the result.
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            if (d != 0) return d
        }
        return 0
    }

    // Returns the subject itself, so callers own their subscription and must dispose it.
    fun trackSignOutAllDevicesEvent(): PublishSubject<Boolean> {
        return refreshState.signoutAllDevicesPublisher
    }

    fun trackSignoutByOtherDeviceEvent(): PublishSubject<Boolean> {
        return refreshState.signoutByOtherDevicePublisher
    }

    fun sendHideRemotePlayerEvent() {
        refreshState.eventPublisher.onNext(Event.HIDEREMOTEPLAYER)
    }

    // Forwards the current network, Wi-Fi and mobile-data flags to the changeDownloadConnectivity
    // overload that takes visualOnManager.
    fun changeDownloadConnectivity() {
        changeDownloadConnectivity(visualOnManager, isNetworkAvailable(), deviceManager.usingWifi(Foreground.contextApplication), isMobileDataEnabled())
    }

    fun isMobileDataEnabled(): Boolean {
        return stateManager.isMobileDataEnabled
    }

    // Sets only the cached login flag before telling stateManager. isLoggedOutState is not changed
    // here.
    fun forceAppToLogout() {
        isLoggedInState = false
        stateManager.forceAppToLogout()
    }

    // Returns the cached flag, refreshed only at init and on login and not-authenticated events.
    fun isLoggedOut(): Boolean {
        return isLoggedOutState
    }

    override val isLoggedIn: Boolean get() {
        return isLoggedInState
    }

    override fun targetStbConnectionStatus(): STBConnectionStatus {
        return targetSTBConnectionStatus.value
    }
    fun isLoggingOutAllDevices() = stateManager.isLoggingOutAllDevices

    fun isChangingPin() = stateManager.isChangingPin

    fun setConnectionStatus(allow: Boolean) {
        visualOnManager.setConnectionStatus(allow)
    }

    fun prepareVOSDK(enableSubtitle: Boolean) {
        val hlsVevUrl = preferenceManager.getMobileHlsVcasUrl()
        return visualOnManager.prepareVOSDK(enableSubtitle, hlsVevUrl)
    }

    // Order matters: the version check runs first, then the connection status, and the SDK is
    // prepared last with subtitles enabled. Connection is allowed when online and on Wi-Fi, or
    // when mobile-data downloading is enabled.
    fun setVisualOnLibs() {
        val latestKeyVersion = preferenceManager.handledKeyRemovalRequiredVisualOnVersion
        visualOnManager.checkVOVersion(latestKeyVersion)

        // Allow VisualOn if using wifi, or user has enabled downloading with mobile data:
        setConnectionStatus((isNetworkAvailable() && (deviceManager.usingWifi(Foreground.contextApplication) || isMobileDataEnabled())))

        val enableSubtitle = true
        prepareVOSDK(enableSubtitle)
    }

    fun setAppInForeground(inForeground: Boolean) {
        preferenceManager.setAppInForeground(inForeground)
    }

    fun setBackgroundTimestamp(duration: Long) {
        preferenceManager.setBackgroundTimestamp(duration)
    }

    fun getRatingReminderStatus(): String {
        return preferenceManager.ratingReminderStatus
    }

    fun getBackgroundTimestamp(): Long {
        return preferenceManager.backgroundTimestamp
    }

    /**
     * Returns whether a popup fragment is currently shown.
     */
    fun hasPopupFragment(): Boolean {
        // Any launch state other than None counts as a popup, and clearCurrentTabSharedState sets
        // it back to None.
        return getSharedFragmentLaunchState() != ComposeFragmentLaunchState.None
    }

    fun clearCurrentTabSharedState() {
        sharedStateManager.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None, null)
    }

    fun resetSharedState() {
        sharedStateManager.cleanUpAllTabs()
    }

    // Builds a new remote config repository on each call and returns the duration it provides.
    fun getAndroidKillAppDuration() = FirebaseRemoteConfigRepository().getAndroidKillAppDuration()
}

/**
 * Uses the target box when there is one: pinging gives Connecting, alive or standby gives
 * Connected, and anything else gives Timeout. With no target, any box in the list still pinging
 * gives Connecting, otherwise Timeout.
 */
fun getTargetStatus(setTopBoxManager: SetTopBoxManager): STBConnectionStatus {
    return setTopBoxManager.targetSetTopBox?.run {
        when {
            isSendingPing -> STBConnectionStatus.Connecting
            isAlive || isStandby -> STBConnectionStatus.Connected
            else -> STBConnectionStatus.Timeout
        }
    } ?: if (setTopBoxManager.setTopBoxList.any { it.isSendingPing }) {
        STBConnectionStatus.Connecting
    } else {
        STBConnectionStatus.Timeout
    }
}

/**
 * Channel-filtered tabs get the IDs appended. For example, target "T" with IDs "5,7" gives
 * "T&channel_ids=5,7". An unfiltered tab returns its target, or an empty string when the target is
 * null.
 */
fun formUrlWithChannelFilter(carouselTab: Tab, channelIds: String = ""): String {
    return if (carouselTab.settings?.channelFiltered == true) {
        (carouselTab.data?.target ?: "") + "&channel_ids=$channelIds"
    } else {
        carouselTab.data?.target
    } ?: ""
}
/**
 * Same channel filter rule as formUrlWithChannelFilter, and "&pages=4" is then appended to every
 * result.
 */
fun formUrlWithPages(carouselTab: Tab, channelIds: String = ""): String {
    return if (carouselTab.settings?.channelFiltered == true) {
        (carouselTab.data?.target ?: "") + "&channel_ids=$channelIds"
    } else {
        carouselTab.data?.target
    } + "&pages=4"
}
