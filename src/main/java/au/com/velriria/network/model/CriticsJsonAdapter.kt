/*
 * Maps a JSON object with the keys score and icon to Critics and back through Moshi. Keys are
 * matched by index against the options table, and values go through a boxed Int adapter and a
 * String adapter. A missing or null key leaves its field null, and unknown keys are skipped.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CriticsJsonAdapter(moshi: Moshi) : JsonAdapter<Critics>() {

    /**
     * Index 0 is score and 1 is icon; the when branches in fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("score", "icon")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "score")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "icon")

    /**
     * The capacity 29 equals the label length: 21 for the prefix, 7 for Critics and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Critics").append(')')
    }

    override fun fromJson(reader: JsonReader): Critics {
        var score: Int? = null
        var icon: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName left the unknown name unread, so both the name and its value are
                    // skipped. For example, {"score":80,"extra":[1]} yields Critics(80, null).
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> score = nullableIntAdapter.fromJson(reader)
                1 -> icon = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return Critics(
                score = score,
                icon = icon)
    }

    /**
     * A null value throws; wrap the adapter with nullSafe() to write JSON null. Both keys are
     * always named, and a null field is dropped unless the writer serializes nulls.
     */
    override fun toJson(writer: JsonWriter, value: Critics?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("score")
        nullableIntAdapter.toJson(writer, value.score)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value.icon)
        writer.endObject()
    }
}
