/*
 * Maps RecommendationTitle to a JSON object with the keys title, id and rating. Both string
 * properties share one String adapter, and rating uses a boxed Int adapter, so an absent or null
 * value stays null. Input keys may arrive in any order, and extra keys are discarded.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RecommendationTitleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RecommendationTitle>() {
  /**
   * This order fixes the indexes that selectName returns: title is 0, id is 1 and rating is 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "id",
      "rating")

  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "title")

  /**
   * Int::class.javaObjectType asks for java.lang.Integer rather than a primitive int, so null can
   * pass through.
   */
  private val nullableIntAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "rating")

  /**
   * The buffer size of 41 matches the finished text: 21 prefix characters, 19 for the name and one
   * parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("RecommendationTitle").append(')')
      }

  override fun fromJson(reader: JsonReader): RecommendationTitle {
    var title: String? = null
    var id: String? = null
    var rating: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = nullableStringAdapter.fromJson(reader)
        1 -> id = nullableStringAdapter.fromJson(reader)
        2 -> rating = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RecommendationTitle(
        title = title,
        id = id,
        rating = rating
    )
  }

  override fun toJson(writer: JsonWriter, value_: RecommendationTitle?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("rating")
    nullableIntAdapter.toJson(writer, value_.rating)
    writer.endObject()
  }
}
