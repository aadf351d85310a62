/*
 * Reads and writes BookmarkResponse as a JSON object with the keys __meta__ and bookmarks.
 * Construction fetches adapters for Meta and Bookmarks from Moshi, and fromJson hands each matched
 * value to them, so nested parsing is left to those adapters. Both fields are optional. An absent
 * or null key leaves null, a repeated key keeps the last value, and other keys are skipped. toJson
 * names both keys every time and passes null fields on to the nested adapters.
 */
package au.com.velriria.network.model

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BookmarkResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BookmarkResponse>() {
    /**
     * The indexes 0 and 1 in fromJson follow the order of the names in this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("__meta__", "bookmarks")

    private val nullableMetaAdapter: JsonAdapter<Meta?> = moshi.adapter(Meta::class.java,
            emptySet(), "meta")

    private val nullableBookmarksAdapter: JsonAdapter<Bookmarks?> = moshi.adapter(Bookmarks::class.java,
            emptySet(), "bookmarks")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("BookmarkResponse").append(')') }

    override fun fromJson(reader: JsonReader): BookmarkResponse {
        var meta: Meta? = null
        var bookmarks: Bookmarks? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> meta = nullableMetaAdapter.fromJson(reader)
                1 -> bookmarks = nullableBookmarksAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BookmarkResponse(meta, bookmarks)
    }

    override fun toJson(writer: JsonWriter, value_: BookmarkResponse?) {
        // A null response throws NullPointerException instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("__meta__")
        nullableMetaAdapter.toJson(writer, value_.meta)
        writer.name("bookmarks")
        nullableBookmarksAdapter.toJson(writer, value_.bookmarks)
        writer.endObject()
    }
}
