/*
 * Converts AppMessage to and from a JSON object whose type and data keys are both required and
 * non-nullable. fromJson gathers the values in any order. It rejects explicit nulls inside the
 * loop and absent keys after endObject. toJson writes type, then data.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class AppMessageJsonAdapter(moshi: Moshi) : JsonAdapter<AppMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "data")
    /**
     * This adapter is non-nullable, so a null type value goes to the unexpectedNull branch.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")
    private val netflixDataAdapter: JsonAdapter<NetflixData> =
        moshi.adapter(NetflixData::class.java, emptySet(), "data")
    override fun toString(): String = "GeneratedJsonAdapter(AppMessage)"
    override fun fromJson(reader: JsonReader): AppMessage {
        var type: String? = null
        // The local is named data_, and the error messages give data_ as the property and data as
        // the JSON key.
        var data_: NetflixData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "type", "type",
                    reader
                )
                1 -> data_ = netflixDataAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "data_",
                    "data",
                    reader
                )
                -1 -> {
                    // Extra keys, such as a stray "id", are dropped without error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both checks run only after endObject. For {"type":"x"}, the whole object is consumed
        // before missingProperty reports data.
        return AppMessage(
            type = type ?: throw missingProperty(
                "type",
                "type",
                reader
            ), data = data_ ?: throw missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AppMessage?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("data")
        netflixDataAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
