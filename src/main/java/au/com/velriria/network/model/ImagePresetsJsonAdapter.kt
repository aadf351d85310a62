/*
 * Translates ImagePresets to and from a JSON object, mapping "1000x1500_portrait_vodtitle" to
 * portraitVodTitle and "910x512_vodtitle" to landscapeVodTitle. Both properties go through one
 * shared nullable String adapter in both directions, and any other key is skipped on read.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ImagePresetsJsonAdapter(moshi: Moshi) : JsonAdapter<ImagePresets>() {

    /**
     * Branches 0 and 1 in fromJson follow this order, so the keys cannot be swapped without
     * swapping the branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("1000x1500_portrait_vodtitle", "910x512_vodtitle")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "portraitVodTitle")

    override fun toString(): String = "GeneratedJsonAdapter(ImagePresets)"

    override fun fromJson(reader: JsonReader): ImagePresets? {
        reader.beginObject()
        var portraitVodTitle: String? = null
        // A key missing from the input leaves its property null; a duplicated key keeps its last
        // value.
        var landscapeVodTitle: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            0 -> portraitVodTitle = nullableStringAdapter.fromJson(reader)
            1 -> landscapeVodTitle = nullableStringAdapter.fromJson(reader)
            -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
            }
            }
        }
        reader.endObject()
        return ImagePresets(
                portraitVodTitle = portraitVodTitle,
                landscapeVodTitle = landscapeVodTitle
        )
    }

    override fun toJson(writer: JsonWriter, value_: ImagePresets?) {
        // A null ImagePresets is rejected here; wrapping the adapter with nullSafe() writes JSON
        // null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("1000x1500_portrait_vodtitle")
        nullableStringAdapter.toJson(writer, value_.portraitVodTitle)
        writer.name("910x512_vodtitle")
        nullableStringAdapter.toJson(writer, value_.landscapeVodTitle)
        writer.endObject()
    }
}
