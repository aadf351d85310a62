/*
 * Converts a JSON object to and from CurrentPlaybackMedia using Moshi's streaming reader and
 * writer. String and Long adapters are resolved once from the given Moshi and reused for every
 * field. fromJson maps keys to fields by their index in options, so that list and the when
 * branches must stay in the same order.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CurrentPlaybackMediaJsonAdapter(moshi: Moshi) : JsonAdapter<CurrentPlaybackMedia>() {
    /**
     * Keys match exactly, case included: "channelId" is index 1 and fills channelID.
     */
    private val options = JsonReader.Options.of("playbackType", "channelId", "mediaTitle",
            "playBackState")
    private val nullableStringAdapter = moshi.adapter<String>(String::class.java, emptySet(),
            "playbackType")
    private val nullableLongAdapter = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "channelID")

    override fun toString(): String = "GeneratedJsonAdapter(CurrentPlaybackMedia)"
    override fun fromJson(reader: JsonReader): CurrentPlaybackMedia? {
        reader.beginObject()
        var playbackType: String? = null
        var channelID: Long? = null
        var mediaTitle: String? = null
        var playBackState: String? = null
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> playbackType = nullableStringAdapter.fromJson(reader)
                1 -> channelID = nullableLongAdapter.fromJson(reader)
                2 -> mediaTitle = nullableStringAdapter.fromJson(reader)
                3 -> playBackState = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName drops the unmatched key and skipValue its whole value, nested or
                    // not, so the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys leave their property null.
        return CurrentPlaybackMedia(
                playbackType = playbackType,
                channelID = channelID,
                mediaTitle = mediaTitle,
                playBackState = playBackState
        )
    }

    /**
     * Writes all four keys in a fixed order, passing null fields on to the sub-adapters.
     */
    override fun toJson(writer: JsonWriter, value_: CurrentPlaybackMedia?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("playbackType")
        nullableStringAdapter.toJson(writer, value_.playbackType)
        writer.name("channelId")
        nullableLongAdapter.toJson(writer, value_.channelID)
        writer.name("mediaTitle")
        nullableStringAdapter.toJson(writer, value_.mediaTitle)
        writer.name("playBackState")
        nullableStringAdapter.toJson(writer, value_.playBackState)
        writer.endObject()
    }
}
