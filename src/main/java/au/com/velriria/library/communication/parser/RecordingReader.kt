/*
 * Turns org.json payloads about scheduled recordings into ScheduledRecording entities,
 * recording-id arrays and DLNA id maps. Every list path sends each element through parseRecording,
 * which reads each field with an opt getter, so absent keys fall back to 0, false or empty text
 * instead of throwing. parse takes a full response and reads its "data" array through
 * parseRecordings, which also unwraps event entries, then copies the result into a
 * ScheduledRecordingsResponse. The class keeps no state between calls.
 */
package au.com.velriria.library.communication.parser

import au.com.velriria.library.communication.commands.parameters.incoming.ScheduledRecordingsResponse
import au.com.velriria.library.communication.entity.DLNAMap
import au.com.velriria.library.communication.entity.epg.ScheduledRecording
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class RecordingReader {
    /**
     * Maps each element of a plain array straight to a recording, without the event handling of
     * parseRecordings. A null array gives null rather than an empty list, and a non-object element
     * makes getJSONObject throw JSONException.
     */
    @Throws(JSONException::class)
    fun getScheduledRecordings(recordingsJSON: JSONArray?): List<ScheduledRecording>? {
        if (recordingsJSON == null) return null
        val recordings = ArrayList<ScheduledRecording>()
        for (i in 0 until recordingsJSON.length()) {
            val recordingJSON = recordingsJSON.getJSONObject(i)
            recordings.add(parseRecording(recordingJSON))
        }
        return recordings
    }

    @Throws(IOException::class, JSONException::class)
    fun parse(jsonObject: JSONObject): ScheduledRecordingsResponse{
        val response = ScheduledRecordingsResponse()

        // A missing or non-array "data" field is treated as an empty array, so the response then
        // holds no recordings instead of failing.
        val array = jsonObject.optJSONArray("data") ?: JSONArray()
        val scheduledRecording = parseRecordings(array)
        for (recording: ScheduledRecording in scheduledRecording) {
            response.addRecording(recording)
        }

        return response
    }

    /**
     * Accepts bare recording objects and event objects in the same array. Both name tests are
     * needed because "recording_" does not contain "record_". For example "RECORDING_ADDED"
     * lowercases to "recording_added" and passes the second test, while "channel_update" is
     * dropped.
     */
    @Throws(JSONException::class)
    fun parseRecordings(scheduledRecordingsJSON: JSONArray): Array<ScheduledRecording> {
        val tempList = ArrayList<ScheduledRecording>()
        val length = scheduledRecordingsJSON.length()
        for (i in 0 until length) {
            val scheduledRecordingJSON = scheduledRecordingsJSON.getJSONObject(i)
            // With null as the fallback, a missing eventName comes back as null, and that marks
            // the entry as a bare recording.
            val eventName : String? = scheduledRecordingJSON.optString("eventName", null)
            // Event entries wrap the recording in a nested object; only recording events are kept
            if (eventName == null) {
                tempList.add(parseRecording(scheduledRecordingJSON))
            } else if (eventName.lowercase().contains("record_") || eventName.lowercase().contains("recording_")) {
                // A matching event with no "recording" object makes getJSONObject throw
                // JSONException, which stops the whole array.
                val recordingJSON = scheduledRecordingJSON.getJSONObject("recording")
                val recording = parseRecording(recordingJSON)
                recording.recordingEvent = eventName
                tempList.add(recording)
            }
        }

        return tempList.toTypedArray()
    }

    /**
     * Missing numbers become 0, missing booleans false and missing strings empty. A value that
     * cannot be coerced to the requested type also falls back to that default.
     */
    @Throws(JSONException::class)
    fun parseRecording(jsonObject: JSONObject): ScheduledRecording {
        val id = jsonObject.optLong("id")
        val diskId = jsonObject.optLong("diskId")
        val name = jsonObject.optString("name")
        val channelId = jsonObject.optString("channelId")
        val programId = jsonObject.optLong("programId")
        val startDate = jsonObject.optLong("startDate")
        val endDate = jsonObject.optLong("endDate")
        val programStartDate = jsonObject.optLong("programStartDate")
        val programEndDate = jsonObject.optLong("programEndDate")
        val isProtected = jsonObject.optBoolean("protectedRecording")
        val channelNumber = jsonObject.optInt("channelNumber")
        val channelName = jsonObject.optString("channelName")
        val bitrate = jsonObject.optInt("bitrate")
        val actualBitRate = jsonObject.optInt("actualBitRate")
        val descr = jsonObject.optString("description")
        val parentalLevel = jsonObject.optInt("parentalLevel")
        val viewCount = jsonObject.optInt("viewCount")
        val lastViewed = jsonObject.optInt("lastViewed")
        val genre = jsonObject.optString("genre")
        val flags = jsonObject.optInt("flags")
        val episodeTitle = jsonObject.optString("episodeTitle")
        val seriesLinkId = jsonObject.optString("seriesLinkId")
        val autoAdjustable = jsonObject.optBoolean("autoAdjustable")
        val seriesNumber = jsonObject.optInt("seriesNumber")
        val episodeNumber = jsonObject.optInt("episodeNumber")
        val creationDate = jsonObject.optLong("creationDate")
        val sourceType = jsonObject.optString("sourceType")
        val epgProgramId = jsonObject.optString("epgProgramId")
        val programCRID = jsonObject.optString("programCRID")
        val seriesCRID = jsonObject.optString("seriesCRID")
        val episodeId = jsonObject.optString("episodeId")
        val lastModifieded = jsonObject.optLong("lastModified")
        val team1 = jsonObject.optString("team1")
        val team2 = jsonObject.optString("team2")
        val matchId = jsonObject.optString("matchId")
        val index = jsonObject.optInt("index")
        val isWidescreen = jsonObject.optBoolean("isWideScreen")
        val isClosedCaptioned = jsonObject.optBoolean("isClosedCaptioned")
        val isSurroundSound = jsonObject.optBoolean("isSurroundSound")
        val isHighDefinition = jsonObject.optBoolean("isHighDefinition")
        val size = jsonObject.optLong("size")
        val existsOnDisk = jsonObject.optBoolean("existsOnDisk")
        val pendingDelete = jsonObject.optBoolean("pendingDelete")
        val deleteRestorationTimestamp = jsonObject.optLong("deleteRestorationTimestamp")
        val remoteResource = parseRemoteResource(jsonObject)
        var pinned: Boolean = jsonObject.optBoolean("pinned")

        // Arguments are positional, so their order must match the ScheduledRecording constructor
        // exactly. Swapping two values of the same type, such as startDate and endDate, would
        // still compile.
        return ScheduledRecording(id,
                diskId,
                name,
                channelId,
                programId,
                startDate,
                endDate,
                programStartDate,
                programEndDate,
                isProtected,
                channelNumber,
                channelName,
                bitrate,
                actualBitRate,
                descr,
                parentalLevel,
                viewCount,
                lastViewed,
                genre,
                flags,
                episodeTitle,
                seriesLinkId,
                autoAdjustable,
                seriesNumber,
                episodeNumber,
                creationDate,
                sourceType,
                epgProgramId,
                programCRID,
                seriesCRID,
                episodeId,
                lastModifieded,
                team1,
                team2,
                matchId,
                index,
                isWidescreen,
                isClosedCaptioned,
                isSurroundSound,
                isHighDefinition,
                size,
                existsOnDisk,
                pendingDelete,
                deleteRestorationTimestamp,
                remoteResource,
                pinned)
    }

    /**
     * A null array yields an empty LongArray. The result is sized to the input first, so if
     * getLong fails at some index, the trace is printed and that slot and every later one stay 0.
     * For example ["7", "x", 9] gives [7, 0, 0].
     */
    fun parseRecordingIds(recordingIdsJSON: JSONArray?): LongArray {
        return if (recordingIdsJSON == null) {
            LongArray(0)
        } else {
            val recordingIds = LongArray(recordingIdsJSON.length())

            try {
                val length = recordingIdsJSON.length()
                for (i in 0 until length)
                    recordingIds[i] = recordingIdsJSON.getLong(i)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            recordingIds
        }
    }

    /**
     * Each key is a recording id written as decimal text, and each value is an object carrying
     * "dlnaId". For example {"42": {"dlnaId": "a1"}} becomes 42 mapped to DLNAMap(42, "a1"). A
     * null object gives an empty map.
     */
    fun parseDLNA(recordingsJSON: JSONObject?): Map<Long, DLNAMap> {
        return if (recordingsJSON == null) HashMap() else {
            val dlnaMap = HashMap<Long, DLNAMap>()
            val keys = recordingsJSON.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val lastRecordingJSON = recordingsJSON.optJSONObject(key)
                val recordingId = key.toLong()
                dlnaMap[recordingId] = DLNAMap(recordingId, lastRecordingJSON.optString("dlnaId"))
            }
            dlnaMap
        }
    }

    /**
     * Returns the "stbId" of the nested "remoteResource" object, or empty text when either object
     * is absent.
     */
    private fun parseRemoteResource(jsonObject: JSONObject?): String {
        var stbId: String = ""
        if (jsonObject != null) {
            val remoteJson = jsonObject.optJSONObject("remoteResource")
            if (remoteJson != null) {
                stbId = remoteJson.optString("stbId")
            }
        }
        return stbId
    }
}
