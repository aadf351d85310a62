/*
 * Converts MoshiTabItem to and from JSON objects with Moshi. Keys are matched against one fixed
 * options table, and each value is read or written through adapters obtained once from the Moshi
 * instance when the adapter is built. Reading accepts keys in any order and leaves absent keys
 * null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class MoshiTabItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MoshiTabItem>() {
    /**
     * The position of each name here is the index that selectName returns in fromJson, so
     * reordering these names would route values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title",
        "tab_layout", "item_ids", "count", "limit")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")

    /**
     * This one adapter serves both list fields, tab_layout and item_ids.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "layoutView")

    /**
     * Asks Moshi for the boxed Integer type rather than primitive int; count and limit share this
     * adapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "count")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("MoshiTabItem").append(')')
    }

    override fun fromJson(reader: JsonReader): MoshiTabItem {
        reader.beginObject()
        var title: String? = null
        var layoutView: List<String>? = null
        var itemIds: List<String>? = null
        var count: Int? = null
        var limit: Int? = null

        // Any key missing from the input leaves its field null, so reading {"title":"A"} yields
        // MoshiTabItem("A", null, null, null, null).
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = nullableStringAdapter.fromJson(reader)
                1 -> layoutView = nullableListOfStringAdapter.fromJson(reader)
                2 -> itemIds = nullableListOfStringAdapter.fromJson(reader)
                3 -> count = nullableIntAdapter.fromJson(reader)
                4 -> limit = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // A key outside the options table, such as "extra", is consumed with its value
                    // and dropped, so reading continues with the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MoshiTabItem(title, layoutView, itemIds, count, limit)
    }

    override fun toJson(writer: JsonWriter, value_: MoshiTabItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in this fixed order, whatever order they were read in.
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
