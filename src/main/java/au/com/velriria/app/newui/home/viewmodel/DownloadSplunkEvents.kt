/*
 * Turns a download lifecycle step into an analytics event and records it through DeviceAnalytics.
 * Implementers inherit generateDownloadEvent as a default method. It maps the enum to an
 * AnalyticsEvent, then builds a data map with the item id and name plus keys specific to the step.
 */
package au.com.velriria.app.newui.home.viewmodel

import au.com.velriria.library.app.task.analytics.DeviceAnalytics
import au.com.velriria.library.app.type.AnalyticsDataKey
import au.com.velriria.library.app.type.AnalyticsEvent

interface DownloadSplunkEvents {

    enum class DownloadEventType {
        ReadyForDownload, Started, Completed, Paused, Resumed, Deleted, Canceled
    }

    fun generateDownloadEvent(
        eventType: DownloadEventType,
        itemId: String,
        itemName: String,
        qualityIndex: Int,
        duration: Long,
    ) {

        // The when covers every enum value, so each event type maps to one AnalyticsEvent.
        val event: AnalyticsEvent? = when(eventType) {
            DownloadEventType.ReadyForDownload -> AnalyticsEvent.DownloadQueued
            DownloadEventType.Paused -> AnalyticsEvent.DownloadPaused
            DownloadEventType.Resumed -> AnalyticsEvent.DownloadResumed
            DownloadEventType.Started -> AnalyticsEvent.DownloadStarted
            DownloadEventType.Completed -> AnalyticsEvent.DownloadCompleted
            DownloadEventType.Canceled -> AnalyticsEvent.DownloadCanceled
            DownloadEventType.Deleted -> AnalyticsEvent.DownloadDeleted
        }

        event?.let {
            // The map is an anonymous HashMap subclass, filled in its init block.
            DeviceAnalytics.add(it, object : HashMap<AnalyticsDataKey, String>() {
                init {
                    put(AnalyticsDataKey.VodTitleId, itemId)
                    put(AnalyticsDataKey.ItemName, itemName)
                    if (eventType == DownloadEventType.ReadyForDownload) {
                        // Indexes 0–1 and any negative index give Low, 2–3 give Medium, and 4 and
                        // above give High. For example, 3 gives Medium.
                        val quality = when {
                            qualityIndex < 2 -> "Low"
                            qualityIndex < 4 -> "Medium"
                            else -> "High"
                        }
                        put(AnalyticsDataKey.DownloadQuality, quality)
                    }
                    if (eventType == DownloadEventType.Completed) {
                        // Integer division truncates, so 90500 becomes "90".
                        put(AnalyticsDataKey.DownloadDuration, (duration / 1000).toString())
                    }
                }
            })
        }
    }
}
