/*
 * Converts between JSON objects and AuthCatalogue values for Moshi. fromJson reads the three known
 * keys and hands each map to an adapter built for its full generic type. It skips unknown keys and
 * leaves absent keys null. toJson writes all three keys back in a fixed order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AuthCatalogueJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AuthCatalogue>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "menus", "sort_types")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * newParameterizedType keeps the full Map<String, List<CatalogueMenu>> shape, so Moshi decodes
   * the list elements as CatalogueMenu rather than as untyped maps. For example, {"main": [ ... ]}
   * becomes a map with the single key "main".
   */
  private val nullableMapOfStringListOfCatalogueMenuAdapter: JsonAdapter<Map<String, List<CatalogueMenu>>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Types.newParameterizedType(List::class.java, CatalogueMenu::class.java)), emptySet(), "menuItemMap")

  /**
   * Built the same way as the menu adapter, with CatalogueSortType as the list element.
   */
  private val nullableMapOfStringListOfCatalogueSortTypeAdapter: JsonAdapter<Map<String, List<CatalogueSortType>>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Types.newParameterizedType(List::class.java, CatalogueSortType::class.java)), emptySet(), "sortTypeMap")

  override fun toString(): String {
    return "GeneratedJsonAdapter(AuthCatalogue)"
  }

  /**
   * Indices 0 to 2 follow the options order id, menus, sort_types. A repeated key keeps its last
   * value, and an unknown key is skipped name first, then value.
   */
  override fun fromJson(reader: JsonReader): AuthCatalogue {
	reader.beginObject()
	var id: String? = null
	var menuItemMap: Map<String, List<CatalogueMenu>>? = null
	var sortTypeMap: Map<String, List<CatalogueSortType>>? = null
	while (reader.hasNext()) {
	  when (reader.selectName(options)) {
		0 -> id = nullableStringAdapter.fromJson(reader)
		1 -> menuItemMap = nullableMapOfStringListOfCatalogueMenuAdapter.fromJson(reader)
		2 -> sortTypeMap = nullableMapOfStringListOfCatalogueSortTypeAdapter.fromJson(reader)
		-1 -> {
		  // Unknown name, skip it.
		  reader.skipName()
		  reader.skipValue()
		}
	  }
	}
	reader.endObject()
	return AuthCatalogue(
		 id = id,
		 menuItemMap = menuItemMap,
		 sortTypeMap = sortTypeMap
	)
  }

  /**
   * Refuses a null catalogue as a whole. A null id or a null map is passed on to the inner
   * adapters, so the writer's null handling decides whether it is written.
   */
  override fun toJson(writer: JsonWriter, value_: AuthCatalogue?) {
	if (value_ == null) {
	  throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
	}
	writer.beginObject()
	writer.name("id")
	nullableStringAdapter.toJson(writer, value_.id)
	writer.name("menus")
	nullableMapOfStringListOfCatalogueMenuAdapter.toJson(writer, value_.menuItemMap)
	writer.name("sort_types")
	nullableMapOfStringListOfCatalogueSortTypeAdapter.toJson(writer, value_.sortTypeMap)
	writer.endObject()
  }
}
