/*
 * Converts JSON objects with the keys application, channel, utility and title to and from
 * WaysToWatchImage, where each value is a map of maps of WaysToWatchImageSingle. fromJson accepts
 * keys in any order, hands each value to one of two nested-map adapters and skips unknown keys.
 * Any key that is absent leaves its field null. toJson writes all four keys in a fixed order. Both
 * delegate adapters are fetched from the Moshi instance once, at construction, and every call
 * reuses them.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * JsonAdapter for [WaysToWatchImage].
 */
class WaysToWatchImageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WaysToWatchImage>() {
  /**
   * selectName returns the position of a name in this list, so this order must match branches 0 to
   * 3 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("application", "channel",
      "utility", "title")

  /**
   * JSON object keys are always strings, so application keys must be numeric text, for example "3"
   * is read as the Int 3; the last argument only names the field in error messages.
   */
  private val nullableMapOfIntMapOfStringWaysToWatchImageSingleAdapter:
      JsonAdapter<Map<Int, Map<String, WaysToWatchImageSingle>>?> =
          moshi.adapter(Types.newParameterizedType(Map::class.java, Int::class.javaObjectType,
          Types.newParameterizedType(Map::class.java, String::class.java,
          WaysToWatchImageSingle::class.java)), emptySet(), "application")

  /**
   * One adapter serves channel, utility and title because the three share the same nested-map
   * type.
   */
  private val nullableMapOfStringMapOfStringWaysToWatchImageSingleAdapter:
      JsonAdapter<Map<String, Map<String, WaysToWatchImageSingle>>?> =
          moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
          Types.newParameterizedType(Map::class.java, String::class.java,
          WaysToWatchImageSingle::class.java)), emptySet(), "channel")

  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(WaysToWatchImage)")
  }

  override fun fromJson(reader: JsonReader): WaysToWatchImage {
    var application: Map<Int, Map<String, WaysToWatchImageSingle>>? = null
    var channel: Map<String, Map<String, WaysToWatchImageSingle>>? = null
    var utility: Map<String, Map<String, WaysToWatchImageSingle>>? = null
    var title: Map<String, Map<String, WaysToWatchImageSingle>>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Names not in options yield -1.
      when (reader.selectName(this.options)) {
      0 ->
          application = this.nullableMapOfIntMapOfStringWaysToWatchImageSingleAdapter.fromJson(reader)
      1 ->
          channel = this.nullableMapOfStringMapOfStringWaysToWatchImageSingleAdapter.fromJson(reader)
      2 ->
          utility = this.nullableMapOfStringMapOfStringWaysToWatchImageSingleAdapter.fromJson(reader)
      3 ->
          title = this.nullableMapOfStringMapOfStringWaysToWatchImageSingleAdapter.fromJson(reader)
      -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        reader.skipValue()
      }
      }
    }
    // A key that appears twice keeps its last value.
    reader.endObject()
    return WaysToWatchImage(
        application = application,
        channel = channel,
        utility = utility,
        title = title
    )
  }

  override fun toJson(writer: JsonWriter, value_: WaysToWatchImage?) {
    // The adapter itself rejects null; callers wanting null output must use nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("application")
    // Whether a null map appears in the output as a null entry depends on the writer's
    // serializeNulls setting.
    this.nullableMapOfIntMapOfStringWaysToWatchImageSingleAdapter.toJson(writer, value_.application)
    writer.name("channel")
    this.nullableMapOfStringMapOfStringWaysToWatchImageSingleAdapter.toJson(writer, value_.channel)
    writer.name("utility")
    this.nullableMapOfStringMapOfStringWaysToWatchImageSingleAdapter.toJson(writer, value_.utility)
    writer.name("title")
    this.nullableMapOfStringMapOfStringWaysToWatchImageSingleAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
