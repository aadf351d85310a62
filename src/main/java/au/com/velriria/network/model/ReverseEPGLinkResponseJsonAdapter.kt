/*
 * Reads and writes ReverseEPGLinkResponse JSON, handing the metadata and the item list to adapters
 * obtained from Moshi at construction. fromJson collects both values while scanning the object and
 * skips unknown keys. It builds the response only after endObject, so a missing or null __meta__
 * ends in an exception rather than a response.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for ReverseEPGLinkResponse; "__meta__" is required.
 */
class ReverseEPGLinkResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ReverseEPGLinkResponse>() {
    private val options = JsonReader.Options.of("__meta__", "items")
    private val metaResponseAdapter = moshi.adapter<MetaResponse>(MetaResponse::class.java, emptySet(), "meta")
    /**
     * The parameterized List<ReverseItem> type lets Moshi supply an adapter that decodes each
     * element as a ReverseItem.
     */
    private val nullableListOfReverseItemAdapter =
        moshi.adapter<List<ReverseItem>?>(
            Types.newParameterizedType(List::class.java, ReverseItem::class.java),
            emptySet(),
            "items",
        )

    override fun fromJson(reader: JsonReader): ReverseEPGLinkResponse {
        var meta: MetaResponse? = null
        var items: List<ReverseItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for __meta__ throws here at once. An absent key is caught
                // after the loop.
                0 -> meta = metaResponseAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("meta", "__meta__", reader)

                // items may be absent or null; a repeated key keeps the last value.
                1 -> items = nullableListOfReverseItemAdapter.fromJson(reader)

                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        return ReverseEPGLinkResponse(
            meta ?: throw Util.missingProperty("meta", "__meta__", reader),
            items,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ReverseEPGLinkResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("__meta__")
        metaResponseAdapter.toJson(writer, value_.meta)
        writer.name("items")
        nullableListOfReverseItemAdapter.toJson(writer, value_.items)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ReverseEPGLinkResponse)"
}
