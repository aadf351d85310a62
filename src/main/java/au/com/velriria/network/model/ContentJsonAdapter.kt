/*
 * Reads and writes Content as a JSON object with three optional keys, critics_consensus, links and
 * ratings, handing each value to a Moshi adapter obtained once in the constructor. Unrecognized
 * keys are skipped, and missing ones stay null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * JsonAdapter for [Content].
 */
public class ContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Content>() {
  /**
   * Positions 0 to 2 here are the case numbers in fromJson, so the two must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("critics_consensus", "links",
      "ratings")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "criticsConsensus")

  private val nullableMoshiLinksAdapter: JsonAdapter<MoshiLinks?> =
      moshi.adapter(MoshiLinks::class.java, emptySet(), "links")

  private val nullableMoshiRatingAdapter: JsonAdapter<MoshiRating?> =
      moshi.adapter(MoshiRating::class.java, emptySet(), "ratings")

  /**
   * 29 is the exact length: 21 characters of prefix, 7 of "Content" and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Content").append(')') }

  override fun fromJson(reader: JsonReader): Content {
    var criticsConsensus: String? = null
    var links: MoshiLinks? = null
    var ratings: MoshiRating? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> criticsConsensus = nullableStringAdapter.fromJson(reader)
        1 -> links = nullableMoshiLinksAdapter.fromJson(reader)
        2 -> ratings = nullableMoshiRatingAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The object is built only after endObject succeeds, so malformed input throws from the reader
    // instead of returning a partial Content.
    return Content(
        criticsConsensus = criticsConsensus,
        links = links,
        ratings = ratings
        )
  }

  override fun toJson(writer: JsonWriter, value_: Content?) {
    // A null Content is refused here; nullSafe() must wrap this adapter for nullable writes.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("critics_consensus")
    nullableStringAdapter.toJson(writer, value_.criticsConsensus)
    writer.name("links")
    nullableMoshiLinksAdapter.toJson(writer, value_.links)
    writer.name("ratings")
    nullableMoshiRatingAdapter.toJson(writer, value_.ratings)
    writer.endObject()
  }
}
