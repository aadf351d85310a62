/*
 * Converts TabItemMoshi to and from a JSON object with the keys title, tab_layout, item_ids, count
 * and limit. Each value is handed to one of three nullable adapters obtained from the Moshi
 * instance. Reading fills local variables as keys arrive, in any order, and builds the object only
 * after the closing brace is consumed. Writing emits all five keys in a fixed order.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TabItemMoshiJsonAdapter(moshi: Moshi) : JsonAdapter<TabItemMoshi>() {
    /**
     * selectName returns the index of the matched name in this list, so this order must match the
     * numbered branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "tab_layout", "item_ids", "count", "limit")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * One adapter serves both tab_layout and item_ids, since both hold a list of strings.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "layoutView")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "count")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("TabItemMoshi").append(')')
    }

    /**
     * A key that never appears leaves its field null, and a repeated key overwrites the earlier
     * value.
     */
    override fun fromJson(reader: JsonReader): TabItemMoshi {
        var title: String? = null
        var layoutView: List<String>? = null
        var itemIds: List<String>? = null
        var count: Int? = null
        var limit: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = nullableStringAdapter.fromJson(reader)
                1 -> layoutView = nullableListOfStringAdapter.fromJson(reader)
                2 -> itemIds = nullableListOfStringAdapter.fromJson(reader)
                3 -> count = nullableIntAdapter.fromJson(reader)
                4 -> limit = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TabItemMoshi(
                title = title,
                layoutView = layoutView,
                itemIds = itemIds,
                count = count,
                limit = limit
        )
    }

    override fun toJson(writer: JsonWriter, value_: TabItemMoshi?) {
        // A null argument throws instead of writing JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("tab_layout")
        nullableListOfStringAdapter.toJson(writer, value_.layoutView)
        writer.name("item_ids")
        nullableListOfStringAdapter.toJson(writer, value_.itemIds)
        writer.name("count")
        nullableIntAdapter.toJson(writer, value_.count)
        writer.name("limit")
        nullableIntAdapter.toJson(writer, value_.limit)
        writer.endObject()
    }
}
