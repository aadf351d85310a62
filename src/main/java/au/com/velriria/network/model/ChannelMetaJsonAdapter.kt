/*
 * Converts ChannelMeta to and from a JSON object with Moshi's streaming reader and writer. The
 * constructor builds one delegate adapter per value type from the given Moshi, and both fromJson
 * and toJson route every field through them. Reading matches keys by their position in options, so
 * options order and the when branches must stay in step.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChannelMetaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChannelMeta>() {
    /**
     * selectName returns a key's index in this list, from 0 for count to 3 for message, or -1 if
     * the key is not listed.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("count",
            "timestamp", "error", "message")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "count")

    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "timestamp")

    /**
     * Shared by both error and message.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "error")

    /**
     * 33 is the exact length of GeneratedJsonAdapter(ChannelMeta): 21 + 11 + 1.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ChannelMeta").append(')')
    }

    override fun fromJson(reader: JsonReader): ChannelMeta {
        var count: Int? = null
        var timestamp: Long? = null
        var error: String? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> count = nullableIntAdapter.fromJson(reader)
                1 -> timestamp = nullableLongAdapter.fromJson(reader)
                2 -> error = nullableStringAdapter.fromJson(reader)
                3 -> message = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped, name and value, so extra fields in the payload do
                    // not fail the read; a missing key leaves its field null.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ChannelMeta(
                count = count,
                timestamp = timestamp,
                error = error,
                message = message
        )
    }

    /**
     * Throws on a null value itself, so callers that may pass null must use nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: ChannelMeta?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        nullableIntAdapter.toJson(writer, value_.count)
        writer.name("timestamp")
        nullableLongAdapter.toJson(writer, value_.timestamp)
        writer.name("error")
        nullableStringAdapter.toJson(writer, value_.error)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
