/*
 * Reads and writes Bookmarks as a JSON object whose one mapped key, VOD, holds a JSON object of
 * RemoteBookmark values. The adapter is requested from Moshi with a parameterized Map<String,
 * RemoteBookmark> type. Moshi's map support reads each entry and hands the values to whatever
 * adapter Moshi resolves for RemoteBookmark. A missing or null VOD leaves vodBookmarks null, a
 * repeated VOD keeps the last map, and other keys are skipped.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class BookmarksJsonAdapter(moshi: Moshi) : JsonAdapter<Bookmarks>() {
    private val options: JsonReader.Options = JsonReader.Options.of("VOD")

    private val nullableMapOfStringRemoteBookmarkAdapter: JsonAdapter<Map<String, RemoteBookmark>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            RemoteBookmark::class.java), emptySet(), "vodBookmarks")

    /**
     * Capacity 31 equals the length of GeneratedJsonAdapter(Bookmarks), 21 + 9 + 1 characters.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("Bookmarks").append(')') }

    override fun fromJson(reader: JsonReader): Bookmarks {
        var vodBookmarks: Map<String, RemoteBookmark>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> vodBookmarks = nullableMapOfStringRemoteBookmarkAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Bookmarks(vodBookmarks)
    }

    override fun toJson(writer: JsonWriter, value_: Bookmarks?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("VOD")
        nullableMapOfStringRemoteBookmarkAdapter.toJson(writer, value_.vodBookmarks)
        writer.endObject()
    }
}
