/*
 * Converts DisabledChannels to and from JSON with Moshi. A name table matches keys while reading,
 * and each field is handed to a nullable adapter taken from the Moshi instance. Reading collects
 * both fields into locals before the object is built, so key order in the input does not matter.
 */
package au.com.velriria.app.service

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class DisabledChannelsJsonAdapter(
        moshi: Moshi
) : JsonAdapter<DisabledChannels>() {
    /**
     * These indexes must match the when branches in fromJson: 0 is channels and 1 is message.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("channels",
            "message")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java),
                    emptySet(), "channels")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "message")

    override fun toString(): String = "GeneratedJsonAdapter(DisabledChannels)"

    override fun fromJson(reader: JsonReader): DisabledChannels {
        // A key missing from the input leaves its field null instead of causing a failure.
        var channels: List<String>? = null
        var message: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> channels = nullableListOfStringAdapter.fromJson(reader)
                1 -> message = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Calling skipValue after skipName discards the unknown key's whole value,
                    // including nested objects or arrays, so the reader stays positioned on the
                    // next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DisabledChannels(
                channels = channels,
                message = message
        )
    }

    override fun toJson(writer: JsonWriter, value: DisabledChannels?) {
        if (value == null) {
            throw NullPointerException(
                    "value was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        // Both keys are written on every call, in the same order as the options table.
        writer.beginObject()
        writer.name("channels")
        nullableListOfStringAdapter.toJson(writer, value.channels)

        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)

        writer.endObject()
    }
}
