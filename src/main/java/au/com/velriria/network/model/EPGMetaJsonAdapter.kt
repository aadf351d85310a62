/*
 * Reads and writes EPGMeta JSON, using one nullable string adapter for all three string fields.
 * fromJson records in a bit mask which defaulted fields (error, message) appeared. It then calls
 * either the plain constructor or, through reflection, the synthetic constructor, which fills in
 * defaults for the unset bits. toJson writes all five keys in a fixed order and passes null values
 * to the adapters.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class EPGMetaJsonAdapter(moshi: Moshi) : JsonAdapter<EPGMeta>() {
  private val options: JsonReader.Options = JsonReader.Options.of("current_catalogue",
      "program_fields", "error", "message", "timestamp")

  private val nullableStringAdapter = moshi.adapter<String>(String::class.java, emptySet(),
      "currentCatalogueId")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
          emptySet(), "programFields")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
      emptySet(), "timestamp")

  @Volatile
  private var constructorRef: Constructor<EPGMeta>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("EPGMeta").append(')')
    }

  override fun fromJson(reader: JsonReader): EPGMeta {
    var currentCatalogueId: String? = null
    var programFields: List<String>? = null
    var error: String? = null
    var message: String? = null
    var timestamp: Long? = null

    // Every bit starts set, which means "use the default". Bit 2 (value 4) tracks error and bit 3
    // (value 8) tracks message.
    var mask0: Int = 0xffffffff.toInt()

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> currentCatalogueId = nullableStringAdapter.fromJson(reader)
        1 -> programFields = nullableListOfStringAdapter.fromJson(reader)
        2 -> {
          error = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is null, so an explicit null counts as
          // supplied, not defaulted.
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> timestamp = nullableLongAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff3 is all ones with bits 2 and 3 cleared, so this branch runs only when both error
    // and message were read. For example, if only error is present the mask is 0xfffffff7, and the
    // reflective path is taken.
    if (mask0 == 0xfffffff3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return EPGMeta(
          currentCatalogueId = currentCatalogueId,
          programFields = programFields,
          error = error,
          message = message,
          timestamp = timestamp
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<EPGMeta> = this.constructorRef ?:
          EPGMeta::class.java.getDeclaredConstructor(String::class.java, List::class.java,
              String::class.java, String::class.java, Long::class.javaObjectType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask argument tells the synthetic constructor which defaulted parameters to replace.
      // The final null fills the marker parameter its signature requires.
      return localConstructor.newInstance(
          currentCatalogueId,
          programFields,
          error,
          message,
          timestamp,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: EPGMeta?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("current_catalogue")
    nullableStringAdapter.toJson(writer, value.currentCatalogueId)
    writer.name("program_fields")
    nullableListOfStringAdapter.toJson(writer, value.programFields)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value.error)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.name("timestamp")
    nullableLongAdapter.toJson(writer, value.timestamp)
    writer.endObject()
  }
}
