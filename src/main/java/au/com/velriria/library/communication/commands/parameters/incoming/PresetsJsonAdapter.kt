/*
 * Converts Presets to and from a JSON object with a single "urls" key, and passes the list itself
 * to a Moshi adapter for List<String>. Reading keeps the value in a local while it scans the keys,
 * then builds the object. Writing always emits the key, even when the list is null.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.io.IOException

class PresetsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Presets>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("urls")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "urls")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): Presets {
    var urls: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any other key; for -1 the name
      // and its value are skipped, so unknown fields are ignored.
      when (reader.selectName(options)) {
        0 -> {
            urls = nullableListOfStringAdapter.fromJson(reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Presets(
        urls = urls
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value: Presets?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("urls")
    nullableListOfStringAdapter.toJson(writer, value.urls)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(Presets)"
}
