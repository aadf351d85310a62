/*
 * Converts TakeoverItem to and from JSON by matching each snake_case key to a constructor
 * parameter. Moshi supplies the three delegate adapters when the adapter is built. fromJson
 * streams the object once, filling locals through a name-index table, and then builds the item.
 * toJson emits every key in a fixed order. Keys outside the table are skipped, and keys that are
 * absent leave their property null.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TakeoverItemJsonAdapter(moshi: Moshi) : JsonAdapter<TakeoverItem>() {
    /**
     * The order of these names fixes the index that selectName returns, so each branch in fromJson
     * (0 for id up to 12 for ways_to_watch_url) depends on it. Adding or reordering a key means
     * renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "id",
            "type",
            "base_id",
            "sub_type",
            "root_parent_id",
            "base_item_id",
            "title",
            "images",
            "action",
            "marketing_badge",
            "marketing_badge_hover",
            "integrated_title_url",
            "ways_to_watch_url")

    /**
     * One string adapter serves all eleven string fields. The trailing name is only used to label
     * this lookup, so it does not need to match every field that uses the adapter.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val nullableCarouselImagesAdapter: JsonAdapter<CarouselImages?> =
            moshi.adapter(CarouselImages::class.java, emptySet(), "images")

    private val nullableActionAdapter: JsonAdapter<Action?> = moshi.adapter(Action::class.java,
            emptySet(), "action")

    /**
     * Capacity 34 is the exact length of the result: 21 for the prefix, 12 for the class name and
     * 1 for the closing bracket.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("TakeoverItem").append(')')
    }

    /**
     * Every local starts null and is overwritten only when its key appears. If a key repeats, the
     * later value wins, since each branch simply reassigns.
     */
    override fun fromJson(reader: JsonReader): TakeoverItem? {
        var id: String? = null
        var type: String? = null
        var baseID: String? = null
        var subType: String? = null
        var rootParentID: String? = null
        var baseItemID: String? = null
        var title: String? = null
        var images: CarouselImages? = null
        var action: Action? = null
        var marketingBadge: String? = null
        var marketingBadgeHover: String? = null
        var integratedTitleURL: String? = null
        var wtwUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Gives the key's position in options, or -1 for a key that is not listed.
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> type = nullableStringAdapter.fromJson(reader)
                2 -> baseID = nullableStringAdapter.fromJson(reader)
                3 -> subType = nullableStringAdapter.fromJson(reader)
                4 -> rootParentID = nullableStringAdapter.fromJson(reader)
                5 -> baseItemID = nullableStringAdapter.fromJson(reader)
                6 -> title = nullableStringAdapter.fromJson(reader)
                7 -> images = nullableCarouselImagesAdapter.fromJson(reader)
                8 -> action = nullableActionAdapter.fromJson(reader)
                9 -> marketingBadge = nullableStringAdapter.fromJson(reader)
                10 -> marketingBadgeHover = nullableStringAdapter.fromJson(reader)
                11 -> integratedTitleURL = nullableStringAdapter.fromJson(reader)
                12 -> wtwUrl = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both skips are needed. skipName drops the unknown key and skipValue drops
                    // its whole value, nested content included, so the loop resumes at the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, which the loop has reached once hasNext returns false.
        reader.endObject()
        return TakeoverItem(
                id = id,
                type = type,
                baseID = baseID,
                subType = subType,
                rootParentID = rootParentID,
                baseItemID = baseItemID,
                title = title,
                images = images,
                action = action,
                marketingBadge = marketingBadge,
                marketingBadgeHover = marketingBadgeHover,
                integratedTitleURL = integratedTitleURL,
                wtwUrl = wtwUrl
        )
    }

    override fun toJson(writer: JsonWriter, value_: TakeoverItem?) {
        // A null item is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are always written in declaration order. Null properties are still handed to their
        // adapter, and the writer decides how to emit them.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("base_id")
        nullableStringAdapter.toJson(writer, value_.baseID)
        writer.name("sub_type")
        nullableStringAdapter.toJson(writer, value_.subType)
        writer.name("root_parent_id")
        nullableStringAdapter.toJson(writer, value_.rootParentID)
        writer.name("base_item_id")
        nullableStringAdapter.toJson(writer, value_.baseItemID)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("images")
        nullableCarouselImagesAdapter.toJson(writer, value_.images)
        writer.name("action")
        nullableActionAdapter.toJson(writer, value_.action)
        writer.name("marketing_badge")
        nullableStringAdapter.toJson(writer, value_.marketingBadge)
        writer.name("marketing_badge_hover")
        nullableStringAdapter.toJson(writer, value_.marketingBadgeHover)
        writer.name("integrated_title_url")
        nullableStringAdapter.toJson(writer, value_.integratedTitleURL)
        writer.name("ways_to_watch_url")
        nullableStringAdapter.toJson(writer, value_.wtwUrl)
        writer.endObject()
    }
}
