/*
 * Converts PopularContent to and from JSON, reading the type and id keys in any order and writing
 * them back as type, then id. Both fields are optional, so a missing key or JSON null leaves the
 * property null, and unknown keys are skipped.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class PopularContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PopularContent>() {
  /**
   * Each name's position here is its when branch in fromJson: 0 fills type and 1 fills id.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "type")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("PopularContent").append(')')
  }

  override fun fromJson(reader: JsonReader): PopularContent {
    var type: String? = null
    var id: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = nullableStringAdapter.fromJson(reader)
        // The id must be a JSON integer that fits in an Int; for example, 3000000000 or 1.5 makes
        // the read fail rather than yield null.
        1 -> id = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PopularContent(
        type = type,
        id = id
    )
  }

  /**
   * Only the item itself must be non-null; both of its properties may be null and are passed to
   * their nullable delegates.
   */
  override fun toJson(writer: JsonWriter, value_: PopularContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.endObject()
  }
}
