/*
 * Converts between a JSON object and a Review using Moshi, with one key for each constructor
 * argument. The options table lets fromJson turn each key into an index, and the when branch
 * stores it in a local. Moshi supplies the String, Boolean and Link adapters when the adapter is
 * built. Keys missing from the input stay null, and toJson always writes all nine names in one
 * fixed order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Adapter for [Review], marshalling its json fields to and from the corresponding kotlin properties.
 */
public class ReviewJsonAdapter(moshi: Moshi) : JsonAdapter<Review>() {
  /**
   * The position of each name here sets the index 0 to 8 that fromJson matches on. Adding or
   * moving a key therefore needs the matching when branch changed too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "critic",
      "freshness",
      "id",
      "isTopCritic",
      "links",
      "publication",
      "quote",
      "ratingScore",
      "reviewDate"
  )

  /**
   * This single String adapter serves all seven string properties.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "critic")

  /**
   * javaObjectType asks for java.lang.Boolean rather than the primitive, which matches the
   * nullable isTopCritic property.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isTopCritic")

  private val nullableLinkAdapter: JsonAdapter<Link?> =
      moshi.adapter(Link::class.java, emptySet(), "links")

  /**
   * The capacity of 28 is the exact length of GeneratedJsonAdapter(Review): 21 + 6 + 1.
   */
  override fun toString(): String = buildString(28) {
    append("GeneratedJsonAdapter(").append("Review").append(')')
  }

  override fun fromJson(reader: JsonReader): Review {
    reader.beginObject()
    var critic: String? = null
    var freshness: String? = null
    var id: String? = null
    var isTopCritic: Boolean? = null
    var links: Link? = null
    var publication: String? = null
    var quote: String? = null
    var ratingScore: String? = null
    var reviewDate: String? = null
    // A key that appears twice is assigned twice, so its last value wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> critic = nullableStringAdapter.fromJson(reader)
        1 -> freshness = nullableStringAdapter.fromJson(reader)
        2 -> id = nullableStringAdapter.fromJson(reader)
        3 -> isTopCritic = nullableBooleanAdapter.fromJson(reader)
        4 -> links = nullableLinkAdapter.fromJson(reader)
        5 -> publication = nullableStringAdapter.fromJson(reader)
        6 -> quote = nullableStringAdapter.fromJson(reader)
        7 -> ratingScore = nullableStringAdapter.fromJson(reader)
        8 -> reviewDate = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName does not consume a name it fails to match, so both the name and its value
          // must be skipped before the next key is read.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The arguments are positional, so their order must match Review's constructor.
    return Review(critic, freshness, id, isTopCritic, links, publication, quote, ratingScore, reviewDate)
  }

  override fun toJson(writer: JsonWriter, value_: Review?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null properties go to the value adapters unchanged; whether they appear in the output
    // depends on the writer's serializeNulls setting.
    writer.name("critic")
    nullableStringAdapter.toJson(writer, value_.critic)
    writer.name("freshness")
    nullableStringAdapter.toJson(writer, value_.freshness)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("isTopCritic")
    nullableBooleanAdapter.toJson(writer, value_.isTopCritic)
    writer.name("links")
    nullableLinkAdapter.toJson(writer, value_.links)
    writer.name("publication")
    nullableStringAdapter.toJson(writer, value_.publication)
    writer.name("quote")
    nullableStringAdapter.toJson(writer, value_.quote)
    writer.name("ratingScore")
    nullableStringAdapter.toJson(writer, value_.ratingScore)
    writer.name("reviewDate")
    nullableStringAdapter.toJson(writer, value_.reviewDate)
    writer.endObject()
  }
}
