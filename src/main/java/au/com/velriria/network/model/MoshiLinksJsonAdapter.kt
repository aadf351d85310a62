/*
 * Streams a JSON object into MoshiLinks and back, mapping the keys alternate and reviews to the
 * properties of the same name. Both child adapters come from the given Moshi at construction, and
 * the list adapter depends on Moshi being able to supply an adapter for Review. fromJson keeps
 * nullable locals that stay null when a key is absent, and toJson writes the two keys in a fixed
 * order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class MoshiLinksJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MoshiLinks>() {
  /**
   * Index 0 is alternate and index 1 is reviews, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("alternate", "reviews")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "alternate")

  /**
   * Types.newParameterizedType builds the List<Review> type, so Moshi returns a list adapter that
   * hands each element to the Review adapter.
   */
  private val nullableListOfReviewAdapter: JsonAdapter<List<Review>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Review::class.java), emptySet(),
      "reviews")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("MoshiLinks").append(')') }

  override fun fromJson(reader: JsonReader): MoshiLinks {
    var alternate: String? = null
    var reviews: List<Review>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys return -1 and are skipped together with their value, so extra fields in the
      // payload do not stop parsing.
      when (reader.selectName(options)) {
        0 -> alternate = nullableStringAdapter.fromJson(reader)
        1 -> reviews = nullableListOfReviewAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MoshiLinks(
        alternate = alternate,
        reviews = reviews
    )
  }

  override fun toJson(writer: JsonWriter, value_: MoshiLinks?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("alternate")
    nullableStringAdapter.toJson(writer, value_.alternate)
    writer.name("reviews")
    nullableListOfReviewAdapter.toJson(writer, value_.reviews)
    writer.endObject()
  }
}
