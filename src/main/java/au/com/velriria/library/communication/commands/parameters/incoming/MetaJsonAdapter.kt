/*
 * Converts between JSON objects and [Meta] with Moshi. fromJson scans the keys in any order,
 * stores each known value in a local variable and skips unknown keys. It builds [Meta] only after
 * the whole object is read, so the required timestamp can be checked at the end. error and message
 * share one nullable string adapter. toJson writes all three fields in a fixed order.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 *
 * Adapter for [Meta]
 *
 */
class MetaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Meta>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("timestamp", "error", "message")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "timestamp")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "error")

    /**
     * The capacity of 26 matches the length of "GeneratedJsonAdapter(Meta)": 21 + 4 + 1.
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Meta").append(')')
    }

    override fun fromJson(reader: JsonReader): Meta {
        // The value is boxed so that an absent key stays null until construction; it becomes a
        // plain Long only when passed to [Meta].
        var timestamp: Long? = null
        var error: String? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A timestamp key that holds null fails here, separately from a missing key, which
                // fails when [Meta] is constructed below.
                0 -> timestamp = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
                1 -> error = nullableStringAdapter.fromJson(reader)
                2 -> message = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"error":"x"} has no timestamp, so missingProperty throws and no [Meta] is
        // returned; error and message may be absent and stay null.
        return Meta(
            timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
            error = error,
            message = message
        )
    }

    override fun toJson(writer: JsonWriter, value_: Meta?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.name("error")
        nullableStringAdapter.toJson(writer, value_.error)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
