/*
 * Converts between a JSON object and a SearchData using Moshi. All three values pass through one
 * String adapter. The Kotlin property targetParameter is read from and written to the snake_case
 * key target_parameter. Keys not in the options table are skipped on read.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Adapter for [SearchData] marshalling its [target], [targetParameter] and [type] json fields
 * to and from the corresponding kotlin properties.
 */
public class SearchDataJsonAdapter(moshi: Moshi) : JsonAdapter<SearchData>() {
  /**
   * Matching is exact, so an input key spelled targetParameter gets -1 and is skipped, which
   * leaves targetParameter null.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "target",
      "target_parameter",
      "type"
  )

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "target")

  /**
   * The capacity of 32 is 21 + 10 for the class name + 1.
   */
  override fun toString(): String = buildString(32) {
    append("GeneratedJsonAdapter(").append("SearchData").append(')')
  }

  override fun fromJson(reader: JsonReader): SearchData {
    reader.beginObject()
    var target: String? = null
    var targetParameter: String? = null
    var type: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> target = nullableStringAdapter.fromJson(reader)
        1 -> targetParameter = nullableStringAdapter.fromJson(reader)
        2 -> type = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value moves the reader to the next key or to the end of
          // the object.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"type": "movie"}, this returns SearchData(null, null, "movie").
    return SearchData(target, targetParameter, type)
  }

  override fun toJson(writer: JsonWriter, value_: SearchData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("target")
    nullableStringAdapter.toJson(writer, value_.target)
    // Writing the snake_case name keeps the output readable by fromJson.
    writer.name("target_parameter")
    nullableStringAdapter.toJson(writer, value_.targetParameter)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
