/*
 * Converts JSON objects to and from WaysToWatchApplication, reading id and name in any order and
 * writing them back as id, then name. Unknown keys are skipped and neither key is required, so
 * both {} and {"id":null} yield an instance with null fields.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Generated JsonAdapter for [WaysToWatchApplication]
 *
 * Both fields are optional and may be null.
 */
class WaysToWatchApplicationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WaysToWatchApplication>() {

    /**
     * id is index 0 and name is index 1, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

    /**
     * Uses the boxed Integer type so a null id is accepted.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(WaysToWatchApplication)")
    }

    override fun fromJson(reader: JsonReader): WaysToWatchApplication {
        reader.beginObject()
        var id: Int? = null
        var name: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableIntAdapter.fromJson(reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Skips both an unknown name and its whole value, including a nested object or
                    // array under that key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        return WaysToWatchApplication(id, name)
    }

    override fun toJson(writer: JsonWriter, value_: WaysToWatchApplication?) {
        // A null application is rejected here rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
