/*
 * Converts between JSON objects and FilteredBookmark, whose "position" and "created" fields are
 * both required longs. Unlike the neighbouring adapters, parsing throws when either name is absent
 * or holds null, so every FilteredBookmark built here has both values.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FilteredBookmarkJsonAdapter(moshi: Moshi) : JsonAdapter<FilteredBookmark>() {
    /**
     * Keep this order in step with indices 0 and 1 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
      "position",
      "created")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "position")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("FilteredBookmark").append(')')
    }

    override fun fromJson(reader: JsonReader): FilteredBookmark {
        // A null local means "not seen yet"; both are checked once the object ends.
        var position: Long? = null
        var created: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null fails here, at the value, before the missing-property check
                // below is reached.
                0 -> position = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position",
                    "position", reader)
                1 -> created = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created",
                    "created", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only names absent from the object reach these throws; for example {"position": 5} fails
        // on "created".
        return FilteredBookmark(
            position = position ?: throw Util.missingProperty("position", "position", reader),
            created = created ?: throw Util.missingProperty("created", "created", reader)
        )
    }

    /**
     * Both names are always written in this order, and a null argument throws instead of writing
     * JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: FilteredBookmark?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("position")
        longAdapter.toJson(writer, value_.position)
        writer.name("created")
        longAdapter.toJson(writer, value_.created)
        writer.endObject()
    }
}
