/*
 * Converts between a JSON object and a RottenTomatoesWtw using Moshi. The critics and audience
 * keys are both read and written through one Critics adapter. Unknown keys are skipped on read,
 * and toJson writes both keys in a fixed order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Adapter for [RottenTomatoesWtw], marshalling its [critics] and [audience] json fields
 * to and from the corresponding kotlin properties.
 */
public class RottenTomatoesWtwJsonAdapter(moshi: Moshi) : JsonAdapter<RottenTomatoesWtw>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "critics",
      "audience"
  )

  /**
   * One adapter is enough here because both properties have the type Critics.
   */
  private val nullableCriticsAdapter: JsonAdapter<Critics?> =
      moshi.adapter(Critics::class.java, emptySet(), "critics")

  /**
   * The capacity of 39 is 21 + 17 for the class name + 1.
   */
  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("RottenTomatoesWtw").append(')')
  }

  override fun fromJson(reader: JsonReader): RottenTomatoesWtw {
    reader.beginObject()
    var critics: Critics? = null
    var audience: Critics? = null
    // For {"audience": null, "x": 1}, audience is read as null, x is skipped, and critics stays
    // null.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> critics = nullableCriticsAdapter.fromJson(reader)
        1 -> audience = nullableCriticsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The critics value goes first, matching the constructor's parameter order.
    return RottenTomatoesWtw(critics, audience)
  }

  override fun toJson(writer: JsonWriter, value_: RottenTomatoesWtw?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("critics")
    // Each value is written after its own name call, so the names and values stay paired.
    nullableCriticsAdapter.toJson(writer, value_.critics)
    writer.name("audience")
    nullableCriticsAdapter.toJson(writer, value_.audience)
    writer.endObject()
  }
}
