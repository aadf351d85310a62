/*
 * Converts NetflixMessage to and from JSON, with both fields required. Reading rejects an explicit
 * null at once but reports a missing key only after the object is closed. Writing emits message
 * and then to.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class NetflixMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NetflixMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message", "to")

  private val appMessageAdapter: JsonAdapter<AppMessage> = moshi.adapter(AppMessage::class.java,
      emptySet(), "message")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "to")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("NetflixMessage").append(')')
  }

  override fun fromJson(reader: JsonReader): NetflixMessage {
    var message: AppMessage? = null
    var to: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The delegate returns null for a JSON null, and the elvis turns that into a
        // JsonDataException naming the message key.
        0 -> message = appMessageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
            "message", reader)
        1 -> to = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("to", "to", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are checked message first: {"to":"x"} fails for message, while an object with
    // message but no to fails for to.
    message?.let {
      return NetflixMessage(
          message = it,
          to = to ?: throw Util.missingProperty("to", "to", reader)
      )
    }
    throw Util.missingProperty("message", "message", reader)
  }

  /**
   * Both properties have non-null types, so both keys are always written.
   */
  override fun toJson(writer: JsonWriter, value_: NetflixMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    appMessageAdapter.toJson(writer, value_.message)
    writer.name("to")
    stringAdapter.toJson(writer, value_.to)
    writer.endObject()
  }
}
