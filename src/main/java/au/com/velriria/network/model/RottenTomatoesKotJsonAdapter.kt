/*
 * Converts between a JSON object and a RottenTomatoesKot using Moshi. The content value goes to
 * Moshi's Content adapter and the reference value to its String adapter. fromJson fills both from
 * matching keys and skips any others, and toJson writes both keys in a fixed order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Adapter for [RottenTomatoesKot], marshalling its [content] and [reference] json fields
 * to and from the corresponding kotlin properties.
 */
public class RottenTomatoesKotJsonAdapter(moshi: Moshi) : JsonAdapter<RottenTomatoesKot>() {
  /**
   * Index 0 is content and index 1 is reference in fromJson's when.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "content",
      "reference"
  )

  private val nullableContentAdapter: JsonAdapter<Content?> =
      moshi.adapter(Content::class.java, emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "reference")

  /**
   * 39 is 21 for GeneratedJsonAdapter(, plus 17 for the class name, plus 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("RottenTomatoesKot").append(')')
  }

  override fun fromJson(reader: JsonReader): RottenTomatoesKot {
    reader.beginObject()
    var content: Content? = null
    var reference: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> content = nullableContentAdapter.fromJson(reader)
        1 -> reference = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // An unmatched name is not consumed by selectName, so both it and its value are skipped
          // to keep the reader positioned at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing or null keys leave the properties null, so an empty object {} yields
    // RottenTomatoesKot(null, null).
    return RottenTomatoesKot(content, reference)
  }

  override fun toJson(writer: JsonWriter, value_: RottenTomatoesKot?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableContentAdapter.toJson(writer, value_.content)
    writer.name("reference")
    nullableStringAdapter.toJson(writer, value_.reference)
    writer.endObject()
  }
}
