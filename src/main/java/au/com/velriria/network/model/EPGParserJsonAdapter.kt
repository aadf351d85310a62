/*
 * Reads and writes EPGParser objects as JSON with Moshi, mapping the keys "__meta__", "channels",
 * "synopses" and "catchup" to the meta, channels, synopses and catchup properties. Each property
 * has its own delegate adapter, built once from the Moshi instance in the constructor. fromJson
 * walks the object key by key and hands each value to the matching delegate, and toJson writes the
 * same four keys back in a fixed order. Only channels is required: a missing or null channels
 * value ends parsing with an exception, while the other three may be absent or null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EPGParserJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EPGParser>() {
  /**
   * The position of each name here is the index that selectName returns, so the when branches in
   * fromJson depend on this order; adding a key means adding a branch with the next index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("__meta__", "channels",
      "synopses", "catchup")

  private val nullableEPGMetaAdapter: JsonAdapter<EPGMeta?> =
      moshi.adapter(EPGMeta::class.java, emptySet(), "meta")

  private val mapOfStringListOfListOfStringAdapter:
      JsonAdapter<Map<String, List<List<String>>>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Types.newParameterizedType(List::class.java, Types.newParameterizedType(List::class.java,
      String::class.java))), emptySet(), "channels")

  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "synopses")

  /**
   * The inner values use the boxed Long type because generic type arguments cannot be primitives.
   */
  private val nullableMapOfStringMapOfStringLongAdapter:
      JsonAdapter<Map<String, Map<String, Long>>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Types.newParameterizedType(Map::class.java, String::class.java, Long::class.javaObjectType)),
      emptySet(), "catchup")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("EPGParser").append(')') }

  override fun fromJson(reader: JsonReader): EPGParser {
    var meta: EPGMeta? = null
    var channels: Map<String, List<List<String>>>? = null
    var synopses: Map<String, String>? = null
    var catchup: Map<String, Map<String, Long>>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> meta = nullableEPGMetaAdapter.fromJson(reader)
        // A JSON null for channels throws JsonDataException at once, naming both the property and
        // the JSON key; if the key repeats, the later value replaces the earlier one.
        1 -> channels = mapOfStringListOfListOfStringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("channels", "channels", reader)
        2 -> synopses = nullableMapOfStringStringAdapter.fromJson(reader)
        3 -> catchup = nullableMapOfStringMapOfStringLongAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the channels key never appeared, the variable is still null, so construction throws a
    // JsonDataException for the missing property instead of passing null on.
    return EPGParser(
        meta = meta,
        channels = channels ?: throw Util.missingProperty("channels", "channels", reader),
        synopses = synopses,
        catchup = catchup
    )
  }

  override fun toJson(writer: JsonWriter, value_: EPGParser?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("__meta__")
    nullableEPGMetaAdapter.toJson(writer, value_.meta)
    writer.name("channels")
    mapOfStringListOfListOfStringAdapter.toJson(writer, value_.channels)
    writer.name("synopses")
    nullableMapOfStringStringAdapter.toJson(writer, value_.synopses)
    writer.name("catchup")
    nullableMapOfStringMapOfStringLongAdapter.toJson(writer, value_.catchup)
    writer.endObject()
  }
}
