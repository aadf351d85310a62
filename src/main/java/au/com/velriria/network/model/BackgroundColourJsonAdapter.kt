/*
 * Reads and writes BackgroundColour as a JSON object whose only mapped key is __default__, held in
 * colourValue. fromJson keeps the last __default__ value seen and leaves null if the key is absent
 * or null. It skips every other key together with its value. For every non-null value, toJson
 * names __default__ and passes even a null colourValue on to the string adapter.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BackgroundColourJsonAdapter(moshi: Moshi) : JsonAdapter<BackgroundColour>() {
    private val options: JsonReader.Options = JsonReader.Options.of("__default__")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "colourValue")

    /**
     * Capacity 38 is the exact length of GeneratedJsonAdapter(BackgroundColour), 21 + 16 + 1
     * characters.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("BackgroundColour").append(')') }

    override fun fromJson(reader: JsonReader): BackgroundColour {
        var colourValue: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> colourValue = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes a whole nested value, so an unknown object or array is
                    // passed over intact.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BackgroundColour(colourValue)
    }

    override fun toJson(writer: JsonWriter, value_: BackgroundColour?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("__default__")
        nullableStringAdapter.toJson(writer, value_.colourValue)
        writer.endObject()
    }
}
