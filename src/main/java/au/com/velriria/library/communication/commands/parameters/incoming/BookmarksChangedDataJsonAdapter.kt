/*
 * Converts BookmarksChangedData to and from a JSON object with two known keys. fromJson walks the
 * object name by name, and selectName's index picks the nested adapter for each known key. Unknown
 * entries are skipped, and keys that never appear leave their fields null. toJson refuses a null
 * object and writes both keys in a fixed order.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BookmarksChangedDataJsonAdapter(moshi: Moshi) : JsonAdapter<BookmarksChangedData>() {
    /**
     * selectName returns 0 for filtered_bookmarks and 1 for changed_bookmark, and the when
     * branches below rely on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("filtered_bookmarks", "changed_bookmark")

    /**
     * The third argument is the property name that Moshi uses in error messages from this nested
     * adapter.
     */
    private val nullableFilteredBookmarkDataAdapter: JsonAdapter<FilteredBookmarkData?> =
            moshi.adapter(FilteredBookmarkData::class.java, emptySet(), "filteredBookmarks")

    private val nullableChangedBookmarkAdapter: JsonAdapter<ChangedBookmark?> =
            moshi.adapter(ChangedBookmark::class.java, emptySet(), "changedBookmark")

    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("BookmarksChangedData").append(')')
        }

    override fun fromJson(reader: JsonReader): BookmarksChangedData {
        var filteredBookmarks: FilteredBookmarkData? = null
        // Both locals start as null, so an object such as {} yields a BookmarksChangedData with
        // two null fields instead of failing.
        var changedBookmark: ChangedBookmark? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> filteredBookmarks = nullableFilteredBookmarkDataAdapter.fromJson(reader)
                1 -> changedBookmark = nullableChangedBookmarkAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name must be skipped before its value because selectName leaves an
                    // unmatched name unread; for example, {"extra":1} has both "extra" and 1
                    // skipped.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BookmarksChangedData(
                filteredBookmarks = filteredBookmarks,
                changedBookmark = changedBookmark)
    }

    override fun toJson(writer: JsonWriter, value_: BookmarksChangedData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Output order is always filtered_bookmarks then changed_bookmark, whatever order the
        // input used.
        writer.name("filtered_bookmarks")
        nullableFilteredBookmarkDataAdapter.toJson(writer, value_.filteredBookmarks)
        writer.name("changed_bookmark")
        nullableChangedBookmarkAdapter.toJson(writer, value_.changedBookmark)
        writer.endObject()
    }
}
