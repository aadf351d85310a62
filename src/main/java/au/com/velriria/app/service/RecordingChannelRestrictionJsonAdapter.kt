/*
 * Reads and writes RecordingChannelRestriction JSON, handing the nested disabledChannels object to
 * the adapter Moshi supplies for DisabledChannels. Other keys are skipped while reading, and a
 * missing key yields a null field.
 */
package au.com.velriria.app.service

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class RecordingChannelRestrictionJsonAdapter(
        moshi: Moshi
) : JsonAdapter<RecordingChannelRestriction>() {
    /**
     * The name table has a single entry, so selectName returns 0 for disabledChannels and -1 for
     * any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("disabledChannels")

    private val nullableDisabledChannelsAdapter: JsonAdapter<DisabledChannels?> =
            moshi.adapter(DisabledChannels::class.java, emptySet(), "disabledChannels")

    override fun toString(): String = "GeneratedJsonAdapter(RecordingChannelRestriction)"

    override fun fromJson(reader: JsonReader): RecordingChannelRestriction {
        var disabledChannels: DisabledChannels? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The nested object is parsed by whichever adapter Moshi resolved for
                // DisabledChannels.
                0 -> disabledChannels = nullableDisabledChannelsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RecordingChannelRestriction(
                disabledChannels = disabledChannels
        )
    }

    override fun toJson(writer: JsonWriter, value: RecordingChannelRestriction?) {
        if (value == null) {
            throw NullPointerException(
                    "value was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        // Every call emits exactly one key, disabledChannels.
        writer.beginObject()
        writer.name("disabledChannels")
        nullableDisabledChannelsAdapter.toJson(writer, value.disabledChannels)

        writer.endObject()
    }
}
