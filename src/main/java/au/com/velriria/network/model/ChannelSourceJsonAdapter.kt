/*
 * Reads and writes ChannelSource as a JSON object using Moshi's streaming API. Three delegate
 * adapters, for String, Int and Boolean, are built once from the given Moshi and reused across all
 * ten fields in both directions. fromJson collects values into locals chosen by their index in
 * options, then builds the data class; toJson writes the same ten keys in the same order. The JSON
 * names is_hlg and is_4k differ from the property names, so those two keys must be kept in step
 * with the @Json annotations.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChannelSourceJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ChannelSource>() {
    /**
     * Indices run from 0 for triplet to 9 for label and must match the when branches in fromJson;
     * reordering one without the other assigns values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("triplet",
            "catalogue_tab_path", "lcn", "id", "type", "address", "is_hlg", "is_4k", "path", "label")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "triplet")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "lcn")

    /**
     * Used for both isHlg and is4k.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isHlg")

    /**
     * 35 equals the length of GeneratedJsonAdapter(ChannelSource): 21 + 13 + 1.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ChannelSource").append(')')
    }

    override fun fromJson(reader: JsonReader): ChannelSource {
        var triplet: String? = null
        var catalogue_tab_path: String? = null
        var lcn: Int? = null
        var id: Int? = null
        var type: String? = null
        var address: String? = null
        var isHlg: Boolean? = null
        var is4k: Boolean? = null
        var path: String? = null
        var label: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For example, the key is_4k yields 7 and fills is4k, while a key absent from the
            // payload leaves its local null.
            when (reader.selectName(options)) {
                0 -> triplet = nullableStringAdapter.fromJson(reader)
                1 -> catalogue_tab_path = nullableStringAdapter.fromJson(reader)
                2 -> lcn = nullableIntAdapter.fromJson(reader)
                3 -> id = nullableIntAdapter.fromJson(reader)
                4 -> type = nullableStringAdapter.fromJson(reader)
                5 -> address = nullableStringAdapter.fromJson(reader)
                6 -> isHlg = nullableBooleanAdapter.fromJson(reader)
                7 -> is4k = nullableBooleanAdapter.fromJson(reader)
                8 -> path = nullableStringAdapter.fromJson(reader)
                9 -> label = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // An unlisted key, such as an extra field in the payload, is consumed and
                    // dropped rather than failing the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ChannelSource(
                triplet = triplet,
                catalogue_tab_path = catalogue_tab_path,
                lcn = lcn,
                id = id,
                type = type,
                address = address,
                isHlg = isHlg,
                is4k = is4k,
                path = path,
                label = label
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChannelSource?) {
        // A null root value throws, so wrap the adapter in nullSafe() when null must be written.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("triplet")
        nullableStringAdapter.toJson(writer, value_.triplet)
        writer.name("catalogue_tab_path")
        nullableStringAdapter.toJson(writer, value_.catalogue_tab_path)
        writer.name("lcn")
        nullableIntAdapter.toJson(writer, value_.lcn)
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("address")
        nullableStringAdapter.toJson(writer, value_.address)
        writer.name("is_hlg")
        nullableBooleanAdapter.toJson(writer, value_.isHlg)
        writer.name("is_4k")
        nullableBooleanAdapter.toJson(writer, value_.is4k)
        writer.name("path")
        nullableStringAdapter.toJson(writer, value_.path)
        writer.name("label")
        nullableStringAdapter.toJson(writer, value_.label)
        writer.endObject()
    }
}
