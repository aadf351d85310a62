/*
 * Reads and writes ExternalDataKot as a JSON object with the single key rotten_tomatoes, passing
 * the nested value to a RottenTomatoesKot adapter fetched from Moshi at construction.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ExternalDataKotJsonAdapter(moshi: Moshi) : JsonAdapter<ExternalDataKot>() {
  private val options: JsonReader.Options = JsonReader.Options.of("rotten_tomatoes")

  private val nullableRottenTomatoesKotAdapter: JsonAdapter<RottenTomatoesKot?> =
      moshi.adapter(RottenTomatoesKot::class.java, emptySet(), "rottenTomatoes")

  /**
   * Capacity 37 matches GeneratedJsonAdapter(ExternalDataKot): 21 + 15 + 1 characters.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ExternalDataKot").append(')') }

  /**
   * An absent or null rotten_tomatoes key yields rottenTomatoes = null; any other key is skipped.
   */
  override fun fromJson(reader: JsonReader): ExternalDataKot {
    var rottenTomatoes: RottenTomatoesKot? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> rottenTomatoes = nullableRottenTomatoesKotAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ExternalDataKot(
        rottenTomatoes = rottenTomatoes
    )
  }

  override fun toJson(writer: JsonWriter, value_: ExternalDataKot?) {
    // A null input throws rather than writing JSON null; wrap with nullSafe() to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rotten_tomatoes")
    nullableRottenTomatoesKotAdapter.toJson(writer, value_.rottenTomatoes)
    writer.endObject()
  }
}
