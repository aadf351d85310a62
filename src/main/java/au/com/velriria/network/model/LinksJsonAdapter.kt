/*
 * Converts Links to and from JSON through Moshi. fromJson walks the object key by key. It sends
 * the five single-link keys to one LinksDetail adapter and the categories array to a list adapter,
 * skipping any other key. Those adapters are looked up from the Moshi instance, so the LinksDetail
 * handling is whatever that instance holds. toJson rejects a null Links and writes all six keys in
 * a fixed order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class LinksJsonAdapter(moshi: Moshi) : JsonAdapter<Links>() {
  /**
   * The positions here are the indices returned by selectName, which range from 0 for
   * selectedSeries to 5 for categories.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("selectedSeries", "self",
      "related", "highlightVideo", "deeplink", "categories")

  /**
   * One LinksDetail adapter serves selectedSeries, self, related, highlightVideo and deeplink,
   * because they share a type.
   */
  private val nullableLinksDetailAdapter: JsonAdapter<LinksDetail?> =
      moshi.adapter(LinksDetail::class.java, emptySet(), "selectedSeries")

  /**
   * The parameterized type makes Moshi decode categories as a JSON array whose elements are
   * LinksDetail objects.
   */
  private val nullableListOfLinksDetailAdapter: JsonAdapter<List<LinksDetail>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LinksDetail::class.java), emptySet(),
      "categories")

  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Links").append(')') }

  /**
   * Each local starts as null, so any key absent from the JSON yields a null property in the
   * returned Links.
   */
  override fun fromJson(reader: JsonReader): Links {
    var selectedSeries: LinksDetail? = null
    var self: LinksDetail? = null
    var related: LinksDetail? = null
    var highlightVideo: LinksDetail? = null
    var deeplink: LinksDetail? = null
    var categories: List<LinksDetail>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> selectedSeries = nullableLinksDetailAdapter.fromJson(reader)
        1 -> self = nullableLinksDetailAdapter.fromJson(reader)
        2 -> related = nullableLinksDetailAdapter.fromJson(reader)
        3 -> highlightVideo = nullableLinksDetailAdapter.fromJson(reader)
        4 -> deeplink = nullableLinksDetailAdapter.fromJson(reader)
        // Only this key is read as an array, and each of the other five must hold an object or
        // null.
        5 -> categories = nullableListOfLinksDetailAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Links(
        selectedSeries = selectedSeries,
        self = self,
        related = related,
        highlightVideo = highlightVideo,
        deeplink = deeplink,
        categories = categories
    )
  }

  override fun toJson(writer: JsonWriter, value_: Links?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null properties are still passed to their adapters, so each of the six names is emitted
    // whether or not it has a value.
    writer.beginObject()
    writer.name("selectedSeries")
    nullableLinksDetailAdapter.toJson(writer, value_.selectedSeries)
    writer.name("self")
    nullableLinksDetailAdapter.toJson(writer, value_.self)
    writer.name("related")
    nullableLinksDetailAdapter.toJson(writer, value_.related)
    writer.name("highlightVideo")
    nullableLinksDetailAdapter.toJson(writer, value_.highlightVideo)
    writer.name("deeplink")
    nullableLinksDetailAdapter.toJson(writer, value_.deeplink)
    writer.name("categories")
    nullableListOfLinksDetailAdapter.toJson(writer, value_.categories)
    writer.endObject()
  }
}
