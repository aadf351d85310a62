/*
 * Reads and writes Images as a JSON object whose only recognised key is "tile", passed through a
 * nullable String adapter from the supplied Moshi. Other keys and their values are skipped on
 * read.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ImagesJsonAdapter(moshi: Moshi) : JsonAdapter<Images>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("tile")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "tile")

    override fun toString(): String = "GeneratedJsonAdapter(Images)"

    override fun fromJson(reader: JsonReader): Images? {
        // Throws if the input is not a JSON object, for example a bare string or an array.
        reader.beginObject()
        // Stays null when "tile" is absent or set to JSON null.
        var tile: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            0 -> tile = nullableStringAdapter.fromJson(reader)
            -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
            }
            }
        }
        reader.endObject()
        return Images(
                tile = tile
        )
    }

    override fun toJson(writer: JsonWriter, value_: Images?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tile")
        nullableStringAdapter.toJson(writer, value_.tile)
        writer.endObject()
    }
}
