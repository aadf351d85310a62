/*
 * Converts LayoutImages to and from a JSON object whose three optional string members are tile,
 * takeover and hero. Reading walks the object once, matches each name against a fixed option list
 * and sends its value through one shared nullable string adapter. Writing emits all three names in
 * a fixed order.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LayoutImagesJsonAdapter(moshi: Moshi) : JsonAdapter<LayoutImages>() {
    /**
     * Index order here is what the when branches in fromJson match on: 0 is tile, 1 takeover, 2
     * hero, so reordering these names means changing the branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "tile", "takeover", "hero")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "tile")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("LayoutImages").append(')') }

    override fun fromJson(reader: JsonReader): LayoutImages {
        var tile: String? = null
        var takeover: String? = null
        var hero: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated name overwrites the earlier value, and a name that never appears leaves
            // its field null.
            when (reader.selectName(options)) {
                0 -> tile = nullableStringAdapter.fromJson(reader)
                1 -> takeover = nullableStringAdapter.fromJson(reader)
                2 -> hero = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LayoutImages(
                tile = tile,
                takeover = takeover,
                hero = hero
        )
    }

    /**
     * A null object throws here instead of becoming JSON null; callers needing that must use a
     * nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: LayoutImages?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tile")
        nullableStringAdapter.toJson(writer, value_.tile)
        writer.name("takeover")
        nullableStringAdapter.toJson(writer, value_.takeover)
        writer.name("hero")
        nullableStringAdapter.toJson(writer, value_.hero)
        writer.endObject()
    }
}
