/*
 * Reads and writes Data as a JSON object with Moshi's streaming API. The constructor resolves one
 * sub-adapter per distinct field type, so the two List<Long> fields share one adapter and
 * deviceType and requestID share the Long adapter. fromJson collects fields into locals and builds
 * Data only after endObject, and toJson writes all eight keys in a fixed order.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class DataJsonAdapter(moshi: Moshi) : JsonAdapter<Data>() {
    /**
     * Index order matters: selectName returns 0 for "recordingsIds" through 7 for "count",
     * matching the when branches below; -1 means no listed key matched.
     */
    private val options = JsonReader.Options.of("recordingsIds", "restorationTimestamps",
            "currentPlaybackMedia", "messageId", "deviceType", "requestId", "recordings",
            "count")
    /**
     * Types.newParameterizedType builds the List<Long> type at runtime, since generic arguments
     * are erased on the JVM; javaObjectType asks for boxed Long elements.
     */
    private val nullableListOfLongAdapter = moshi.adapter<List<Long>?>(Types.newParameterizedType(
            List::class.java, Long::class.javaObjectType), emptySet(), "recordingsIDs")
    private val nullableCurrentPlaybackMediaAdapter =
            moshi.adapter<CurrentPlaybackMedia?>(CurrentPlaybackMedia::class.java,
                    emptySet(), "currentPlaybackMedia")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(),
            "messageID")
    private val nullableLongAdapter = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(),
            "deviceType")
    private val nullableListOfSummaryRecordingAdapter =
            moshi.adapter<List<SummaryRecording>?>(Types.newParameterizedType(List::class.java,
                    SummaryRecording::class.java), emptySet(), "recordings")
    /**
     * javaObjectType requests the boxed Integer type, matching the nullable Int? property.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "count")

    override fun toString(): String = "GeneratedJsonAdapter(Data)"
    override fun fromJson(reader: JsonReader): Data? {
        reader.beginObject()
        var recordingsIDs: List<Long>? = null
        var restorationTimestamps: List<Long>? = null
        var currentPlaybackMedia: CurrentPlaybackMedia? = null
        var messageID: String? = null
        var deviceType: Long? = null
        var requestID: Long? = null
        var recordings: List<SummaryRecording>? = null
        var count: Int? = null
        // Locals start null, so a key missing from the JSON leaves that property null in the
        // result; a repeated key keeps the last value read.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> recordingsIDs = nullableListOfLongAdapter.fromJson(reader)
                1 -> restorationTimestamps = nullableListOfLongAdapter.fromJson(reader)
                2 -> currentPlaybackMedia = nullableCurrentPlaybackMediaAdapter.fromJson(reader)
                3 -> messageID = nullableStringAdapter.fromJson(reader)
                4 -> deviceType = nullableLongAdapter.fromJson(reader)
                5 -> requestID = nullableLongAdapter.fromJson(reader)
                6 -> recordings = nullableListOfSummaryRecordingAdapter.fromJson(reader)
                7 -> count = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unmatched key is consumed first, then its value is discarded in full,
                    // even when it is a nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Data is built only after endObject, so a malformed or truncated object throws before any
        // result is returned.
        return Data(
                recordingsIDs = recordingsIDs,
                restorationTimestamps = restorationTimestamps,
                currentPlaybackMedia = currentPlaybackMedia,
                messageID = messageID,
                deviceType = deviceType,
                requestID = requestID,
                recordings = recordings,
                count = count
        )
    }

    /**
     * The key strings written here mirror options, so output read back by fromJson fills the same
     * properties.
     */
    override fun toJson(writer: JsonWriter, value_: Data?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("recordingsIds")
        nullableListOfLongAdapter.toJson(writer, value_.recordingsIDs)
        writer.name("restorationTimestamps")
        nullableListOfLongAdapter.toJson(writer, value_.restorationTimestamps)
        writer.name("currentPlaybackMedia")
        nullableCurrentPlaybackMediaAdapter.toJson(writer, value_.currentPlaybackMedia)
        writer.name("messageId")
        nullableStringAdapter.toJson(writer, value_.messageID)
        writer.name("deviceType")
        nullableLongAdapter.toJson(writer, value_.deviceType)
        writer.name("requestId")
        nullableLongAdapter.toJson(writer, value_.requestID)
        writer.name("recordings")
        nullableListOfSummaryRecordingAdapter.toJson(writer, value_.recordings)
        writer.name("count")
        nullableIntAdapter.toJson(writer, value_.count)
        writer.endObject()
    }
}
