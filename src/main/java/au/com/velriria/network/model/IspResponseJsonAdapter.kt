/*
 * Converts IspResponse to and from JSON for Moshi, using the same pattern as the other model
 * adapters. fromJson makes one pass over the object into four locals, skips unknown keys, then
 * makes a single constructor call. toJson writes the four keys in a fixed order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IspResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<IspResponse>() {
    /**
     * Indexes 0 to 3 map to message, billed_later, transaction_id and success; reordering this
     * list without the when branches would swap fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message", "billed_later",
            "transaction_id", "success")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "message")
    /**
     * Shared by billedLater and success; the boxed Boolean type lets a JSON null through as a
     * Kotlin null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "billedLater")

    override fun fromJson(reader: JsonReader): IspResponse {
        var message: String? = null
        var billedLater: Boolean? = null
        var transactionId: String? = null
        // A key absent from the payload leaves its local null, and a repeated key keeps only its
        // last value.
        var success: Boolean? = null
        reader.beginObject()
        loop@while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> message = nullableStringAdapter.fromJson(reader)
                1 -> billedLater = nullableBooleanAdapter.fromJson(reader)
                2 -> transactionId = nullableStringAdapter.fromJson(reader)
                3 -> success = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return IspResponse(
                message = message,
                billedLater = billedLater,
                transactionId = transactionId,
                success = success
        )
    }

    override fun toJson(writer: JsonWriter, value_: IspResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("billed_later")
        nullableBooleanAdapter.toJson(writer, value_.billedLater)
        writer.name("transaction_id")
        nullableStringAdapter.toJson(writer, value_.transactionId)
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value_.success)
        writer.endObject()
    }

    /**
     * 33 = 21 prefix characters + 11 for "IspResponse" + 1 for the parenthesis, so the builder
     * never grows.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("IspResponse").append(')')
    }
}
