/*
 * Converts SupportData to and from a JSON object whose only known key is "images", a map of string
 * to map of string to DetailImage. fromJson walks the object, decodes "images" through a delegate
 * adapter built from the Moshi instance at construction, and skips every other key together with
 * its value. toJson always writes the "images" name and hands the map, possibly null, to the same
 * delegate.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SupportDataJsonAdapter(moshi: Moshi) : JsonAdapter<SupportData>() {
    /**
     * selectName returns 0 for "images" and -1 for any other name, which drives the branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("images")

    private val nullableMapOfStringMapOfStringDetailImageAdapter: JsonAdapter<Map<String, Map<String, DetailImage>>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Types.newParameterizedType(Map::class.java, String::class.java, DetailImage::class.java),
            ),
            emptySet(),
            "images",
        )

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("SupportData").append(')')
    }

    override fun fromJson(reader: JsonReader): SupportData {
        // Stays null when the key is absent or its value decodes to null, so SupportData.images
        // cannot tell those cases apart.
        var images: Map<String, Map<String, DetailImage>>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> images = nullableMapOfStringMapOfStringDetailImageAdapter.fromJson(reader)
                -1 -> {
                    // Both name and value must be skipped so the reader is positioned at the next
                    // key; a repeated "images" key simply overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SupportData(
            images = images,
        )
    }

    override fun toJson(writer: JsonWriter, value_: SupportData?) {
        // Null values are refused here; a caller needing them must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("images")
        nullableMapOfStringMapOfStringDetailImageAdapter.toJson(writer, value_.images)
        writer.endObject()
    }
}
