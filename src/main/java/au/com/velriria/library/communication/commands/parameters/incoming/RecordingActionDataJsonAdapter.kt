/*
 * Reads and writes RecordingActionData as a JSON object with one "message" key. The Message value
 * is handled by the adapter Moshi supplies for that class. Reading tolerates missing, repeated and
 * unknown keys. Writing rejects a null RecordingActionData.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class RecordingActionDataJsonAdapter(moshi: Moshi) : JsonAdapter<RecordingActionData>() {
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("RecordingActionData").append(')') }

  private val options: JsonReader.Options = JsonReader.Options.of("message")

  private val nullableMessageAdapter: JsonAdapter<Message?> =
      moshi.adapter(Message::class.java, emptySet(), "message")

  public override fun fromJson(reader: JsonReader): RecordingActionData {
    var message: Message? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // If the key is absent, message stays null. If the key repeats, the last value read wins.
        0 -> message = this.nullableMessageAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be consumed, or the next hasNext/selectName call
          // would land mid-entry.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RecordingActionData(
        message = message
    )
  }

  public override fun toJson(writer: JsonWriter, value: RecordingActionData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // The "message" key is written for every value, including when message is null.
    writer.beginObject()
    writer.name("message")
    this.nullableMessageAdapter.toJson(writer, value.message)
    writer.endObject()
  }
}
