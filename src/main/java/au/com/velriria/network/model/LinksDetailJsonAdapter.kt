/*
 * Converts LinksDetail to and from JSON through Moshi. fromJson reads keys in any order, matches
 * each against the options table, and decodes every value with one shared String adapter. toJson
 * writes all four keys in a fixed order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LinksDetailJsonAdapter(moshi: Moshi) : JsonAdapter<LinksDetail>() {
  /**
   * The index order here must match the branches in fromJson, so href is 0 and title is 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("href", "id", "playTitle",
      "title")

  /**
   * A single String adapter serves all four fields, and its nullable type lets a JSON null become
   * a null field.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "href")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("LinksDetail").append(')') }

  /**
   * A key that is absent stays null, and a repeated key keeps its last value, so two id entries
   * yield the second.
   */
  override fun fromJson(reader: JsonReader): LinksDetail {
    var href: String? = null
    var id: String? = null
    var playTitle: String? = null
    var title: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> href = nullableStringAdapter.fromJson(reader)
        1 -> id = nullableStringAdapter.fromJson(reader)
        2 -> playTitle = nullableStringAdapter.fromJson(reader)
        3 -> title = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped as well as the name, or the next selectName would read that
          // value as a key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LinksDetail(
        href = href,
        id = id,
        playTitle = playTitle,
        title = title
    )
  }

  override fun toJson(writer: JsonWriter, value_: LinksDetail?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written even when its field is null, so the output always has the same four
    // names.
    writer.beginObject()
    writer.name("href")
    nullableStringAdapter.toJson(writer, value_.href)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("playTitle")
    nullableStringAdapter.toJson(writer, value_.playTitle)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
