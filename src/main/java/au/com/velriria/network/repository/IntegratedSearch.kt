/*
 * Declares the integrated search calls: text search, suggestions, title detail, ways-to-watch
 * lists, EPG details, and two calls that send an action aimed at a terminalId. Most calls return a
 * MutableLiveData for the caller to observe. Title detail and ways-to-watch also have suspend
 * forms that return a nullable result directly. capabilities is non-null in every method here.
 */
package au.com.velriria.network.repository

import androidx.lifecycle.MutableLiveData
import au.com.velriria.network.model.EPGDetails
import au.com.velriria.network.model.IntegratedSearchResult
import au.com.velriria.network.model.IntegratedTitleDetail
import au.com.velriria.network.model.WTWActionResult
import au.com.velriria.network.model.WaysToWatchResult

interface IntegratedSearch {

    fun requestIntegratedSearch(baseUrlString: String, cookie: String?, capabilities: String, deviceId: String?, searchString: String, scope: String, count: Int): MutableLiveData<IntegratedSearchResult>

    /**
     * Takes a scope but no search text, unlike requestIntegratedSearch.
     */
    fun requestSearchSuggestion(baseUrlString: String, cookie: String?, capabilities: String, deviceId: String?, scope: String): MutableLiveData<IntegratedSearchResult>

    fun requestIntegratedTitleDetail(baseUrlString: String, cookie: String?, capabilities: String, deviceId: String?, url: String): MutableLiveData<IntegratedTitleDetail>

    /**
     * The suspend form of requestIntegratedTitleDetail, with the same parameters. It returns null
     * when there is no result, so callers must check for it.
     */
    suspend fun requestIntegratedTitleDetailCoroutine(baseUrlString: String, cookie: String?, capabilities: String, deviceId: String?, url: String): IntegratedTitleDetail?

    fun requestWaysToWatch(baseUrlString: String, cookie: String?, capabilities: String, deviceId: String?, url: String): MutableLiveData<WaysToWatchResult>

    suspend fun requestWaysToWatchCoroutine(baseUrlString: String, cookie: String?, capabilities: String, deviceId: String?, url: String): WaysToWatchResult?

    fun requestEpgDetails(baseUrlString: String, cookie: String?, capabilities: String, deviceId: String?, url: String): MutableLiveData<EPGDetails>

    /**
     * baseTitleId, terminalId and wayToWatch are adjacent String parameters, so a swapped argument
     * still compiles.
     */
    fun sendWTWActionToSTB(baseUrlString: String, cookie: String?, capabilities: String, deviceId: String?, baseTitleId: String, terminalId: String, wayToWatch: String): MutableLiveData<WTWActionResult>

    /**
     * Targets terminalId with a searchString, without a base title id or a way to watch.
     */
    fun sendVevoWTWActionToSTB(baseUrlString: String, cookie: String?, capabilities: String, deviceId: String?, terminalId: String, searchString: String): MutableLiveData<WTWActionResult>

}
