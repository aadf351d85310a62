/*
 * Reads and writes PriceRule as a flat JSON object of nine snake_case keys. The text fields share
 * one nullable String adapter and the numeric fields share one nullable boxed Int adapter.
 * fromJson fills local variables as matching keys arrive in any order, skips unknown keys and then
 * builds the object, so absent keys stay null. toJson writes all nine keys in the same fixed order
 * as the option table.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PriceRuleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PriceRule>() {
    /**
     * Positions 0 to 8 are the indexes selectName returns and must line up with the when branches;
     * inserting a key in the middle shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "price",
        "content_type",
        "content_format",
        "duration",
        "download_duration",
        "external_id",
        "tax_amount",
        "price_tax_inclusive",
        "concurrency_limit"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "price")

    /**
     * javaObjectType requests boxed Integer rather than primitive int, so a JSON null reads as
     * null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "duration")

    /**
     * 31 is the exact length of "GeneratedJsonAdapter(PriceRule)", which is 21 + 9 + 1.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("PriceRule").append(')')
    }

    override fun fromJson(reader: JsonReader): PriceRule? {
        var price: String? = null
        var contentType: String? = null
        var contentFormat: String? = null
        var duration: Int? = null
        var downloadDuration: Int? = null
        var externalId: String? = null
        var taxAmount: Int? = null
        var priceTaxInclusive: String? = null
        var concurrencyLimit: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // price and price_tax_inclusive are kept as strings exactly as read, while
                // tax_amount is parsed as an Int.
                0 -> price = nullableStringAdapter.fromJson(reader)
                1 -> contentType = nullableStringAdapter.fromJson(reader)
                2 -> contentFormat = nullableStringAdapter.fromJson(reader)
                // A fractional or out-of-range number makes the Int adapter throw rather than
                // round; for example, a duration of 1.5 fails.
                3 -> duration = nullableIntAdapter.fromJson(reader)
                4 -> downloadDuration = nullableIntAdapter.fromJson(reader)
                5 -> externalId = nullableStringAdapter.fromJson(reader)
                6 -> taxAmount = nullableIntAdapter.fromJson(reader)
                7 -> priceTaxInclusive = nullableStringAdapter.fromJson(reader)
                8 -> concurrencyLimit = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName is required because selectName leaves an unmatched name unread;
                    // skipValue then drops the whole value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are passed by position, so reordering PriceRule's constructor would silently
        // swap same-typed values such as price and contentType.
        return PriceRule(
            price,
            contentType,
            contentFormat,
            duration,
            downloadDuration,
            externalId,
            taxAmount,
            priceTaxInclusive,
            concurrencyLimit
        )
    }

    override fun toJson(writer: JsonWriter, value_: PriceRule?) {
        if (value_ == null) {
            // Throws on a null PriceRule; callers that need null support wrap this adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Each name is written even when its value is null; whether that pair then appears as null
        // or is dropped depends on the writer's serializeNulls setting.
        writer.name("price")
        nullableStringAdapter.toJson(writer, value_.price)
        writer.name("content_type")
        nullableStringAdapter.toJson(writer, value_.contentType)
        writer.name("content_format")
        nullableStringAdapter.toJson(writer, value_.contentFormat)
        writer.name("duration")
        nullableIntAdapter.toJson(writer, value_.duration)
        writer.name("download_duration")
        nullableIntAdapter.toJson(writer, value_.downloadDuration)
        writer.name("external_id")
        nullableStringAdapter.toJson(writer, value_.externalId)
        writer.name("tax_amount")
        nullableIntAdapter.toJson(writer, value_.taxAmount)
        writer.name("price_tax_inclusive")
        nullableStringAdapter.toJson(writer, value_.priceTaxInclusive)
        writer.name("concurrency_limit")
        nullableIntAdapter.toJson(writer, value_.concurrencyLimit)
        writer.endObject()
    }
}
