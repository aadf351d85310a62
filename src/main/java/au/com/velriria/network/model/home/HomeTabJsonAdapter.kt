/*
 * Reads and writes HomeTab as a JSON object with Moshi, passing each of its three values to a
 * nullable per-type adapter. No field has a default, so fromJson always calls the constructor
 * directly. Any key absent from the input leaves that property null.
 */
package au.com.velriria.network.model.home

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class HomeTabJsonAdapter(moshi: Moshi) : JsonAdapter<HomeTab>() {
  private val options: JsonReader.Options = JsonReader.Options.of("__meta__", "menu", "structure")

  private val nullableMetaAdapter: JsonAdapter<Meta?> = moshi.adapter(Meta::class.java, emptySet(),
      "meta")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "menu")

  private val nullableStructureAdapter: JsonAdapter<Structure?> =
      moshi.adapter(Structure::class.java, emptySet(), "structure")

  /**
   * Capacity 29 is 21 characters for the prefix, 7 for the class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("HomeTab").append(')')
  }

  override fun fromJson(reader: JsonReader): HomeTab {
    var meta: Meta? = null
    var menu: String? = null
    var structure: Structure? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indices follow the options order; -1 marks a key outside it, whose name and value are both
      // skipped so the reader stays aligned on the next name.
      when (reader.selectName(options)) {
        0 -> meta = nullableMetaAdapter.fromJson(reader)
        1 -> menu = nullableStringAdapter.fromJson(reader)
        2 -> structure = nullableStructureAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return HomeTab(
        meta = meta,
        menu = menu,
        structure = structure
    )
  }

  override fun toJson(writer: JsonWriter, value_: HomeTab?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in options order, with __meta__ carrying the meta property.
    writer.beginObject()
    writer.name("__meta__")
    nullableMetaAdapter.toJson(writer, value_.meta)
    writer.name("menu")
    nullableStringAdapter.toJson(writer, value_.menu)
    writer.name("structure")
    nullableStructureAdapter.toJson(writer, value_.structure)
    writer.endObject()
  }
}
