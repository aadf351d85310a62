/*
 * Converts MoshiPriceRule values to and from JSON objects for Moshi. toJson writes all six fields
 * under their snake_case keys in a fixed order, passing each value to a nullable String or Int
 * adapter taken from the supplied Moshi. fromJson reads keys in any order, matches each against
 * the options table by index, and builds the rule from whatever it found. Both directions share
 * the same two delegates and key names. A new field therefore needs a key, a matching index branch
 * and a write call.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MoshiPriceRuleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MoshiPriceRule>() {
    /**
     * The position of each name is the index selectName returns in fromJson; for example "price"
     * is 2. Reordering this list without renumbering the when branches would put values into the
     * wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content_type",
        "content_format", "price", "concurrency_limit", "download_duration", "duration")

    /**
     * The five String fields share this delegate; Moshi uses the trailing name only in error
     * messages, not as a JSON key.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "contentType")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "duration")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(MoshiPriceRule)")
    }

    /**
     * A null rule is rejected here rather than written as JSON null, so callers that need null
     * output must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: MoshiPriceRule?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content_type")
        nullableStringAdapter.toJson(writer, value_.contentType)
        writer.name("content_format")
        nullableStringAdapter.toJson(writer, value_.contentFormat)
        writer.name("price")
        nullableStringAdapter.toJson(writer, value_.price)
        writer.name("concurrency_limit")
        nullableStringAdapter.toJson(writer, value_.concurrencyLimit)
        writer.name("download_duration")
        nullableStringAdapter.toJson(writer, value_.downloadDuration)
        writer.name("duration")
        nullableIntAdapter.toJson(writer, value_.duration)
        writer.endObject()
    }

    /**
     * Keys missing from the input leave their field null, and a key that appears twice keeps the
     * last value read.
     */
    override fun fromJson(reader: JsonReader): MoshiPriceRule {
        var contentType: String? = null
        var contentFormat: String? = null
        var price: String? = null
        var concurrencyLimit: String? = null
        var downloadDuration: String? = null
        var duration: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> contentType = nullableStringAdapter.fromJson(reader)
                1 -> contentFormat = nullableStringAdapter.fromJson(reader)
                2 -> price = nullableStringAdapter.fromJson(reader)
                3 -> concurrencyLimit = nullableStringAdapter.fromJson(reader)
                4 -> downloadDuration = nullableStringAdapter.fromJson(reader)
                // Only duration is read as a number; concurrency_limit and download_duration go
                // through the String delegate.
                5 -> duration = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested objects or arrays, so
                    // the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MoshiPriceRule(
            contentType = contentType,
            contentFormat = contentFormat,
            price = price,
            concurrencyLimit = concurrencyLimit,
            downloadDuration = downloadDuration,
            duration = duration,
        )
    }
}
