/*
 * Converts a catalogue response between a JSON object and CatalogueResponseMoshi, and all eight of
 * its properties are optional. fromJson matches each key against options and passes the value to
 * the delegate adapter stored for that key. It builds the object once the closing brace is read.
 * toJson writes the same keys in the same order. The delegates are built once from the supplied
 * Moshi instance and reused on every call, and the two string-list maps share one delegate.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CatalogueResponseMoshiJsonAdapter(moshi: Moshi) :
    JsonAdapter<CatalogueResponseMoshi>() {

  /**
   * The index order here is the contract with the when branches in fromJson: "__meta__" is 0 and
   * "epg_programs" is 7, so adding or reordering a name means renumbering those branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("__meta__",
      "tabs",
      "titles",
      "price_rules",
      "purchasable_titles",
      "title_price_variants",
      "package_availability",
      "epg_programs")

  /**
   * The last argument only names the property for Moshi's own messages; the JSON key itself comes
   * from options.
   */
  private val nullableMetaAdapter: JsonAdapter<Meta?> = moshi.adapter<Meta?>(Meta::class.java,
      emptySet(), "meta")

  private val nullableMapOfStringTabItemMoshiAdapter:
      JsonAdapter<Map<String, TabItemMoshi>?> =
      moshi.adapter<Map<String, TabItemMoshi>?>(Types.newParameterizedType(Map::class.java,
      String::class.java, TabItemMoshi::class.java), emptySet(), "tabs")

  private val nullableListOfTitleMoshiAdapter: JsonAdapter<List<TitleMoshi>?> =
      moshi.adapter<List<TitleMoshi>?>(Types.newParameterizedType(List::class.java,
      TitleMoshi::class.java), emptySet(), "titles")

  private val nullableMapOfStringPriceRuleMoshiAdapter:
      JsonAdapter<Map<String, PriceRuleMoshi>?> =
      moshi.adapter<Map<String, PriceRuleMoshi>?>(Types.newParameterizedType(Map::class.java,
      String::class.java, PriceRuleMoshi::class.java), emptySet(), "priceRules")

  /**
   * MutableList::class.java and List::class.java both resolve to java.util.List, so this builds
   * the same kind of delegate as the other list types here.
   */
  private val nullableMutableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(Types.newParameterizedType(MutableList::class.java,
      String::class.java), emptySet(), "purchasableTitles")

  private val nullableMapOfStringListOfStringAdapter:
      JsonAdapter<Map<String, List<String>>?> =
      moshi.adapter<Map<String, List<String>>?>(Types.newParameterizedType(Map::class.java,
      String::class.java, Types.newParameterizedType(List::class.java, String::class.java)),
      emptySet(), "titlePriceVariants")

  /**
   * Feeds the seriesWithNextOnEpisodes property, which is stored under the "epg_programs" key
   * rather than under its own name.
   */
  private val nullableMapOfStringListOfProgramMoshiAdapter:
      JsonAdapter<Map<String, List<ProgramMoshi>>?> =
      moshi.adapter<Map<String, List<ProgramMoshi>>?>(Types.newParameterizedType(Map::class.java,
      String::class.java, Types.newParameterizedType(List::class.java,
      ProgramMoshi::class.java)), emptySet(), "seriesWithNextOnEpisodes")

  /**
   * The capacity 44 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(",
   * 22 for the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("CatalogueResponseMoshi").append(')')
      }

  override fun fromJson(reader: JsonReader): CatalogueResponseMoshi {
    // Each local starts as null and stays null when its key is absent, so a bare {} yields an
    // object with all eight properties null; a key that appears twice keeps its last value.
    var meta: Meta? = null
    var tabs: Map<String, TabItemMoshi>? = null
    var titles: List<TitleMoshi>? = null
    var priceRules: Map<String, PriceRuleMoshi>? = null
    var purchasableTitles: List<String>? = null
    var titlePriceVariants: Map<String, List<String>>? = null
    var packageAvailability: Map<String, List<String>>? = null
    var seriesWithNextOnEpisodes: Map<String, List<ProgramMoshi>>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any key not listed there.
      when (reader.selectName(options)) {
        0 -> meta = nullableMetaAdapter.fromJson(reader)
        1 -> tabs = nullableMapOfStringTabItemMoshiAdapter.fromJson(reader)
        2 -> titles = nullableListOfTitleMoshiAdapter.fromJson(reader)
        3 -> priceRules = nullableMapOfStringPriceRuleMoshiAdapter.fromJson(reader)
        4 -> purchasableTitles = nullableMutableListOfStringAdapter.fromJson(reader)
        5 -> titlePriceVariants = nullableMapOfStringListOfStringAdapter.fromJson(reader)
        // Reuses the delegate from branch 5 because both keys hold the same map-of-string-lists
        // shape.
        6 -> packageAvailability = nullableMapOfStringListOfStringAdapter.fromJson(reader)
        7 -> seriesWithNextOnEpisodes =
            nullableMapOfStringListOfProgramMoshiAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name leaves the reader at the next key, so extra
          // fields in the input do not stop parsing.
          reader.skipValue()
        }
      }
    }
    // Must follow the loop: hasNext turns false only at the closing brace, which endObject then
    // consumes before the result is built.
    reader.endObject()
    return CatalogueResponseMoshi(
        meta = meta,
        tabs = tabs,
        titles = titles,
        priceRules = priceRules,
        purchasableTitles = purchasableTitles,
        titlePriceVariants = titlePriceVariants,
        packageAvailability = packageAvailability,
        seriesWithNextOnEpisodes = seriesWithNextOnEpisodes
    )
  }

  /**
   * Writes all eight keys on every call, null properties included, in the same order as options;
   * whether a null value then shows in the output depends on the writer's null handling.
   */
  override fun toJson(writer: JsonWriter, value_: CatalogueResponseMoshi?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("__meta__")
    nullableMetaAdapter.toJson(writer, value_.meta)
    writer.name("tabs")
    nullableMapOfStringTabItemMoshiAdapter.toJson(writer, value_.tabs)
    writer.name("titles")
    nullableListOfTitleMoshiAdapter.toJson(writer, value_.titles)
    writer.name("price_rules")
    nullableMapOfStringPriceRuleMoshiAdapter.toJson(writer, value_.priceRules)
    writer.name("purchasable_titles")
    nullableMutableListOfStringAdapter.toJson(writer, value_.purchasableTitles)
    writer.name("title_price_variants")
    nullableMapOfStringListOfStringAdapter.toJson(writer, value_.titlePriceVariants)
    writer.name("package_availability")
    nullableMapOfStringListOfStringAdapter.toJson(writer, value_.packageAvailability)
    writer.name("epg_programs")
    // seriesWithNextOnEpisodes is written back under "epg_programs", which mirrors index 7 in
    // fromJson.
    nullableMapOfStringListOfProgramMoshiAdapter.toJson(writer, value_.seriesWithNextOnEpisodes)
    writer.endObject()
  }
}
