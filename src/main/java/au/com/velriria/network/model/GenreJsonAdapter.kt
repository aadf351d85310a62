/*
 * Maps Genre to and from a JSON object with the keys hide_from_view, primary and sub. fromJson
 * collects values into locals in whatever order the keys arrive and builds the Genre once the
 * object closes; toJson writes the three keys in declaration order. One string adapter serves both
 * primary and sub.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GenreJsonAdapter(moshi: Moshi) : JsonAdapter<Genre>() {
  /**
   * Positions here are what selectName returns: 0 hide_from_view, 1 primary, 2 sub, matching the
   * when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("hide_from_view", "primary", "sub")

  /**
   * The boxed Boolean type lets a JSON null read as a null flag.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hideFromView")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "primary")

  /**
   * 27 = 21 prefix characters + 5 for Genre + 1 closing bracket.
   */
  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Genre").append(')') }

  /**
   * For {"primary":"Drama","x":1} the result is Genre(null, "Drama", null): x is skipped and the
   * missing keys stay null.
   */
  override fun fromJson(reader: JsonReader): Genre {
    var hideFromView: Boolean? = null
    var primary: String? = null
    var sub: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> hideFromView = nullableBooleanAdapter.fromJson(reader)
        1 -> primary = nullableStringAdapter.fromJson(reader)
        2 -> sub = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Genre(
        hideFromView = hideFromView,
        primary = primary,
        sub = sub
    )
  }

  override fun toJson(writer: JsonWriter, value_: Genre?) {
    // A null input throws instead of writing JSON null; wrap with nullSafe() to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("hide_from_view")
    nullableBooleanAdapter.toJson(writer, value_.hideFromView)
    writer.name("primary")
    nullableStringAdapter.toJson(writer, value_.primary)
    writer.name("sub")
    nullableStringAdapter.toJson(writer, value_.sub)
    writer.endObject()
  }
}
