/*
 * Converts JSON objects to and from WayToWatch, reading the keys type, details and score in any
 * order and writing them back in that fixed order. Each key is matched against the precomputed
 * options and its value goes to the delegate adapter built for that field. After the object
 * closes, the code checks that type was seen. Unknown keys are skipped, a null or absent type
 * throws, and details and score default to null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated JsonAdapter for [WayToWatch]
 *
 * "type" is required and may not be null; "details" and "score" are optional.
 */
class WayToWatchJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WayToWatch>() {

    /**
     * The index order here (type=0, details=1, score=2) must match the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "details", "score")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    private val nullableSearchDetailsAdapter: JsonAdapter<SearchDetails?> =
        moshi.adapter(SearchDetails::class.java, emptySet(), "details")

    /**
     * Uses the boxed Integer type so a JSON null maps to a null score.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "score")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(WayToWatch)")
    }

    override fun fromJson(reader: JsonReader): WayToWatch {
        reader.beginObject()
        var type: String? = null
        var details: SearchDetails? = null
        var score: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A type that is present but null fails here at once, and if the key is repeated
                // the later value overwrites the earlier one.
                0 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> details = nullableSearchDetailsAdapter.fromJson(reader)
                2 -> score = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves an unmatched name unread, so both the name and its value
                    // are skipped; for example {"type":"x","extra":1} yields type x with details
                    // and score null.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        return WayToWatch(
            type ?: throw Util.missingProperty("type", "type", reader),
            details,
            score
        )
    }

    override fun toJson(writer: JsonWriter, value_: WayToWatch?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("details")
        nullableSearchDetailsAdapter.toJson(writer, value_.details)
        writer.name("score")
        nullableIntAdapter.toJson(writer, value_.score)
        writer.endObject()
    }
}
