/*
 * Converts between JSON objects and FilteredBookmarkData by reading the "_id" string and the
 * "RecentlyWatchedChannels" map. Each map value is parsed by whatever adapter Moshi supplies for
 * FilteredBookmark, such as FilteredBookmarkJsonAdapter. Both fields are nullable, so an absent or
 * null entry just leaves that property null.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class FilteredBookmarkDataJsonAdapter(moshi: Moshi) : JsonAdapter<FilteredBookmarkData>() {
    /**
     * The index of each name here must match the when branches in fromJson. Names match exactly,
     * so "recentlyWatchedChannels" in lowercase would be skipped as unknown.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
      "_id",
      "RecentlyWatchedChannels")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * JSON object names are strings, so the map adapter turns each name into a Long key; the name
     * "42" becomes 42L.
     */
    private val nullableMapOfLongFilteredBookmarkAdapter: JsonAdapter<Map<Long, FilteredBookmark>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, Long::class.javaObjectType,
            FilteredBookmark::class.java), emptySet(), "recentlyWatchedChannels")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("FilteredBookmarkData").append(')')
    }

    override fun fromJson(reader: JsonReader): FilteredBookmarkData {
        var id: String? = null
        var recentlyWatchedChannels: Map<Long, FilteredBookmark>? = null
        reader.beginObject()
        // A repeated name overwrites the earlier value, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> recentlyWatchedChannels = nullableMapOfLongFilteredBookmarkAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FilteredBookmarkData(
            id = id,
            recentlyWatchedChannels = recentlyWatchedChannels
        )
    }

    /**
     * Both names are written on every call. Whether a null value still shows up in the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: FilteredBookmarkData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("_id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("RecentlyWatchedChannels")
        nullableMapOfLongFilteredBookmarkAdapter.toJson(writer, value_.recentlyWatchedChannels)
        writer.endObject()
    }
}
