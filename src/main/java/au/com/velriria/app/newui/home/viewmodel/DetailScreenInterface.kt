/*
 * Contract for a detail screen's view model, which also extends ThirdPartyInitInterface. It loads
 * title detail from a URL and parses ways-to-watch JSON into WaysToWatch entries. It exposes the
 * detail data, the ways-to-watch result and a separate ApiState for Compose. Button-visibility
 * checks and logo, name and image URL builders let the UI render these entries without handling
 * the raw data.
 */
package au.com.velriria.app.newui.home.viewmodel

import androidx.compose.runtime.MutableState
import au.com.velriria.app.service.ThirdPartyInitInterface
import au.com.velriria.network.model.IntegratedTitleDetail
import au.com.velriria.network.model.WaysToWatch
import au.com.velriria.network.model.WaysToWatchResult
import kotlin.Pair
import org.json.JSONObject

interface DetailScreenInterface : ThirdPartyInitInterface {
    fun parseWaysToWatch(jsonObject: List<JSONObject>): List<WaysToWatch>

    fun loadData(url: String)
    fun getWtwLogoUrl(wtwData: WaysToWatch, size: String): String?
    val wtwApiState: MutableState<ApiState>
    val detailData: IntegratedTitleDetail?
    val waysToWatchResponse: WaysToWatchResult?
    val integratedIconMap: Map<String, Int>
    fun showWatchButton(): Boolean
    fun showSubscribeButton(): Boolean
    fun showPurchaseButton(): Boolean
    fun getWtwNamePair(wtwData: WaysToWatch): Pair<String, String?>
    fun isPackageInstalled(appId: String): Boolean
    fun hasDownloadedItems(): Boolean

    fun getImageUrl(
        detailData: IntegratedTitleDetail?,
        mainType: String,
        subType: String,
        width: String,
        height: String
    ) : String
    fun getEvImageUrl(detailData: IntegratedTitleDetail?) : String
    fun getEvFallbackImageUrl(
        detailData: IntegratedTitleDetail?,
        width: Int,
        height: Int
    ) : String
}
