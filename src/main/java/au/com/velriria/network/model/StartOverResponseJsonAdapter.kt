/*
 * Converts StartOverResponse to and from JSON for Moshi. fromJson matches keys against a
 * three-name table, fills locals and builds the response. Meta decoding goes to the adapter Moshi
 * supplies for that type. toJson writes the three keys in table order.
 */
package au.com.velriria.network.model

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StartOverResponseJsonAdapter(moshi: Moshi) : JsonAdapter<StartOverResponse>() {
    /**
     * Positions 0 to 2 must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("__meta__", "startover_url",
            "expiry")

    private val nullableMetaAdapter: JsonAdapter<Meta?> = moshi.adapter(Meta::class.java,
            emptySet(), "meta")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "startOverUrl")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "expiry")

    /**
     * 39 is the exact length of "GeneratedJsonAdapter(StartOverResponse)": 21 + 17 + 1.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("StartOverResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): StartOverResponse {
        reader.beginObject()
        var meta: Meta? = null
        var startOverUrl: String? = null
        var expiry: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> meta = nullableMetaAdapter.fromJson(reader)
                1 -> startOverUrl = nullableStringAdapter.fromJson(reader)
                2 -> expiry = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves an unmatched name unread, so both the name and its value
                    // are skipped to let the loop move on.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Keys that never appear stay null; a repeated key keeps the last value read.
        return StartOverResponse(
                meta = meta,
                startOverUrl = startOverUrl,
                expiry = expiry)
    }

    override fun toJson(writer: JsonWriter, value_: StartOverResponse?) {
        // Null input is refused; wrap this adapter with nullSafe() to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("__meta__")
        nullableMetaAdapter.toJson(writer, value_.meta)
        writer.name("startover_url")
        nullableStringAdapter.toJson(writer, value_.startOverUrl)
        writer.name("expiry")
        nullableLongAdapter.toJson(writer, value_.expiry)
        writer.endObject()
    }
}
