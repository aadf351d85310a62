/*
 * Maps a catalogue JSON object to CatalogueParser and back, with one nested Moshi adapter for each
 * property shape. fromJson reads keys in any order into local variables, matching each name by its
 * index in options. It builds the object only after the closing brace is consumed. toJson writes
 * all eight names in a fixed order. Only __meta__ is required; every other property stays null
 * when absent or JSON null. The adapters are resolved once from Moshi at construction and are
 * reused in both directions.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CatalogueParserJsonAdapter(moshi: Moshi) : JsonAdapter<CatalogueParser>() {
  /**
   * Order matters: the when branches in fromJson use each name's position, so "__meta__" is 0 and
   * "epg_programs" is 7, and inserting a name shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("__meta__", "tabs", "titles",
      "price_rules", "purchasable_titles", "title_price_variants", "package_availability",
      "epg_programs")

  /**
   * Declared non-null, but fromJson still guards its result with an elvis throw, so a JSON null
   * cannot reach the constructor.
   */
  private val metaResponseAdapter: JsonAdapter<MetaResponse> = moshi.adapter(MetaResponse::class.java, emptySet(), "meta")

  private val nullableMapOfStringMoshiTabItemAdapter: JsonAdapter<Map<String, MoshiTabItem>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, MoshiTabItem::class.java), emptySet(), "tabs")

  private val nullableListOfMoshiTitleItemAdapter: JsonAdapter<List<MoshiTitleItem>?> = moshi.adapter(Types.newParameterizedType(List::class.java, MoshiTitleItem::class.java), emptySet(), "titles")

  private val nullableMapOfStringMoshiPriceRuleAdapter: JsonAdapter<Map<String, MoshiPriceRule>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, MoshiPriceRule::class.java), emptySet(), "priceRules")

  /**
   * Shared by title_price_variants and package_availability, which have the same
   * map-of-string-lists shape.
   */
  private val nullableMapOfStringListOfStringAdapter: JsonAdapter<Map<String, List<String>>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Types.newParameterizedType(List::class.java, String::class.java)), emptySet(), "titlePriceVariants")

  /**
   * Backs the "epg_programs" key, whose value lands in the seriesWithNextOnEpisodes property.
   */
  private val nullableMapOfStringMoshiProgramAdapter: JsonAdapter<Map<String, MoshiProgram>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, MoshiProgram::class.java), emptySet(), "seriesWithNextOnEpisodes")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("CatalogueParser").append(')')
  }

  override fun fromJson(reader: JsonReader): CatalogueParser {
    var meta: MetaResponse? = null
    var tabs: Map<String, MoshiTabItem>? = null
    var titles: List<MoshiTitleItem>? = null
    var priceRules: Map<String, MoshiPriceRule>? = null
    var purchasableTitles: List<MoshiTitleItem>? = null
    var titlePriceVariants: Map<String, List<String>>? = null
    var packageAvailability: Map<String, List<String>>? = null
    var epgPrograms: Map<String, MoshiProgram>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for __meta__ fails here with unexpectedNull; a key that is absent
        // altogether is caught later by missingProperty.
        0 -> {
          meta = metaResponseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("meta",
              "__meta__", reader)
        }
        1 -> tabs = nullableMapOfStringMoshiTabItemAdapter.fromJson(reader)
        2 -> titles = nullableListOfMoshiTitleItemAdapter.fromJson(reader)
        3 -> priceRules = nullableMapOfStringMoshiPriceRuleAdapter.fromJson(reader)
        // Reuses the titles adapter because purchasable titles have the same list shape.
        4 -> purchasableTitles = nullableListOfMoshiTitleItemAdapter.fromJson(reader)
        5 -> titlePriceVariants = nullableMapOfStringListOfStringAdapter.fromJson(reader)
        6 -> packageAvailability = nullableMapOfStringListOfStringAdapter.fromJson(reader)
        7 -> epgPrograms = nullableMapOfStringMoshiProgramAdapter.fromJson(reader)
        -1 -> {
          // selectName returns -1 for names outside options. Both the name and its whole value,
          // however deeply nested, must be skipped so the reader sits on the next key. A repeated
          // known key simply overwrites the earlier value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The closing brace is consumed before validation, so a missing __meta__ is reported only
    // after the full object has been read.
    reader.endObject()
    return CatalogueParser(
        meta = meta ?: throw Util.missingProperty("meta", "__meta__", reader),
        tabs = tabs,
        titles = titles,
        priceRules = priceRules,
        purchasableTitles = purchasableTitles,
        titlePriceVariants = titlePriceVariants,
        packageAvailability = packageAvailability,
        seriesWithNextOnEpisodes = epgPrograms
    )
  }

  override fun toJson(writer: JsonWriter, value: CatalogueParser?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("__meta__")
    metaResponseAdapter.toJson(writer, value.meta)
    writer.name("tabs")
    nullableMapOfStringMoshiTabItemAdapter.toJson(writer, value.tabs)
    writer.name("titles")
    nullableListOfMoshiTitleItemAdapter.toJson(writer, value.titles)
    writer.name("price_rules")
    nullableMapOfStringMoshiPriceRuleAdapter.toJson(writer, value.priceRules)
    writer.name("purchasable_titles")
    nullableListOfMoshiTitleItemAdapter.toJson(writer, value.purchasableTitles)
    writer.name("title_price_variants")
    nullableMapOfStringListOfStringAdapter.toJson(writer, value.titlePriceVariants)
    writer.name("package_availability")
    nullableMapOfStringListOfStringAdapter.toJson(writer, value.packageAvailability)
    writer.name("epg_programs")
    // Written under epg_programs to mirror fromJson, so a round trip keeps the same key.
    nullableMapOfStringMoshiProgramAdapter.toJson(writer, value.seriesWithNextOnEpisodes)
    writer.endObject()
  }
}
