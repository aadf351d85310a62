/*
 * Converts MoshiImage to and from JSON objects with a "presets" string-to-string map and an
 * "original" string. Neither property has a default, so fromJson leaves absent keys null and calls
 * the constructor directly, with no mask or reflection. Unknown keys are skipped, and a repeated
 * key overwrites its earlier value. toJson writes both keys in a fixed order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class MoshiImageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MoshiImage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("presets", "original")

  /**
   * A parameterized type is built so Moshi resolves an adapter for Map<String, String> rather than
   * a raw Map.
   */
  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "presets")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "original")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("MoshiImage").append(')') }

  override fun fromJson(reader: JsonReader): MoshiImage? {
    var presets: Map<String, String>? = null
    var original: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // presets
          presets = nullableMapOfStringStringAdapter.fromJson(reader)
        }
        1 -> {
          // original
          original = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MoshiImage(
        presets = presets,
        original = original
    )
  }

  /**
   * Throws on a null MoshiImage; wrap the adapter with nullSafe() to allow writing null.
   */
  override fun toJson(writer: JsonWriter, value_: MoshiImage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("presets")
    nullableMapOfStringStringAdapter.toJson(writer, value_.presets)
    writer.name("original")
    nullableStringAdapter.toJson(writer, value_.original)
    writer.endObject()
  }
}
