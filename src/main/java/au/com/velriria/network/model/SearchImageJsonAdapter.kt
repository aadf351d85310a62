/*
 * Converts SearchImage to and from a JSON object with the keys original and presets through Moshi.
 * fromJson walks the object's names, hands each known value to a nullable String or
 * String-to-String map adapter, and builds the result from what it found; toJson writes both keys
 * back in a fixed order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SearchImageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SearchImage>() {
  /**
   * The indices match the when branches in fromJson: 0 is original and 1 is presets.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("original", "presets")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "original")

  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(),
      "presets")

  /**
   * Capacity 33 is the exact length of GeneratedJsonAdapter(SearchImage), which is 21 plus 11 plus
   * 1.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("SearchImage").append(')')
    }

  override fun fromJson(reader: JsonReader): SearchImage {
    var original: String? = null
    var presets: Map<String, String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A missing key leaves its field null, and a repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> original = nullableStringAdapter.fromJson(reader)
        1 -> presets = nullableMapOfStringStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SearchImage(
        original = original,
        presets = presets
    )
  }

  override fun toJson(writer: JsonWriter, value: SearchImage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("original")
    nullableStringAdapter.toJson(writer, value.original)
    writer.name("presets")
    nullableMapOfStringStringAdapter.toJson(writer, value.presets)
    writer.endObject()
  }
}
