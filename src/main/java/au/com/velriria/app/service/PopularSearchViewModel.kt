/*
 * Requests search suggestions and full search results through IntegratedSearch and exposes each as
 * LiveData, with the feature toggle's search scope winning over the caller's scope when it is set.
 * Each request assigns a new LiveData to its field, so observers must attach to the field after
 * the call. Returned items can be cut down to types the toggle supports and to the chosen result
 * type. It also decides when a Netflix-related error applies, and builds ways-to-watch click
 * events from third-party app data and set-top box status.
 */
package au.com.velriria.app.service

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.eldatra.thirdparty.ThirdPartyApp
import au.com.velriria.app.activity.search.PopularSearchFragment
import au.com.velriria.app.adapter.WaysToWatchSelectorListAdapter
import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.miscellaneous.ThumbnailUtil
import au.com.velriria.app.miscellaneous.V4APIParaInterface
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.library.app.common.SetTopBoxInfo
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.network.model.IntegratedSearchItem
import au.com.velriria.network.model.IntegratedSearchResult
import au.com.velriria.network.repository.IntegratedSearch

class PopularSearchViewModel(
    private val apiParaInterface: APIParaInterface,
    private val v4ApiParaInterface: V4APIParaInterface,
    private val baseUrlString: String,
    private val integratedSearch: IntegratedSearch,
    private val featureToggle: FeatureToggle,
    private val thirdPartyAppInfo: ThirdPartyApp,
    private val sharedStateManager: SharedStateInterface,
    private val deviceManager: DeviceManager = DeviceManager.getInstance(),
) : ViewModel(), ThumbnailUtil, SearchSplunkEventGenerator, ThirdPartyInitInterface {

    /**
     * Returned unchanged by getApplicationID.
     */
    private val netflixApplicationID = "173"

    val MAX_ITEM_NUMBER = 24

    var searchSuggestionResult: MutableLiveData<IntegratedSearchResult> = MutableLiveData()

    var searchResult: MutableLiveData<IntegratedSearchResult> = MutableLiveData()

    fun isNetworkAvailable(): Boolean {
        return deviceManager.isNetworkAvailable()
    }

    /**
     * The scope passes through getScope, so a non-empty toggle scope replaces "mobile" or any
     * scope the caller gives.
     */
    fun loadSearchSuggestion(scope: String = "mobile") {
        searchSuggestionResult = integratedSearch.requestSearchSuggestion(
            baseUrlString,
            apiParaInterface.getCookie(),
            v4ApiParaInterface.getV4HttpCapabilities(),
            apiParaInterface.getDeviceId(),
            this.getScope(scope),
        )
    }

    fun updateSharedFragmentLaunchState(state: ComposeFragmentLaunchState, parameter: Bundle?) {
        sharedStateManager.updateSharedFragmentLaunchState(state, parameter)
    }

    fun destroyWaysToWatchFragment() {
        // Only a ways-to-watch launch state is reset to None; any other state is left as it is.
        if (sharedStateManager.getSharedLaunchState() == ComposeFragmentLaunchState.ShowWaysToWatchFragment) {
            sharedStateManager.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None, null)
        }
    }

    fun search(searchString: String, count: Int = 100, scope: String = "mobile") {
        searchResult = integratedSearch.requestIntegratedSearch(
            baseUrlString,
            apiParaInterface.getCookie(),
            v4ApiParaInterface.getV4HttpCapabilities(),
            apiParaInterface.getDeviceId(),
            searchString,
            this.getScope(scope),
            count,
        )
    }

    /**
     * Example: a toggle scope of "" with default "mobile" gives "mobile", while a toggle scope of
     * "tv" gives "tv" whatever the default.
     */
    private fun getScope(defaultScope: String): String {
        return if (featureToggle.getSearchScope().isNotEmpty()) featureToggle.getSearchScope() else defaultScope
    }

    fun filterSearchResult(
        list: List<IntegratedSearchItem>,
        filterType: PopularSearchFragment.SearchResultType
    ): List<IntegratedSearchItem> {
        // An empty list or the All filter returns the input list itself, not a filtered copy.
        if (list.isEmpty() || filterType == PopularSearchFragment.SearchResultType.All) {
            return list
        }

        return list.filter {
            // An item is kept when filterType.key contains the item's type as text; a null item or
            // type becomes the text "null".
            filterType.key.contains("${it?.type}")
        }
    }

    /**
     * Pairs each filter with its display label.
     */
    enum class SearchFilterName(val value: String) {
        All("All"),
        TvShows("TV Shows"),
        Movies("Movies")
    }

    fun filterOutUnsupportedSearchResult(input: List<IntegratedSearchItem>): List<IntegratedSearchItem> {
        val filter = this.featureToggle.getIntegratedSearchFilter()
        // A null toggle filter drops every item; otherwise only items whose type text the filter
        // contains are kept.
        return input.filter {
            filter?.contains("${it?.type}") ?: false
        }
    }

    fun getApplicationID(): String {
        return netflixApplicationID
    }

    fun shouldShowNetflixError(result: IntegratedSearchResult?): Boolean {
        // A null result gives false, so no error is shown; a result whose items are null or empty
        // gives true.
        val resultSearchEmpty = result?.items?.isNullOrEmpty() ?: false
        if (!resultSearchEmpty) {
            return false
        }
        // The error applies only when some ignoredTitles key contains "NetflixTitle"; a null
        // ignoredTitles counts as none.
        val netflixErrorExists = result?.ignoredTitles?.filter { it.key.contains("NetflixTitle") }?.isNotEmpty() ?: false
        return netflixErrorExists
    }

    fun getAppName(appId: String): String {
        return thirdPartyAppInfo.retrieveAppName(appId, "")
    }

    fun hasAppInstalled(appId: String, packageManager: PackageManager): Boolean {
        return thirdPartyAppInfo.hasAppInstalled(appId, packageManager)
    }

    fun allowToOpen(appId: String): Boolean {
        return thirdPartyAppInfo.isAllowToOpen(appId)
    }

    fun anyStbAvailable(stbManager: SetTopBoxInfo): Boolean {
        // A null box list gives false; a single box that is alive or on standby is enough for
        // true.
        val hasStbs = stbManager.setTopBoxList?.any {
            it.isAlive() || it.isStandby()
        } ?: false

        return hasStbs
    }

    fun getApplicationWaysToWatchClickEvent(
        stbManager: SetTopBoxInfo,
        appId: String,
        integratedSearchItemString: String,
        packageManager: PackageManager
    ): WaysToWatchSelectorListAdapter.ApplicationWaysToWatchClickEvent {
        // This runs before the lookups below, which all read from thirdPartyAppInfo, so keep it
        // first.
        this.fetchThirdPartyAppSchemas(this.featureToggle)
        val allowToOpen = this.allowToOpen(appId)
        val appName = this.getAppName(appId)
        val hasAppInstalled = this.hasAppInstalled(appId, packageManager)
        val anyStbAvailable = this.anyStbAvailable(stbManager)
        // appId fills both of the first two arguments.
        val clickEvent = WaysToWatchSelectorListAdapter.ApplicationWaysToWatchClickEvent(
            appId,
            appId,
            allowToOpen,
            hasAppInstalled,
            anyStbAvailable,
            appName,
            integratedSearchItemString
        )

        return clickEvent
    }
}
