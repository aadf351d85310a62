/*
 * Converts JSON with the keys __meta__, channels and data into a ReverseCatchupParser and back,
 * and rejects input where channels or data is null or missing. Parsing walks the object once and
 * stores each matched value in a local. Only after endObject does it check that the two required
 * locals were set, while meta stays optional. Writing emits all three keys in a fixed order
 * through the same three adapters.
 */
package au.com.velriria.network.model

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ReverseCatchupParserJsonAdapter(moshi: Moshi) :
        JsonAdapter<ReverseCatchupParser>() {
  private val options: JsonReader.Options = JsonReader.Options.of("__meta__", "channels", "data")

  private val nullableMetaAdapter: JsonAdapter<Meta?> = moshi.adapter(Meta::class.java, emptySet(),
      "meta")

  /**
   * Built from a parameterized type so Moshi resolves a Map of String to List of boxed Long. For
   * example, "7": [1, 2] becomes a map of "7" to the list 1L, 2L.
   */
  private val mapOfStringListOfLongAdapter: JsonAdapter<Map<String, List<Long>>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
          Types.newParameterizedType(List::class.java, Long::class.javaObjectType)), emptySet(),
          "channels")

  private val reverseDataAdapter: JsonAdapter<ReverseData> =
      moshi.adapter(ReverseData::class.java, emptySet(), "data")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ReverseCatchupParser").append(')') }

  override fun fromJson(reader: JsonReader): ReverseCatchupParser {
    var meta: Meta? = null
    var channels: Map<String, List<Long>>? = null
    var data: ReverseData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> meta = nullableMetaAdapter.fromJson(reader)
        // An explicit JSON null for channels or data fails here as an unexpected null. A key that
        // never appears fails later, after the loop, as a missing property.
        1 -> channels = mapOfStringListOfLongAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("channels", "channels", reader)
        2 -> data = reverseDataAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("data_", "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ReverseCatchupParser(
        meta = meta,
        channels = channels ?: throw Util.missingProperty("channels", "channels", reader),
        data = data ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReverseCatchupParser?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("__meta__")
    nullableMetaAdapter.toJson(writer, value_.meta)
    writer.name("channels")
    mapOfStringListOfLongAdapter.toJson(writer, value_.channels)
    writer.name("data")
    reverseDataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
