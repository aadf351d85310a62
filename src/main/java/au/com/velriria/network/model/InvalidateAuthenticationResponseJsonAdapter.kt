/*
 * Converts InvalidateAuthenticationResponse to and from JSON for Moshi. fromJson reads the object
 * in one pass. It hands the "__meta__" value to a nested adapter fetched from Moshi at
 * construction and skips every other key. toJson writes that one key back through the same nested
 * adapter.
 */
package au.com.velriria.network.model

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class InvalidateAuthenticationResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<InvalidateAuthenticationResponse>() {
    /**
     * selectName returns index 0 for "__meta__" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("__meta__")
    private val nullableMetaAdapter: JsonAdapter<Meta?> =
            moshi.adapter(Meta::class.java, emptySet(), "meta")

    override fun fromJson(reader: JsonReader): InvalidateAuthenticationResponse {
        // Stays null when the key is absent; a repeated key overwrites it, so the last one wins.
        var meta: Meta? = null
        reader.beginObject()
        loop@while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> meta = nullableMetaAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return InvalidateAuthenticationResponse(
                meta = meta
        )
    }

    override fun toJson(writer: JsonWriter, value_: InvalidateAuthenticationResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("__meta__")
        nullableMetaAdapter.toJson(writer, value_.meta)
        writer.endObject()
    }

    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("InvalidateAuthenticationResponse").append(')')
    }
}
