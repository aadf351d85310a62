package au.com.velriria.network.voicecommand

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VoiceCommandResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VoiceCommandResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("__meta__")

  private val metaAdapter: JsonAdapter<Meta> = moshi.adapter(Meta::class.java, emptySet(), "meta")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("VoiceCommandResult").append(')') }

  override fun fromJson(reader: JsonReader): VoiceCommandResult {
    var meta: Meta? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null "__meta__" throws JsonDataException instead of being accepted.
        0 -> meta = metaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("meta", "__meta__",
            reader)
        -1 -> {
          // Unknown keys are skipped along with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing "__meta__" throws, so every result that parses has a Meta.
    return VoiceCommandResult(
        meta = meta ?: throw Util.missingProperty("meta", "__meta__", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: VoiceCommandResult?) {
    // A null result cannot be written; use nullSafe() for nullable values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("__meta__")
    metaAdapter.toJson(writer, value_.meta)
    writer.endObject()
  }
}
