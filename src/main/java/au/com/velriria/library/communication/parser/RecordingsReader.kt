/*
 * Turns JSON from the recordings service into ScheduledRecording objects, id arrays and DLNA id
 * maps. parse reads the "data" array of a response object, and parseRecordings unwraps each entry.
 * parseRecording then builds each object field by field, filling absent fields with the org.json
 * opt defaults of 0, false or an empty string. getRecordings parses a plain array without
 * unwrapping. The class keeps no state, so each method can be called on its own.
 */
package au.com.velriria.library.communication.parser

import au.com.velriria.library.communication.commands.parameters.incoming.ScheduledRecordingsResponse
import au.com.velriria.library.communication.entity.DLNAMap
import au.com.velriria.library.communication.entity.epg.Recording
import au.com.velriria.library.communication.entity.epg.ScheduledRecording
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RecordingsReader {

    /**
     * Returns null, not an empty list, for a null array. Each element must be a JSON object or
     * getJSONObject throws JSONException, and entries skip the eventName unwrapping done by
     * parseRecordings.
     */
    fun getRecordings(recordingsJSON: JSONArray?): List<Recording>? {
        if (recordingsJSON == null) {
            return null
        }
        val recordings = ArrayList<Recording>()
        for (i in 0 until recordingsJSON.length()) {
            val recordingsRaw = recordingsJSON.getJSONObject(i)
            val recording = parseRecording(recordingsRaw)
            recordings.add(recording)
        }
        return recordings
    }

    fun parse(jsonObject: JSONObject): ScheduledRecordingsResponse {
        val response = ScheduledRecordingsResponse()

        // A missing or non-array "data" field is treated as empty, which gives a response with no
        // recordings.
        val recordingsJSON = jsonObject.optJSONArray("data") ?: JSONArray()
        val recordingsArray = parseRecordings(recordingsJSON)
        for (recordingCrapper in recordingsArray) {
            response.addRecording(recordingCrapper)
        }

        return response
    }

    fun parseRecordings(scheduledRecordingsJSON: JSONArray): Array<ScheduledRecording> {
        val recordingArray = ArrayList<ScheduledRecording>()

        for (i in 0 until scheduledRecordingsJSON.length()) {
            val scheduledRecordingWrapper = scheduledRecordingsJSON.getJSONObject(i)
            // The null fallback is returned only when the key is absent, so a missing eventName
            // marks an entry that is itself the recording.
            val recordingEvent = scheduledRecordingWrapper.optString("eventName", null)

            if (recordingEvent == null) { // onetime wrapper doesn't exist
                val recording: ScheduledRecording = this.parseRecording(scheduledRecordingWrapper)
                recordingArray.add(recording)
            } else {
                // A wrapped entry must carry a "recording" object, or getJSONObject throws. The
                // event name is then copied onto the parsed recording; for example,
                // {"eventName":"x","recording":{"id":5}} yields id 5 with recordingEvent "x".
                val recordingJSON = scheduledRecordingWrapper.getJSONObject("recording")
                val recording: ScheduledRecording = this.parseRecording(recordingJSON)
                recording.recordingEvent = recordingEvent
                recordingArray.add(recording)
            }
        }

        return recordingArray.toTypedArray()
    }

    /**
     * Every field is read with an opt getter, so missing keys never throw: {"id":7} yields id 7,
     * with zeros, false flags and empty strings everywhere else.
     */
    fun parseRecording(jsonObject: JSONObject): ScheduledRecording {
        val id = jsonObject.optLong("id")
        val name = jsonObject.optString("name")
        val channelId = jsonObject.optString("channelId")
        val programId = jsonObject.optLong("programId")
        val startDate = jsonObject.optLong("startDate")
        val endDate = jsonObject.optLong("endDate")
        val programStartDate = jsonObject.optLong("programStartDate")
        val programEndDate = jsonObject.optLong("programEndDate")
        val protectedRecording = jsonObject.optBoolean("protectedRecording")
        val channelNumber = jsonObject.optInt("channelNumber")
        val channelName = jsonObject.optString("channelName")
        val bitrate = jsonObject.optInt("bitrate")
        val actualBitRate = jsonObject.optInt("actualBitRate")
        val description = jsonObject.optString("description")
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
        val lastModified = jsonObject.optLong("lastModified")
        val team1 = jsonObject.optString("team1")
        val team2 = jsonObject.optString("team2")
        val matchId = jsonObject.optString("matchId")
        val index = jsonObject.optInt("index")
        val isWideScreen = jsonObject.optBoolean("isWideScreen")
        val isCC = jsonObject.optBoolean("isClosedCaptioned")
        val isSurround = jsonObject.optBoolean("isSurroundSound")
        val isHD = jsonObject.optBoolean("isHighDefinition")
        val size = jsonObject.optLong("size")
        val existsOnDisk = jsonObject.optBoolean("existsOnDisk")

        // The arguments are positional and must follow the ScheduledRecording constructor order.
        // Many neighbouring parameters share a type, so a swap would still compile. The literal ""
        // fills the slot before pinned on every recording, whatever the JSON holds.
        return ScheduledRecording(
            id,
            jsonObject.optLong("diskId"),
            name,
            channelId,
            programId,
            startDate,
            endDate,
            programStartDate,
            programEndDate,
            protectedRecording,
            channelNumber,
            channelName,
            bitrate,
            actualBitRate,
            description,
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
            lastModified,
            team1,
            team2,
            matchId,
            index,
            isWideScreen,
            isCC,
            isSurround,
            isHD,
            size,
            existsOnDisk,
            jsonObject.optBoolean("pendingDelete"),
            jsonObject.optLong("deleteRestorationTimestamp"),
            "",
            jsonObject.optBoolean("pinned")
        )
    }

    /**
     * A null array gives an empty LongArray. If an element cannot be read as a long, getLong
     * throws, the stack trace is printed and the loop stops. That slot and all later ones stay 0;
     * for example, [4, "x", 9] returns [4, 0, 0].
     */
    fun parseRecordingIds(recordingIdsJSON: JSONArray?): LongArray {
        if (recordingIdsJSON == null) {
            return LongArray(0)
        }
        val recordingIds = LongArray(recordingIdsJSON.length())
        try {
            for (i in 0 until recordingIdsJSON.length()) {
                recordingIds[i] = recordingIdsJSON.getLong(i)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return recordingIds
    }

    /**
     * Each key of the object is a recording id in decimal text, converted with toLong, and maps to
     * a DLNAMap that pairs this id with the nested "dlnaId" string. For example,
     * {"12":{"dlnaId":"a"}} gives 12 mapped to DLNAMap(12, "a"). A key that isn't a number makes
     * toLong throw NumberFormatException.
     */
    fun parseDLNA(recordingsJSON: JSONObject?): Map<Long, DLNAMap> {
        if (recordingsJSON == null) {
            return HashMap()
        }
        val map = HashMap<Long, DLNAMap>()
        val keys = recordingsJSON.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = recordingsJSON.optJSONObject(key)
            // An object without a dlnaId field gives an empty string for that id.
            val recording = DLNAMap(key.toLong(), value.optString("dlnaId"))
            map[key.toLong()] = recording
        }
        return map
    }
}
