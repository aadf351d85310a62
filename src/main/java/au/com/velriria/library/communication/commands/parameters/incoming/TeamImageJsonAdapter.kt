/*
 * Reads and writes TeamImage as a JSON object with the keys presets and type. Presets goes to a
 * Moshi adapter for Map<String, Presets>, and type goes to a nullable string adapter. Reading
 * fills locals and builds the object from presets alone, then copies in type only if its key was
 * present. Writing always emits both keys, including null values.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.io.IOException

class TeamImageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TeamImage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("presets", "type")

  private val nullableMapOfStringPresetsAdapter: JsonAdapter<Map<String, Presets>?> =
      moshi.adapter<Map<String, Presets>?>(Types.newParameterizedType(Map::class.java, String::class.java,
      Presets::class.java), emptySet(), "presets")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "type")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): TeamImage {
    var presets: Map<String, Presets>? = null
    var type: String? = null
    // Separates an absent "type" key from an explicit null, so the constructor default applies
    // only when the key is missing.
    var isTypeSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> presets = nullableMapOfStringPresetsAdapter.fromJson(reader)
        1 -> {
          type = nullableStringAdapter.fromJson(reader)
          isTypeSet = true
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val teamImage = TeamImage(
        presets = presets
        )
    return teamImage.copy(type = if (isTypeSet) type else teamImage.type)
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value: TeamImage?) {
    // Null is rejected here, and callers that need nullable output wrap the adapter with
    // nullSafe(), as the message says.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("presets")
    nullableMapOfStringPresetsAdapter.toJson(writer, value.presets)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value.type)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(TeamImage)"
}
