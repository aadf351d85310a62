/*
 * Converts WTWActionResult to and from a JSON object with one key, __meta__, whose value goes
 * through a WaysToWatchMeta adapter obtained from Moshi. Unknown keys are skipped, and a missing
 * __meta__ leaves meta null. toJson writes the key whatever meta holds.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WTWActionResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WTWActionResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("__meta__")

  private val metaAdapter: JsonAdapter<WaysToWatchMeta?> = moshi.adapter(WaysToWatchMeta::class.java,
      emptySet(), "meta")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("WTWActionResult").append(')')
  }

  override fun fromJson(reader: JsonReader): WTWActionResult {
    var meta: WaysToWatchMeta? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If __meta__ appears more than once, each later value overwrites the earlier one, so the
        // last one wins.
        0 -> meta = metaAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WTWActionResult(
        meta = meta
    )
  }

  /**
   * A null value is rejected outright; the message points callers who need null support to
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: WTWActionResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("__meta__")
    metaAdapter.toJson(writer, value_.meta)
    writer.endObject()
  }
}
