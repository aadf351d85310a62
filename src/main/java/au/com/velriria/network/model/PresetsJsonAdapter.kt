/*
 * Converts Presets to and from a JSON object with a single "urls" key. The array itself is handed
 * to a List<String> adapter that Moshi builds from a parameterized type. Other keys are skipped
 * when reading, and an absent or null "urls" yields a Presets with null urls.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PresetsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Presets>() {
    private val options: JsonReader.Options = JsonReader.Options.of("urls")

    /**
     * The type is built with Types because a Kotlin class literal loses the String type argument
     * at runtime.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "urls")

    /**
     * 29 is the length of "GeneratedJsonAdapter(Presets)", which is 21 + 7 + 1.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Presets").append(')')
    }

    override fun fromJson(reader: JsonReader): Presets? {
        var urls: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> urls = nullableListOfStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Discards the whole value, including any nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Presets(
            urls
        )
    }

    override fun toJson(writer: JsonWriter, value_: Presets?) {
        // Throws on a null Presets; callers that need null support wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("urls")
        nullableListOfStringAdapter.toJson(writer, value_.urls)
        writer.endObject()
    }
}
