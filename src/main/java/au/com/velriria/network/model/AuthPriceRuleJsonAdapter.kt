/*
 * Converts AuthPriceRule to and from JSON objects with Moshi. fromJson walks the object's keys,
 * matches each against a fixed name list by index and hands the value to one of three nullable
 * adapters, for strings, doubles or ints. toJson writes the same seven keys back in a fixed order.
 * The adapters are built once per instance from the Moshi passed in.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AuthPriceRuleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthPriceRule>() {
    /**
     * Order matters: selectName returns the position in this list, so index 0 is id and 6 is
     * duration, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "content_type",
            "content_format", "price", "concurrency_limit", "download_duration", "duration")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * javaObjectType requests the boxed Double, so the adapter can return null for a JSON null
     * instead of needing a primitive value.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "price")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "concurrencyLimit")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("AuthPriceRule").append(')') }

    override fun fromJson(reader: JsonReader): AuthPriceRule {
        var id: String? = null
        var contentTypeString: String? = null
        var contentFormatString: String? = null
        var price: Double? = null
        var concurrencyLimit: Int? = null
        var downloadDuration: Int? = null
        var duration: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key not in options yields -1 and is skipped along with its value. A repeated key
            // overwrites the earlier value, since the last assignment wins.
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> contentTypeString = nullableStringAdapter.fromJson(reader)
                2 -> contentFormatString = nullableStringAdapter.fromJson(reader)
                3 -> price = nullableDoubleAdapter.fromJson(reader)
                4 -> concurrencyLimit = nullableIntAdapter.fromJson(reader)
                5 -> downloadDuration = nullableIntAdapter.fromJson(reader)
                6 -> duration = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any key never seen stays null, so an empty object {} gives an AuthPriceRule with all
        // seven properties null.
        return AuthPriceRule(
                id = id,
                contentTypeString = contentTypeString,
                contentFormatString = contentFormatString,
                price = price,
                concurrencyLimit = concurrencyLimit,
                downloadDuration = downloadDuration,
                duration = duration
        )
    }

    override fun toJson(writer: JsonWriter, value_: AuthPriceRule?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All seven names are written even for null properties; whether a null entry actually
        // appears in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("content_type")
        nullableStringAdapter.toJson(writer, value_.contentTypeString)
        writer.name("content_format")
        nullableStringAdapter.toJson(writer, value_.contentFormatString)
        writer.name("price")
        nullableDoubleAdapter.toJson(writer, value_.price)
        writer.name("concurrency_limit")
        nullableIntAdapter.toJson(writer, value_.concurrencyLimit)
        writer.name("download_duration")
        nullableIntAdapter.toJson(writer, value_.downloadDuration)
        writer.name("duration")
        nullableIntAdapter.toJson(writer, value_.duration)
        writer.endObject()
    }
}
