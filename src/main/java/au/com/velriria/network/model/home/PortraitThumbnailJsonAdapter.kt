/*
 * Reads and writes PortraitThumbnail JSON with Moshi and records which keys were present, so
 * absent ones take the data class defaults. fromJson clears one bit of mask0 for each key it
 * reads. When both bits are cleared, it calls the primary constructor directly. Otherwise it looks
 * up the defaults constructor by reflection, caches it in constructorRef, and passes the mask so
 * that constructor fills the unset parameters. toJson writes both fields in a fixed order.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PortraitThumbnailJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PortraitThumbnail>() {
  /**
   * Volatile makes a constructor cached by one thread visible to the others; if two threads race,
   * both look up an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<PortraitThumbnail>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("presets", "original")

  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "presets")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "original")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("PortraitThumbnail").append(')') }

  override fun fromJson(reader: JsonReader): PortraitThumbnail {
    var presets: Map<String, String>? = null
    var original: String? = null
    // Starts with all bits set. Reading "presets" clears bit 0, giving 0xfffffffe; also reading
    // "original" clears bit 1, giving 0xfffffffc.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          presets = nullableMapOfStringStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          original = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that is present with a JSON null still clears its bit. If only "original" was read,
    // mask0 is 0xfffffffd, and bit 0 tells the defaults constructor to use the default for
    // presets.
    return if (mask0 == 0xfffffffc.toInt()) {
      PortraitThumbnail(
          presets = presets,
          original = original
      )
    } else {
      // The parameter types are Map, String, the int mask and the marker, and they must match the
      // constructor's declared signature or the lookup throws.
      @Suppress("UNCHECKED_CAST") val localConstructor = this.constructorRef ?:
          PortraitThumbnail::class.java.getDeclaredConstructor(Map::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also {
          this.constructorRef = it
          }
      // The trailing null fills the marker parameter.
      localConstructor.newInstance(
          presets,
          original,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: PortraitThumbnail?) {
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
