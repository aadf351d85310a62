/*
 * Reads and writes IntegratedReviews as a JSON object with the single key rotten_tomatoes. Its
 * value is delegated to the RottenTomatoesWtw adapter, which is fetched from Moshi once at
 * construction. All other keys are skipped.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IntegratedReviewsJsonAdapter(moshi: Moshi) : JsonAdapter<IntegratedReviews>() {

    private val options: JsonReader.Options = JsonReader.Options.of("rotten_tomatoes")

    private val nullableRottenTomatoesWtwAdapter: JsonAdapter<RottenTomatoesWtw?> = moshi.adapter(RottenTomatoesWtw::class.java, emptySet(),
            "rottenTomatoes")

    override fun toString(): String = "GeneratedJsonAdapter(IntegratedReviews)"

    override fun fromJson(reader: JsonReader): IntegratedReviews {
        reader.beginObject()
        // This stays null when the key is absent, when its value is JSON null, or when the object
        // is empty. No property is required, so there is no missing-property check after the loop.
        var rottenTomatoesWtw: RottenTomatoesWtw? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    rottenTomatoesWtw = nullableRottenTomatoesWtwAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return IntegratedReviews(rottenTomatoesWtw)
    }

    override fun toJson(writer: JsonWriter, value_: IntegratedReviews?) {
        // Callers writing nullable values must use nullSafe(), because a null value throws here.
        if (value_
                        == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rotten_tomatoes")
        nullableRottenTomatoesWtwAdapter.toJson(writer, value_.rottenTomatoes)
        writer.endObject()
    }
}
