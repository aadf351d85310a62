/*
 * Converts ReverseData to and from a JSON object, using one nullable-string adapter for both
 * fields. Reading walks the object key by key and matches each name against a prebuilt option
 * list. Unknown keys are thrown away. Writing emits both keys in a fixed order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi adapter for ReverseData.
 */
class ReverseDataJsonAdapter(moshi: Moshi) : JsonAdapter<ReverseData>() {
    private val options = JsonReader.Options.of("target", "target_parameter")
    /**
     * Obtained once at construction and reused for every read and write.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "target")

    override fun fromJson(reader: JsonReader): ReverseData {
        var target: String? = null
        var targetParameter: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 or 1 for a known key and -1 for any other key. A repeated key
            // overwrites the earlier value, and a missing key leaves null.
            when (reader.selectName(options)) {
                0 -> target = nullableStringAdapter.fromJson(reader)
                1 -> targetParameter = nullableStringAdapter.fromJson(reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        return ReverseData(target, targetParameter)
    }

    override fun toJson(writer: JsonWriter, value_: ReverseData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("target")
        nullableStringAdapter.toJson(writer, value_.target)
        writer.name("target_parameter")
        nullableStringAdapter.toJson(writer, value_.targetParameter)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ReverseData)"
}
