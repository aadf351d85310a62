/*
 * Converts CatalogueMenu to and from JSON with Moshi, mapping the JSON key "tabs" to
 * menuTabItemList. Reading matches each key against a fixed name list and hands its value to a
 * nested adapter. Writing emits both keys through the same adapters.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CatalogueMenuJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CatalogueMenu>() {
  /**
   * The order here sets the indices selectName returns: "title" gives 0 and "tabs" gives 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title",
      "tabs")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "title")

  private val nullableListOfMenuTabAdapter: JsonAdapter<List<MenuTab>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MenuTab::class.java), emptySet(),
      "menuTabItemList")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("CatalogueMenu").append(')')
  }

  /**
   * A missing key leaves its field null, so {} yields CatalogueMenu(null, null), and a repeated
   * key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): CatalogueMenu {
    var title: String? = null
    var menuTabItemList: List<MenuTab>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = nullableStringAdapter.fromJson(reader)
        1 -> menuTabItemList = nullableListOfMenuTabAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name moves the reader past the unknown entry before
          // the next hasNext check.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CatalogueMenu(
        title = title,
        menuTabItemList = menuTabItemList
    )
  }

  override fun toJson(writer: JsonWriter, value_: CatalogueMenu?) {
    // A null menu is rejected here rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    // The list goes out under "tabs", the same key fromJson reads it from.
    writer.name("tabs")
    nullableListOfMenuTabAdapter.toJson(writer, value_.menuTabItemList)
    writer.endObject()
  }
}
