/*
 * Maps EnableMeta to and from a JSON object with the keys timestamp, error, message and errors,
 * all of them optional. fromJson starts every field at null, fills those whose keys appear through
 * per-type delegate adapters and skips unknown keys, so an empty object yields an EnableMeta with
 * all four fields null. toJson always writes all four names in that order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class EnableMetaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EnableMeta>() {
  private val options: JsonReader.Options = JsonReader.Options.of("timestamp", "error", "message",
      "errors")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "timestamp")

  /**
   * One adapter serves both error and message, since both are nullable strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "error")

  private val nullableMapOfStringErrorsAdapter: JsonAdapter<Map<String, Errors>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Errors::class.java),
      emptySet(), "errors")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("EnableMeta").append(')') }

  override fun fromJson(reader: JsonReader): EnableMeta {
    var timestamp: Long? = null
    var error: String? = null
    var message: String? = null
    var errors: Map<String, Errors>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // timestamp is read as a boxed Long, so a JSON null can be kept as null.
        0 -> timestamp = nullableLongAdapter.fromJson(reader)
        1 -> error = nullableStringAdapter.fromJson(reader)
        2 -> message = nullableStringAdapter.fromJson(reader)
        3 -> errors = nullableMapOfStringErrorsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return EnableMeta(
        timestamp = timestamp,
        error = error,
        message = message,
        errors = errors
    )
  }

  /**
   * A null value is rejected rather than written as JSON null; callers who need that wrap the
   * adapter with nullSafe, as the message says.
   */
  override fun toJson(writer: JsonWriter, value_: EnableMeta?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("timestamp")
    nullableLongAdapter.toJson(writer, value_.timestamp)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("errors")
    nullableMapOfStringErrorsAdapter.toJson(writer, value_.errors)
    writer.endObject()
  }
}
