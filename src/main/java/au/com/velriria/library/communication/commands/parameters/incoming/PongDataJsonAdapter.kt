/*
 * Converts between JSON objects and [PongData] with Moshi, passing the nested meta and message
 * objects to the adapters Moshi supplies for [Meta] and [Message]. The JSON key "__meta__" maps to
 * the meta property. Every field is optional: fromJson leaves any absent key null and skips
 * unknown keys, so even an empty object yields a [PongData] with all four fields null. toJson
 * writes all four keys, leaving null handling to each adapter and the writer.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 *
 * Adapter for [PongData]
 *
 */
class PongDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PongData>() {
    /**
     * The order of these names fixes the indexes 0 to 3 matched in fromJson, so reordering them
     * means changing the when branches as well.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("__meta__", "message", "sender", "timestamp")

    private val nullableMetaAdapter: JsonAdapter<Meta?> =
            moshi.adapter(Meta::class.java, emptySet(), "meta")

    private val nullableMessageAdapter: JsonAdapter<Message?> =
         moshi.adapter(Message::class.java, emptySet(), "message")

    private val nullableStringAdapter: JsonAdapter<String?> =
          moshi.adapter(String::class.java, emptySet(), "sender")

    /**
     * javaObjectType asks for the boxed Long, so a JSON null timestamp reads as null instead of
     * being rejected.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
          moshi.adapter(Long::class.javaObjectType, emptySet(), "timestamp")

    /**
     * The capacity of 30 matches the length of "GeneratedJsonAdapter(PongData)": 21 + 8 + 1.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("PongData").append(')')
    }

    override fun fromJson(reader: JsonReader): PongData {
        var meta: Meta? = null
        var message: Message? = null
        var sender: String? = null
        var timestamp: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A nested "__meta__" object goes through the Meta adapter, which throws when that
                // object has no timestamp and so fails the whole parse.
                0 -> meta = nullableMetaAdapter.fromJson(reader)
                1 -> message = nullableMessageAdapter.fromJson(reader)
                2 -> sender = nullableStringAdapter.fromJson(reader)
                3 -> timestamp = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PongData(
            meta = meta,
            message = message,
            sender = sender,
            timestamp = timestamp
        )
    }

    override fun toJson(writer: JsonWriter, value_: PongData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are always written in the order __meta__, message, sender, timestamp, whatever
        // order they were read in.
        writer.beginObject()
        writer.name("__meta__")
        nullableMetaAdapter.toJson(writer, value_.meta)
        writer.name("message")
        nullableMessageAdapter.toJson(writer, value_.message)
        writer.name("sender")
        nullableStringAdapter.toJson(writer, value_.sender)
        writer.name("timestamp")
        nullableLongAdapter.toJson(writer, value_.timestamp)
        writer.endObject()
    }
}
