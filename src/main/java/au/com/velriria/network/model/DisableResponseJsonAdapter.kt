/*
 * Reads and writes DisableResponse as a JSON object whose single recognised key is __meta__,
 * mapped to the meta property. The EnableMeta value is converted by whatever adapter Moshi
 * supplies for that type.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DisableResponseJsonAdapter(moshi: Moshi) : JsonAdapter<DisableResponse>() {

    /**
     * With only one option, selectName returns 0 for __meta__ and -1 for every other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("__meta__")

    private val nullableEnableMetaAdapter: JsonAdapter<EnableMeta?> =
            moshi.adapter(EnableMeta::class.java,emptySet(), "meta")

    override fun toString(): String = "GeneratedJsonAdapter(DisableResponse)"

    override fun fromJson(reader: JsonReader): DisableResponse {
        reader.beginObject()
        var meta: EnableMeta? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> meta = nullableEnableMetaAdapter.fromJson(reader)
                -1 -> {
                    // For example, {"__meta__":{},"status":1} keeps meta and discards status
                    // together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DisableResponse(
                meta = meta
        )
    }

    override fun toJson(writer: JsonWriter, value_: DisableResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("__meta__")
        nullableEnableMetaAdapter.toJson(writer, value_.meta)
        writer.endObject()
    }
}
