/*
 * Sends a voice purchase analytics event whose data holds the event's key as the action and, when
 * positive, the count.
 */
package au.com.velriria.app.voiceremote

import au.com.velriria.library.app.task.analytics.DeviceAnalytics
import au.com.velriria.library.app.type.AnalyticsDataKey
import au.com.velriria.library.app.type.AnalyticsEvent

import java.util.HashMap

interface VoicePurchaseEventInterface {
    fun sendPurchaseEvent(event: PurchaseEvent, count: Int) {
        DeviceAnalytics.add(AnalyticsEvent.VoicePurchase,
            object : HashMap<AnalyticsDataKey, String>() {
                init {
                    put(AnalyticsDataKey.Action, event.key)
                    // Zero or negative counts leave the count entry out, so count 0 sends only the
                    // action.
                    if (count > 0) put(AnalyticsDataKey.VoicePurchaseCount,
                        count.toString())
                }
            })
    }
}
