/*
 * Reads and writes BackgroundColorMoshi as a JSON object with one known key, __default__. fromJson
 * matches each name against options and reads the known key with the nullable string adapter. It
 * skips every other name together with its value. toJson refuses a null object and otherwise
 * writes the single key.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BackgroundColorMoshiJsonAdapter(moshi: Moshi) : JsonAdapter<BackgroundColorMoshi>() {
    /**
     * selectName returns index 0 for __default__, which is the only branch below that reads a
     * value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("__default__")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "default")

    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("BackgroundColorMoshi").append(')')
        }

    override fun fromJson(reader: JsonReader): BackgroundColorMoshi {
        var default: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If __default__ appears twice, the later value wins; if it is absent, default
                // stays null.
                0 -> default = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume an unmatched name, so the name has to be skipped
                    // before its value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BackgroundColorMoshi(
                default = default)
    }

    override fun toJson(writer: JsonWriter, value_: BackgroundColorMoshi?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("__default__")
        // A null default is handed to the nullable adapter here rather than being left out by this
        // method.
        nullableStringAdapter.toJson(writer, value_.default)
        writer.endObject()
    }
}
