/*
 * Converts between JSON objects and LandscapeThumbnail using the keys presets and original.
 * fromJson tracks in a two-bit mask which keys appeared. If both appeared it calls the constructor
 * directly; otherwise it calls the Kotlin defaults constructor, looked up once by reflection and
 * cached. toJson writes both keys back.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LandscapeThumbnailJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LandscapeThumbnail>() {
  private val options: JsonReader.Options = JsonReader.Options.of("presets", "original")

  /**
   * A parameterized Map<String, String> type lets Moshi pick a map adapter for presets.
   */
  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "presets")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "original")

  /**
   * Cached after the first reflective lookup so later partial objects skip getDeclaredConstructor.
   */
  @Volatile
  private var constructorRef: Constructor<LandscapeThumbnail>? = null

  /**
   * Capacity 40 equals the length of "GeneratedJsonAdapter(LandscapeThumbnail)": 21 + 18 + 1.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("LandscapeThumbnail").append(')') }

  override fun fromJson(reader: JsonReader): LandscapeThumbnail? {
    var presets: Map<String, String>? = null
    var original: String? = null
    // Bit 0 tracks presets and bit 1 tracks original. A key present with a JSON null still clears
    // its bit.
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
    // 0xfffffffc means both bits are cleared. Example: JSON with only original gives 0xfffffffd,
    // so bit 0 stays set and presets takes its default of null through the reflective path.
    if (mask0 == 0xfffffffc.toInt()) {
      return LandscapeThumbnail(
        presets = presets,
        original = original
      )
    }
    var constructorRef = constructorRef
    if (constructorRef == null) {
      // The signature is the two declared parameters, then the int mask, then
      // DefaultConstructorMarker.
      constructorRef = LandscapeThumbnail::class.java.getDeclaredConstructor(Map::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructorRef
    }
    return constructorRef.newInstance(
      /* presets = */  presets,
      /* original = */  original,
      /* mask0 = */  mask0,
      /* DefaultConstructorMarker = */  null
    )
  }

  override fun toJson(writer: JsonWriter, value_: LandscapeThumbnail?) {
    // A null LandscapeThumbnail is refused rather than written as a JSON null.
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
