/*
 * Maps Link to and from a JSON object with one key, review. Its value is read through a nullable
 * String adapter, and any other key is skipped.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LinkJsonAdapter(moshi: Moshi) : JsonAdapter<Link>() {
    private val options: JsonReader.Options = JsonReader.Options.of("review")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
	            emptySet(), "review")

    /**
     * Capacity 26: 21 for the prefix, 4 for Link and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(26) {
		    append("GeneratedJsonAdapter(").append("Link").append(')')
		}

    override fun fromJson(reader: JsonReader): Link {
        var review: String? = null
		    reader.beginObject()
        while (reader.hasNext()) {
          when (reader.selectName(options)) {
            // A later duplicate review key overwrites an earlier one, and a missing key leaves
            // review null.
            0 -> review = nullableStringAdapter.fromJson(reader)
            -1 -> {
              // Unknown name, skip it.
		          reader.skipName()
              reader.skipValue()
            }
          }
        }
		    reader.endObject()
        return Link(
            review = review
        )
    }

    override fun toJson(writer: JsonWriter, value: Link?) {
        // A null Link is rejected rather than written as JSON null; wrapping with nullSafe() adds
        // that handling.
        if (value == null) {
		      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		    }

		    writer.beginObject()
        writer.name("review")
        nullableStringAdapter.toJson(writer, value.review)

        writer.endObject()
    }
}
