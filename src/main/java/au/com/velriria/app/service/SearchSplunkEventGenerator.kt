/*
 * Sends search-related analytics events to DeviceAnalytics through default interface methods, so
 * an implementing class gets them without writing any code. Each method fills a map keyed by
 * AnalyticsDataKey, then passes it on with false and the server-adjusted current time.
 */
package au.com.velriria.app.service

import au.com.velriria.library.app.task.analytics.DeviceAnalytics
import au.com.velriria.library.app.type.AnalyticsDataKey
import au.com.velriria.library.app.type.AnalyticsEvent
import au.com.velriria.library.utility.common.Functionality

interface SearchSplunkEventGenerator {
    /**
     * Only non-null arguments become map entries. For example, a null titleId with a non-null
     * searchTerm sends SearchTerm but leaves VodTitleId out of the event.
     */
    fun generateIntegratedSearchEvent(
        event: AnalyticsEvent,
        titleId: String?,
        channelId: String?,
        name: String?,
        type: String?,
        subType: String?,
        searchTerm: String?,
        wtwCount: String?
    ) {
        DeviceAnalytics.add(event, object : HashMap<AnalyticsDataKey, String>() {
            init {
                titleId?.let { put(AnalyticsDataKey.VodTitleId, it) }
                channelId?.let { put(AnalyticsDataKey.ChannelId, it) }
                name?.let { put(AnalyticsDataKey.ItemName, it) }
                type?.let { put(AnalyticsDataKey.IntegratedSearchItemType, it) }
                subType?.let { put(AnalyticsDataKey.ItemSubType, it) }
                searchTerm?.let { put(AnalyticsDataKey.SearchTerm, it) }
                wtwCount?.let { put(AnalyticsDataKey.WayToWatchCount, it) }
            }
        }, false, Functionality.currentTimeAccordingToServer())
    }

    fun generateWTWThirdPartyAppOpenedEvent(
        appName: String?,
        titleId: String?,
        openType: String?
    ) {
        // Unlike the search event, all three keys are always present here, because a null argument
        // is recorded as an empty string.
        val dataMap = object : HashMap<AnalyticsDataKey, String>() {
            init {
                put(AnalyticsDataKey.TitleId, titleId ?: "")
                put(AnalyticsDataKey.ThirdPartyAppName, appName ?: "")
                put(AnalyticsDataKey.OpenType, openType ?: "")
            }
        }
        DeviceAnalytics.add(AnalyticsEvent.WtwThirdPartyOpened, dataMap, false, Functionality.currentTimeAccordingToServer())
    }
}
