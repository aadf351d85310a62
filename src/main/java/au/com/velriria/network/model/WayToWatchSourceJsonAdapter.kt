/*
 * Converts JSON objects to and from WayToWatchSource with four keys: type, bitrate, id and
 * address. fromJson accepts the keys in any order, routes each to a delegate adapter by its index
 * in options and skips unknown keys, so an empty object yields an instance with every field null.
 * toJson writes all four names in a fixed order, even when their values are null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Generated JsonAdapter for [WayToWatchSource]
 *
 * All fields are optional and may be null.
 */
class WayToWatchSourceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WayToWatchSource>() {

    private val options: JsonReader.Options = JsonReader.Options.of("type", "bitrate", "id", "address")

    /**
     * Shared by both type and address, since both are nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * Uses the boxed Long type so a JSON null bitrate becomes null instead of throwing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "bitrate")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(WayToWatchSource)")
    }

    override fun fromJson(reader: JsonReader): WayToWatchSource {
        reader.beginObject()
        var type: String? = null
        var bitrate: Long? = null
        var id: Int? = null
        var address: String? = null

        while (reader.hasNext()) {
            // Index 3 reuses the string adapter for address, and a later duplicate of any key
            // replaces the earlier value.
            when (reader.selectName(options)) {
                0 -> type = nullableStringAdapter.fromJson(reader)
                1 -> bitrate = nullableLongAdapter.fromJson(reader)
                2 -> id = nullableIntAdapter.fromJson(reader)
                3 -> address = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves unmatched names unread, so skipName must come before
                    // skipValue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        return WayToWatchSource(type, bitrate, id, address)
    }

    override fun toJson(writer: JsonWriter, value_: WayToWatchSource?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("bitrate")
        nullableLongAdapter.toJson(writer, value_.bitrate)
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("address")
        nullableStringAdapter.toJson(writer, value_.address)
        writer.endObject()
    }
}
