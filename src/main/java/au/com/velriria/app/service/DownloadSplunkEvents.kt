/*
 * Turns each download lifecycle step into an analytics event and records it through
 * DeviceAnalytics, tagged with the item's id and name. Implementers call generateDownloadEvent.
 * Only queueing adds a quality bucket, and only completion adds a duration.
 */
package au.com.velriria.app.service

import au.com.velriria.library.app.task.DeviceAnalytics
import au.com.velriria.library.app.type.AnalyticsDataKey
import au.com.velriria.library.app.type.AnalyticsEvent

interface DownloadSplunkEvents {
    enum class DownloadEventType {
        ReadyForDownload,
        Started,
        Completed,
        Paused,
        Resumed,
        Deleted,
        Canceled
    }

    fun generateDownloadEvent(eventType: DownloadEventType, itemId: String, itemName: String, qualityIndex: Int, duration: Long) {
        val analyticsEvent = when (eventType) {
            DownloadEventType.ReadyForDownload ->  AnalyticsEvent.DownloadQueued
            DownloadEventType.Paused -> AnalyticsEvent.DownloadPaused
            DownloadEventType.Resumed -> AnalyticsEvent.DownloadResumed
            DownloadEventType.Started -> AnalyticsEvent.DownloadStarted
            DownloadEventType.Completed -> AnalyticsEvent.DownloadCompleted
            DownloadEventType.Canceled -> AnalyticsEvent.DownloadCanceled
            DownloadEventType.Deleted -> AnalyticsEvent.DownloadDeleted
            else -> null
        }

        analyticsEvent?.let {
            // The map is filled in the init block of an anonymous HashMap subclass, so every key
            // is set before add receives it.
            DeviceAnalytics.add(it, object: HashMap<AnalyticsDataKey, String>() {
                init {
                    this[AnalyticsDataKey.VodTitleId] = itemId
                    this[AnalyticsDataKey.ItemName] = itemName
                    if (eventType == DownloadEventType.ReadyForDownload) {
                        // Index 0 or 1 gives Low, 2 or 3 gives Medium, and 4 or more gives High.
                        // Negative indexes also fall into Low.
                        val qualityValue = when {
                            qualityIndex < 2 -> "Low"
                            qualityIndex < 4 -> "Medium"
                            else -> "High"
                        }
                        this[AnalyticsDataKey.DownloadQuality] = qualityValue
                    }
                    if (eventType == DownloadEventType.Completed) {
                        // Integer division drops the remainder, so a duration of 2500 is sent as
                        // "2".
                        this[AnalyticsDataKey.DownloadDuration] = (duration/1000).toString()
                    }
                }
            })
        }
    }
}
