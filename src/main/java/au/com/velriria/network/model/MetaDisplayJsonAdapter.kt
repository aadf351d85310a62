/*
 * Converts MetaDisplay to and from JSON objects keyed "primary_title" and "integrated_title_url",
 * reading both values through one shared nullable String adapter. fromJson marks each key it sees
 * in a bit mask. It then calls the constructor directly, or, if a key was absent, calls Kotlin's
 * synthetic defaults constructor by reflection and caches it in constructorRef. toJson writes both
 * keys in a fixed order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MetaDisplayJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MetaDisplay>() {
  /**
   * selectName returns positions in this list, so 0 means title and 1 means integratedTitleUrl.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("primary_title",
      "integrated_title_url")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  @Volatile
  private var constructorRef: Constructor<MetaDisplay>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("MetaDisplay").append(')') }

  override fun fromJson(reader: JsonReader): MetaDisplay? {
    var title: String? = null
    var integratedTitleUrl: String? = null
    // All bits start set. Bit 0 clears when primary_title is read and bit 1 when
    // integrated_title_url is read, even for a JSON null. A repeated key overwrites the earlier
    // value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // title
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          // integratedTitleUrl
          integratedTitleUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With both keys read, only the low two bits are off: 0xfffffffc. With only primary_title
    // read, the mask is 0xfffffffe, so integratedTitleUrl takes its default.
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      MetaDisplay(
          title = title,
          integratedTitleUrl = integratedTitleUrl
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<MetaDisplay> = this.constructorRef ?:
          MetaDisplay::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(
          title,
          integratedTitleUrl,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: MetaDisplay?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("primary_title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("integrated_title_url")
    nullableStringAdapter.toJson(writer, value_.integratedTitleUrl)
    writer.endObject()
  }
}
