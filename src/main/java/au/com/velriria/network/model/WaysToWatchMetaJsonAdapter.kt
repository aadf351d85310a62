/*
 * Reads and writes WaysToWatchMeta as a JSON object with error and message keys, both optional
 * with defaults. fromJson starts select_mask at -1 and clears bit 0 when error is read and bit 1
 * when message is read. Only when both are present does it call the constructor directly;
 * otherwise it calls the cached synthetic defaults constructor with the mask so the missing ones
 * take their defaults. toJson writes both keys in a fixed order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [WaysToWatchMeta].
 */
class WaysToWatchMetaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WaysToWatchMeta>() {
  /**
   * Index 0 is error and index 1 is message, matching the when branches and the mask bits they
   * clear.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("error", "message")

  /**
   * Shared by both fields, since each is a nullable string.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "error")

  @Volatile
  private var constructorRef: Constructor<WaysToWatchMeta>? = null

  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(WaysToWatchMeta)")
  }

  override fun fromJson(reader: JsonReader): WaysToWatchMeta {
    var error: String? = null
    var message: String? = null

    reader.beginObject()
    // Bit n stands for the n-th defaulted parameter still missing; a set bit asks the synthetic
    // constructor to use that default.
    var select_mask = -1
	  while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
      0 -> {
          error = this.nullableStringAdapter.fromJson(reader)
          select_mask = select_mask and 1.inv()
      }
      1 -> {
          message = this.nullableStringAdapter.fromJson(reader)
          select_mask = select_mask and 2.inv()
      }
      -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        reader.skipValue()
      }
      }
    }
    reader.endObject()

	  // Both bits cleared gives -1 and 1.inv() and 2.inv() = 0xFFFFFFFC. If only error was read,
	  // the mask is 0xFFFFFFFE, so the reflective path runs and message falls back to its default.
	  return if (select_mask == 0xFFFFFFFC.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      WaysToWatchMeta(
          error = error,
          message = message
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      var localConstructor: Constructor<WaysToWatchMeta>? = this.constructorRef
      // The constructor lookup happens on the first call that lacks a field, and later calls reuse
      // the cached constructor.
      if (localConstructor == null) {
        // Parameters are the two strings, the Int mask and the marker type, matching Kotlin's
        // defaults constructor.
        localConstructor = WaysToWatchMeta::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
        )
        this.constructorRef = localConstructor
      }
      // The marker argument is passed as null; only its type is needed to select this constructor.
      localConstructor.newInstance(
          /* error = */ error,
          /* message = */ message,
          /* mask1 = */ select_mask,
          /* constructor_marker = */ null
      )

	  }
  }

  override fun toJson(writer: JsonWriter, value_: WaysToWatchMeta?) {
    // Nullable values must go through nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("error")
    this.nullableStringAdapter.toJson(writer, value_.error)
    writer.name("message")
    this.nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
