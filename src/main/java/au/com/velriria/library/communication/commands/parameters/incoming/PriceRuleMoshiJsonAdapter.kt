/*
 * Converts PriceRuleMoshi values to and from JSON objects whose snake_case keys map onto its seven
 * nullable fields. Reading walks the object key by key. Each name is matched against the options
 * table, and the value goes to the shared adapter for that field's type. Writing emits all seven
 * keys in the same fixed order. The three adapters are fetched from the Moshi instance once, at
 * construction, and reused for every field of their type.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PriceRuleMoshiJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PriceRuleMoshi>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches in
   * fromJson must stay in the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "content_type",
      "content_format", "price", "concurrency_limit", "download_duration", "duration")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "price")

  /**
   * This one Int adapter serves concurrency_limit, download_duration and duration alike.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "concurrencyLimit")

  /**
   * A capacity of 36 is the exact length of the result: 21 characters for the prefix, 14 for
   * PriceRuleMoshi and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("PriceRuleMoshi").append(')') }

  /**
   * A key that is absent leaves its field null. A key that appears twice keeps the last value
   * read.
   */
  override fun fromJson(reader: JsonReader): PriceRuleMoshi {
    var id: String? = null
    var contentType: String? = null
    var contentFormat: String? = null
    var price: Double? = null
    var concurrencyLimit: Int? = null
    var downloadDuration: Int? = null
    var duration: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = nullableStringAdapter.fromJson(reader)
        1 -> contentType = nullableStringAdapter.fromJson(reader)
        2 -> contentFormat = nullableStringAdapter.fromJson(reader)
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
    return PriceRuleMoshi(
        id = id,
        contentType = contentType,
        contentFormat = contentFormat,
        price = price,
        concurrencyLimit = concurrencyLimit,
        downloadDuration = downloadDuration,
        duration = duration
    )
  }

  /**
   * Every field goes through its nullable adapter, including fields that hold null, so whether
   * null keys appear in the output is left to the writer.
   */
  override fun toJson(writer: JsonWriter, value_: PriceRuleMoshi?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("content_type")
    nullableStringAdapter.toJson(writer, value_.contentType)
    writer.name("content_format")
    nullableStringAdapter.toJson(writer, value_.contentFormat)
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
