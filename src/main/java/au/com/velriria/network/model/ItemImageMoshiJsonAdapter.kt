/*
 * Reads and writes ItemImageMoshi as a JSON object with two keys. Both image values go through a
 * single nullable MoshiImage adapter that is looked up once from the Moshi instance.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ItemImageMoshiJsonAdapter(moshi: Moshi) : JsonAdapter<ItemImageMoshi>() {
    /**
     * The position in this list is the index that selectName returns: 0 for ev_preview, 1 for
     * landscape_thumbnail.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("ev_preview", "landscape_thumbnail")

    private val nullableMoshiImageAdapter: JsonAdapter<MoshiImage?> = moshi.adapter(MoshiImage::class.java,
	            emptySet(), "evPreview")

    /**
     * Capacity 36: 21 for the prefix, 14 for ItemImageMoshi and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(36) {
		    append("GeneratedJsonAdapter(").append("ItemImageMoshi").append(')')
		}

    override fun fromJson(reader: JsonReader): ItemImageMoshi {
        var evPreview: MoshiImage? = null
        var landscapeThumbnail: MoshiImage? = null
		    reader.beginObject()
        while (reader.hasNext()) {
          // Keys not in options give -1 and are skipped along with their whole value, so extra
          // fields never fail the read; absent keys leave their image null.
          when (reader.selectName(options)) {
            0 -> evPreview = nullableMoshiImageAdapter.fromJson(reader)
            1 -> landscapeThumbnail = nullableMoshiImageAdapter.fromJson(reader)
            -1 -> {
              // Unknown name, skip it.
		          reader.skipName()
              reader.skipValue()
            }
          }
        }
		    reader.endObject()
        return ItemImageMoshi(
            evPreview = evPreview,
            landscapeThumbnail = landscapeThumbnail
        )
    }

    override fun toJson(writer: JsonWriter, value: ItemImageMoshi?) {
        if (value == null) {
		      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		    }

		    writer.beginObject()
        writer.name("ev_preview")
        nullableMoshiImageAdapter.toJson(writer, value.evPreview)

        writer.name("landscape_thumbnail")
        nullableMoshiImageAdapter.toJson(writer, value.landscapeThumbnail)

        writer.endObject()
    }
}
