/*
 * Reads and writes DetailEntitlement as a JSON object with five keys, using one Long adapter for
 * downloadExpired, activated and expires plus adapters for PriceRule and String. fromJson collects
 * each recognised key into a local and builds the object after endObject; toJson writes all five
 * names in a fixed order using the JSON spellings download_expires and price_rule.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DetailEntitlementJsonAdapter(moshi: Moshi) : JsonAdapter<DetailEntitlement>() {
    /**
     * Positions here fix the indexes 0 to 4 used in fromJson; reordering the names without the
     * branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("download_expires",
            "activated", "expires", "price_rule", "state")
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "downloadExpired")

    private val nullablePriceRuleAdapter: JsonAdapter<PriceRule?> =
            moshi.adapter(PriceRule::class.java, emptySet(), "priceRule")


    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "state")

    override fun toString(): String = "GeneratedJsonAdapter(DetailEntitlement)"

    override fun fromJson(reader: JsonReader): DetailEntitlement {
        reader.beginObject()
        var downloadExpired: Long? = null
        var activated: Long? = null
        var expires: Long? = null
        var priceRule: PriceRule? = null
        var state: String? = null
        // A repeated key keeps its last value, since each match just reassigns the local; a
        // missing key leaves null.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> downloadExpired = nullableLongAdapter.fromJson(reader)
                1 -> activated = nullableLongAdapter.fromJson(reader)
                2 -> expires = nullableLongAdapter.fromJson(reader)
                3 -> priceRule = nullablePriceRuleAdapter.fromJson(reader)
                4 -> state = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name and its whole value,
                    // nested objects included, are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DetailEntitlement(
                downloadExpired = downloadExpired,
                activated = activated,
                expires = expires,
                priceRule = priceRule,
                state = state
        )
    }

    override fun toJson(writer: JsonWriter, value_: DetailEntitlement?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null fields are still handed to the adapters; whether they appear in the output depends
        // on the writer's serializeNulls setting.
        writer.name("download_expires")
        nullableLongAdapter.toJson(writer, value_.downloadExpired)
        writer.name("activated")
        nullableLongAdapter.toJson(writer, value_.activated)
        writer.name("expires")
        nullableLongAdapter.toJson(writer, value_.expires)
        writer.name("price_rule")
        nullablePriceRuleAdapter.toJson(writer, value_.priceRule)
        writer.name("state")
        nullableStringAdapter.toJson(writer, value_.state)
        writer.endObject()
    }
}
