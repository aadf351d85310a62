/*
 * Maps Layout to and from a JSON object with one key. The images value is passed to a nullable
 * Images adapter that is looked up once at construction.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LayoutJsonAdapter(moshi: Moshi) : JsonAdapter<Layout>() {
    private val options: JsonReader.Options = JsonReader.Options.of("images")

    private val nullableImagesAdapter: JsonAdapter<Images?> = moshi.adapter(Images::class.java,
	            emptySet(), "images")

    /**
     * Capacity 28: 21 for the prefix, 6 for Layout and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(28) {
		    append("GeneratedJsonAdapter(").append("Layout").append(')')
		}

    override fun fromJson(reader: JsonReader): Layout {
        var images: Images? = null
		    reader.beginObject()
        while (reader.hasNext()) {
          // Example: {"images":{...},"other":1} fills images and skips other; {} yields a Layout
          // whose images is null.
          when (reader.selectName(options)) {
            0 -> images = nullableImagesAdapter.fromJson(reader)
            -1 -> {
              // Unknown name, skip it.
		          reader.skipName()
              reader.skipValue()
            }
          }
        }
		    reader.endObject()
        return Layout(
            images = images
        )
    }

    override fun toJson(writer: JsonWriter, value: Layout?) {
        if (value == null) {
		      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		    }

		    writer.beginObject()
        // The images name is always written; if the value is null, whether it appears in the
        // output depends on the writer's serializeNulls setting.
        writer.name("images")
        nullableImagesAdapter.toJson(writer, value.images)

        writer.endObject()
    }
}
