package au.com.velriria.app.newui.home.viewmodel

import au.com.velriria.library.app.common.SetTopBoxManager
import au.com.velriria.network.model.home.Tab

/**
 * With a target box, only its own ping state decides; without one, any box still pinging in the
 * list counts as Connecting.
 */
fun getTargetStatus(setTopBoxManager: SetTopBoxManager): STBConnectionStatus {
    return setTopBoxManager.targetSetTopBox?.run {
        when {
            // The ping check comes first, so a box that is alive but pinging reports Connecting.
            isSendingPing -> STBConnectionStatus.Connecting
            isAlive || isStandby -> STBConnectionStatus.Connected
            else -> STBConnectionStatus.Timeout
        }
    } ?: if (setTopBoxManager.setTopBoxList.any { it.isSendingPing }) {
        STBConnectionStatus.Connecting
    } else {
        STBConnectionStatus.Timeout
    }
}

fun formUrlWithChannelFilter(carouselTab: Tab, channelIds: String = ""): String {
    return if (carouselTab.settings?.channelFiltered == true) {
        carouselTab.data?.target + "&channel_ids=$channelIds"
    } else {
        carouselTab.data?.target
    } ?: ""
}
/**
 * For example, target "x?a=1", filtered, ids "5" gives "x?a=1&channel_ids=5&pages=4".
 */
fun formUrlWithPages(carouselTab: Tab, channelIds: String = ""): String {
    return if (carouselTab.settings?.channelFiltered == true) {
        carouselTab.data?.target + "&channel_ids=$channelIds"
    } else {
        carouselTab.data?.target
    } + "&pages=4"
}
