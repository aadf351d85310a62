/*
 * Converts the catalogue JSON object to and from ContentCatalogueResponse using Moshi's streaming
 * reader and writer. The constructor resolves one delegate adapter per distinct field type from
 * the given Moshi instance. fromJson matches each incoming name against a fixed name table, hands
 * the value to the matching delegate, and builds the response only after the closing brace. Any
 * field absent from the input stays null, and names outside the table are discarded. toJson writes
 * all eleven names in one fixed order, whatever order they had when read.
 */
package au.com.velriria.network.model

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ContentCatalogueResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContentCatalogueResponse>() {

    /**
     * selectName returns a name's position in this list, so the branches 0 to 10 in fromJson
     * depend on this exact order. For example, "genres" is at position 7 and feeds genres.
     * Inserting or reordering a name here without renumbering those branches would send values
     * into the wrong field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "__meta__", "titles", "item_images", "item_image_ids", "price_rules",
        "title_price_variants", "purchasable_titles", "genres", "providers",
        "package_availability", "recommendations_title"
    )

    /**
     * Delegates are resolved once, here, and reused on every call. The third argument is only the
     * field name Moshi associates with the lookup.
     */
    private val nullableMetaAdapter: JsonAdapter<Meta?> =
        moshi.adapter(Meta::class.java, emptySet(), "meta")

    /**
     * newParameterizedType builds the generic type List<ContentTitle>, so Moshi picks an element
     * adapter for ContentTitle instead of working from a raw List.
     */
    private val nullableListOfContentTitleAdapter: JsonAdapter<List<ContentTitle>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ContentTitle::class.java
            ), emptySet(), "titles"
        )

    private val nullableMapOfStringItemImageMoshiAdapter:
            JsonAdapter<Map<String, ItemImageMoshi>?> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            ItemImageMoshi::class.java
        ), emptySet(), "itemImages"
    )

    private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                String::class.java
            ), emptySet(), "itemImageIds"
        )

    private val nullableMapOfStringPriceRuleKotAdapter: JsonAdapter<Map<String, PriceRuleKot>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                PriceRuleKot::class.java
            ), emptySet(), "priceRules"
        )

    // Shared by title_price_variants and package_availability.
    private val nullableMapOfStringListOfStringAdapter:
            JsonAdapter<Map<String, List<String>>?> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            Types.newParameterizedType(List::class.java, String::class.java)
        ), emptySet(), "titlePriceVariants"
    )

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                String::class.java
            ), emptySet(), "purchasableTitles"
        )

    private val nullableMapOfStringGenreAdapter: JsonAdapter<Map<String, Genre>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Genre::class.java
            ), emptySet(), "genres"
        )

    private val nullableMapOfStringMoshiProviderAdapter:
            JsonAdapter<Map<String, MoshiProvider>?> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            MoshiProvider::class.java
        ), emptySet(), "providers"
    )

    private val nullableRecommendationTitleAdapter: JsonAdapter<RecommendationTitle?> =
        moshi.adapter(
            RecommendationTitle::class.java,
            emptySet(),
            "recommendationsTitle"
        )

    /**
     * The capacity 46 equals the length of the finished string
     * "GeneratedJsonAdapter(ContentCatalogueResponse)", so the builder never has to grow.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("ContentCatalogueResponse").append(')')
    }

    /**
     * Each local starts as null, so a key missing from the JSON leaves that constructor argument
     * null.
     */
    override fun fromJson(reader: JsonReader): ContentCatalogueResponse {
        var meta: Meta? = null
        var titles: List<ContentTitle>? = null
        var itemImages: Map<String, ItemImageMoshi>? = null
        var itemImageIds: Map<String, String>? = null
        var priceRules: Map<String, PriceRuleKot>? = null
        var titlePriceVariants: Map<String, List<String>>? = null
        var purchasableTitles: List<String>? = null
        var genres: Map<String, Genre>? = null
        var providers: Map<String, MoshiProvider>? = null
        var packageAvailability: Map<String, List<String>>? = null
        var recommendationsTitle: RecommendationTitle? = null

        // beginObject fails if the next token is not the start of an object, so only a JSON object
        // is accepted here.
        reader.beginObject()
        while (reader.hasNext()) {
            // A name that appears twice is assigned twice, and the later value replaces the
            // earlier one.
            when (reader.selectName(options)) {
                0 -> meta = nullableMetaAdapter.fromJson(reader)
                1 -> titles = nullableListOfContentTitleAdapter.fromJson(reader)
                2 -> itemImages = nullableMapOfStringItemImageMoshiAdapter.fromJson(reader)
                3 -> itemImageIds = nullableMapOfStringStringAdapter.fromJson(reader)
                4 -> priceRules = nullableMapOfStringPriceRuleKotAdapter.fromJson(reader)
                5 -> titlePriceVariants = nullableMapOfStringListOfStringAdapter.fromJson(reader)
                6 -> purchasableTitles = nullableListOfStringAdapter.fromJson(reader)
                7 -> genres = nullableMapOfStringGenreAdapter.fromJson(reader)
                8 -> providers = nullableMapOfStringMoshiProviderAdapter.fromJson(reader)
                // Uses the same map-of-string-lists delegate as title_price_variants at branch 5,
                // since both fields have the same type.
                9 -> packageAvailability = nullableMapOfStringListOfStringAdapter.fromJson(reader)
                10 -> recommendationsTitle = nullableRecommendationTitleAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName alone leaves the value unread. skipValue consumes the whole value,
                    // nested objects or arrays included, so the next hasNext check starts at the
                    // following name.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, which leaves the reader just after this object for the
        // caller. This must run before returning.
        reader.endObject()
        // The response is built only after every pair has been read, so the result reflects the
        // last occurrence of each name.
        return ContentCatalogueResponse(
            meta = meta,
            titles = titles,
            itemImages = itemImages,
            itemImageIds = itemImageIds,
            priceRules = priceRules,
            titlePriceVariants = titlePriceVariants,
            purchasableTitles = purchasableTitles,
            genres = genres,
            providers = providers,
            packageAvailability = packageAvailability,
            recommendationsTitle = recommendationsTitle
        )
    }

    override fun toJson(writer: JsonWriter, value: ContentCatalogueResponse?) {
        // A null response is rejected outright rather than written as JSON null, so null handling
        // belongs to a nullSafe() wrapper around this adapter.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field name is written, even when its value is null. The delegate for that field
        // then decides how the null value is written.
        writer.beginObject()
        writer.name("__meta__")
        nullableMetaAdapter.toJson(writer, value.meta)
        writer.name("titles")
        nullableListOfContentTitleAdapter.toJson(writer, value.titles)
        writer.name("item_images")
        nullableMapOfStringItemImageMoshiAdapter.toJson(writer, value.itemImages)
        writer.name("item_image_ids")
        nullableMapOfStringStringAdapter.toJson(writer, value.itemImageIds)
        writer.name("price_rules")
        nullableMapOfStringPriceRuleKotAdapter.toJson(writer, value.priceRules)
        writer.name("title_price_variants")
        nullableMapOfStringListOfStringAdapter.toJson(writer, value.titlePriceVariants)
        writer.name("purchasable_titles")
        nullableListOfStringAdapter.toJson(writer, value.purchasableTitles)
        writer.name("genres")
        nullableMapOfStringGenreAdapter.toJson(writer, value.genres)
        writer.name("providers")
        nullableMapOfStringMoshiProviderAdapter.toJson(writer, value.providers)
        writer.name("package_availability")
        nullableMapOfStringListOfStringAdapter.toJson(writer, value.packageAvailability)
        writer.name("recommendations_title")
        nullableRecommendationTitleAdapter.toJson(writer, value.recommendationsTitle)
        writer.endObject()
    }
}
