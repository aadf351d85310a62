/*
 * Reads and writes MoshiMenuTabItem as a JSON object with five keys. The three child adapters are
 * built once from Moshi and shared: the String adapter handles title, path and sort_types, a
 * List<String> adapter handles tab_layout, and a boxed Int adapter handles full_count. fromJson
 * collects values into nullable locals in whatever order the keys arrive, skips unknown keys and
 * then constructs the item. toJson emits the keys in the same order as the options list.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class MoshiMenuTabItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MoshiMenuTabItem>() {
  /**
   * The position in this list is the index selectName returns, so inserting a key here means
   * renumbering the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "path", "tab_layout",
      "sort_types", "full_count")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "tabLayout")

  /**
   * Int::class.javaObjectType asks for java.lang.Integer rather than primitive int, which lets the
   * adapter be typed Int? for a count that may be absent.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "fullCount")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("MoshiMenuTabItem").append(')') }

  override fun fromJson(reader: JsonReader): MoshiMenuTabItem {
    var title: String? = null
    var path: String? = null
    var tabLayout: List<String>? = null
    var sortTypes: String? = null
    var fullCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = nullableStringAdapter.fromJson(reader)
        1 -> path = nullableStringAdapter.fromJson(reader)
        2 -> tabLayout = nullableListOfStringAdapter.fromJson(reader)
        3 -> sortTypes = nullableStringAdapter.fromJson(reader)
        // A fractional full_count such as 2.5 makes the Int adapter throw instead of rounding, and
        // that fails the whole item.
        4 -> fullCount = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // endObject needs the loop to have consumed every member, and the -1 branch makes sure unknown
    // keys are consumed too.
    reader.endObject()
    return MoshiMenuTabItem(
        title = title,
        path = path,
        tabLayout = tabLayout,
        sortTypes = sortTypes,
        fullCount = fullCount
    )
  }

  override fun toJson(writer: JsonWriter, value_: MoshiMenuTabItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("path")
    nullableStringAdapter.toJson(writer, value_.path)
    writer.name("tab_layout")
    nullableListOfStringAdapter.toJson(writer, value_.tabLayout)
    writer.name("sort_types")
    nullableStringAdapter.toJson(writer, value_.sortTypes)
    writer.name("full_count")
    nullableIntAdapter.toJson(writer, value_.fullCount)
    writer.endObject()
  }
}
