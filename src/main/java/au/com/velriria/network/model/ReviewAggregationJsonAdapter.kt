/*
 * Reads and writes ReviewAggregation as a JSON object of four keys, each a string or null, using
 * one string adapter from Moshi for all four. fromJson maps each key by its index in the options
 * table and skips unknown keys. toJson writes the same four names in the same order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
class ReviewAggregationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ReviewAggregation>() {
  /**
   * Index order here must match the when-branches in fromJson: "audience_score" is index 2 and
   * sets audienceScore.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("critics_rating",
      "critics_score", "audience_score", "audience_rating")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "criticsRating")

  override fun fromJson(reader: JsonReader): ReviewAggregation? {
    reader.beginObject()
    var criticsRating: String? = null
    var criticsScore: String? = null
    var audienceScore: String? = null
    var audienceRating: String? = null
    while (reader.hasNext()) {
      // A key that is absent leaves its value null, and a repeated key keeps the last value read.
      when (reader.selectName(options)) {
        0 -> criticsRating = nullableStringAdapter.fromJson(reader)
        1 -> criticsScore = nullableStringAdapter.fromJson(reader)
        2 -> audienceScore = nullableStringAdapter.fromJson(reader)
        3 -> audienceRating = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is consumed too, so the next selectName starts at a key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ReviewAggregation(criticsRating, criticsScore, audienceScore, audienceRating)
  }

  override fun toJson(writer: JsonWriter, value_: ReviewAggregation?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("critics_rating")
    nullableStringAdapter.toJson(writer, value_.criticsRating)
    writer.name("critics_score")
    nullableStringAdapter.toJson(writer, value_.criticsScore)
    writer.name("audience_score")
    nullableStringAdapter.toJson(writer, value_.audienceScore)
    writer.name("audience_rating")
    nullableStringAdapter.toJson(writer, value_.audienceRating)
    writer.endObject()
  }

  /**
   * Capacity 39 is the exact length of the text: 21 for the prefix, 17 for the class name and 1
   * for the parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ReviewAggregation").append(')') }
}
