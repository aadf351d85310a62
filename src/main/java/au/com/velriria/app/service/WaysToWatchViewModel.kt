/*
 * Fetches ways-to-watch and title-detail data through IntegratedSearch, each request built from
 * the base URL, cookie, V4 capabilities and device id. Remote bookmarks are merged into the local
 * bookmark store, keeping whichever copy is newer. An icon map built at construction turns result
 * icon names into drawable ids. Shared fragment launch state is updated through
 * SharedStateInterface, but resets to None are filtered. Because waysToWatch swaps in a new
 * LiveData, observers must attach after calling it.
 */
package au.com.velriria.app.service

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.velriria.app.R
import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.miscellaneous.ThumbnailUtil
import au.com.velriria.app.miscellaneous.V4APIParaInterface
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.manager.UserBookmarkRepo
import au.com.velriria.library.utility.type.Bookmark
import au.com.velriria.network.model.IntegratedTitleDetail
import au.com.velriria.network.model.RemoteBookmark
import au.com.velriria.network.model.WaysToWatchResult
import au.com.velriria.network.repository.IntegratedSearch

class WaysToWatchViewModel(
    private val apiParaInterface: APIParaInterface,
    private val v4APIParaInterface: V4APIParaInterface,
    private val baseUrlString: String,
    private val integratedSearch: IntegratedSearch,
    private val featureToggle: FeatureToggle,
    private val sharedStateManager: SharedStateInterface,
    private val deviceManager: DeviceManager,
    private val bookmarkDbRepository: UserBookmarkRepo,
    private val stateManager: StateManager = StateManager.getInstance(),
) : ViewModel(), ThumbnailUtil,
    SearchSplunkEventGenerator,
    ThirdPartyInitInterface {


    /**
     * Reassigned, not posted to, by waysToWatch, so an observer on the previous instance never
     * receives the new result.
     */
    var waysToWatchResult: MutableLiveData<WaysToWatchResult> = MutableLiveData()
    /**
     * requestIntegratedTitleDetail returns its own LiveData rather than setting this field.
     */
    var integratedTitleDetail: MutableLiveData<IntegratedTitleDetail> = MutableLiveData()
    /**
     * Keys are icon names, values are drawable resource ids; filled once by init.
     */
    val integratedIconMap: MutableMap<String, Int> = mutableMapOf()

    /**
     * Runs at construction so the map is complete before any caller reads it.
     */
    init {
        initIntegratedIconMap()
    }

    fun waysToWatch(url: String) {
        // Replaces the whole LiveData object with the one the repository returns.
        waysToWatchResult =
            integratedSearch.requestWaysToWatch(
                baseUrlString,
                apiParaInterface.getCookie(),
                v4APIParaInterface.getV4HttpCapabilities(),
                apiParaInterface.getDeviceId(),
                url
            )
    }

    fun requestIntegratedTitleDetail(url: String): MutableLiveData<IntegratedTitleDetail> {
        return integratedSearch.requestIntegratedTitleDetail(
            baseUrlString,
            apiParaInterface.getCookie(),
            v4APIParaInterface.getV4HttpCapabilities(),
            apiParaInterface.getDeviceId(),
            url
        )
    }

    /**
     * A null list does nothing; each entry is compared with its local copy and written only when
     * the local copy is missing or older.
     */
    fun updateBookmarksInDb(bookmarkList: List<RemoteBookmark>?){
        bookmarkList?.let { remoteBookmarks ->
            for (bookmark in remoteBookmarks) {
                // Strips the prefix: "VOD.123" gives "123"; a key without "VOD." is kept whole,
                // and a null key gives "".
                val contentKey = bookmark.contentKey?.substringAfter("VOD.").orEmpty()

                // The stripped key serves as both channel id and title id, matching how the new
                // Bookmark is built below.
                val bookmarkObj = bookmarkDbRepository.getBookmarkDb(contentKey, contentKey)
                // Local wins on ties: local 500 vs remote 500 keeps local, remote 600 overwrites;
                // a null remote time counts as 0, and no local row gives false, so it is inserted.
                val isLocalBookmarkLatest = bookmarkObj?.updatedTime?.let { timeStamp -> timeStamp >= (bookmark.updated ?: 0)  } ?: false
                if (!isLocalBookmarkLatest) {
                    // Null remote fields default to 0, empty or false; contentKey keeps the
                    // prefixed key while the ids use the stripped one.
                    val localBookMark = Bookmark(
                        channelId = contentKey, titleId = contentKey,
                        bookmark = bookmark.position?.toLong() ?: 0L,
                        percentWatched = bookmark.percentWatched ?: 0.0,
                        updatedTime = bookmark.updated?.toLong() ?: 0L,
                        contentKey = bookmark.contentKey ?: "",
                        isPending = false,
                        vodTitleId = contentKey,
                        remoteBookmark = bookmark.remoteBookmark ?: false
                    )
                    bookmarkDbRepository.insertDb(localBookMark)
                }
            }
        }
    }

    /**
     * "rating_ms" and "rating_m" share one drawable.
     */
    private fun initIntegratedIconMap() {
        integratedIconMap["rating_r"] = R.drawable.parental_r18
        integratedIconMap["rating_ma"] = R.drawable.parental_m15
        integratedIconMap["rating_ms"] = R.drawable.parental_m
        integratedIconMap["rating_m"] = R.drawable.parental_m
        integratedIconMap["rating_g"] = R.drawable.parental_g
        integratedIconMap["rating_pg"] = R.drawable.parental_pg
        integratedIconMap["rating_e"] = R.drawable.parental_e
        integratedIconMap["rating_na"] = R.drawable.parental_na
        integratedIconMap["closed_captions"] = R.drawable.icon_wtw_cc
        integratedIconMap["surround_sound"] = R.drawable.icon_wtw_surround
        integratedIconMap["standard_definition"] = R.drawable.icon_wtw_sd
        integratedIconMap["high_definition"] = R.drawable.icon_wtw_hd
        integratedIconMap["icon_4k"] = R.drawable.icon_wtw_4k
        integratedIconMap["wide_screen"] = R.drawable.icon_wtw_w

        integratedIconMap["rotten_tomatoes_tomato_rotten"] = R.drawable.rt_tomato_rotten
        integratedIconMap["rotten_tomatoes_popcorn_spilled"] = R.drawable.rt_popcorn_split
        integratedIconMap["rotten_tomatoes_certified_fresh"] = R.drawable.rt_tomato_certfied_fresh
        integratedIconMap["rotten_tomatoes_popcorn_upright"] = R.drawable.rt_popcorn_up
        integratedIconMap["rotten_tomatoes_tomato_fresh"] = R.drawable.rt_tomato_fresh
        integratedIconMap["rotten_tomatoes_popcorn_down"] = R.drawable.rt_popcorn_down
    }

    fun updateSharedFragmentLaunchState(
        updateState: ComposeFragmentLaunchState,
        parameter: Bundle?,
    ) {
        // && binds tighter than ||, so any non-None state passes, while None passes only when the
        // shared state is ShowWaysToWatchFragment; a reset therefore cannot clear another
        // fragment's launch request.
        if (updateState != ComposeFragmentLaunchState.None || updateState == ComposeFragmentLaunchState.None
            && sharedStateManager.getSharedLaunchState() == ComposeFragmentLaunchState.ShowWaysToWatchFragment
        ) {
            sharedStateManager.updateSharedFragmentLaunchState(updateState, parameter)
        }
    }

    fun isNetworkAvailable(): Boolean {
        return deviceManager.isNetworkAvailable()
    }
}
