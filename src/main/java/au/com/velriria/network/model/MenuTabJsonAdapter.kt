/*
 * Converts MenuTab to and from JSON through Moshi, keeping the snake_case keys on the wire.
 * fromJson matches each key against the options table and uses a String, a list-of-String or an
 * Int adapter by field type. Unknown keys are skipped. toJson writes the same five JSON names in a
 * fixed order, so a round trip keeps the key spelling.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class MenuTabJsonAdapter(moshi: Moshi) : JsonAdapter<MenuTab>() {
  /**
   * These are the JSON names, not the property names, and their order gives the indices 0 to 4
   * that fromJson matches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "path",
      "tab_layout", "sort_types", "full_count")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "layoutViewString")

  /**
   * javaObjectType asks for the boxed Integer type, which lets full_count be null instead of
   * needing a primitive value.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "fullCount")

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("MenuTab").append(')') }

  /**
   * Any field whose key is missing stays null, so an empty object {} produces a MenuTab with all
   * five properties null.
   */
  override fun fromJson(reader: JsonReader): MenuTab {
    var title: String? = null
    var path: String? = null
    var layoutViewString: List<String>? = null
    var sortType: String? = null
    var fullCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = nullableStringAdapter.fromJson(reader)
        1 -> path = nullableStringAdapter.fromJson(reader)
        2 -> layoutViewString = nullableListOfStringAdapter.fromJson(reader)
        3 -> sortType = nullableStringAdapter.fromJson(reader)
        // A full_count value that is not a number makes the Int adapter fail rather than store
        // null.
        4 -> fullCount = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MenuTab(
        title = title,
        path = path,
        layoutViewString = layoutViewString,
        sortType = sortType,
        fullCount = fullCount
    )
  }

  override fun toJson(writer: JsonWriter, value_: MenuTab?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("path")
    nullableStringAdapter.toJson(writer, value_.path)
    // On output the snake_case names are used again, so layoutViewString is written under
    // tab_layout.
    writer.name("tab_layout")
    nullableListOfStringAdapter.toJson(writer, value_.layoutViewString)
    writer.name("sort_types")
    nullableStringAdapter.toJson(writer, value_.sortType)
    writer.name("full_count")
    nullableIntAdapter.toJson(writer, value_.fullCount)
    writer.endObject()
  }
}
