/*
 * Backs a grid page that fetches a carousel section by URL from the home data repository, turns it
 * into a list of HomeCarouselItem and exposes the first-page and next-page load results as Compose
 * state. loadDataToCheckUrl can either build the list straight away or set UPDATE_URL with a
 * replacement URL in updatedUrl. Paged loads go through loadDataWithPagination to
 * loadDataInternally, which runs on its own Job so resetPageContent can cancel them without
 * touching viewModelScope work. The last fetched section is kept in carouselSection and shared by
 * these paths. Rx subscriptions keep the set-top box connection status current until onCleared
 * disposes them.
 */
package au.com.velriria.app.newui.home.viewmodel

import android.text.TextUtils

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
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
import au.com.velriria.app.service.FeatureToggle
import au.com.velriria.library.app.common.SetTopBoxManager
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.utility.uistate.STBStatusRefreshable
import au.com.velriria.network.model.home.CarouselSection
import au.com.velriria.network.model.home.LayoutOrientation
import au.com.velriria.network.repository.HomeDataApiInterface

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@dagger.hilt.android.lifecycle.HiltViewModel
class GridPageScreenViewModel @Inject constructor(
    @param:Named("isPhone") private val isPhone: Boolean,
    val v4ApiParaInterface: V4APIParaInterface,
    val apiParaInterface: APIParaInterface,
    val homeDataRepository: HomeDataApiInterface,
    private val stateManager: StateManager,
    private val setTopBoxManager: SetTopBoxManager,
    override val sharedStateManager: SharedStateInterface,
    private val stbStatus: STBStatusRefreshable,
    private val featureToggle: FeatureToggle,
) : ViewModel(),
    LifecycleObserver,
    CustomAppBarState,
    CarouselSectionConverter,
    GridPageUtil {

    /**
     * Last section fetched by loadDataToCheckUrl or loadDataInternally; null after
     * resetPageContent, which makes generateCarouselListAndSetApi report FAILED.
     */
    private var carouselSection: CarouselSection? = null
    /**
     * Holds the replacement URL only while apiState is UPDATE_URL; cleared at the start of every
     * loadDataToCheckUrl call.
     */
    var updatedUrl: String? = null
    private val compositeDisposable = CompositeDisposable()

    /**
     * State for the first page; paginationState holds the state for later pages.
     */
    val apiState: MutableState<ApiState> = mutableStateOf(ApiState.INPROGRESS)
    val paginationState: MutableState<ApiState> = mutableStateOf(ApiState.INPROGRESS)
    private var targetSTBConnectionStatus by mutableStateOf(STBConnectionStatus.Connected)
    var homeCarouselItemList: MutableList<HomeCarouselItem> = mutableListOf()
    /**
     * Starting column count; each successful load recomputes it from the layout orientation.
     */
    var gridItemCount: Int = if (isPhone) 2 else 4
    val page = mutableListOf<Int>()
    var pageName = ""
    /**
     * Stays 1 until a first page or updateCarouselItemTotalPages supplies a count; the pager reads
     * it as a Long.
     */
    var totalPages = 1
        private set
    var isLoggedInState by mutableStateOf(true)
    /**
     * Emits the pair (URL, total pages) from updateCarouselItemTotalPages; it starts as ("", 1).
     */
    val structureCarouselItemURL: MutableStateFlow<Pair<String, Int>> = MutableStateFlow(Pair("", 1))
    var structureTypePages by mutableStateOf(0)
    var loadDataByUrl: MutableStateFlow<String> = MutableStateFlow("")

    /**
     * Separate from viewModelScope so paged loads can be cancelled alone; loadDataInternally
     * replaces the Job once it is cancelled.
     */
    private var viewModelPaginationJob = Job()
    private var viewModelPaginationScope = CoroutineScope(viewModelPaginationJob)

    init {
        registerTargetStbConnectionChangedEvents(stbStatus)
    }

    /**
     * Disposes both STB subscriptions and stops any paged load before the ViewModel goes away.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        viewModelPaginationJob.cancel()
        super.onCleared()
    }

    /**
     * Only paged loads are stopped; a loadDataToCheckUrl coroutine already running keeps going,
     * and totalPages, page and both API states are left as they are.
     */
    fun resetPageContent() {
        viewModelPaginationJob.cancel()
        carouselSection = null
        loadDataByUrl.value = ""
        homeCarouselItemList.clear()
    }

    /**
     * Loads the section behind the URL. When it holds exactly 12 items and the 12th is "View All",
     * the target of that item's linked tab gives the URL of the full listing, which is then used instead.
     */
    fun loadDataToCheckUrl(originalUrl: String) {
        updatedUrl = null

        // URLs already asking for more than 5 pages are used as they are
        if (TextUtils.isDigitsOnly(originalUrl.substringAfter("pages="))) {
            if (originalUrl.substringAfter("pages=").toInt() > 5) {
                updatedUrl = originalUrl
                apiState.value = ApiState.UPDATE_URL
                return
            }
        }

        // Runs in viewModelScope, so resetPageContent does not cancel this check.
        viewModelScope.launch {
            apiState.value = ApiState.INPROGRESS
            try {
                carouselSection = withContext(Dispatchers.Default) {
                    homeDataRepository.requestCarouselSection(
                        baseUrlString = au.com.velriria.app.BuildConfig.BASE_URL,
                        cookie = apiParaInterface.getCookie(),
                        capabilities = v4ApiParaInterface.getV4HttpCapabilities(),
                        deviceId = apiParaInterface.getDeviceId(),
                        url = originalUrl
                    )
                }

                // Index 11 is the 12th item. The title match ignores case, so "VIEW ALL" also
                // counts.
                if (carouselSection?.items?.isNotEmpty() == true &&
                    carouselSection?.items?.size == 12 &&
                    "View All".equals(carouselSection?.items?.get(11)?.title, ignoreCase = true)
                ) {
                    // Example: "...&tab=movies&layout=grid" gives "movies". Without "&tab=" the
                    // whole URL is used as the key.
                    val tabName = getTabName(originalUrl)
                    val target =
                        carouselSection?.items?.get(11)?.linkedMenuStructure?.tabs?.get(tabName)?.data?.target
                    // This local value shadows the totalPages property, which is left unchanged
                    // here.
                    val totalPages = carouselSection?.tab?.data?.totalPages
                    if (target != null && totalPages != null) {
                        // Example: target "t?id=1" with 9 pages gives "t?id=1&pages=9". Because
                        // "pages" is appended last, a later check of this URL passes the digits
                        // test above.
                        updatedUrl = target + "&pages=$totalPages"
                        apiState.value = ApiState.UPDATE_URL
                    } else {
                        // A missing link target or page count falls back to showing the section as
                        // fetched.
                        generateCarouselListAndSetApi(true)
                    }
                } else {
                    generateCarouselListAndSetApi(true)
                }
                // Emitted on both the UPDATE_URL and list paths, but not after an exception.
                // Because a StateFlow skips values equal to its current one, loading the same URL
                // again is not re-announced.
                loadDataByUrl.emit(originalUrl)
            } catch (e: Exception) {
                apiState.value = ApiState.FAILED
            }
        }
    }

    private fun generateCarouselListAndSetApi(isFirstPage: Boolean) {
        // A section with any non-empty meta error counts as a failure even though the request
        // succeeded.
        if (carouselSection != null && carouselSection?.meta?.error.isNullOrEmpty()) {
            pageName = carouselSection?.tab?.name ?: ""
            // Clearing before adding makes each load replace the list rather than append to it.
            homeCarouselItemList.clear()
            homeCarouselItemList.addAll(convertHomeCarouselItems(carouselSection!!, isPhone))
            gridItemCount = getGridItemCount(isPhone, getLayoutOrientation())
            setApiState(isFirstPage, apiState, paginationState, ApiState.SUCCEEDED)
        } else {
            setApiState(isFirstPage, apiState, paginationState, ApiState.FAILED)
        }
    }

    /**
     * Fetches the URL only to read its page count, which defaults to 1. The item list and
     * carouselSection are not changed.
     */
    fun updateCarouselItemTotalPages(targetURL: String) {
        viewModelScope.launch {
            try {
                val tmpCarouselSection = withContext(Dispatchers.Default) {
                    homeDataRepository.requestCarouselSection(
                        baseUrlString = au.com.velriria.app.BuildConfig.BASE_URL,
                        cookie = apiParaInterface.getCookie(),
                        capabilities = v4ApiParaInterface.getV4HttpCapabilities(),
                        deviceId = apiParaInterface.getDeviceId(),
                        url = targetURL
                    )
                }
                totalPages = (tmpCarouselSection?.tab?.data?.totalPages ?: 1L).toInt()
                structureCarouselItemURL.emit(Pair(targetURL, totalPages))
            } catch (e: Exception) {
                apiState.value = ApiState.FAILED
            }
        }
    }

    /**
     * Same kind of fetch as above, but the count goes to the Compose state structureTypePages and
     * nothing is emitted.
     */
    fun updateCarouselItemPages(url: String) {
        viewModelScope.launch {
            try {
                val targetItem = withContext(Dispatchers.Default) {
                    homeDataRepository.requestCarouselSection(
                        baseUrlString = au.com.velriria.app.BuildConfig.BASE_URL,
                        cookie = apiParaInterface.getCookie(),
                        capabilities = v4ApiParaInterface.getV4HttpCapabilities(),
                        deviceId = apiParaInterface.getDeviceId(),
                        url = url
                    )
                }

                structureTypePages = (targetItem?.tab?.data?.totalPages ?: 1L).toInt()
            } catch (e: Exception) {
                apiState.value = ApiState.FAILED
            }
        }
    }

    fun loadDataWithPagination(
        originalUrl: String,
        isFirstPage: Boolean,
        isFirstPagination: Boolean
    ) {
        // Hands the shared page list and the current totalPages to the GridPageUtil overload,
        // which calls back here with the URL and first-page flag it chose.
        loadDataWithPagination(
            originalUrl,
            isFirstPage,
            isFirstPagination,
            page,
            totalPages.toLong()
        ) { loadUrl, firstPage ->
            loadDataInternally(loadUrl, firstPage)
        }
    }

    fun loadDataInternally(url: String, isFirstPage: Boolean) {
        // A cancelled Job cannot run new children, so without this step every launch after
        // resetPageContent would be cancelled at once.
        if (viewModelPaginationJob.isCancelled) {
            viewModelPaginationJob = Job()
            viewModelPaginationScope = CoroutineScope(viewModelPaginationJob)
        }

        viewModelPaginationScope
            .launch(Dispatchers.Main) {
                setApiState(isFirstPage, apiState, paginationState, ApiState.INPROGRESS)
                try {
                    carouselSection = withContext(Dispatchers.Default) {
                        homeDataRepository.requestCarouselSection(
                            baseUrlString = au.com.velriria.app.BuildConfig.BASE_URL,
                            cookie = apiParaInterface.getCookie(),
                            capabilities = v4ApiParaInterface.getV4HttpCapabilities(),
                            deviceId = apiParaInterface.getDeviceId(),
                            url = url
                        )
                    }

                    // Later pages keep the count read from the first page.
                    if (isFirstPage) {
                        totalPages = (carouselSection?.tab?.data?.totalPages ?: 1L).toInt()
                    }
                    generateCarouselListAndSetApi(isFirstPage)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    setApiState(isFirstPage, apiState, paginationState, ApiState.FAILED)
                }
            }
    }

    /**
     * Alive events set Connected and timeout events set Timeout. Both subscriptions are held in
     * compositeDisposable until onCleared.
     */
    private fun registerTargetStbConnectionChangedEvents(
        refreshState: STBStatusRefreshable
    ) {
        compositeDisposable.add(
            refreshState.targetSTBAlivePublisher
                .subscribe {
                    targetSTBConnectionStatus = STBConnectionStatus.Connected
                }
        )
        compositeDisposable.add(
            refreshState.stbTimeoutPublisher
                .subscribe {
                    targetSTBConnectionStatus = STBConnectionStatus.Timeout
                }
        )
    }

    private fun getTabName(url: String): String {
        return url.substringAfter("&tab=").substringBefore("&layout=")
    }

    /**
     * Horizontal is used when there is no section yet or it has no layout orientation.
     */
    private fun getLayoutOrientation(): LayoutOrientation {
        return if (carouselSection?.tab?.layout?.orientation == null) {
            LayoutOrientation.horizontal
        } else carouselSection?.tab?.layout?.orientation ?: LayoutOrientation.horizontal
    }

    /**
     * Derives the column count from the device type and the current orientation, then lets the
     * GridPageUtil overload split the width.
     */
    fun getGridItemWidth(screenWidth: Int, startPadding: Int, space: Int): Int {
        val itemCount = getGridItemCount(isPhone, getLayoutOrientation())
        return getGridItemWidth(itemCount, screenWidth, startPadding, space)
    }

    /**
     * Scrolling is off only while the shared launch state is ShowWaysToWatchFragment.
     */
    fun getUserScrollableState(): Boolean {
        return sharedStateManager.getSharedLaunchState() !=
            ComposeFragmentLaunchState.ShowWaysToWatchFragment
    }

    fun isShowDetailScreenEnabled(): Boolean  = featureToggle.isShowDetailScreenEnabled()

    /**
     * Every read queries stateManager and writes the result into isLoggedInState, so any Compose
     * code observing that state recomposes on change.
     */
    override val isLoggedIn: Boolean get() {
        isLoggedInState = stateManager.isLoggedIn()
        return isLoggedInState
    }

    override fun targetStbConnectionStatus() = targetSTBConnectionStatus
}
