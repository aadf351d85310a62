/*
 * Backs a title detail screen. loadData checks connectivity, then fetches the title detail from
 * integratedSearchRepository. Only when that succeeds and carries a ways-to-watch target does it
 * fetch the ways-to-watch result, reporting progress through the Compose states apiState and
 * wtwApiState. The stored detailData and waysToWatchResponse are read later by the
 * button-visibility checks and logo lookups, so those give defaults or null until loadData has
 * finished. getWtwNamePair and getWtwLogoUrl turn one ways-to-watch entry into a label pair and a
 * logo URL from its type, entitlement flags and installed apps.
 */
package au.com.velriria.app.newui.home.viewmodel

import android.content.pm.PackageManager
import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import au.com.eldatra.thirdparty.ThirdPartyAppInfo
import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.miscellaneous.ImageHelper
import au.com.velriria.app.miscellaneous.V4APIParaInterface
import au.com.velriria.app.newui.home.DataHolder
import au.com.velriria.app.service.FeatureToggle
import au.com.velriria.library.app.common.SetTopBoxManager
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.network.model.IntegratedTitleDetail
import au.com.velriria.network.model.WaysToWatch
import au.com.velriria.network.model.WaysToWatchImage
import au.com.velriria.network.model.WaysToWatchResult
import au.com.velriria.network.repository.IntegratedSearchRepository

import com.squareup.moshi.Moshi

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

@dagger.hilt.android.lifecycle.HiltViewModel
class DetailScreenViewModel @Inject constructor(
    @Named("baseUrl")
    private val baseUrl: String,
    private val v4ApiParaInterface: V4APIParaInterface,
    private val apiParaInterface: APIParaInterface,
    private val deviceManager: DeviceManager,
    private val integratedSearchRepository: IntegratedSearchRepository,
    private val downloadRepository: DownloadedRepository,
    private val setTopBoxManager: SetTopBoxManager,
    private val thirdPartyAppInfo: ThirdPartyAppInfo,
    private val packageManager: PackageManager
) : ViewModel(), DetailScreenInterface {

    /**
     * Written only by loadData, which sets it to null when the device is offline.
     */
    override var detailData: IntegratedTitleDetail? = null
        private set
    /**
     * Cleared before each ways-to-watch request; its images feed the logo lookups in
     * getWtwLogoUrl.
     */
    override var waysToWatchResponse: WaysToWatchResult? = null
        private set

    /**
     * Starts as INPROGRESS, so the screen shows loading before loadData runs.
     */
    var apiState: MutableState<ApiState> = mutableStateOf(ApiState.INPROGRESS)

    /**
     * No method in this class reads or writes this map.
     */
    override val integratedIconMap = mutableMapOf<String, Int>()

    /**
     * Changes only when the detail carries a ways-to-watch target; otherwise it keeps its starting
     * INPROGRESS value.
     */
    override var wtwApiState: MutableState<ApiState> = mutableStateOf(ApiState.INPROGRESS)
        private set

    /**
     * Delegates to the DetailScreenInterface default implementation.
     */
    override fun fetchThirdPartyAppSchemas(toggle: FeatureToggle) {
        super.fetchThirdPartyAppSchemas(toggle)
    }

    /**
     * Runs onCleared inside a coroutine in viewModelScope and returns the launched Job.
     */
    fun clear() = viewModelScope.launch {
        onCleared()
    }

    /**
     * True when the repository lists at least one download in DOWNLOADED status.
     */
    override fun hasDownloadedItems(): Boolean {
        val downloadedVODs = downloadRepository.getDownloadsForState(Status.DOWNLOADED)
        return downloadedVODs.isNotEmpty()
    }

    fun isNetworkAvailable(): Boolean = deviceManager.isNetworkAvailable()

    override fun loadData(url: String) {
        // Offline: the request is skipped and wtwApiState is left unchanged.
        if (!isNetworkAvailable()) {
            detailData = null
            apiState.value = ApiState.NOCONNECTION
        } else {
            viewModelScope.launch {
                apiState.value = ApiState.INPROGRESS
                try {
                    // The IO switch happens twice, because requestIntegratedTitleDetail also moves
                    // onto the dispatcher passed to it.
                    detailData = withContext(Dispatchers.IO) {
                        requestIntegratedTitleDetail(Dispatchers.IO, url)
                    }
                    // A null detail also counts as success here, because the safe-call chain gives
                    // null. apiState then becomes SUCCEEDED while detailData stays null.
                    if (detailData?.meta?.error.isNullOrEmpty()) {
                        apiState.value = ApiState.SUCCEEDED
                    } else {
                        apiState.value = (ApiState.FAILED)
                        // Leaves the coroutine so that no ways-to-watch request follows an errored
                        // detail.
                        return@launch
                    }
                    detailData?.waysToWatch?.target?.also {
                        wtwApiState.value = (ApiState.INPROGRESS)
                        // Dropping the previous response keeps getWtwLogoUrl from using stale
                        // images while the new request runs.
                        waysToWatchResponse = null
                        try {
                            waysToWatchResponse = withContext(Dispatchers.IO) {
                                requestWaysToWatchData(Dispatchers.IO, it)
                            }
                            if (waysToWatchResponse?.meta?.error.isNullOrEmpty()) {
                                wtwApiState.value = (ApiState.SUCCEEDED)
                            } else {
                                wtwApiState.value = (ApiState.FAILED)
                            }
                        } catch (e: Exception) {
                            Log.e("yrs", e.toString())
                            wtwApiState.value = (ApiState.FAILED)
                        }
                    }
                } catch (e: Exception) {
                    Log.e("yrs", e.toString())
                    apiState.value = (ApiState.FAILED)
                }
            }
        }
    }

    /**
     * Sends the cookie, V4 capabilities and device id together with the caller's URL to the
     * repository.
     */
    suspend fun requestIntegratedTitleDetail(dispatcher: CoroutineDispatcher, url: String) =
        withContext(dispatcher) {
            integratedSearchRepository.requestIntegratedTitleDetailCoroutine(
                baseUrl,
                apiParaInterface.getCookie(),
                v4ApiParaInterface.getV4HttpCapabilities(),
                apiParaInterface.getDeviceId(),
                url
            )
        }

    private suspend fun requestWaysToWatchData(
        dispatcher: CoroutineDispatcher,
        url: String
    ): WaysToWatchResult? = withContext(dispatcher) {
        integratedSearchRepository.requestWaysToWatchCoroutine(
            baseUrl,
            apiParaInterface.getCookie(),
            v4ApiParaInterface.getV4HttpCapabilities(),
            apiParaInterface.getDeviceId(),
            url
        )
    }

    /**
     * The image key is "title_" plus vodTitleId, for example vodTitleId 42 gives "title_42". A
     * phone picks "portrait_ev" with preset "375x512"; other devices pick "ev_preview" with
     * "1024x612". Any missing link in the chain yields "".
     */
    override fun getEvImageUrl(detailData: IntegratedTitleDetail?): String {
        val evKey = if (DataHolder.isPhone()) "portrait_ev" else "ev_preview"
        var imageUrl: String? = ""
        imageUrl = detailData?.supportData?.images?.get("title_" + detailData.information?.vodTitleId)
            ?.get(evKey)?.original ?: ""
        // The preset is applied only to a non-empty URL, so a missing image stays "".
        if (imageUrl?.isNotEmpty() == true) {
            imageUrl = imageUrl.let {
                it.imagePreset(
                    if (DataHolder.isPhone()) "375x512" else "1024x612"
                )
            }
        }
        return imageUrl
    }

    /**
     * Uses the landscape_thumbnail image of the same "title_" key. For example, width 320 and
     * height 180 give the preset "320x180".
     */
    override fun getEvFallbackImageUrl(
        detailData: IntegratedTitleDetail?,
        width: Int,
        height: Int
    ): String {
        var imageUrl: String? = ""
        imageUrl = detailData?.supportData?.images?.get("title_" + detailData.information?.vodTitleId)
            ?.get("landscape_thumbnail")?.original ?: ""
        if (imageUrl?.isNotEmpty() == true) {
            imageUrl = imageUrl.let {
                it.imagePreset(
                    "${width}x${height}"
                )
            }
        }
        return imageUrl
    }

    /**
     * mainType and subType are used as map keys exactly as given. The width and height strings are
     * joined as "WxH".
     */
    override fun getImageUrl(
        detailData: IntegratedTitleDetail?,
        mainType: String,
        subType: String,
        width: String,
        height: String
    ): String {
        var imageUrl: String? = ""
        imageUrl = detailData?.supportData?.images?.get(mainType)
            ?.get(subType)?.original ?: ""
        if (imageUrl?.isNotEmpty() == true) {
            imageUrl = imageUrl.let {
                it.imagePreset(
                    "${width}x${height}"
                )
            }
        }
        return imageUrl
    }

    /**
     * With detailData null both checks are false, so the purchase button shows. It hides when the
     * title is entitled or is in the movie box.
     */
    override fun showPurchaseButton(): Boolean {
        return !(detailData?.actionButton?.entitled == true || detailData?.actionButton?.titleInMovieBox == true)
    }

    /**
     * Shows only for a movie-box title whose movieBoxEntitled is not true; null detail gives
     * false.
     */
    override fun showSubscribeButton(): Boolean {
        return (detailData?.actionButton?.titleInMovieBox == true && detailData?.actionButton?.movieBoxEntitled != true)
    }

    override fun showWatchButton(): Boolean {
        return (detailData?.actionButton?.entitled == true)
    }

    /**
     * The utility images are keyed by the enum name, for example MovieBox gives "MovieBox". The
     * lookup then reads the "utility_logo_onState" set and its application-search preset.
     */
    fun getVodLogoUrl(vodType: VodType, images: WaysToWatchImage?): String? {
        return images?.let {
            //utility
            val utility = images.utility
            val utilityStoreImage =
                utility?.get(vodType.name)
            val appSearchImageSet = utilityStoreImage?.get("utility_logo_onState")
            appSearchImageSet?.presets?.get(ImageHelper.ChannelImageSize.APPLICATION_SEARCH_LOGO.value)
        }
    }

    /**
     * Application images are keyed by the integer application id.
     */
    private fun getApplicationLogoUrl(appId: Int, images: WaysToWatchImage?): String? {
        return images?.let {
            val application = images.application
            val applicationImage =
                application?.get(appId)
            val appLogoSearchImageSet =
                applicationImage?.get(ImageHelper.ChannelImageType.APP_LOGO_SEARCH.value)
            appLogoSearchImageSet?.presets?.get(ImageHelper.ChannelImageSize.APPLICATION_SEARCH_LOGO.value)
        }
    }

    /**
     * Returns null when either the images or the channel id is null.
     */
    private fun getChannelLogoUrl(channelId: String?, images: WaysToWatchImage?): String? {
        return images?.let {
            channelId?.let {
                val channel = images.channel?.get(channelId)
                val logoImageSet =
                    channel?.get(ImageHelper.ChannelImageType.CHANNEL_LOGO_OFFSTATE.value)
                logoImageSet?.presets?.get(ImageHelper.ChannelImageSize.CHANNEL_IMAGE_SUI_110X62_OFFSTATE.value)
            }
        }
    }

    /**
     * A null box list counts as having no available box.
     */
    private fun anySetTopBoxAvailable(): Boolean {
        return (setTopBoxManager.setTopBoxList?.any { (it.isAlive() || it.isStandby()) } ?: false)
    }

    /**
     * The checks run in order, so entitlement wins over prepared text. For example, a VOD entry
     * that is not entitled and has primary "Movie Store" gives ("Rent or Buy", secondary). Text
     * comparisons ignore case.
     */
    override fun getWtwNamePair(wtwData: WaysToWatch): Pair<String, String?> {
        val preparedTextPrimary = wtwData.details?.preparedText?.primary ?: ""
        val appType = wtwData.type ?: ""
        if (appType.equals(WTWFetchType.VOD.value, true)) {
            if (wtwData.details?.fullyEntitled == true) {
                return Pair("Watch", null)
            } else if (wtwData.details?.inMovieBox == true && wtwData.details?.movieBoxEntitled == true) {
                // The channel entitlement counts only when the title is not in the movie box.
                return Pair("Watch", null)
            } else if (wtwData.details?.inMovieBox != true && wtwData.details?.channelEntitled == true) {
                return Pair("Watch", null)
            } else if (appType.equals(WTWFetchType.StandaloneRecording.value, true)) {
                return Pair("Watch", "1 Recording")
            } else if (preparedTextPrimary.equals("Movie Store", true)) {
                return Pair("Rent or Buy", wtwData.details?.preparedText?.secondary)
            } else if (preparedTextPrimary.equals("Movie Box", true)) {
                return Pair("Subscription Required", wtwData.details?.preparedText?.secondary)
            } else if (preparedTextPrimary.equals("Channel", true)) {
                return Pair("Subscription Required", wtwData.details?.preparedText?.secondary)
            } else {
                // Any VOD entry that matches none of the earlier checks is labelled "Buy".
                return Pair("Buy", wtwData.details?.preparedText?.secondary)
            }
        } else {
            // Non-VOD entries: recordings and subscription catch-up are checked first, then
            // third-party apps.
            if (appType.equals(WTWFetchType.StandaloneRecording.value, true)) {
                return Pair("Watch", "1 Recording")
            }
            if (appType.equals(WTWFetchType.SubscriptionCatchup.value, true)) {
                return Pair("Watch", wtwData.details?.preparedText?.secondary)
            }
            // An installed app gives "Open in <name>", a missing one "Get <name> app". An entry
            // with no application id gets an empty label.
            return if (wtwData.details?.applicationId != null) {
                if (isPackageInstalled(wtwData.details?.applicationId.toString())) {
                    Pair("Open in ${wtwData.details?.applicationName}", null)
                } else {
                    Pair("Get ${wtwData.details?.applicationName} app", null)
                }
            } else {
                Pair("", null)
            }
        }
    }

    /**
     * Installation is checked through thirdPartyAppInfo with this view model's PackageManager.
     */
    override fun isPackageInstalled(appId: String): Boolean =
        thirdPartyAppInfo.hasAppInstalled(appId, packageManager)


    private fun getRecordingsLogoUrl(): String? {
        return ""
    }

    /**
     * For VOD entries, a titleType of "TVStore" (ignoring case) wins over the inMovieBox flag, and
     * MovieStore is the fallback. Logos come from waysToWatchResponse, so every lookup gives null
     * before that response arrives.
     */
    override fun getWtwLogoUrl(wtwData: WaysToWatch, size: String): String? {
        var url: String? = null
        val appType = wtwData.type ?: ""
        if (appType.equals(WTWFetchType.VOD.value, true)) {
            val vodType: VodType =
                if (wtwData.details?.titleType?.equals(
                        VodType.TVStore.value,
                        true
                    ) == true
                ) VodType.TVStore
                else if (wtwData.details?.inMovieBox == true) VodType.MovieBox
                else VodType.MovieStore
            url = getVodLogoUrl(vodType, waysToWatchResponse?.images)
        } else if (appType.equals(WTWFetchType.SubscriptionCatchup.value, true)) {
            url = getChannelLogoUrl(wtwData.details?.channelId, waysToWatchResponse?.images)
        } else if (appType.equals(WTWFetchType.StandaloneRecording.value, true)) {
            url = getRecordingsLogoUrl()
        } else if (wtwData.details?.applicationId != null) {
            url = getApplicationLogoUrl(
                wtwData.details?.applicationId!!,
                waysToWatchResponse?.images
            )
        } else {
            url = null
        }
        // The size is appended as a query parameter, for example url "…?id=7" and size "110" give
        // "…?id=7&size=110". A null lookup stays null.
        return if (url != null) {
            "$url&size=$size"
        } else null
    }

    /**
     * Each JSONObject is turned back into a string and parsed by a Moshi adapter built on every
     * call. Null results are dropped, and parse exceptions are not caught here.
     */
    override fun parseWaysToWatch(jsonObject: List<JSONObject>): List<WaysToWatch> {
        val wtwList: MutableList<WaysToWatch> = mutableListOf()
        val adapter =
            Moshi.Builder().build().adapter(WaysToWatch::class.java)
        jsonObject.forEach { json ->
            val wtw = adapter.fromJson(json.toString())
            if (wtw != null) {
                wtwList.add(wtw)
            }
        }
        return wtwList
    }

    /**
     * getVodLogoUrl looks images up by the constant name, and getWtwLogoUrl compares titleType
     * with value, so the two must stay equal.
     */
    enum class VodType(val value: String) {
        TVStore("TVStore"),
        MovieBox("MovieBox"),
        MovieStore("MovieStore")
    }
}
