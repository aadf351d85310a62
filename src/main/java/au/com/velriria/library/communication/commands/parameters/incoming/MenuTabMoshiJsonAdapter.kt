/*
 * Converts between JSON objects and MenuTabMoshi, which holds four nullable strings and one
 * nullable integer. Parsing walks the object once, keeps each recognised value in a local, skips
 * unknown names and builds the tab at the end. Writing emits all five names in a fixed order. No
 * field is required, so {} gives a tab whose properties are all null.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MenuTabMoshiJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MenuTabMoshi>() {
    /**
     * Indices 0 to 4 in fromJson follow this order; for example "sort_types" is index 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
      "title",
      "path", "tab_layout", "sort_types", "full_count")

    /**
     * One adapter serves title, path, tabLayout and sortType.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * The boxed Int type lets a JSON null become a null fullCount instead of failing. A number
     * such as 2.5 still fails, because it is not an int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "fullCount")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("MenuTabMoshi").append(')')
    }

    override fun fromJson(reader: JsonReader): MenuTabMoshi {
        var title: String? = null
        var path: String? = null
        var tabLayout: String? = null
        var sortType: String? = null
        var fullCount: Int? = null
        reader.beginObject()
        // Duplicate names keep the last value read.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = nullableStringAdapter.fromJson(reader)
                1 -> path = nullableStringAdapter.fromJson(reader)
                2 -> tabLayout = nullableStringAdapter.fromJson(reader)
                3 -> sortType = nullableStringAdapter.fromJson(reader)
                4 -> fullCount = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unknown value is skipped whole, nested content included, so the loop
                    // resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MenuTabMoshi(
            title = title,
            path = path,
            tabLayout = tabLayout,
            sortType = sortType,
            fullCount = fullCount
        )
    }

    /**
     * A null tab throws. Callers that need JSON null must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: MenuTabMoshi?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("path")
        nullableStringAdapter.toJson(writer, value_.path)
        writer.name("tab_layout")
        nullableStringAdapter.toJson(writer, value_.tabLayout)
        writer.name("sort_types")
        nullableStringAdapter.toJson(writer, value_.sortType)
        writer.name("full_count")
        nullableIntAdapter.toJson(writer, value_.fullCount)
        writer.endObject()
    }
}
