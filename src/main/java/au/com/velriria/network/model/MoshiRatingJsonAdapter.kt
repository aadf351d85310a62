/*
 * Reads and writes a MoshiRating as one JSON object with four optional keys. fromJson matches each
 * key to an index in options and reads the value through a shared string or integer adapter. It
 * skips unknown keys and never throws for an absent field. toJson writes the four keys in the same
 * order, and the options order must match the when indices.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MoshiRatingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MoshiRating>() {
    private val options: JsonReader.Options = JsonReader.Options.of("audience_rating",
            "audience_score", "critics_rating", "critics_score")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "audienceRating")

    /**
     * javaObjectType asks for a boxed Integer, so a JSON null gives a null score instead of
     * failing the way a primitive int would.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "audienceScore")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("MoshiRating").append(')') }

    override fun fromJson(reader: JsonReader): MoshiRating {
        var audienceRating: String? = null
        var audienceScore: Int? = null
        var criticsRating: String? = null
        var criticsScore: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Branches 1 and 3 use the integer adapter and 0 and 2 the string adapter, following
            // the options order.
            when (reader.selectName(options)) {
                0 -> audienceRating = nullableStringAdapter.fromJson(reader)
                1 -> audienceScore = nullableIntAdapter.fromJson(reader)
                2 -> criticsRating = nullableStringAdapter.fromJson(reader)
                3 -> criticsScore = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Nothing is required here, so an empty {} gives a MoshiRating with all four fields null.
        return MoshiRating(
                audienceRating = audienceRating,
                audienceScore = audienceScore,
                criticsRating = criticsRating,
                criticsScore = criticsScore
        )
    }

    override fun toJson(writer: JsonWriter, value: MoshiRating?) {
        // A null value is refused here, so nullSafe() is needed to write null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("audience_rating")
        nullableStringAdapter.toJson(writer, value.audienceRating)
        writer.name("audience_score")
        nullableIntAdapter.toJson(writer, value.audienceScore)
        writer.name("critics_rating")
        nullableStringAdapter.toJson(writer, value.criticsRating)
        writer.name("critics_score")
        nullableIntAdapter.toJson(writer, value.criticsScore)
        writer.endObject()
    }
}
