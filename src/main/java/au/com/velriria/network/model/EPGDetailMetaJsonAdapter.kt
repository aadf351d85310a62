/*
 * Converts EPGDetailMeta to and from a JSON object holding just a count, going through Moshi's
 * adapter for the boxed Int type so a JSON null gives a null count.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class EPGDetailMetaJsonAdapter(moshi: Moshi) : JsonAdapter<EPGDetailMeta>() {

    private val options = JsonReader.Options.of("count")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "count")

    override fun toString(): String {
       return "GeneratedJsonAdapter(EPGDetailMeta)"
    }

    /**
     * Declared nullable, yet this body returns an instance or throws, e.g. {} gives
     * EPGDetailMeta(null) and {"count":3} gives count 3.
     */
    override fun fromJson(reader: JsonReader): EPGDetailMeta? {
        var count: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> count = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return EPGDetailMeta(count)
    }

    override fun toJson(writer: JsonWriter, value_: EPGDetailMeta?) {

        // Writing a null EPGDetailMeta throws; only the nullSafe wrapper named in the message
        // turns it into JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("count")
        nullableIntAdapter.toJson(writer, value_.count)
        writer.endObject()
    }

}
