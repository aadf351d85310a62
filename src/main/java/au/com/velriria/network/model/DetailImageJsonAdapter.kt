/*
 * Converts DetailImage to and from a JSON object with keys original and presets, using run blocks
 * so that this is the reader or writer. Unknown keys are skipped, missing ones stay null, and
 * writing a null DetailImage throws rather than emitting JSON null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DetailImageJsonAdapter(moshi: Moshi) : JsonAdapter<DetailImage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("original", "presets")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "original")
    private val nullableImagePresetsAdapter: JsonAdapter<ImagePresets?> =
            moshi.adapter(ImagePresets::class.java, emptySet(), "presets")

    override fun toString(): String {
        return "GeneratedJsonAdapter(DetailImage)"
    }

    override fun fromJson(reader: JsonReader): DetailImage =
        reader.run {
            beginObject()
            var original: String? = null
            var presets: ImagePresets? = null
            while (hasNext()) {
                // reader is the same object as this inside run, so selectName advances the stream
                // the nested adapters then read from.
                when (reader.selectName(options)) {
                    0 -> original = nullableStringAdapter.fromJson(this)
                    1 -> presets = nullableImagePresetsAdapter.fromJson(this)
                    -1 -> {
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()
            // As the last expression of run this is the result, e.g. {"original":"a.jpg"} gives
            // original a.jpg and presets null.
            DetailImage(original = original, presets = presets)
        }

    override fun toJson(writer: JsonWriter, value_: DetailImage?) {
        writer.run {
            if (value_ == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
            beginObject()
            name("original")
            nullableStringAdapter.toJson(this, value_.original)
            name("presets")
            nullableImagePresetsAdapter.toJson(this, value_.presets)
            endObject()
        }
    }
}
