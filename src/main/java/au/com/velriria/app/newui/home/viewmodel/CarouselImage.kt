/*
 * Holds what one home carousel tile needs to be shown and opened: image size and URL, identifiers,
 * fetch type and subtype, plus optional channel, EPG, ways-to-watch and tab-URL data. Only
 * imageUrl and targetUrl are var, so these two can change after construction.
 */
package au.com.velriria.app.newui.home.viewmodel

import android.util.Size
import au.com.velriria.app.newui.home.viewmodel.WTWFetchSubType
import au.com.velriria.app.newui.home.viewmodel.WTWFetchType
import au.com.velriria.network.model.WaysToWatchResult

data class CarouselImage(
    val size: Size,
    val baseItemId: String,
    val type: WTWFetchType,
    val subType: WTWFetchSubType? = null,
    var imageUrl: String,
    var targetUrl: String = "",
    val integratedTitleUrl: String?,
    val wtwUrl: String?,
    val fastChannel: String? = null,
    val childrenCount: Long? = null,
    val epgProgramId: Int ? = null,
    val epgId: Int ? = null,
    val waysToWatchResult: WaysToWatchResult? = null,
    val carouselUrlList: MutableList<String>? = null)
