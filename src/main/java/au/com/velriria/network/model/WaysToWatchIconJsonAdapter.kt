/*
 * Reads and writes WaysToWatchIcon as a JSON object with one optional image key, using a string
 * adapter taken from the given Moshi instance.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WaysToWatchIconJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WaysToWatchIcon>() {

    private val options: JsonReader.Options = JsonReader.Options.of("image")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "image")

    /**
     * Capacity 37 matches the result: 21 prefix characters, 15 for WaysToWatchIcon and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("WaysToWatchIcon").append(')')
    }

    /**
     * An object without image, or with image set to null, gives an icon whose image is null. Any
     * other keys are skipped along with their values.
     */
    override fun fromJson(reader: JsonReader): WaysToWatchIcon {
        var image: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> image = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return WaysToWatchIcon(
            image = image
        )
    }

    /**
     * Always writes the image name, even when its value is null; a null icon itself throws.
     */
    override fun toJson(writer: JsonWriter, value_: WaysToWatchIcon?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("image")
        nullableStringAdapter.toJson(writer, value_.image)
        writer.endObject()
    }
}
