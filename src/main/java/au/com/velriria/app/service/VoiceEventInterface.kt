/*
 * Gives implementers a default method that records a voice-remote analytics event through
 * DeviceAnalytics, carrying the action key and adding error and command text when they are
 * non-empty.
 */
package au.com.velriria.app.service

import au.com.velriria.library.app.task.analytics.DeviceAnalytics
import au.com.velriria.library.app.type.AnalyticsDataKey
import au.com.velriria.library.app.type.AnalyticsEvent

interface VoiceEventInterface {

    fun sendVoiceEvent(
        event: VoiceActionEvents,
        error: String,
        voiceCommand: String
    ) {
        DeviceAnalytics.add(
            AnalyticsEvent.VOICERemote, HashMap<AnalyticsDataKey, String>().apply {
                put(AnalyticsDataKey.Action, event.getKey())
                // Empty strings stand for absent values, so those keys are left out rather than
                // sent blank.
                if (error.isNotEmpty()) {
                    put(AnalyticsDataKey.ErrorType, error)
                }
                if (voiceCommand.isNotEmpty()) {
                    put(AnalyticsDataKey.VoiceCommand, voiceCommand)
                }
            }
        )
    }
}
