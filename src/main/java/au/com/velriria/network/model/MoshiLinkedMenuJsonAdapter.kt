/*
 * Converts JSON objects with the keys sort_types, title and tabs to and from MoshiLinkedMenu. The
 * child adapters are taken once from the Moshi passed to the constructor. fromJson streams through
 * the object, fills one nullable local per key and then builds the data class. toJson writes the
 * three keys in a fixed order, so any field whose key was missing from the input comes back as
 * null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class MoshiLinkedMenuJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MoshiLinkedMenu>() {
  /**
   * Position in this list is the index that selectName returns: sort_types is 0, title is 1 and
   * tabs is 2, matching the when branches in fromJson. Any other key yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sort_types", "title", "tabs")

  /**
   * One String adapter serves both sort_types and title. The last argument only names the field
   * that appears in error messages.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "sortTypes")

  private val nullableListOfMoshiMenuTabItemAdapter:
      JsonAdapter<List<MoshiMenuTabItem>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      MoshiMenuTabItem::class.java), emptySet(), "tabs")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("MoshiLinkedMenu").append(')') }

  override fun fromJson(reader: JsonReader): MoshiLinkedMenu {
    var sortTypes: String? = null
    var title: String? = null
    var tabs: List<MoshiMenuTabItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value wins, because each branch simply reassigns its
      // local.
      when (reader.selectName(options)) {
        0 -> sortTypes = nullableStringAdapter.fromJson(reader)
        1 -> title = nullableStringAdapter.fromJson(reader)
        2 -> tabs = nullableListOfMoshiMenuTabItemAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the unknown key's whole value, including nested objects or arrays,
          // so the next loop pass starts at a name again.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MoshiLinkedMenu(
        sortTypes = sortTypes,
        title = title,
        tabs = tabs
    )
  }

  override fun toJson(writer: JsonWriter, value_: MoshiLinkedMenu?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys go out as sort_types, title, tabs whatever order they were read in. Whether a null
    // field appears in the output depends on the writer's null setting.
    writer.beginObject()
    writer.name("sort_types")
    nullableStringAdapter.toJson(writer, value_.sortTypes)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("tabs")
    nullableListOfMoshiMenuTabItemAdapter.toJson(writer, value_.tabs)
    writer.endObject()
  }
}
