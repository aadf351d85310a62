/*
 * Converts TakeOver objects to and from JSON for Moshi, reading "presets" as a string-to-string
 * map and "original" as a string. fromJson records in a bitmask which keys were present. It uses
 * the mask to choose between TakeOver's primary constructor and its default-arguments constructor,
 * which is cached in constructorRef.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TakeOverJsonAdapter(moshi: Moshi) : JsonAdapter<TakeOver>() {

  private val options: JsonReader.Options = JsonReader.Options.of("presets", "original")

  /**
   * The delegate is resolved for the parameterized type Map<String, String>, so each map value
   * must decode as a string.
   */
  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "presets")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "original")

  @Volatile
  private var constructorRef: Constructor<TakeOver>? = null

  override fun toString(): String {
    // 30 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 8 for
    // "TakeOver" and 1 for ")".
    return buildString(30) {
        append("GeneratedJsonAdapter(").append("TakeOver").append(')')
      }
  }

  override fun fromJson(reader: JsonReader): TakeOver {
    var mask0 = -1
    reader.beginObject()
    var presets: Map<String, String>? = null
    var original: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          presets = nullableMapOfStringStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          original = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -1 with bits 0 and 1 cleared, so the direct call happens only when both keys
    // were present. An object with only "original" leaves mask0 at 0xfffffffe and goes through the
    // reflected constructor, where presets takes its default.
    if (mask0 == 0xfffffffc.toInt()) {
      return TakeOver(
        presets = presets,
        original = original
      )
    }
    val localConstructor: Constructor<TakeOver>? = constructorRef
    return (localConstructor ?: TakeOver::class.java.getDeclaredConstructor(Map::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it
      }).newInstance(presets, original, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: TakeOver?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("presets")
    nullableMapOfStringStringAdapter.toJson(writer, value_.presets)
    writer.name("original")
    nullableStringAdapter.toJson(writer, value_.original)
    writer.endObject()
  }
}
