/*
 * Converts EpgData objects to and from JSON objects through Moshi. fromJson reads any mix of the
 * three known keys, skips other keys, and leaves missing ones null. toJson writes all three names
 * in the same fixed order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class EpgDataJsonAdapter(moshi: Moshi) : JsonAdapter<EpgData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("target_parameter", "type",
      "target")

  /**
   * A single String delegate serves all three properties, so JSON null reads as null for each of
   * them.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "targetParameter")

  /**
   * The capacity of 29 is 21 prefix characters, plus 7 for the class name, plus 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("EpgData").append(')') }

  override fun fromJson(reader: JsonReader): EpgData {
    var targetParameter: String? = null
    var type: String? = null
    var target: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // The branch indices follow the options order above. For example, "target" at index 2 fills
      // target.
      when (reader.selectName(options)) {
      -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        reader.skipValue()
      }
      0 -> targetParameter = nullableStringAdapter.fromJson(reader)
      1 -> type = nullableStringAdapter.fromJson(reader)
      2 -> target = nullableStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return EpgData(
        targetParameter = targetParameter,
        type = type,
        target = target
    )
  }

  override fun toJson(writer: JsonWriter, value_: EpgData?) {
    // A null object is refused here; the nullSafe wrapper handles null before this method is
    // reached.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("target_parameter")
    nullableStringAdapter.toJson(writer, value_.targetParameter)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("target")
    nullableStringAdapter.toJson(writer, value_.target)
    writer.endObject()
  }
}
