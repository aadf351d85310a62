/*
 * Converts DvbSource to and from a JSON object with a single "dvb" member. The nested object is
 * read and written by whatever Dvb adapter Moshi resolves, and any other members are skipped on
 * read.
 */
package au.com.velriria.library.communication.entity.epg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DvbSourceJsonAdapter(moshi: Moshi) : JsonAdapter<DvbSource>() {
  private val options: JsonReader.Options = JsonReader.Options.of("dvb")

  private val nullableDvbAdapter: JsonAdapter<Dvb?> = moshi.adapter(Dvb::class.java, emptySet(),
      "dvb")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("DvbSource").append(')') }

  override fun fromJson(reader: JsonReader): DvbSource {
    var dvb: Dvb? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // Index 0 matches "dvb". Any other member is skipped along with its whole value. If "dvb"
        // is missing or null, the result holds a null dvb.
        0 -> dvb = this.nullableDvbAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DvbSource(
        dvb = dvb
    )
  }

  override fun toJson(writer: JsonWriter, value_: DvbSource?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("dvb")
    // The "dvb" name is always written, and the nested adapter then writes either the object or a
    // null value.
    this.nullableDvbAdapter.toJson(writer, value_.dvb)
    writer.endObject()
  }
}
