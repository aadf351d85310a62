/*
 * Converts between a JSON object with optional "yearly" and "monthly" integer keys and a
 * RemainMod. One nullable Int adapter reads both keys and writes them back in the same order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RemainModJsonAdapter(moshi: Moshi) : JsonAdapter<RemainMod>() {
  /**
   * selectName returns a key's position in this list, so 0 is yearly and 1 is monthly. Reordering
   * the list means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("yearly", "monthly")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "yearly")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("RemainMod").append(')') }

  override fun fromJson(reader: JsonReader): RemainMod {
    // A key absent from the object leaves its value null, and a repeated key keeps the last value
    // read.
    var yearly: Int? = null
    var monthly: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> yearly = nullableIntAdapter.fromJson(reader)
        1 -> monthly = nullableIntAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RemainMod(
        yearly = yearly,
        monthly = monthly
    )
  }

  override fun toJson(writer: JsonWriter, value_: RemainMod?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("yearly")
    nullableIntAdapter.toJson(writer, value_.yearly)
    writer.name("monthly")
    nullableIntAdapter.toJson(writer, value_.monthly)
    writer.endObject()
  }
}
