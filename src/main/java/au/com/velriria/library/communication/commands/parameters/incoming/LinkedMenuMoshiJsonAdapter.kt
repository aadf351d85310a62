/*
 * Converts between JSON objects and LinkedMenuMoshi, mapping "sort_types" to sortType and passing
 * "tabs" through the list adapter Moshi supplies for MenuTabMoshi, such as
 * MenuTabMoshiJsonAdapter. Every field is optional, so missing or null names give null properties,
 * and unknown names are skipped.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class LinkedMenuMoshiJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LinkedMenuMoshi>() {
    /**
     * The position of each name is the index tested in fromJson, so adding or reordering names
     * needs matching when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
      "sort_types",
      "title", "tabs")

    /**
     * Shared by sortType and title, since both are nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "sortType")

    private val nullableListOfMenuTabMoshiAdapter: JsonAdapter<List<MenuTabMoshi>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MenuTabMoshi::class.java),
            emptySet(), "tabs")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("LinkedMenuMoshi").append(')')
    }

    override fun fromJson(reader: JsonReader): LinkedMenuMoshi {
        var sortType: String? = null
        var title: String? = null
        var tabs: List<MenuTabMoshi>? = null
        reader.beginObject()
        // If "title" appears twice, the second value replaces the first.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> sortType = nullableStringAdapter.fromJson(reader)
                1 -> title = nullableStringAdapter.fromJson(reader)
                2 -> tabs = nullableListOfMenuTabMoshiAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName alone would leave the value pending. skipValue consumes it whole,
                    // including nested objects or arrays.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LinkedMenuMoshi(
            sortType = sortType,
            title = title,
            tabs = tabs
        )
    }

    /**
     * All three names are written every time, in the same order. How null fields come out depends
     * on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: LinkedMenuMoshi?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sort_types")
        nullableStringAdapter.toJson(writer, value_.sortType)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("tabs")
        nullableListOfMenuTabMoshiAdapter.toJson(writer, value_.tabs)
        writer.endObject()
    }
}
