/*
 * Converts V4Image objects to and from JSON with Moshi using two nullable delegates. fromJson
 * matches the keys original and presets by their index in the options table, skips any other key
 * and builds the object from whatever it found. toJson writes both keys back in the same order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("unused")
class V4ImageJsonAdapter(
        moshi: Moshi
) : JsonAdapter<V4Image>() {

    /**
     * Index 0 is original and index 1 is presets; the when branches in fromJson depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("original", "presets")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "original")

    private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
                    String::class.java), emptySet(), "presets")

    override fun toString(): String {
        // Capacity 29 is the length of "GeneratedJsonAdapter(V4Image)", 20 plus 9 characters.
        return StringBuilder(29).apply {
            append("GeneratedJsonAdapter").append("(V4Image)")
        }.toString()
    }

    /**
     * No field is required: a missing or null key leaves its value null, and a repeated key keeps
     * the last value read.
     */
    override fun fromJson(reader: JsonReader): V4Image {
        var original: String? = null
        var presets: Map<String, String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    original = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    presets = nullableMapOfStringStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return V4Image(
                original,
                presets
        )
    }

    override fun toJson(writer: JsonWriter, value_: V4Image?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("original")
        nullableStringAdapter.toJson(writer, value_.original)
        writer.name("presets")
        nullableMapOfStringStringAdapter.toJson(writer, value_.presets)
        writer.endObject()
    }
}
