/*
 * Reads and writes IntegratedWaysToWatch as a JSON object holding one optional string under
 * target. fromJson ignores every other key and gives target null when it is absent or null; toJson
 * always writes the target name.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
class IntegratedWaysToWatchJsonAdapter(moshi: Moshi) :
    JsonAdapter<IntegratedWaysToWatch>() {

  private val options: JsonReader.Options = JsonReader.Options.of("target")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "target")

  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("IntegratedWaysToWatch").append(')') }

  override fun fromJson(reader: JsonReader): IntegratedWaysToWatch {
    var target: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Only target maps to index 0; an unmatched name gives -1 and, since selectName leaves it
      // unread, is skipped along with its value.
      when (reader.selectName(options)) {
        0 -> target = nullableStringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return IntegratedWaysToWatch(
        target = target
    )
  }

  override fun toJson(writer: JsonWriter, value: IntegratedWaysToWatch?) {
    // A null argument throws; wrap the adapter with nullSafe() to write JSON null instead.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("target")
    nullableStringAdapter.toJson(writer, value.target)
    writer.endObject()
  }
}
