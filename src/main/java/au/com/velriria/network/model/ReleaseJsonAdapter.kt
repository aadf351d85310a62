/*
 * Reads a JSON object that may hold a "settings" member, hands its value to Moshi's Settings
 * adapter and ignores every other member. toJson writes back only that one key.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ReleaseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Release>() {
  private val options: JsonReader.Options = JsonReader.Options.of("settings")

  private val nullableSettingsAdapter: JsonAdapter<Settings?> =
      moshi.adapter(Settings::class.java, emptySet(), "settings")

  /**
   * The 29 characters are 21 of prefix, 7 for the name and 1 parenthesis.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Release").append(')') }

  override fun fromJson(reader: JsonReader): Release {
    var settings: Settings? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> settings = nullableSettingsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without "settings", such as {}, yields Release(settings = null).
    return Release(
        settings = settings
    )
  }

  override fun toJson(writer: JsonWriter, value_: Release?) {
    // A null Release is rejected here, so only the nested settings may be null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("settings")
    nullableSettingsAdapter.toJson(writer, value_.settings)
    writer.endObject()
  }
}
