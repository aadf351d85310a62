/*
 * Converts MetaResponse to and from JSON objects with the keys current_catalogue, error, errors,
 * message and timestamp. The four string keys share one nullable String adapter, and timestamp
 * uses a nullable Long adapter. fromJson records in a bit mask which defaulted properties
 * appeared. It then picks the direct constructor or the reflective synthetic defaults constructor,
 * which it caches. toJson writes all five keys in a fixed order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MetaResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MetaResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("current_catalogue", "error",
      "errors", "message", "timestamp")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "currentCatalogueId")

  /**
   * javaObjectType requests a boxed Long, which matches the nullable timestamp property and the
   * Long parameter type used in the constructor lookup.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "timestamp")

  @Volatile
  private var constructorRef: Constructor<MetaResponse>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("MetaResponse").append(')') }

  override fun fromJson(reader: JsonReader): MetaResponse? {
    var currentCatalogueId: String? = null
    var error: String? = null
    var errors: String? = null
    var message: String? = null
    var timestamp: Long? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // current_catalogue has no default, so reading it clears no mask bit, and a missing key
        // simply leaves null.
        0 -> {
          // currentCatalogueId
          currentCatalogueId = nullableStringAdapter.fromJson(reader)
        }
        1 -> {
          // error
          error = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          // errors
          errors = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          // message
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        // Like current_catalogue, timestamp has no default and touches no mask bit.
        4 -> {
          // timestamp
          timestamp = nullableLongAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only bits 1 to 3 (error, errors, message) can clear, so all three present gives 0xfffffff1.
    // If message is missing, the mask stays 0xfffffff9 and message takes its default null. Bits 0
    // and 4 always stay set, but they belong to parameters without defaults.
    return if (mask0 == 0xfffffff1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      MetaResponse(
          currentCatalogueId = currentCatalogueId,
          error = error,
          errors = errors,
          message = message,
          timestamp = timestamp
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<MetaResponse> = this.constructorRef ?:
          MetaResponse::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          Long::class.javaObjectType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // The trailing null fills the DEFAULT_CONSTRUCTOR_MARKER parameter slot.
      localConstructor.newInstance(
          currentCatalogueId,
          error,
          errors,
          message,
          timestamp,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: MetaResponse?) {
    // A null value is rejected here; wrapping the adapter with nullSafe() lets callers write null
    // instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("current_catalogue")
    nullableStringAdapter.toJson(writer, value_.currentCatalogueId)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.name("errors")
    nullableStringAdapter.toJson(writer, value_.errors)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("timestamp")
    nullableLongAdapter.toJson(writer, value_.timestamp)
    writer.endObject()
  }
}
