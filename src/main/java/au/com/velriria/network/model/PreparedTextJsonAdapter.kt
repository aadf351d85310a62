/*
 * Converts PreparedText to and from a JSON object with the keys "primary" and "secondary". Both
 * values go through one shared nullable String adapter obtained from the supplied Moshi instance.
 * Reading walks the object key by key, matches names against a prebuilt option table and skips any
 * other key. Writing emits both keys in a fixed order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PreparedTextJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PreparedText>() {
    /**
     * Index order must match the when branches in fromJson: 0 is primary and 1 is secondary.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("primary", "secondary")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "primary")

    /**
     * Capacity 34 is the exact length of "GeneratedJsonAdapter(PreparedText)", which is 21 + 12 +
     * 1.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PreparedText").append(')')
    }

    override fun fromJson(reader: JsonReader): PreparedText? {
        var primary: String? = null
        var secondary: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A missing key leaves its field null, and a repeated key keeps the last value read.
            when (reader.selectName(options)) {
                0 -> primary = nullableStringAdapter.fromJson(reader)
                1 -> secondary = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName is needed because selectName leaves an unmatched name unread.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PreparedText(
            primary,
            secondary
        )
    }

    override fun toJson(writer: JsonWriter, value_: PreparedText?) {
        if (value_ == null) {
            // Null is rejected here; wrapping with nullSafe() writes JSON null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("primary")
        nullableStringAdapter.toJson(writer, value_.primary)
        writer.name("secondary")
        nullableStringAdapter.toJson(writer, value_.secondary)
        writer.endObject()
    }
}
