/*
 * Converts between JSON objects and ThirdPartyAppSchemas, which holds one nullable list of
 * SchemeType. The list adapter comes from the Moshi instance for List<SchemeType>, so Moshi's
 * SchemeType adapter reads and writes each element.
 */
package au.com.eldatra.thirdparty

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * JsonAdapter for [ThirdPartyAppSchemas].
 *
 * @param moshi The Moshi instance used to create the adapter.
 */
class ThirdPartyAppSchemasJsonAdapter(moshi: Moshi) : JsonAdapter<ThirdPartyAppSchemas>() {
  private val options: JsonReader.Options = JsonReader.Options.of("thirdPartyAppSchemas")

  private val nullableListOfSchemeTypeAdapter = moshi.adapter<List<SchemeType>?>(
    Types.newParameterizedType(
      List::class.java,
      SchemeType::class.java
    ),
    emptySet(),
    "thirdPartyAppSchemas"
  )

  /**
   * Capacity 42 is the exact length: 21 characters for the prefix, 20 for the type name and 1 for
   * the parenthesis.
   */
  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("ThirdPartyAppSchemas").append(')')
  }

  override fun fromJson(reader: JsonReader): ThirdPartyAppSchemas {
    var thirdPartyAppSchemas: List<SchemeType>? = null
    reader.beginObject()
    // If the key is absent or its value is null, the list stays null. Other keys are skipped, and
    // a repeated key keeps the last list read.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> thirdPartyAppSchemas = nullableListOfSchemeTypeAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ThirdPartyAppSchemas(
        thirdPartyAppSchemas = thirdPartyAppSchemas
    )
  }

  override fun toJson(writer: JsonWriter, value: ThirdPartyAppSchemas?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The key is written even when the list is null.
    writer.name("thirdPartyAppSchemas")
    nullableListOfSchemeTypeAdapter.toJson(writer, value.thirdPartyAppSchemas)
    writer.endObject()
  }
}
