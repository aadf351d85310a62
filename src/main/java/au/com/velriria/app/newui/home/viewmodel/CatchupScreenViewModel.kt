/*
 * Backs the catch-up screen by loading carousel sections from a list of URLs, requesting all of
 * them in parallel. It exposes the result through a Compose-observable ApiState and a list of
 * carousels that have items. loadCatchupChannelData checks connectivity and reuses cached data
 * when the same URL list was already loaded. Otherwise it resets state and launches
 * requestCarouselsList in viewModelScope. savedUrlList records the latest requested list, so a
 * response for an older list is discarded, and the detail-page helpers read and reset the shared
 * launch state.
 */
package au.com.velriria.app.newui.home.viewmodel

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.miscellaneous.V4APIParaInterface
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.video.download.repo.DownloadedRepoInterface
import au.com.velriria.network.model.home.CarouselSection
import au.com.velriria.network.repository.HomeDataApiInterface
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

@dagger.hilt.android.lifecycle.HiltViewModel
class CatchupScreenViewModel @Inject constructor (
    @Named("isPhone") private val isPhone : Boolean,
    @Named("baseUrl") private val baseUrl: String,
    private val v4ApiParaInterface: V4APIParaInterface,
    private val apiParaInterface: APIParaInterface,
    private val homeDataRepository: HomeDataApiInterface,
    val downloadRepository: DownloadedRepoInterface,
    val deviceManager: DeviceManager,
    val sharedStateManager: SharedStateInterface
) : ViewModel(){

    fun clear() = viewModelScope.launch { onCleared() }

    /**
     * URL list of the most recent load; the coroutine compares against it so only the latest
     * request may write results, and together with a non-empty catchupCarouselList it lets a
     * repeat call skip the fetch.
     */
    var savedUrlList: List<String>? = null

    /**
     * Observed by Compose and starts as INPROGRESS before any load has run.
     */
    var apiState: MutableState<ApiState> = mutableStateOf(ApiState.INPROGRESS)

    var catchupCarouselList: MutableList<CarouselSection> = mutableListOf()

    fun isNetworkAvailable(): Boolean {
        return deviceManager.isNetworkAvailable()
    }

    fun hasDownloadedItems(): Boolean {
        val list = downloadRepository.getDownloadsForState(Status.DOWNLOADED)
        return !(list.isNullOrEmpty())
    }

    /**
     * True only while the shared launch state is one of these three detail states;
     * destroyDetailPage sets it back to None.
     */
    val isDetailPageOpened: Boolean
        get() = sharedStateManager.getSharedLaunchState() in arrayOf(
            ComposeFragmentLaunchState.ShowChannelDetailFragment,
            ComposeFragmentLaunchState.ShowContentDetailFragment,
            ComposeFragmentLaunchState.ShowSeriesDetailFragment
        )

    fun destroyDetailPage() {
        sharedStateManager.updateSharedFragmentLaunchState(
            newState = ComposeFragmentLaunchState.None,
            newParam = null
        )
    }

    fun loadCatchupChannelData(urlList: List<String>) {
        if (isNetworkAvailable()) {
            if (urlList.isEmpty()) {
                return
            } else if (urlList == savedUrlList && catchupCarouselList.isNotEmpty()) {
                apiState.value = ApiState.SUCCEEDED
            } else {
                savedUrlList = urlList
                // Clearing before the launch keeps carousels from a previous URL list off screen
                // while the new ones load.
                catchupCarouselList = mutableListOf()
                apiState.value = ApiState.INPROGRESS
                viewModelScope.launch {
                    try {
                        val result = requestCarouselsList(urlList)
                        // A newer call replaced savedUrlList while this one was waiting, e.g. list
                        // A then list B: A's result is dropped so it cannot overwrite B's state.
                        if (urlList != savedUrlList) return@launch
                        // Success needs at least one section and no error in the first section's
                        // meta; sections without items are then filtered out, so SUCCEEDED can
                        // still leave an empty list.
                        apiState.value = if (result.isNotEmpty() && result[0].meta?.error.isNullOrEmpty()) {
                            catchupCarouselList = result.filter {
                                it.items.isNotEmpty()
                            }.toMutableList()
                            ApiState.SUCCEEDED
                        } else {
                            // error state
                            ApiState.FAILED
                        }
                    } catch (e: Exception) {
                        Log.e("yrs", e.toString())
                        // error state
                        if (urlList == savedUrlList) apiState.value = ApiState.FAILED
                    }
                }
            }
        } else {
            // no connection state
            apiState.value = ApiState.NOCONNECTION
        }
    }

    fun loadCatchupGridPageData(url: String) {
        if (isNetworkAvailable()) {
            if (url.isEmpty()) {
                return
            } else {
                apiState.value = ApiState.INPROGRESS
                viewModelScope.launch {
                }
            }

        } else {
            // no connection state
            apiState.value = ApiState.NOCONNECTION
        }
    }

    /**
     * Starts one async request per URL on Dispatchers.Default and appends &pages=2, which presumes
     * each URL already has a query string.
     */
    private suspend fun requestCarouselsList(url: List<String>): List<CarouselSection> {
        val carouselCallList = url.map { item ->
            viewModelScope.async(Dispatchers.Default) {
                homeDataRepository.requestCarouselSection(
                    baseUrlString = baseUrl,
                    cookie = apiParaInterface.getCookie(),
                    capabilities = v4ApiParaInterface.getV4HttpCapabilities(),
                    deviceId = apiParaInterface.getDeviceId(),
                    url = "$item&pages=2"
                )
            }
        }

        // awaitAll keeps input order and rethrows the first failure, which the caller's catch
        // turns into FAILED; null sections are dropped.
        return carouselCallList.awaitAll().filterNotNull()
    }
}
