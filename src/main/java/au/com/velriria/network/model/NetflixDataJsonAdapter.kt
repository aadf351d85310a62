/*
 * Reads and writes NetflixData as a JSON object with a single required "application_id" string,
 * using Moshi's streaming reader and writer. fromJson matches each name against the prepared
 * options and reads the value through a String adapter obtained from Moshi. It skips unknown keys
 * and builds the object only after the closing brace. toJson refuses a null value and writes the
 * one field back.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for NetflixData, which AppMessage carries to the set-top box; "application_id" is
 * required.
 */
class NetflixDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NetflixData>() {
  /**
   * selectName returns 0 for this name and -1 for any other.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("application_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "application_id")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("NetflixData").append(')')
  }

  override fun fromJson(reader: JsonReader): NetflixData {
    var applicationId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null fails here at once. A key that never appears fails at the build below; for
        // example, {} ends in missingProperty.
        0 -> applicationId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "application_id", "application_id", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return NetflixData(
        application_id = applicationId ?: throw Util.missingProperty("application_id",
            "application_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: NetflixData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("application_id")
    stringAdapter.toJson(writer, value_.application_id)
    writer.endObject()
  }
}
