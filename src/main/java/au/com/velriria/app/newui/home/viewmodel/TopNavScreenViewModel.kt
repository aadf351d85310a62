/*
 * Loads one top-navigation tab from a URL and turns it into Compose state that the screen reads:
 * apiState, gridDataUrl and topNavCarouselList. loadData fetches the tab, then either builds a
 * paged grid URL or hands the tab's items to requestTopNavCarousels, which fetches every carousel
 * section in parallel and sets the final apiState. In the carousel path, apiState stays INPROGRESS
 * until that nested coroutine finishes. Separately, Rx subscriptions made at construction update
 * the set-top-box connection status shown through CustomAppBarState, and onCleared disposes them.
 */
package au.com.velriria.app.newui.home.viewmodel

import android.util.Log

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
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.library.app.common.SetTopBoxManager
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.uistate.STBStatusRefreshable
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.network.model.home.CarouselSection
import au.com.velriria.network.model.home.HomeDataBase
import au.com.velriria.network.model.home.Item
import au.com.velriria.network.repository.HomeDataApiInterface

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@dagger.hilt.android.lifecycle.HiltViewModel
class TopNavScreenViewModel @Inject constructor(
    @Named("isPhone") private val isPhone: Boolean,
    private val v4ApiParaInterface: V4APIParaInterface,
    private val apiParaInterface: APIParaInterface,
    private val homeDataRepository: HomeDataApiInterface,
    private val stateManager: StateManager,
    private val setTopBoxManager: SetTopBoxManager,
    override val sharedStateManager: SharedStateInterface,
    private val stbStatus: STBStatusRefreshable,
    private val downloadRepository: DownloadedRepository,
    private val deviceManager: DeviceManager,
    private val channelsManager: ChannelsManager
) : ViewModel(), LifecycleObserver, CustomAppBarState {

    /**
     * Holds the last tab response; each loadData call overwrites it, and a null result means the
     * request gave nothing back.
     */
    var topNavSubMenuData: HomeDataBase? = null

    /**
     * Holds the two subscriptions made in init so onCleared can drop them together.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Starts as INPROGRESS so the UI shows loading before the first loadData call; only this class
     * can reassign it.
     */
    var apiState = mutableStateOf(ApiState.INPROGRESS)
        private set

    var topNavCarouselList = mutableStateOf(mutableListOf<CarouselSection>())

    /**
     * Starts as Connecting and changes only when one of the two publishers emits; no code here
     * sets it back to Connecting.
     */
    private var targetSTBConnectionStatus by mutableStateOf(STBConnectionStatus.Connecting)

    private var dataType = mutableStateOf("")
    var gridDataUrl = mutableStateOf("")

    init {
        registerTargetStbConnectionChangedEvents(stbStatus)
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    /**
     * Each emission overwrites the status, so whichever publisher fired last decides what the app
     * bar shows.
     */
    private fun registerTargetStbConnectionChangedEvents(refreshState: STBStatusRefreshable) {
        compositeDisposable.add(refreshState.targetSTBAlivePublisher.subscribe {
            targetSTBConnectionStatus = STBConnectionStatus.Connected
        })
        compositeDisposable.add(refreshState.stbTimeoutPublisher.subscribe {
            targetSTBConnectionStatus = STBConnectionStatus.Timeout
        })
    }

    fun loadData(url: String) {
        viewModelScope.launch {
            apiState.value = ApiState.INPROGRESS
            try {
                topNavSubMenuData = withContext(Dispatchers.Default) {
                    loadTopNavSubMenuData(url, Dispatchers.IO)
                }

                // A null response ends as FAILED, and the let block below is skipped.
                if (topNavSubMenuData == null) {
                    apiState.value = ApiState.FAILED
                }

                topNavSubMenuData?.let {
                    if (it.meta?.error.isNullOrEmpty()) {
                        dataType.value = it.tab?.data?.type ?: ""
                        // Grid tabs are shown from a paged URL; other tabs load their carousels
                        if (it.tab?.data?.type == "catalogue_tab_grid") {
                            val mTarget = it.tab?.data?.target
                            mTarget?.let {
                                // For example, a target of "list?id=5" with totalPages 3 gives
                                // "list?id=5&pages=3".
                                gridDataUrl.value = "$mTarget&pages=${topNavSubMenuData?.tab?.data?.totalPages}"
                                apiState.value = ApiState.SUCCEEDED
                            }
                            if (mTarget == null) apiState.value = ApiState.FAILED
                        } else {
                            gridDataUrl.value = ""
                            // An empty items list still reaches requestTopNavCarousels; it
                            // produces no sections, so that call ends as FAILED.
                            it.items?.let {
                                requestTopNavCarousels(it)
                            }
                            if (it.items == null) apiState.value = ApiState.FAILED

                        }
                    } else {
                        apiState.value = ApiState.FAILED
                    }
                }

            } catch (e: Exception) {
                // Catches failures from the network call on the IO dispatcher as well, since
                // withContext rethrows them here.
                Log.e("yrs",e.toString())
                apiState.value = ApiState.FAILED
            }

        }

    }

    /**
     * Falls back to an empty string when the manager returns null, so formUrlWithPages always
     * receives a String.
     */
    val channelIds: String
        get() = channelsManager.getChannelIds() ?: ""

    private fun requestTopNavCarousels(carouselItems: List<Item>) {
        viewModelScope.launch {
            try {
                // Empties the previous carousels before the new requests so results from an
                // earlier tab are not kept.
                topNavCarouselList.value.clear()
                // One request per item, using the first tab of its linked menu
                val requests = carouselItems.map { item ->
                    viewModelScope.async(Dispatchers.Default) {
                        // Items with no linked menu or no tabs yield null and are dropped later;
                        // an empty tabs map makes get(0) throw, which awaitAll rethrows into the
                        // catch below.
                        val tab = item.linkedMenuStructure?.tabs?.values?.toMutableList()?.get(0)
                        tab?.let {
                            val formedUrl = formUrlWithPages(it, channelIds)
                            homeDataRepository.requestCarouselSection(
                                au.com.velriria.app.BuildConfig.BASE_URL,
                                apiParaInterface.getCookie(),
                                v4ApiParaInterface.getV4HttpCapabilities(),
                                apiParaInterface.getDeviceId(),
                                formedUrl)
                        }
                    }
                }

                // For example, three items where one has no tab and one returns a section with no
                // items leave a list of one section.
                topNavCarouselList.value =
                    requests.awaitAll().filterNotNull().filter { it.items.isNotEmpty() }
                        .toMutableList()

                // SUCCEEDED needs at least one section and no meta error in any of them; one
                // errored section fails the whole screen.
                apiState.value = if (topNavCarouselList.value.isNotEmpty() && topNavCarouselList.value.all {
                        it.meta?.error.isNullOrEmpty()
                    }) ApiState.SUCCEEDED else ApiState.FAILED

            } catch (e: Exception) {
                Log.e("error", e.message.toString())
                apiState.value = ApiState.FAILED
            }
        }
    }

    override val isLoggedIn get() = stateManager.isLoggedIn()

    /**
     * Gives the app bar the status that the STB publishers maintain.
     */
    override fun targetStbConnectionStatus() = targetSTBConnectionStatus

    /**
     * False only while the shared launch state is ShowWaysToWatchFragment.
     */
    val userScrollableState: Boolean
        get() = (sharedStateManager.getSharedLaunchState() !=
                ComposeFragmentLaunchState.ShowWaysToWatchFragment)

    /**
     * Runs the request on the dispatcher the caller passes; loadData passes Dispatchers.IO. The
     * result is whatever the repository returns, including null.
     */
    suspend fun loadTopNavSubMenuData(url: String, dispatcher: CoroutineDispatcher) = withContext(dispatcher) {
        homeDataRepository.requestTopNavigationData(
            au.com.velriria.app.BuildConfig.BASE_URL,
            apiParaInterface.getCookie(),
            v4ApiParaInterface.getV4HttpCapabilities(),
            apiParaInterface.getDeviceId(),
            url)
    }
}
