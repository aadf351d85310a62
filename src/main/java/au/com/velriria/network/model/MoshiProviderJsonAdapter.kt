/*
 * Reads and writes a MoshiProvider as one JSON object. fromJson walks the keys once and matches
 * each against options by index. It hands string values to one shared nullable-string adapter and
 * the images value to a map adapter, and skips unknown keys. It builds the result only after
 * endObject, once it has checked that images is present. toJson writes all five keys in a fixed
 * order, so the options order and the when indices in fromJson must stay in step.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MoshiProviderJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MoshiProvider>() {
    /**
     * selectName returns the position in this list: 0 for short_description up to 4 for images.
     * Reordering the list without changing the when branches would put values into the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("short_description",
            "image_prefix", "name", "description", "images")

    /**
     * One adapter serves all four string fields, and a JSON null gives a Kotlin null instead of an
     * error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "shortDescription")

    /**
     * Types.newParameterizedType passes the String-to-MoshiImage generic type to Moshi. A JSON
     * null here comes back as null, which fromJson then rejects.
     */
    private val mapOfStringMoshiImageAdapter: JsonAdapter<Map<String, MoshiImage>> =
            moshi.adapter<Map<String, MoshiImage>>(Types.newParameterizedType(Map::class.java,
            String::class.java, MoshiImage::class.java), emptySet(), "images")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("MoshiProvider").append(')') }

    override fun fromJson(reader: JsonReader): MoshiProvider {
        var shortDescription: String? = null
        var imagePrefix: String? = null
        var name: String? = null
        var description: String? = null
        // Left nullable so that a missing images key can be detected after the loop.
        var images: Map<String, MoshiImage>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> shortDescription = nullableStringAdapter.fromJson(reader)
                1 -> imagePrefix = nullableStringAdapter.fromJson(reader)
                2 -> name = nullableStringAdapter.fromJson(reader)
                3 -> description = nullableStringAdapter.fromJson(reader)
                4 -> {
                    val _value = mapOfStringMoshiImageAdapter.fromJson(reader)
                    // An explicit "images": null fails at once and names the key, rather than
                    // reaching the missing-property check.
                    images = _value ?: throw Util.unexpectedNull("images",
                            "images", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader on the next key. An
                    // unknown key holding a nested object is passed over whole.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If images never appeared, missingProperty throws here. A repeated key keeps its last
        // value, because each match simply reassigns.
        return MoshiProvider(
                shortDescription = shortDescription,
                imagePrefix = imagePrefix,
                name = name,
                description = description,
                images = images ?: throw Util.missingProperty("images", "images", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: MoshiProvider?) {
        // A null value is refused, so callers who need null output must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All five names are written even when a string is null. Whether those null entries appear
        // depends on the writer's null setting.
        writer.beginObject()
        writer.name("short_description")
        nullableStringAdapter.toJson(writer, value.shortDescription)
        writer.name("image_prefix")
        nullableStringAdapter.toJson(writer, value.imagePrefix)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("images")
        mapOfStringMoshiImageAdapter.toJson(writer, value.images)
        writer.endObject()
    }
}
