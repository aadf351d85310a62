/*
 * Reads and writes WaysToWatchImageSingle as a JSON object with the keys average_colour, presets
 * and original. fromJson fills local variables as names match, skips unknown names and then calls
 * the constructor; any field whose key is absent stays null. toJson writes the three keys in a
 * fixed order, using two delegate adapters that are resolved once from Moshi.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * JsonAdapter for [WaysToWatchImageSingle].
 */
class WaysToWatchImageSingleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WaysToWatchImageSingle>() {
  /**
   * Indexes 0 to 2 here line up with the when branches in fromJson, and the JSON name
   * average_colour maps to averageColour.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("average_colour", "presets",
      "original")

  /**
   * Shared by averageColour and original, since both are nullable strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "averageColour")

  /**
   * Preset maps must be a JSON object whose values are strings.
   */
  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "presets")

  override fun toString(): String = buildString(44) {
    append("GeneratedJsonAdapter(WaysToWatchImageSingle)")
  }

  override fun fromJson(reader: JsonReader): WaysToWatchImageSingle {
    var averageColour: String? = null
    var presets: Map<String, String>? = null
    var original: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown names return -1 and are skipped, so extra server fields do not fail parsing.
      when (reader.selectName(this.options)) {
      0 ->
          averageColour = this.nullableStringAdapter.fromJson(reader)
      1 ->
          presets = this.nullableMapOfStringStringAdapter.fromJson(reader)
      2 ->
          original = this.nullableStringAdapter.fromJson(reader)
      -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        reader.skipValue()
      }
      }
    }
    reader.endObject()
    // All three parameters are passed directly, because the constructor takes every one of them
    // with no defaults.
    return WaysToWatchImageSingle(
        averageColour = averageColour,
        presets = presets,
        original = original
    )
  }

  override fun toJson(writer: JsonWriter, value_: WaysToWatchImageSingle?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("average_colour")
    this.nullableStringAdapter.toJson(writer, value_.averageColour)
    writer.name("presets")
    this.nullableMapOfStringStringAdapter.toJson(writer, value_.presets)
    writer.name("original")
    this.nullableStringAdapter.toJson(writer, value_.original)
    writer.endObject()
  }
}
