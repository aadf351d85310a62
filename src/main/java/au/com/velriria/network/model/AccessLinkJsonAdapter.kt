/*
 * Converts between a JSON object and AccessLink in both directions using Moshi's streaming reader
 * and writer. fromJson matches each key against a fixed option table and passes the value to one
 * shared nullable String adapter. It builds the AccessLink once the object closes. toJson writes
 * the same three keys in the same order. For example, {"id":"a","x":1,"slug":null} yields id "a",
 * with externalId and slug null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AccessLinkJsonAdapter(moshi: Moshi) : JsonAdapter<AccessLink>() {

    /**
     * The branch numbers in fromJson are positions in this list, so a new key must be appended and
     * given the matching index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "external_id", "slug")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet<Annotation>(), "id"
    )

    override fun fromJson(reader: JsonReader): AccessLink {
        var id: String? = null
        var externalId: String? = null
        var slug: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> externalId = nullableStringAdapter.fromJson(reader)
                2 -> slug = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // An unknown key and its whole value, nested content included, are consumed so
                    // the next selectName starts on a key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return AccessLink(id = id, externalId = externalId, slug = slug)
    }

    override fun toJson(writer: JsonWriter, value_: AccessLink?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("external_id")
        nullableStringAdapter.toJson(writer, value_.externalId)
        writer.name("slug")
        nullableStringAdapter.toJson(writer, value_.slug)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AccessLink)"
}
