/*
 * Reads and writes a MoshiSource as one JSON object whose five keys all hold nullable strings.
 * fromJson matches each key against options by index, reads it with one shared string adapter and
 * skips unknown keys. It builds the object without checking for any required field. toJson writes
 * the five keys back in the same fixed order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MoshiSourceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MoshiSource>() {
    /**
     * The index order, from type at 0 to catalogue_tab_path at 4, must match the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "label", "path",
            "id", "catalogue_tab_path")

    /**
     * One adapter handles every field, since all five are nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "type")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("MoshiSource").append(')') }

    override fun fromJson(reader: JsonReader): MoshiSource {
        var type: String? = null
        var label: String? = null
        var path: String? = null
        var id: String? = null
        var catalogTabPath: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = nullableStringAdapter.fromJson(reader)
                1 -> label = nullableStringAdapter.fromJson(reader)
                2 -> path = nullableStringAdapter.fromJson(reader)
                3 -> id = nullableStringAdapter.fromJson(reader)
                4 -> catalogTabPath = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that is absent stays null, so {"id":"x"} gives a MoshiSource with only id set.
        return MoshiSource(
                type = type,
                label = label,
                path = path,
                id = id,
                catalogTabPath = catalogTabPath
        )
    }

    override fun toJson(writer: JsonWriter, value: MoshiSource?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("label")
        nullableStringAdapter.toJson(writer, value.label)
        writer.name("path")
        nullableStringAdapter.toJson(writer, value.path)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        // The JSON name keeps the catalogue spelling while the property is catalogTabPath, so a
        // round trip keeps the key as it was read.
        writer.name("catalogue_tab_path")
        nullableStringAdapter.toJson(writer, value.catalogTabPath)
        writer.endObject()
    }
}
