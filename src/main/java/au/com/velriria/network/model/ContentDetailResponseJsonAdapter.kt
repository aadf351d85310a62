/*
 * Converts ContentDetailResponse to and from a JSON object using Moshi. The constructor fetches
 * one delegate adapter for each distinct field type from the Moshi instance, and fromJson and
 * toJson route each field through those delegates. Reading matches each key against a fixed
 * options table whose positions are the case numbers in fromJson. It collects the values in locals
 * and builds the object only after the JSON object closes. Writing emits the ten keys in one fixed
 * order, whatever the values are.
 */
package au.com.velriria.network.model

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * JsonAdapter for [ContentDetailResponse].
 */
public class ContentDetailResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ContentDetailResponse>() {
  /**
   * Index order here is the contract with the when cases in fromJson: "__meta__" is 0 and
   * "package_availability" is 9, so adding or reordering a name means shifting the matching case
   * numbers.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("__meta__", "titles", "item_images",
      "item_image_ids", "price_rules", "title_price_variants", "purchasable_titles", "genres",
      "providers", "package_availability")

  /**
   * emptySet() means no qualifier annotations, and the final string only labels the field in
   * Moshi's lookup error messages.
   */
  private val nullableMetaAdapter: JsonAdapter<Meta?> = moshi.adapter(Meta::class.java, emptySet(),
      "meta")

  private val nullableMapOfStringContentTitleAdapter: JsonAdapter<Map<String, ContentTitle>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      ContentTitle::class.java), emptySet(), "titles")

  private val nullableMapOfStringItemImageMoshiAdapter: JsonAdapter<Map<String,
      ItemImageMoshi>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      ItemImageMoshi::class.java), emptySet(), "itemImages")

  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "itemImageIds")

  private val nullableMapOfStringPriceRuleKotAdapter: JsonAdapter<Map<String, PriceRuleKot>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      PriceRuleKot::class.java), emptySet(), "priceRules")

  /**
   * Shared by titlePriceVariants and packageAvailability because both are Map<String,
   * List<String>>; its label names only the first.
   */
  private val nullableMapOfStringListOfStringAdapter: JsonAdapter<Map<String, List<String>>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Types.newParameterizedType(List::class.java, String::class.java)), emptySet(),
      "titlePriceVariants")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "purchasableTitles")

  private val nullableMapOfStringGenreAdapter: JsonAdapter<Map<String, Genre>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Genre::class.java),
      emptySet(), "genres")

  private val nullableMapOfStringMoshiProviderAdapter: JsonAdapter<Map<String,
      MoshiProvider>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      MoshiProvider::class.java), emptySet(), "providers")

  /**
   * Capacity 43 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 21
   * for the type name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ContentDetailResponse").append(')') }

  override fun fromJson(reader: JsonReader): ContentDetailResponse {
    // Every field starts as null, so a key missing from the input yields null in the result rather
    // than an error.
    var meta: Meta? = null
    var titles: Map<String, ContentTitle>? = null
    var itemImages: Map<String, ItemImageMoshi>? = null
    var itemImageIds: Map<String, String>? = null
    var priceRules: Map<String, PriceRuleKot>? = null
    var titlePriceVariants: Map<String, List<String>>? = null
    var purchasableTitles: List<String>? = null
    var genres: Map<String, Genre>? = null
    var providers: Map<String, MoshiProvider>? = null
    var packageAvailability: Map<String, List<String>>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key is assigned again, so its last occurrence wins, and a JSON null for a known
      // key stores null.
      when (reader.selectName(options)) {
        0 -> meta = nullableMetaAdapter.fromJson(reader)
        1 -> titles = nullableMapOfStringContentTitleAdapter.fromJson(reader)
        2 -> itemImages = nullableMapOfStringItemImageMoshiAdapter.fromJson(reader)
        3 -> itemImageIds = nullableMapOfStringStringAdapter.fromJson(reader)
        4 -> priceRules = nullableMapOfStringPriceRuleKotAdapter.fromJson(reader)
        5 -> titlePriceVariants = nullableMapOfStringListOfStringAdapter.fromJson(reader)
        6 -> purchasableTitles = nullableListOfStringAdapter.fromJson(reader)
        7 -> genres = nullableMapOfStringGenreAdapter.fromJson(reader)
        8 -> providers = nullableMapOfStringMoshiProviderAdapter.fromJson(reader)
        9 -> packageAvailability = nullableMapOfStringListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole nested value, so an unrecognized array or object does not
          // throw off the loop.
          reader.skipValue()
        }
      }
    }
    // endObject after the loop leaves the reader positioned past this object for any enclosing
    // adapter.
    reader.endObject()
    return ContentDetailResponse(
        meta = meta,
        titles = titles,
        itemImages = itemImages,
        itemImageIds = itemImageIds,
        priceRules = priceRules,
        titlePriceVariants = titlePriceVariants,
        purchasableTitles = purchasableTitles,
        genres = genres,
        providers = providers,
        packageAvailability = packageAvailability
        )
  }

  override fun toJson(writer: JsonWriter, value_: ContentDetailResponse?) {
    // A null value is refused here; a caller writing a nullable ContentDetailResponse needs
    // nullSafe(), which handles null before this method runs.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Each name is written before its value, in options order; a null field still goes to its
    // delegate, which writes a JSON null that the writer keeps or drops according to its
    // serializeNulls setting.
    writer.name("__meta__")
    nullableMetaAdapter.toJson(writer, value_.meta)
    writer.name("titles")
    nullableMapOfStringContentTitleAdapter.toJson(writer, value_.titles)
    writer.name("item_images")
    nullableMapOfStringItemImageMoshiAdapter.toJson(writer, value_.itemImages)
    writer.name("item_image_ids")
    nullableMapOfStringStringAdapter.toJson(writer, value_.itemImageIds)
    writer.name("price_rules")
    nullableMapOfStringPriceRuleKotAdapter.toJson(writer, value_.priceRules)
    writer.name("title_price_variants")
    nullableMapOfStringListOfStringAdapter.toJson(writer, value_.titlePriceVariants)
    writer.name("purchasable_titles")
    nullableListOfStringAdapter.toJson(writer, value_.purchasableTitles)
    writer.name("genres")
    nullableMapOfStringGenreAdapter.toJson(writer, value_.genres)
    writer.name("providers")
    nullableMapOfStringMoshiProviderAdapter.toJson(writer, value_.providers)
    writer.name("package_availability")
    nullableMapOfStringListOfStringAdapter.toJson(writer, value_.packageAvailability)
    writer.endObject()
  }
}
