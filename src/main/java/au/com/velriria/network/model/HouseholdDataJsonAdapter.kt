/*
 * Converts HouseholdData to and from a JSON object whose only recognised key is "bookmarks".
 * Reading passes that value to a list adapter obtained from the supplied Moshi and skips every
 * other key, while writing emits the same single key through that adapter.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class HouseholdDataJsonAdapter(moshi: Moshi) : JsonAdapter<HouseholdData>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("bookmarks")
    /**
     * Decoding of each list item is left to whatever adapter Moshi holds for RemoteBookmark.
     */
    private val nullableListOfRemoteBookmarkAdapter: JsonAdapter<List<RemoteBookmark>?> = moshi.adapter(Types.newParameterizedType(List::class.java, RemoteBookmark::class.java), emptySet(), "bookmarks")

    override fun toString(): String = "GeneratedJsonAdapter(HouseholdData)"

    override fun fromJson(reader: JsonReader): HouseholdData? {
        reader.beginObject()
        // Stays null when the key is absent or holds JSON null; a repeated key keeps its last
        // value.
        var bookmarks: List<RemoteBookmark>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            0 -> bookmarks = nullableListOfRemoteBookmarkAdapter.fromJson(reader)
            -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
            }
            }
        }
        reader.endObject()
        return HouseholdData(
                bookmarks = bookmarks
        )
    }

    override fun toJson(writer: JsonWriter, value_: HouseholdData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bookmarks")
        nullableListOfRemoteBookmarkAdapter.toJson(writer, value_.bookmarks)
        writer.endObject()
    }
}
