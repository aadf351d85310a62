/*
 * Drives the My Stuff screen: it picks which tabs the user sees, loads each tab's content and
 * exposes it as Compose and flow state for the UI. Tab content comes from four sources: the home
 * API (carousel sections and paged grids), the recording manager for the recording tabs, and the
 * download repository for Downloads. Every load reads the selected tab through menuList and
 * selectedMyStuffMenu, so setMenuList must run before any tab lookup. Background results are
 * checked with stillInSameTab before apiState changes, so a late reply for a tab the user has left
 * is dropped. RxJava subscriptions held in one CompositeDisposable trigger reloads on login,
 * purchase, recording, bookmark and download events, and are cleared in onCleared.
 */
package au.com.velriria.app.newui.home.viewmodel

import android.os.Bundle
import android.text.format.DateUtils
import android.util.Log

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.miscellaneous.V4APIParaInterface
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.newui.home.CustomAppBarState
import au.com.velriria.app.service.AuthenticateDeviceInterface
import au.com.velriria.app.service.FeatureToggle
import au.com.velriria.app.service.FirebaseRemoteConfigRepository
import au.com.velriria.app.wrapper.EPGDetailWrapper
import au.com.velriria.library.app.common.ChannelInterface
import au.com.velriria.library.app.common.RecordingManager
import au.com.velriria.library.app.common.SetTopBoxManager
import au.com.velriria.library.app.common.StateManagerInterface
import au.com.velriria.library.app.task.server.AuthenticateDevice
import au.com.velriria.library.app.wrapper.entity.RecordingEntity
import au.com.velriria.library.app.wrapper.entity.SeriesTagEntity
import au.com.velriria.library.communication.entity.catalogue.TitleItem
import au.com.velriria.library.communication.entity.epg.Recording
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.common.ObjectTool
import au.com.velriria.library.utility.type.CurrentDownloadProgress
import au.com.velriria.library.utility.type.SeriesTag
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.utility.uistate.STBStatusRefreshable
import au.com.velriria.library.video.download.repo.DownloadedItem
import au.com.velriria.library.video.download.repo.DownloadedRepoInterface
import au.com.velriria.library.video.util.VisualOnManager
import au.com.velriria.network.model.home.CarouselItem
import au.com.velriria.network.model.home.CarouselSection
import au.com.velriria.network.model.home.HomeTab
import au.com.velriria.network.model.home.LayoutOrientation
import au.com.velriria.network.model.home.Tab
import au.com.velriria.network.repository.HomeDataApiInterface

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

import java.text.SimpleDateFormat
import java.util.Date

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.burnoutcrew.reorderable.ItemPosition

/**
 * Hilt builds this ViewModel from the named isPhone and baseUrl values and the injected managers;
 * featureToggle falls back to a FirebaseRemoteConfigRepository when no other value is given.
 */
@dagger.hilt.android.lifecycle.HiltViewModel
class MyStuffScreenViewModel @Inject constructor(
    @Named("isPhone") private val isPhone: Boolean,
    @Named("baseUrl") val baseUrl: String,
    val v4ApiParaInterface: V4APIParaInterface,
    val apiParaInterface: APIParaInterface,
    val homeDataRepository: HomeDataApiInterface,
    val stateManager: StateManagerInterface,
    private val stbStatus: STBStatusRefreshable,
    private val setTopBoxManager: SetTopBoxManager,
    override val sharedStateManager: SharedStateInterface,
    private val recordingManager: RecordingManager,
    val bookmarkRepository: BookmarkRepository,
    val downloadRepository: DownloadedRepoInterface,
    val visualOnManager: VisualOnManager,
    val deviceManager: DeviceManager,
    var authenticateDevice: AuthenticateDevice,
    private val channelsManager: ChannelInterface,
    var featureToggle: FeatureToggle = FirebaseRemoteConfigRepository()
) : ViewModel(), LifecycleObserver, CustomAppBarState, CarouselSectionConverter, GridPageUtil, DownloadDeletable, MyStuffDownloadInterface, AuthenticateDeviceInterface {

    /**
     * Holds every Rx subscription made in init so that onCleared can dispose of them together.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * State of the first-page load for the selected tab; starts as INPROGRESS so the screen shows
     * loading before any request returns.
     */
    var apiState = mutableStateOf(ApiState.INPROGRESS)
    /**
     * State of later grid pages, kept apart from apiState so that a failing extra page does not
     * replace an already shown first page.
     */
    var paginationState = mutableStateOf(ApiState.INPROGRESS)
    /**
     * Page bookkeeping handed to loadDataWithPagination; hasAllGridDataLoaded reads its first
     * entry as the next page to request.
     */
    var page = mutableListOf<Int>()
    /**
     * Grid target URL taken from the first tab of the last MyShows or MyMovies response; empty
     * until one succeeds.
     */
    var gridPageUrlWithTab: String = ""
    /**
     * Page count of the current grid; loadData resets it to 1 and a first-page response replaces
     * it with the server's totalPages.
     */
    var totalGridPages = 1L
    /**
     * Compose state, so any change redraws the screen; it is written from IO coroutines when box
     * events arrive.
     */
    var targetSTBConnectionStatus by mutableStateOf(STBConnectionStatus.Connecting)

    /**
     * Sections shown on the My Stuff home tab; requestMyStuffCarousels replaces it with a filtered
     * list.
     */
    var myStuffCarouselList = mutableListOf<CarouselSection>()
    /**
     * Last home tab response with at least one tab; null means no home data is buffered.
     */
    private var myStuffSubMenuData: HomeTab? = null
    private var myStuffGridCarouselSection: CarouselSection? = null

    /**
     * Items of the last loaded grid page for each tab; each page load clears the list before
     * adding, so it holds one page at a time.
     */
    var myShowsCarouselItemList = mutableListOf<HomeCarouselItem>()
    var myMoviesCarouselItemList = mutableListOf<HomeCarouselItem>()

    val myShowsTotalDataList = mutableStateListOf<HomeCarouselItem>()
    val myMoviesTotalDataList = mutableStateListOf<HomeCarouselItem>()
    /**
     * Columns in the grid: 2 on a phone, 4 otherwise, until a grid response sets it from its
     * layout orientation.
     */
    var gridItemCount = if (isPhone) 2 else 4

    /**
     * Series tag ids in the order shown on the Recording Priority tab. Code replaces the whole
     * list instead of editing it in place, because Compose only notices a new value assigned to
     * this state.
     */
    var seriesLinkIdList by mutableStateOf(mutableListOf<String>())
    /**
     * Items for the Recordings, Scheduled and Recently Deleted tabs, published read-only through
     * recordingListState.
     */
    private val recordingList = MutableStateFlow<List<TitleItem>>(emptyList())
    val recordingListState: StateFlow<List<TitleItem>> = recordingList

    /**
     * Index into menuList of the selected tab; setMenuList clamps it whenever the list shrinks.
     */
    var selectedMyStuffMenu by mutableStateOf(0)
    lateinit var menuList: List<String>
        private set

    /**
     * Download entries grouped with their children, emitted whenever the download list is
     * reloaded.
     */
    val _downloadDataList = MutableStateFlow<List<DownloadedItemWithChildren>>(emptyList())
    val downloadDataList: StateFlow<List<DownloadedItemWithChildren>> = _downloadDataList

    val refreshState = RefreshState.instance
    /**
     * Seeded from the state manager and refreshed after login or authentication events; the
     * isLoggedIn override reads it.
     */
    val isLoggedInState = mutableStateOf(stateManager.isLoggedIn())
    var downloadProgress = mutableStateOf(0f)
    var hideEditIconDueToEmptyItem by mutableStateOf(false)
    /**
     * Id of the download whose progress drives downloadProgress; empty means no item is tracked
     * yet.
     */
    private var downloadingId: String = ""
    var selectedPos by mutableStateOf(0)

    /**
     * All three menu lists end with Downloads, which lets selectDownloadTab and the clamp in
     * setMenuList rely on the last index.
     */
    private val normalMenuList = mutableListOf(
        MyStuff.MyStuffHome.value,
        MyStuff.MyShows.value,
        MyStuff.MyMovies.value,
        MyStuff.Recordings.value,
        MyStuff.Scheduled.value,
        MyStuff.RecordingPriority.value,
        MyStuff.RecentlyDeleted.value,
        MyStuff.Downloads.value
    )

    private val miniMenuList = mutableListOf(
        MyStuff.MyStuffHome.value,
        MyStuff.MyShows.value,
        MyStuff.MyMovies.value,
        MyStuff.Downloads.value
    )

    private val restrictedMenuList = mutableListOf(
        MyStuff.MyShows.value,
        MyStuff.MyMovies.value,
        MyStuff.Downloads.value
    )

    /**
     * Order matters here: menuList must exist before the offline check picks a tab, and the tab
     * must be chosen before loadData reads it.
     */
    init {
        setMenuList()
        // When offline with finished downloads, the screen opens on Downloads because the network
        // tabs have nothing to load.
        if (downloadRepository.getDownloadsForState(Status.DOWNLOADED).isNotEmpty() && !isNetworkAvailable()) {
            this.selectDownloadTab()
        }

        // With no network the tab is left in its INPROGRESS state; no request is attempted at
        // start-up.
        if (isNetworkAvailable()) {
            loadData()
        }

        targetSTBConnectionStatus = getTargetStatus(setTopBoxManager)
        registerTargetStbConnectionChangedEvents(stbStatus)
        registerRecordingsUpdateEvents(RefreshState.instance)
        registerAccountChangeEvents()
        registerPurchaseSuccessEvent()
        registerDownloadEvents()
        trackDownloadProgress()
        registerBookmarkUpdateEvents()
    }

    /**
     * Name of the selected tab; throws if selectedMyStuffMenu is outside menuList.
     */
    fun getSelectedTabName(): String {
        return menuList[selectedMyStuffMenu]
    }

    /**
     * Downloads is the last entry in every menu list, so the last index always selects it.
     */
    fun selectDownloadTab() {
        this.selectedMyStuffMenu = menuList.size-1
    }

    /**
     * True when the repository returns at least one item in the DOWNLOADED state.
     */
    fun hasDownloadedItems(): Boolean {
        val downloadedItems = downloadRepository.getDownloadsForState(Status.DOWNLOADED)
        if (downloadedItems.isNullOrEmpty()) {
            return false
        }
        return true
    }

    /**
     * Drops all cached home and grid data and series tag ids, so the next load cannot reuse the
     * old account's buffered data.
     */
    private fun resetDataList() {
        myStuffCarouselList.clear()
        myShowsTotalDataList.clear()
        myMoviesTotalDataList.clear()
        myShowsCarouselItemList.clear()
        myMoviesCarouselItemList.clear()
        seriesLinkIdList.clear()
    }

    /**
     * After a purchase the selected grid's total list is cleared and the tab is reloaded with
     * forceCallApi set, bypassing the buffered data.
     */
    private fun registerPurchaseSuccessEvent() {
        compositeDisposable.add(refreshState.purchaseSuccessPublisher.subscribe({
            clearGridDataIfNeeded()
            loadData(true)
        }, { it.printStackTrace() }))
    }

    /**
     * Both publishers only act on true values. A login resets the cached lists; a lost
     * authentication also empties recordings and downloads. Each then forces a reload of the
     * selected tab and refreshes isLoggedInState.
     */
    private fun registerAccountChangeEvents() {
        compositeDisposable.add(refreshState.loginPublisher.subscribe({
            if (it) {
                resetDataList()
                loadData(true)
                viewModelScope.launch {
                    isLoggedInState.value = stateManager.isLoggedIn()
                }
            }
        }, { it.printStackTrace() }))

        compositeDisposable.add(refreshState.notAuthenticatePublisher.subscribe({
            if (it) {
                clearData()
                loadData(true)
                viewModelScope.launch {
                    isLoggedInState.value = stateManager.isLoggedIn()
                }
            }
        }, { it.printStackTrace() }))
    }

    /**
     * Returns the progress subject that the video manager sets up; registerDownloadEvents
     * subscribes to it.
     */
    private fun trackDownloadProgress(): BehaviorSubject<CurrentDownloadProgress> {
        return visualOnManager.setupDownloadProgressObserver()
    }

    /**
     * A bookmark change only matters on the Downloads tab, where the list is rebuilt and emitted
     * again; other tabs ignore it.
     */
    private fun registerBookmarkUpdateEvents() {
        compositeDisposable.add(refreshState.bookmarkChangedPublisher.subscribe { _ ->
            if (getSelectedTabName() == MyStuff.Downloads.value) {
                viewModelScope.launch {
                    _downloadDataList.emit(
                        loadDownloadDataAndFormSeries(
                            apiState,
                            { getAllDownloads() },
                            { isNetworkAvailable() },
                        )
                    )
                }
            }
        })
    }

    /**
     * A BehaviorSubject hands each new subscriber its latest value, if it holds one; skip(1) drops
     * that first emission so only new progress events are handled.
     */
    private fun registerDownloadEvents() {
        compositeDisposable.add(trackDownloadProgress().skip(1).subscribe({ (itemId, status, progress) ->
            onDownloadProgressEventReceived(itemId, status, progress)
        }, { Log.e("", "observeDownloadProgress: error") }))

        // Each download status event from the refresh state updates the tracked item and reloads
        // the download list.
        compositeDisposable.add(refreshState.downloadPublisher.subscribe {
            onDownloadEventReceived(it.itemID, it.status)
        })
    }

    /**
     * The first progress event adopts its item as the tracked one when none is set; events for
     * other items are then ignored. The status argument is not read.
     */
    private fun onDownloadProgressEventReceived(itemId: String, status: Status, progress: Long) {
        if (downloadingId.isEmpty()) downloadingId = itemId
        if (itemId == downloadingId) {
            downloadProgress.value = progress.toFloat()
        }
    }

    /**
     * A DOWNLOADING event switches tracking to that item and restarts the bar at 0; every event,
     * whatever its status, rebuilds the download list.
     */
    private fun onDownloadEventReceived(itemId: String, status: Status) {
        if (status == Status.DOWNLOADING) {
            downloadingId = itemId
            downloadProgress.value = 0f
        }

        loadDownloadData()
    }

    /**
     * Disposes all Rx subscriptions; coroutines in viewModelScope are cancelled by the ViewModel
     * itself.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    /**
     * Moves the id equal to from.key into the slot held by to.key. For example, with [a, b, c],
     * from a and to c, index 0 is removed giving [b, c], and a is inserted at 2 giving [b, c, a].
     * The copy is assigned back so Compose sees a new list.
     */
    fun onMove(from: ItemPosition, to: ItemPosition) {
        val fromInSeriesLinkIdList = this.seriesLinkIdList.indexOfFirst { it == to.key }
        val toInSeriesLinkIdList =  this.seriesLinkIdList.indexOfFirst { it == from.key }
        val toRemove = this.seriesLinkIdList.toMutableList().apply {
            add(fromInSeriesLinkIdList, removeAt(toInSeriesLinkIdList))
        }
        this.seriesLinkIdList = toRemove
    }

    // Items may only be dragged over items with the same pinned state.
    fun canDragOver(draggedOver: ItemPosition, dragging: ItemPosition): Boolean {
        // True when some id matches draggedOver.key and the tags at the dragging and draggedOver
        // indexes share the same pinned flag; a dragging index outside the manager's tag list
        // gives false. The tag list is fetched again for each id checked.
        return this.seriesLinkIdList.any {
            val seriesTagList = getSeriesTagList()
            if (dragging.index in seriesTagList.indices) {
                val isValidOver = it == draggedOver.key
                isValidOver && seriesTagList[dragging.index].isPinned == seriesTagList[draggedOver.index].isPinned
            } else {
                false
            }
        }
    }

    /**
     * Sends the current id order to the recording manager once the drag ends; from and to are not
     * read.
     */
    fun onDragEnd(from: Int, to: Int) {
        recordingManager.reorderSeriesTags(seriesLinkIdList.toTypedArray())
    }

    /**
     * Uses one index for both the manager's tag list and seriesLinkIdList, so both must hold the
     * same ids in the same order, and the item must be present in them.
     */
    fun updatePinnedPos(titleItem: TitleItem) {
        val seriesTagList = recordingManager.getSeriesTagItems(Int.MAX_VALUE)
        val indexAtSeriesTagList = this.seriesLinkIdList.indexOfFirst { it == titleItem.seriesLinkId }
        seriesTagList.removeAt(indexAtSeriesTagList)
        val toRemove = mutableListOf<String>()
        toRemove.addAll(this.seriesLinkIdList)
        val index = this.seriesLinkIdList.indexOfFirst { it == titleItem.seriesLinkId }
        toRemove.removeAt(index)

        if (!titleItem.isPinned) {
            // An unpinned item goes right after the last pinned one.
            val nxtIndex = (seriesTagList.indexOfLast { it.isPinned } + 1)
            toRemove.add(nxtIndex, titleItem.seriesLinkId)
            seriesTagList.add(nxtIndex, titleItem)
        } else {
            // A pinned item goes to the top of the id list; the local tag list is left as it is in
            // this branch.
            toRemove.add(0, titleItem.seriesLinkId)
        }

        this.seriesLinkIdList = toRemove
    }

    /**
     * Alive and timeout events both recompute the target box status on the IO dispatcher.
     */
    private fun registerTargetStbConnectionChangedEvents(stbStatus: STBStatusRefreshable) {
        compositeDisposable.add(stbStatus.targetSTBAlivePublisher.subscribe {
            viewModelScope.launch(Dispatchers.IO) {
                targetSTBConnectionStatus = getTargetStatus(setTopBoxManager)
            }
        })

        compositeDisposable.add(stbStatus.stbTimeoutPublisher.subscribe {
            viewModelScope.launch(Dispatchers.IO) {
                targetSTBConnectionStatus = getTargetStatus(setTopBoxManager)
            }
        })

        // Selecting a target box while on a recording tab only sets the tab back to INPROGRESS;
        // the reload is not started here.
        compositeDisposable.add(stbStatus.setTargetStbPublisher.subscribe {
            if (it && isRecordingTabs()) {
                apiState.value = ApiState.INPROGRESS
            }
        })
    }

    /**
     * The published value is a string naming the changed recording types; the selected tab is
     * reloaded only when it names that tab's type.
     */
    private fun registerRecordingsUpdateEvents(refreshState: RefreshState) {
        compositeDisposable.add(
            refreshState.recordingsUpdatePublisher.subscribe {
                if (isCurrentlyRecordingTab(it)) { loadData(true) }
            }
        )
    }

    /**
     * Maps the selected recording tab to its content type value and checks whether the published
     * string contains it. Any other tab, or a menu not yet set, leaves the string empty and gives
     * false.
     */
    private fun isCurrentlyRecordingTab(recordingTabStringList: String): Boolean {
        var recordingTabStringForCurrentTab = ""
        if (this::menuList.isInitialized) {
            when (menuList[selectedMyStuffMenu]) {
                MyStuff.Recordings.value -> recordingTabStringForCurrentTab = ContentType.Recorded.value
                MyStuff.Scheduled.value -> recordingTabStringForCurrentTab = ContentType.ScheduledRecordings.value
                MyStuff.RecordingPriority.value -> recordingTabStringForCurrentTab = ContentType.SeriesTags.value
                MyStuff.RecentlyDeleted.value -> recordingTabStringForCurrentTab = ContentType.RecentlyDeleted.value
            }
        }

        if (recordingTabStringForCurrentTab.isNotEmpty()) {
            return recordingTabStringList.contains(recordingTabStringForCurrentTab)
        }

        return false
    }

    /**
     * Reads the pinned-priority switch from the feature toggle source.
     */
    fun isPriorityPinnedEnabled(): Boolean {
        return featureToggle.isPriorityPinnedEnabled()
    }

    fun isShowDetailScreenEnabled(): Boolean {
        return featureToggle.isShowDetailScreenEnabled()
    }

    /**
     * A restricted account takes precedence over the box type. The Mini menu is used only when
     * exactly one box is known and it has type "Mini".
     */
    private fun setMenuList() {
        // With several boxes, or a single box of another type, the normal list of eight tabs is
        // used.
        menuList = if (stateManager.isRestrictedAccount()) {
            restrictedMenuList
        } else if (setTopBoxManager.setTopBoxList.size == 1 && setTopBoxManager.setTopBoxList[0].type == "Mini") {
            miniMenuList
        } else {
            normalMenuList
        }
        // Clamp example: Downloads selected at index 7 in the normal list, then the mini list of 4
        // applies, so the index becomes 3, still Downloads.
        if (selectedMyStuffMenu >= menuList.size) selectedMyStuffMenu = menuList.size - 1
    }

    /**
     * True for the four tabs backed by the recording manager instead of the home API.
     */
    fun isRecordingTabs(): Boolean {
        val currentTabName = menuList[selectedMyStuffMenu]
        return currentTabName == MyStuff.Recordings.value
                || currentTabName == MyStuff.Scheduled.value
                || currentTabName == MyStuff.RecordingPriority.value
                || currentTabName == MyStuff.RecentlyDeleted.value
    }

    /**
     * Checks the recording manager's cache for the selected recording tab; any other tab gives
     * false.
     */
    fun hasBufferedRecordingsData(): Boolean {
        val currentTabName = menuList[selectedMyStuffMenu]
        return when (currentTabName) {
            MyStuff.Recordings.value -> {
                recordingManager.getRecordedItems(Int.MAX_VALUE).isNullOrEmpty().not()
            }
            MyStuff.Scheduled.value -> {
                recordingManager.getScheduledRecordingItems(Int.MAX_VALUE).isNullOrEmpty().not()
            }
            MyStuff.RecordingPriority.value -> {
                recordingManager.getSeriesTagItems(Int.MAX_VALUE).isNullOrEmpty().not()
            }
            MyStuff.RecentlyDeleted.value -> {
                recordingManager.getRecentlyDeletedItems(Int.MAX_VALUE).isNullOrEmpty().not()
            }
            else -> false
        }
    }

    /**
     * The home tab needs both the tab response and its sections to count as buffered; the grid
     * tabs need their last page; any other tab gives false.
     */
    fun hasBufferedOfflineData(): Boolean {
        val currentTabName = menuList[selectedMyStuffMenu]
        return when (currentTabName) {
            MyStuff.MyStuffHome.value -> {
                myStuffSubMenuData != null && myStuffCarouselList.isNotEmpty()
            }
            MyStuff.MyShows.value -> {
                myShowsCarouselItemList.isNotEmpty()
            }
            MyStuff.MyMovies.value -> {
                myMoviesCarouselItemList.isNotEmpty()
            }
            else -> false
        }
    }

    fun isNetworkAvailable() = deviceManager.isNetworkAvailable()

    /** Load data depend on different tabs. */
    fun loadData(forceCallApi: Boolean = false) {
        // Rebuilding the menu first picks up changes to the account restriction or the box list
        // since the last load.
        setMenuList()
        totalGridPages = 1
        // Offline with buffered data, the tab shows what it already holds. Offline without it, the
        // request below is still attempted.
        if (!isNetworkAvailable() && hasBufferedOfflineData()) {
            apiState.value = ApiState.SUCCEEDED
            return
        }
        when (menuList[selectedMyStuffMenu]) {
            MyStuff.MyStuffHome.value -> {
                loadCarouselData(stateManager.getMyStuffApiUrl(), forceCallApi)
            }

            MyStuff.MyShows.value -> {
                loadGridData(selectedMyStuffMenu, stateManager.getMyShowsApiUrl(), forceCallApi)
            }

            MyStuff.MyMovies.value -> {
                loadGridData(selectedMyStuffMenu, stateManager.getMyMoviesApiUrl(), forceCallApi)
            }

            MyStuff.Recordings.value,
            MyStuff.Scheduled.value,
            MyStuff.RecordingPriority.value,
            MyStuff.RecentlyDeleted.value -> {
                // Recording tabs only load while the target box is connected; otherwise apiState
                // is left as it is.
                if (targetSTBConnectionStatus == STBConnectionStatus.Connected) {
                    loadRecordingItems(menuList[selectedMyStuffMenu])
                }
            }

            MyStuff.Downloads.value -> {
                loadDownloadData()
            }
        }
    }

    /**
     * Fetches the home tab on Default, which moves the request to IO, then hands its tabs to
     * requestMyStuffCarousels. That call starts a further coroutine, so apiState stays INPROGRESS
     * until the carousels arrive.
     */
    fun loadCarouselData(url: String, forceCallApi: Boolean = false) {
        viewModelScope.launch {
            try {
                apiState.value = ApiState.INPROGRESS
                // Skips the request when the home is buffered and the call is not forced.
                if (!forceCallApi && myStuffSubMenuData != null && myStuffCarouselList.isNotEmpty()) {
                    apiState.value = ApiState.SUCCEEDED
                    return@launch
                }
                val tabData = withContext(Dispatchers.Default) {
                    loadMyStuffUrlData(url, Dispatchers.IO)
                }
                val tabs =
                    tabData
                        ?.structure
                        ?.tabs
                // A response without tabs counts as success with nothing to show, and clears the
                // buffered home data.
                if (tabs.isNullOrEmpty()) {
                    myStuffSubMenuData = null
                    apiState.value = ApiState.SUCCEEDED
                    return@launch
                }
                myStuffSubMenuData = tabData
                tabData?.structure?.tabs?.values?.let {
                    requestMyStuffCarousels(it.toMutableList())
                }
            } catch (e: Exception) {
                Log.e("yrs", e.toString())
                if (stillInSameTab(MyStuff.MyStuffHome.value)) {
                    apiState.value = ApiState.FAILED
                }
            }
        }
    }

    /**
     * Clears the selected grid's total list; other tabs are left as they are.
     */
    fun clearGridDataIfNeeded() {
        when (menuList[selectedMyStuffMenu]) {
            MyStuff.MyShows.value -> {
                myShowsTotalDataList.clear()
            }
            MyStuff.MyMovies.value -> {
                myMoviesTotalDataList.clear()
            }
        }
    }

    /**
     * Guards late coroutine results: compares the selected tab's name, not its index, with the tab
     * that started the request.
     */
    fun stillInSameTab(oldTabString: String) = menuList[selectedMyStuffMenu] == oldTabString

    /**
     * True once the requested page is past the last one. For example, totalGridPages 3 and page[0]
     * 4 gives true. An empty page list gives false.
     */
    private fun hasAllGridDataLoaded() = page.isNotEmpty() && page[0].toLong() > totalGridPages && totalGridPages > 0L

    /**
     * Reads the grid target URL from the home API, then requests the first page through
     * loadDataWithPagination. An empty tab collection makes first() throw, which the catch turns
     * into FAILED when the user is still on that tab.
     */
    private fun loadGridData(selectedMenu: Int, url: String, forceCallApi: Boolean = false) {
        viewModelScope.launch {
            apiState.value = ApiState.INPROGRESS
            try {
                if (!forceCallApi && hasAllGridDataLoaded()) {
                    apiState.value = ApiState.SUCCEEDED
                    return@launch
                }
                val tabData = withContext(Dispatchers.Default) {
                    loadMyStuffUrlData(url, Dispatchers.IO)
                }
                gridPageUrlWithTab = tabData?.structure?.tabs?.values?.first()?.data?.target ?: ""
                if (gridPageUrlWithTab.isNotEmpty()) {
                    // totalGridPages has just been reset to 1 by loadData, so the first request
                    // ends in "&pages=1".
                    val gridPageUrlWithTabAndPage = "$gridPageUrlWithTab&pages=$totalGridPages"
                    loadDataWithPagination(
                        gridPageUrlWithTabAndPage,
                        true,
                        false,
                        page,
                        totalGridPages
                    ) { urlWithTab, isFirstPage ->
                        loadGridDataInternally(urlWithTab, isFirstPage, selectedMenu)
                    }
                } else if (stillInSameTab(menuList[selectedMenu])) {
                    apiState.value = ApiState.FAILED
                }
            } catch (e: Exception) {
                Log.e("yrs", e.toString())
                if (stillInSameTab(menuList[selectedMenu])) {
                    apiState.value = ApiState.FAILED
                }
            }
        }
    }

    /**
     * Loads one grid page. isFirstPage decides whether apiState or paginationState reports the
     * result, and the exception handler marks FAILED only while the user is still on the tab.
     */
    fun loadGridDataInternally(urlWithTab: String, isFirstPage: Boolean, selectedMenu: Int) {
        viewModelScope.launch(CoroutineExceptionHandler { _, e ->
            Log.e("yrs", e.toString())
            if (stillInSameTab(menuList[selectedMenu])) {
                setApiState(isFirstPage, apiState, paginationState, ApiState.FAILED)
            }
        }) {
            setApiState(isFirstPage, apiState, paginationState, ApiState.INPROGRESS)
            myStuffGridCarouselSection = withContext(Dispatchers.Default) {
                homeDataRepository.requestCarouselSection(
                    baseUrl,
                    apiParaInterface.getCookie(),
                    v4ApiParaInterface.getV4HttpCapabilities(),
                    apiParaInterface.getDeviceId(),
                    urlWithTab
                )
            }
            if (stillInSameTab(menuList[selectedMenu])) {
                val setApiState = if (isFirstPage) apiState else paginationState
                if (isFirstPage) {
                    // Only the first page sets the page count; a missing value defaults to 1.
                    totalGridPages = myStuffGridCarouselSection?.tab?.data?.totalPages ?: 1L
                }
                // A null section or one whose meta carries an error gives FAILED. Otherwise the
                // page replaces the MyShows list, or the MyMovies list for any other tab, and the
                // column count follows the layout, horizontal by default.
                setApiState.value = myStuffGridCarouselSection?.let {
                    if (!it.meta?.error.isNullOrEmpty()) {
                        ApiState.FAILED
                    } else {
                        if (menuList[selectedMenu] == MyStuff.MyShows.value) {
                            myShowsCarouselItemList.clear()
                            myShowsCarouselItemList.addAll(convertHomeCarouselItems(it, isPhone))
                        } else {
                            myMoviesCarouselItemList.clear()
                            myMoviesCarouselItemList.addAll(convertHomeCarouselItems(it, isPhone))
                        }
                        val layoutOrientation = it.tab?.layout?.orientation ?: LayoutOrientation.horizontal
                        gridItemCount = getGridItemCount(isPhone, layoutOrientation)
                        ApiState.SUCCEEDED
                    }
                } ?: ApiState.FAILED
            }
        }
    }

    /**
     * Rebuilds the grouped download list from getAllDownloads and emits it; the shared helper also
     * receives apiState and the network check.
     */
    private fun loadDownloadData() {
        viewModelScope.launch {
            val downloadDataList = loadDownloadDataAndFormSeries(
                apiState,
                { getAllDownloads() },
                { isNetworkAvailable() },
            )

            _downloadDataList.emit(downloadDataList)
            Log.e("Download", "------ update downloadDataList")
        }
    }

    /**
     * Offline only finished downloads are listed; online it adds downloading, ready and paused
     * items, in that order after the finished ones.
     */
    fun getAllDownloads(): MutableList<DownloadedItem> {
        val allDownloads = ArrayList<DownloadedItem>()
        allDownloads.addAll(downloadRepository.getDownloadsForState(Status.DOWNLOADED))
        if (isNetworkAvailable()) {
            allDownloads.addAll(downloadRepository.getDownloadsForState(Status.DOWNLOADING))
            allDownloads.addAll(downloadRepository.getDownloadsForState(Status.READYFORDOWNLOAD))
            allDownloads.addAll(downloadRepository.getDownloadsForState(Status.PAUSED))
        }
        return allDownloads
    }

    /**
     * Blocks the calling thread on blockingGet while the repository returns the series items. They
     * are sorted by season, then episode, and grouped; the result is the index of the entry whose
     * itemID equals id, or -1 when none does.
     */
    fun getPositionInEpisodeList(id: String, rootParentId: String): Int {
        var index = -1
        val downloadStatus = arrayOf(Status.READYFORDOWNLOAD, Status.DOWNLOADING, Status.DOWNLOADED, Status.PAUSED, Status.FAILED)
        val downloadedItems = downloadRepository.getDownloadedItemsInSeries(
            rootParentId,
            downloadStatus.asList(),
        ).blockingGet()
        val sortedDownloadedItems = downloadedItems.sortedWith(compareBy<DownloadedItem>({ it.seasonNumber }, { it.episodeNumber }))
        val downloadItemWithChildren = formDownloadedItemWithChildrenList(sortedDownloadedItems).toMutableList()
        downloadItemWithChildren.forEach {
            index++
            if (it.downloadedItem.itemID == id) return index
        }
        return -1
    }

    /**
     * Fills the selected recording tab from the recording manager's cache and hides the edit icon
     * when the result is empty.
     */
    private fun loadRecordingItems(itemType: String) {
        viewModelScope.launch {
            apiState.value = ApiState.INPROGRESS
            when (itemType) {
                MyStuff.Recordings.value -> {
                    recordingList.value = recordingManager.getRecordedItems(Int.MAX_VALUE)
                    hideEditIconDueToEmptyItem = recordingListState.value.isEmpty()
                }
                MyStuff.Scheduled.value -> {
                    recordingList.value = recordingManager.getScheduledRecordingItems(Int.MAX_VALUE)
                    hideEditIconDueToEmptyItem = recordingListState.value.isEmpty()
                }
                MyStuff.RecordingPriority.value -> {
                    // Pinned ids come first, then unpinned ones, each keeping the manager's order:
                    // [U1, P1, U2, P2] gives [P1, P2, U1, U2].
                    val seriesTagList = recordingManager.getSeriesTagItems(Int.MAX_VALUE)

                    val pinnedList = arrayListOf<String>()
                    seriesTagList.filter { it.isPinned }.forEach {
                        pinnedList.add(it.seriesLinkId)
                    }

                    val unPinnedList = arrayListOf<String>()
                    seriesTagList.filter { !it.isPinned }.forEach {
                        unPinnedList.add(it.seriesLinkId)
                    }

                    val toRemove = mutableListOf<String>()
                    toRemove.addAll(pinnedList)
                    toRemove.addAll(unPinnedList)

                    this@MyStuffScreenViewModel.seriesLinkIdList.clear()
                    this@MyStuffScreenViewModel.seriesLinkIdList = toRemove
                    hideEditIconDueToEmptyItem = seriesLinkIdList.isEmpty()
                }
                MyStuff.RecentlyDeleted.value -> {
                    recordingList.value = recordingManager.getRecentlyDeletedItems(Int.MAX_VALUE)
                    hideEditIconDueToEmptyItem = recordingListState.value.isEmpty()
                }
            }

            // SUCCEEDED is only set while the same tab is still selected.
            if (stillInSameTab(itemType)) {
                apiState.value = ApiState.SUCCEEDED
            }
        }
    }

    /**
     * Returns the same value as getSelectedTabName.
     */
    fun getSelectedMenuName(): String {
        return menuList[selectedMyStuffMenu]
    }

    fun getSeriesTagList(): MutableList<TitleItem> {
        return recordingManager.getSeriesTagItems(Int.MAX_VALUE)
    }

    /**
     * First tag whose seriesLinkId equals id, or null when none matches.
     */
    fun getRecordingItemFromSeriesLinkId(
        seriesTagList: List<TitleItem>,
        id: String
    ): TitleItem? {
        return seriesTagList.firstOrNull { it.seriesLinkId == id }
    }

    /**
     * Only recently deleted items with an episode name get a suffix. With season 2 and episode 5,
     * both non-zero, the title becomes "Title - S2 E5" using the title item's numbers; with either
     * one zero it becomes "Title - EpisodeName". Other items return the title, or an empty string
     * when it is null.
     */
    fun getTitle(entity: RecordingEntity): String {
        if (entity.contentType == ContentType.RecentlyDeleted
            && ObjectTool.isNullOrEmpty(entity.episodeName).not()
        ) {
            return if (entity.seasonNumber != 0 && entity.episodeNumber != 0) {
                entity.title + " - S" + entity.titleItem.seasonNumber + " E" + entity.titleItem.episodeNumber
            } else {
                entity.title + " - " + entity.episodeName
            }
        }
        return entity.title ?: ""
    }

    /**
     * Builds the line shown under a recording: an episode count for series and seasons, a start
     * time for single scheduled items, the channel name for series tags, and null for everything
     * else.
     */
    fun getSubtitle(item: RecordingEntity): String? {
        var subtitle: String?
        when (item.titleItem.contentType) {
            ContentType.Recorded,
            ContentType.ScheduledRecordings -> {
                when (item.titleItem.contentSubType) {
                    ContentSubType.Series -> {
                        // A series sums its children's counts: two seasons of 3 and 4 episodes
                        // give "7 Episodes".
                        val seriesEpisodeCount = item.children.sumOf { it.childrenCount }
                        subtitle = "$seriesEpisodeCount Episodes"
                    }
                    ContentSubType.Season -> {
                        subtitle = "${item.childrenCount} Episodes"
                    }
                    else -> {
                        // A single scheduled item shows its start time in the default locale, such
                        // as "08:30 PM" today or "Tue 08:30 PM" on another day; a single recorded
                        // item gets no subtitle.
                        subtitle = if (item.titleItem.contentType != ContentType.Recorded) {
                            val isToday = DateUtils.isToday(item.startTime)
                            if (isToday) {
                                val sdf = SimpleDateFormat("hh:mm aa")
                                sdf.format(Date(item.startTime))
                            } else {
                                val sdf = SimpleDateFormat("EEE hh:mm aa")
                                sdf.format(Date(item.startTime))
                            }
                        } else {
                            null
                        }
                    }
                }
            }
            ContentType.SeriesTags -> subtitle = item.titleItem.channelName
            else -> subtitle = null
        }
        return subtitle
    }

    /**
     * Requests a home tab on the given dispatcher. It uses BuildConfig.BASE_URL, while the
     * carousel requests in this class use the injected baseUrl.
     */
    suspend fun loadMyStuffUrlData(url: String, dispatcher: CoroutineDispatcher): HomeTab? {
        return withContext(dispatcher) {

            val cookie = apiParaInterface.getCookie()
            val v4HttpCapabilities = v4ApiParaInterface.getV4HttpCapabilities()
            val fetchDeviceId = apiParaInterface.getDeviceId()
            homeDataRepository.requestHomeTabData(au.com.velriria.app.BuildConfig.BASE_URL, cookie, v4HttpCapabilities, fetchDeviceId, url)
        }
    }

    /**
     * Clears the home sections, fetches one section per tab and, when still on the home tab, keeps
     * only the sections worth showing. An error in the first section's meta fails the whole tab.
     */
    private fun requestMyStuffCarousels(tabList: MutableList<Tab>) {
        viewModelScope.launch {
            try {
                myStuffCarouselList.clear()
                val sectionList = requestCarouselsList(tabList)
                if (stillInSameTab(MyStuff.MyStuffHome.value)) {
                    apiState.value = if (sectionList.isNotEmpty()) {
                        if (!sectionList[0].meta?.error.isNullOrEmpty()) {
                            ApiState.FAILED
                        } else {
                            val tempList = arrayListOf<CarouselSection>()
                            for (carouselSection in sectionList) {
                                // The "TV Apps" section keeps only items whose channel the user
                                // subscribes to; an item without an epgId is looked up as "0".
                                if (carouselSection.tab?.name == "TV Apps") {
                                    val arrayList = ArrayList<CarouselItem>()
                                    for (i in carouselSection.items.filterNotNull()) {
                                        if (channelsManager.isSubscribed((i.epgId ?: 0).toString())) {
                                            arrayList.add(i)
                                        }
                                    }
                                    carouselSection.items = arrayList
                                }
                                // Empty sections are always dropped. "Recent Recordings" is also
                                // dropped unless the box is connected or some recording data is
                                // already cached.
                                val keepSection = if (targetSTBConnectionStatus == STBConnectionStatus.Connected || hasRecordingsDataSynced()) {
                                    carouselSection.items.isNotEmpty()
                                } else {
                                    carouselSection.items.isNotEmpty() && carouselSection.tab?.name != "Recent Recordings"
                                }
                                if (keepSection) tempList.add(carouselSection)
                            }
                            myStuffCarouselList = tempList
                            ApiState.SUCCEEDED
                        }
                    } else {
                        ApiState.FAILED
                    }
                }
            } catch (e: Exception) {
                Log.e("yrs", e.toString())
                if (stillInSameTab(MyStuff.MyStuffHome.value)) {
                    apiState.value = ApiState.FAILED
                }
            }
        }
    }

    /**
     * True when any of the four recording caches holds at least one item; the checks stop at the
     * first non-empty one.
     */
    fun hasRecordingsDataSynced(): Boolean {
        return recordingManager.getRecordedItems(Int.MAX_VALUE).isNullOrEmpty()
            .not() || recordingManager.getScheduledRecordingItems(Int.MAX_VALUE)
            .isNullOrEmpty().not()
                || recordingManager.getSeriesTagItems(Int.MAX_VALUE)
                    .isNullOrEmpty()
                    .not() || recordingManager.getRecentlyDeletedItems(Int.MAX_VALUE)
            .isNullOrEmpty().not()
    }

    /**
     * Starts one request per tab in parallel on Default and waits for all of them. Results keep
     * the tab order, tabs without a target give null and are filtered out, and a failing request
     * makes awaitAll throw to the caller.
     */
    suspend fun requestCarouselsList(tabList: List<Tab>): List<CarouselSection> {
        return tabList.map { tab ->
            viewModelScope.async(Dispatchers.Default) {
                tab.data?.target?.let { url ->
                    homeDataRepository.requestCarouselSection(
                        baseUrl,
                        apiParaInterface.getCookie(),
                        v4ApiParaInterface.getV4HttpCapabilities(),
                        apiParaInterface.getDeviceId(),
                        url
                    )
                }
            }
        }.awaitAll().filterNotNull()
    }

    /**
     * Uses the orientation of the last loaded grid section, horizontal when none is loaded, to
     * pick the column count and then the item width.
     */
    fun getMyStuffGridItemWidth(screenWidth: Int, startPadding: Int, space: Int): Int {
        val orientation = myStuffGridCarouselSection?.tab?.layout?.orientation ?: LayoutOrientation.horizontal
        val itemCount = getGridItemCount(isPhone, orientation)
        return getGridItemWidth(itemCount, screenWidth, startPadding, space)
    }

    /**
     * Reads the login flag from isLoggedInState, which the account events keep current.
     */
    override val isLoggedIn: Boolean get() {
        return isLoggedInState.value
    }

    /**
     * Scrolling is disabled only while the ways-to-watch page is shown.
     */
    fun getUserScrollableState() = sharedStateManager.getSharedLaunchState() != ComposeFragmentLaunchState.ShowWaysToWatchFragment

    /**
     * True while any of the three recording side pages is shown.
     */
    fun disableScrollableStateForRecordingList(): Boolean {
        return when(sharedStateManager.getSharedLaunchState()) {
            ComposeFragmentLaunchState.ShowRecordingListSidePage,
            ComposeFragmentLaunchState.ShowRecordingDetailSidePage,
            ComposeFragmentLaunchState.ShowSeriesTagDetailSidePage -> true
            else -> false
        }
    }

    /**
     * Empties the cached lists, the recording flow and the download list, so nothing from the
     * previous session stays on screen.
     */
    private fun clearData() {
        myStuffCarouselList.clear()
        myShowsCarouselItemList.clear()
        myMoviesCarouselItemList.clear()
        recordingList.value = emptyList()
        seriesLinkIdList.clear()
        _downloadDataList.value = emptyList()
    }

    /**
     * Reports the last computed target box status.
     */
    override fun targetStbConnectionStatus(): STBConnectionStatus {
        return targetSTBConnectionStatus
    }

    /**
     * Looks up the recorded item by the entity's program id; the id must parse as a Long.
     */
    fun getRecording(entity: RecordingEntity) : Recording? {
        return recordingManager.getRecordedItemsByProgramId(entity.programId.toLong())
    }

    /**
     * A season gives its children's title ids, a series gathers the ids of each child season, and
     * anything else gives its own id. A series with two seasons of 3 episodes each yields 6 ids.
     */
    fun getDeleteItemIdList(entity: RecordingEntity): List<Long> {
        val recordingIdArray = arrayListOf<Long>()
        when (entity.titleItem.contentSubType) {
            ContentSubType.Series -> {
                entity.children.forEach { recordingIdArray.addAll(getDeleteItemIdList(it)) }
            }
            ContentSubType.Season -> {
                entity.children.forEachIndexed { _, recordingEntity ->
                    recordingIdArray.add(recordingEntity.titleId.toLong())
                }
            }
            else -> {
                recordingIdArray.add(entity.titleId.toLong())
            }
        }
        return recordingIdArray
    }

    /**
     * Recorded and scheduled entries delete every id the entity covers; a series tag deletes by
     * its own title id. Other content types, such as recently deleted items, do nothing.
     */
    fun deleteRecordingItem(entity: RecordingEntity) {
        when (entity.contentType) {
            ContentType.Recorded -> {
                recordingManager.deleteRecordings(getDeleteItemIdList(entity))
            }
            ContentType.ScheduledRecordings -> {
                recordingManager.deleteScheduledRecordings(getDeleteItemIdList(entity))
            }
            ContentType.SeriesTags -> {
                recordingManager.deleteSeriesTags(mutableListOf(entity.titleId))
            }
            else -> {}
        }
    }

    /**
     * Each id updates the result from the previous one. A tag found with an empty teamId counts as
     * a series tag, and anything else counts as a team tag. A series tag after a team tag gives
     * DeletingBoth, otherwise DeletingSeriesTag, and the reverse holds for team tags. For example,
     * [team, series] gives DeletingTeamTag then DeletingBoth. An empty list stays None.
     */
    private fun getDeletingSeriesTagType(idList: List<String>): DeletingSeriesTagType {
        var deletingType = DeletingSeriesTagType.None

        idList.forEach {
            val seriesTag = recordingManager.getSeriesTagById(it)

            val isDeletingSeriesTag = seriesTag != null && seriesTag.teamId?.isEmpty() == true
            if (isDeletingSeriesTag) {
                deletingType = when (deletingType) {
                    DeletingSeriesTagType.DeletingTeamTag -> {
                        DeletingSeriesTagType.DeletingBoth
                    }
                    else -> {
                        DeletingSeriesTagType.DeletingSeriesTag
                    }
                }
            } else {
                deletingType = when (deletingType) {
                    DeletingSeriesTagType.DeletingSeriesTag -> {
                        DeletingSeriesTagType.DeletingBoth
                    }
                    else -> {
                        DeletingSeriesTagType.DeletingTeamTag
                    }
                }
            }
        }

        return deletingType
    }

    /**
     * Scales the bookmark by 1000 over the program length in milliseconds: a bookmark of 45 with a
     * length of 90000 gives 0.5.
     */
    fun getProgress(entity: RecordingEntity): Float {
        val bookmark = getBookmark(entity.titleItem.epgId, entity.titleId)
        return if (bookmark != null) {
            bookmark * 1000f / entity.programItem.programDurationMilliseconds.toFloat()
        } else 0f
    }

    /**
     * Returns the stored bookmark for the channel and recording, or 0 when none is stored.
     */
    private fun getBookmark(channelId: String, recordingId: String): Long? {
        val bookmarkDb = bookmarkRepository.getBookmarkDb(channelId, recordingId)
        return bookmarkDb?.bookmark ?: 0L
    }

    /**
     * Looks up a series tag by its series link id in the recording manager.
     */
    fun retrieveSeriesTag(seriesLinkId: String): SeriesTag? {
        return recordingManager.getSeriesTagById(seriesLinkId)
    }

    /**
     * Hands the tag and optional program id to the recording manager.
     */
    fun setSeriesTag(seriesTag: SeriesTag, epgProgramId: String?) {
        recordingManager.setSeriesTag(seriesTag, epgProgramId)
    }

    /**
     * Puts the entity into a bundle under "recording_entity" and asks the shared state to open the
     * matching side page.
     */
    fun launchRecordingSlidePage(
        entity: RecordingEntity
    ) {
        val bundle = Bundle()
        when (entity.contentType) {
            ContentType.Recorded,
            ContentType.ScheduledRecordings,
            ContentType.RecentlyDeleted -> {
                val contentSubType = entity.subContentType
                bundle.putSerializable("recording_entity", entity)
                // Series and seasons open the list page; single items open the detail page.
                if (contentSubType == ContentSubType.Series || contentSubType == ContentSubType.Season) {
                    sharedStateManager.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowRecordingListSidePage, bundle)
                } else {
                    sharedStateManager.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowRecordingDetailSidePage, bundle)
                }
            }
            ContentType.SeriesTags -> {
                // An entity with the SeriesTags content type must be a SeriesTagEntity, or this
                // cast throws; it is wrapped before going into the bundle.
                val args = EPGDetailWrapper.newInstance(entity as SeriesTagEntity)
                bundle.putSerializable("recording_entity", args)
                sharedStateManager.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowSeriesTagDetailSidePage, bundle)
            }
            else -> sharedStateManager.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None, bundle)
        }

    }
}
