/*
 * Converts Dvb to and from a JSON object with one optional string member, "triplet". The string
 * value itself is handled by a nullable String adapter taken from the Moshi instance, and any
 * other members are skipped on read.
 */
package au.com.velriria.library.communication.entity.epg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DvbJsonAdapter(moshi: Moshi) : JsonAdapter<Dvb>() {
  private val options: JsonReader.Options = JsonReader.Options.of("triplet")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "triplet")

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Dvb").append(')') }

  override fun fromJson(reader: JsonReader): Dvb {
    var triplet: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for "triplet" and -1 for any other name. If "triplet" appears twice,
      // the later value wins. If it is absent, the result keeps null.
      when (reader.selectName(this.options)) {
        0 -> triplet = this.nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Dvb(
        triplet = triplet
    )
  }

  override fun toJson(writer: JsonWriter, value_: Dvb?) {
    // Only a non-null Dvb can be written here; a caller that needs to write null must use the
    // nullSafe() wrapper instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("triplet")
    this.nullableStringAdapter.toJson(writer, value_.triplet)
    writer.endObject()
  }
}
