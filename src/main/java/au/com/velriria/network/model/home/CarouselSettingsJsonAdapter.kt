/*
 * Converts CarouselSettings to and from a JSON object with a single fast_channel key, reading it
 * through a nullable String adapter and writing it back under the same name.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CarouselSettingsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CarouselSettings>() {
    private val options: JsonReader.Options = JsonReader.Options.of("fast_channel")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "fastChannel")

    /**
     * 38 is the length of GeneratedJsonAdapter(CarouselSettings): 21 + 16 + 1.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("CarouselSettings").append(')')
    }

    override fun fromJson(reader: JsonReader): CarouselSettings {
        var fastChannel: String? = null
        reader.beginObject()
        // Unknown keys are skipped; if fast_channel repeats, the last value wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
// Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    fastChannel = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // No parameter has a default, so no mask is needed and an absent key passes null straight
        // to the constructor.
        return CarouselSettings(
            fastChannel = fastChannel
        )
    }

    override fun toJson(writer: JsonWriter, value: CarouselSettings?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fast_channel")
        nullableStringAdapter.toJson(writer, value.fastChannel)
        writer.endObject()
    }
}
