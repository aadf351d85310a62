/*
 * Converts ValidatePinResponse to and from JSON with Moshi, mapping the key "__meta__" to the meta
 * property. fromJson reads only that key, skips all others, and leaves meta null when the key is
 * missing or null. toJson always writes the key and passes the value to the Meta delegate.
 */
package au.com.velriria.network.model

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
class ValidatePinResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ValidatePinResponse>() {

  private val options: JsonReader.Options = JsonReader.Options.of("__meta__")
  private val nullableMetaAdapter: JsonAdapter<Meta?> = moshi.adapter(Meta::class.java, emptySet(),
      "meta")

  override fun toString(): String {
    // Capacity 41 is the length of "GeneratedJsonAdapter(ValidatePinResponse)", 20 plus 21
    // characters.
    return StringBuilder(41).apply {
      append("GeneratedJsonAdapter").append("(ValidatePinResponse)")
    }.toString()
  }

  override fun fromJson(reader: JsonReader): ValidatePinResponse {
    var meta: Meta? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          meta = nullableMetaAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    return ValidatePinResponse(
        meta
    )
  }

  /**
   * Only a null top-level value is rejected; a null meta is written through the nullable delegate.
   */
  override fun toJson(writer: JsonWriter, value_: ValidatePinResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("__meta__")
    nullableMetaAdapter.toJson(writer, value_.meta)
    writer.endObject()
  }
}
