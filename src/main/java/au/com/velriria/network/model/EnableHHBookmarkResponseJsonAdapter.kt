/*
 * Converts EnableHHBookmarkResponse to and from a JSON object with one optional "__meta__" key,
 * handing the value to a Meta adapter obtained from Moshi at construction.
 */
package au.com.velriria.network.model

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class EnableHHBookmarkResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EnableHHBookmarkResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("__meta__")

  private val nullableMetaAdapter: JsonAdapter<Meta?> = moshi.adapter(Meta::class.java,
      emptySet(), "meta")

  /**
   * The capacity 46 is the exact length of the result: 21 characters for the prefix, 24 for the
   * class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("EnableHHBookmarkResponse").append(')') }

  override fun fromJson(reader: JsonReader): EnableHHBookmarkResponse {
    var meta: Meta? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Any key other than "__meta__" gives -1, and both its name and its value are skipped so the
      // reader stays aligned; an absent key leaves meta null.
      when (reader.selectName(options)) {
        0 -> meta = nullableMetaAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return EnableHHBookmarkResponse(
        meta = meta
    )
  }

  override fun toJson(writer: JsonWriter, value_: EnableHHBookmarkResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("__meta__")
    nullableMetaAdapter.toJson(writer, value_.meta)
    writer.endObject()
  }
}
