/*
 * Converts PriceRuleKot to and from a JSON object with Moshi. fromJson walks the object's keys,
 * matches each one by position in the options table and hands its value to a shared nullable Int
 * or String adapter. toJson writes all eleven keys in a fixed order through the same two adapters.
 * The key names in options, the when branches and the writer.name calls must stay in step, because
 * indexes 0 to 10 tie each key to its property.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class PriceRuleKotJsonAdapter(moshi: Moshi) : JsonAdapter<PriceRuleKot>() {
    /**
     * The entry order here sets the when branches in fromJson, where "id" is 0 and
     * "concurrency_limit" is 10. Reordering entries without renumbering the branches would put
     * values into the wrong properties.
     */
    private val options = JsonReader.Options.of("id",
            "price",
            "content_type",
            "content_format",
            "duration",
            "default_duration",
            "download_duration",
            "external_id",
            "tax_amount",
            "price_tax_inclusive",
            "concurrency_limit")
    /**
     * One adapter serves all four Int fields. The boxed Int type lets a JSON null decode to null,
     * and "id" is only the field name Moshi puts in its error messages.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "id")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "price")
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PriceRuleKot").append(')') }
    /**
     * Keys absent from the object leave their property null, so {} yields a PriceRuleKot with
     * every property null. A repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): PriceRuleKot {
        var id: Int? = null
        var price: String? = null
        var contentType: String? = null
        var contentFormat: String? = null
        var duration: Int? = null
        var defaultDuration: Int? = null
        var downloadDuration: Int? = null
        var externalId: String? = null
        var taxAmount: String? = null
        var priceTaxInclusive: String? = null
        var concurrencyLimit: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matching options entry, or -1 for any unknown
            // key, which is then skipped together with its value.
            when (reader.selectName(options)) {
                0 -> id = nullableIntAdapter.fromJson(reader)
                1 -> price = nullableStringAdapter.fromJson(reader)
                2 -> contentType = nullableStringAdapter.fromJson(reader)
                3 -> contentFormat = nullableStringAdapter.fromJson(reader)
                4 -> duration = nullableIntAdapter.fromJson(reader)
                5 -> defaultDuration = nullableIntAdapter.fromJson(reader)
                6 -> downloadDuration = nullableIntAdapter.fromJson(reader)
                7 -> externalId = nullableStringAdapter.fromJson(reader)
                8 -> taxAmount = nullableStringAdapter.fromJson(reader)
                9 -> priceTaxInclusive = nullableStringAdapter.fromJson(reader)
                10 -> concurrencyLimit = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PriceRuleKot(
                id = id,
                price = price,
                contentType = contentType,
                contentFormat = contentFormat,
                duration = duration,
                defaultDuration = defaultDuration,
                downloadDuration = downloadDuration,
                externalId = externalId,
                taxAmount = taxAmount,
                priceTaxInclusive = priceTaxInclusive,
                concurrencyLimit = concurrencyLimit
        )
    }

    /**
     * A null value throws rather than writing a JSON null. Null properties come out as explicit
     * nulls only if the writer's serializeNulls is on; otherwise Moshi drops those name-value
     * pairs.
     */
    override fun toJson(writer: JsonWriter, value_: PriceRuleKot?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("price")
        nullableStringAdapter.toJson(writer, value_.price)
        writer.name("content_type")
        nullableStringAdapter.toJson(writer, value_.contentType)
        writer.name("content_format")
        nullableStringAdapter.toJson(writer, value_.contentFormat)
        writer.name("duration")
        nullableIntAdapter.toJson(writer, value_.duration)
        writer.name("default_duration")
        nullableIntAdapter.toJson(writer, value_.defaultDuration)
        writer.name("download_duration")
        nullableIntAdapter.toJson(writer, value_.downloadDuration)
        writer.name("external_id")
        nullableStringAdapter.toJson(writer, value_.externalId)
        writer.name("tax_amount")
        nullableStringAdapter.toJson(writer, value_.taxAmount)
        writer.name("price_tax_inclusive")
        nullableStringAdapter.toJson(writer, value_.priceTaxInclusive)
        writer.name("concurrency_limit")
        nullableIntAdapter.toJson(writer, value_.concurrencyLimit)
        writer.endObject()
    }
}
