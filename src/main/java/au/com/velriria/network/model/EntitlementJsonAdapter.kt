/*
 * Converts Entitlement objects to and from JSON objects through Moshi. The three delegate adapters
 * are resolved once, in the constructor, and are shared by fromJson and toJson. fromJson reads
 * keys in any order into nullable locals, skips keys it does not recognise, and assembles the
 * Entitlement after the closing brace. toJson writes the seven keys in the same order as the
 * options list.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class EntitlementJsonAdapter(moshi: Moshi) : JsonAdapter<Entitlement>() {
  /**
   * Positions in this list must match the when branches in fromJson. For example,
   * "download_expires" at index 2 goes to downloadExpires, and "created" at index 6 goes to
   * created.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title_id", "initialised",
      "download_expires", "activated", "expires", "state", "created")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "titleId")

  /**
   * One boxed Long delegate is reused for all five timestamp-like properties: initialised,
   * downloadExpires, activated, expires and created. A JSON null in any of them reads back as
   * null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
      emptySet(), "initialised")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "state")

  /**
   * The capacity of 33 equals 21 prefix characters, plus 11 for the class name, plus 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("Entitlement").append(')') }

  override fun fromJson(reader: JsonReader): Entitlement {
    var titleId: Int? = null
    var initialised: Long? = null
    var downloadExpires: Long? = null
    var activated: Long? = null
    var expires: Long? = null
    var state: String? = null
    var created: Long? = null
    reader.beginObject()
    // A repeated key is overwritten each time it appears, so the last value wins. A key that never
    // appears stays null.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
      -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        // Skipping the value together with the name keeps the reader aligned on the next name.
        reader.skipValue()
      }
      0 -> titleId = nullableIntAdapter.fromJson(reader)
      1 -> initialised = nullableLongAdapter.fromJson(reader)
      2 -> downloadExpires = nullableLongAdapter.fromJson(reader)
      3 -> activated = nullableLongAdapter.fromJson(reader)
      4 -> expires = nullableLongAdapter.fromJson(reader)
      5 -> state = nullableStringAdapter.fromJson(reader)
      6 -> created = nullableLongAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // Construction waits until endObject has consumed the closing brace, so a truncated object
    // throws before any Entitlement is created.
    return Entitlement(
        titleId = titleId,
        initialised = initialised,
        downloadExpires = downloadExpires,
        activated = activated,
        expires = expires,
        state = state,
        created = created
    )
  }

  override fun toJson(writer: JsonWriter, value_: Entitlement?) {
    if (value_ == null) {
      // A null object is refused here; the nullSafe wrapper must handle null before this method is
      // reached.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title_id")
    nullableIntAdapter.toJson(writer, value_.titleId)
    writer.name("initialised")
    nullableLongAdapter.toJson(writer, value_.initialised)
    writer.name("download_expires")
    nullableLongAdapter.toJson(writer, value_.downloadExpires)
    writer.name("activated")
    nullableLongAdapter.toJson(writer, value_.activated)
    writer.name("expires")
    nullableLongAdapter.toJson(writer, value_.expires)
    writer.name("state")
    nullableStringAdapter.toJson(writer, value_.state)
    writer.name("created")
    nullableLongAdapter.toJson(writer, value_.created)
    writer.endObject()
  }
}
