/*
 * Holds the fields of one JSON payload; every property is nullable, so any subset of its keys may
 * be present.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Data(
        @Json(name = "recordingsIds") val recordingsIDs: List<Long>?,
        @Json(name = "restorationTimestamps") val restorationTimestamps: List<Long>?,
        val currentPlaybackMedia : CurrentPlaybackMedia?,
        @Json(name = "messageId") val messageID: String?,
        val deviceType: Long?,
        @Json(name = "requestId") val requestID: Long?,
        @Json(name = "recordings") val recordings: List<SummaryRecording>?,
        val count: Int?)
