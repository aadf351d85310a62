/*
 * Converts IntegratedSearchResult to and from a JSON object, handing each of its three fields to a
 * sub-adapter taken from the supplied Moshi instance. fromJson reads keys in any order into
 * nullable locals and builds the result only after endObject. No key is required, so {} yields a
 * result whose three properties are all null. toJson writes the three keys back in a fixed order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("unused")
class IntegratedSearchResultJsonAdapter(moshi: Moshi) : JsonAdapter<IntegratedSearchResult>() {

  /**
   * Positions are the indices selectName returns, so the when branches in fromJson must keep this
   * order: __meta__ 0, items 1, ignored_counts 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("__meta__", "items", "ignored_counts")

  private val nullableSearchMetaAdapter: JsonAdapter<SearchMeta?> =
      moshi.adapter(SearchMeta::class.java, emptySet(), "meta")

  private val nullableListOfIntegratedSearchItemAdapter:
      JsonAdapter<List<IntegratedSearchItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
          IntegratedSearchItem::class.java), emptySet(), "items")

  /**
   * Values use the boxed Integer type because a generic Map cannot hold primitive ints; the JSON
   * key ignored_counts fills the ignoredTitles property.
   */
  private val nullableMapOfStringIntAdapter: JsonAdapter<Map<String, Int>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
          Int::class.javaObjectType), emptySet(), "ignoredTitles")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("IntegratedSearchResult").append(')') }

  override fun fromJson(reader: JsonReader): IntegratedSearchResult {
    var meta: SearchMeta? = null
    var items: List<IntegratedSearchItem>? = null
    var ignoredTitles: Map<String, Int>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> meta = nullableSearchMetaAdapter.fromJson(reader)
        1 -> items = nullableListOfIntegratedSearchItemAdapter.fromJson(reader)
        2 -> ignoredTitles = nullableMapOfStringIntAdapter.fromJson(reader)
        -1 -> {
          // selectName returns -1 without consuming an unknown name, so the name is skipped first
          // and then its whole value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return IntegratedSearchResult(
        meta = meta,
        items = items,
        ignoredTitles = ignoredTitles
    )
  }

  override fun toJson(writer: JsonWriter, value: IntegratedSearchResult?) {
    // Whether null fields are written as JSON nulls or dropped depends on the writer's
    // serializeNulls setting.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("__meta__")
    nullableSearchMetaAdapter.toJson(writer, value.meta)
    writer.name("items")
    nullableListOfIntegratedSearchItemAdapter.toJson(writer, value.items)
    writer.name("ignored_counts")
    nullableMapOfStringIntAdapter.toJson(writer, value.ignoredTitles)
    writer.endObject()
  }
}
