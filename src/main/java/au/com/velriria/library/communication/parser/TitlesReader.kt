/*
 * Streams a UTF-8 JSON titles payload through android.util.JsonReader into a TitlesResponse in one
 * forward pass. parse reads the top-level object key by key and hands each known section to a
 * recursive-descent method that consumes exactly one JSON value, keeping the results in local
 * variables. Every nested method follows the same pattern: begin the object or array, read names,
 * skip null values and unknown keys, close it, then build an entity from what was found. Package
 * plans are linked into titles, and item images attached, only after the whole document has been
 * consumed, so the order of top-level keys in the JSON does not matter.
 */
package au.com.velriria.library.communication.parser

import android.util.JsonReader
import android.util.JsonToken
import au.com.velriria.library.communication.entity.MetaResponse
import au.com.velriria.library.communication.entity.PriceRule
import au.com.velriria.library.communication.entity.TitlesResponse
import au.com.velriria.library.communication.entity.titles.AssetItem
import au.com.velriria.library.communication.entity.titles.ExternalData
import au.com.velriria.library.communication.entity.titles.Genre
import au.com.velriria.library.communication.entity.titles.Provider
import au.com.velriria.library.communication.entity.titles.RottenTomatoes
import au.com.velriria.library.communication.entity.titles.RottenTomatoesContent
import au.com.velriria.library.communication.entity.titles.RottenTomatoesLinks
import au.com.velriria.library.communication.entity.titles.RottenTomatoesRatings
import au.com.velriria.library.communication.entity.titles.RottenTomatoesReview
import au.com.velriria.library.communication.entity.titles.TitleDetails
import au.com.velriria.library.communication.request.core.ConverterUtils
import au.com.velriria.library.communication.type.Asset
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.communication.type.ItemImage
import au.com.velriria.library.communication.type.Presets
import au.com.velriria.library.communication.type.ThumbnailImage
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.HashMap

/**
 * Public entry point is parse; the other public methods each read one object value at the reader's
 * current position and can be called on their own as long as the reader sits on that object's
 * opening brace.
 */
class TitlesReader : JSONMainObject(), ConverterUtils {
    companion object {
        /**
         * A single PriceRuleReader held in the companion, so every TitlesReader instance delegates
         * "price_rules" to the same object.
         */
        private val priceRuleReader = PriceRuleReader()
    }

    /**
     * Returns the assembled response and closes the stream through use, because closing the
     * JsonReader also closes the InputStreamReader and the InputStream it wraps. Throws
     * IOException for malformed JSON or an unexpected token in any nested method.
     */
    @Throws(IOException::class)
    fun parse(inputStream: InputStream): TitlesResponse {
        JsonReader(InputStreamReader(inputStream, "UTF-8")).use { reader ->
            return with(reader) {
                // Each section starts as null and stays null when its key is absent, null or
                // ignored, so TitlesResponse can receive nulls for any section except titles.
                var entityTitles: Map<String, TitleDetails>? = null
                var entityPrices: Map<String, PriceRule>? = null
                var entityGenres: Map<String, Genre>? = null
                var entityLanguages: Map<String, String>? = null
                var entityProviders: Map<String, Provider>? = null
                var entityMeta: MetaResponse? = null
                var entityPurchasableTitles: List<String>? = null
                var entityTitlePriceVariants: Map<String, List<String>>? = null
                var entityPackageAvailability: Map<String, List<String>>? = null
                var entityItemImages: Map<String, ItemImage>? = null
                var entityItemImageIds: Map<String, String>? = null

                beginObject()
                while (hasNext()) {
                    val name = nextName()

                    // Checking for JSON null before dispatching lets each section parser assume it
                    // starts on an object or array; a null section simply leaves its variable
                    // unset.
                    if (peek() != JsonToken.NULL) {
                        when (name) {
                            "__meta__" -> entityMeta = parseMeta(reader)
                            "item_images" -> entityItemImages = parseItemImages(reader)
                            "price_rules" -> entityPrices = priceRuleReader.parsePriceRules(reader)
                            "titles" -> entityTitles = parseTitles(reader)
                            "genres" -> entityGenres = parseGenres(reader)
                            "languages" -> entityLanguages = parseLanguages(reader)
                            "providers" -> entityProviders = parseProviders(reader)
                            "purchasable_titles" -> entityPurchasableTitles = parseStringList(reader)
                            "title_price_variants" -> entityTitlePriceVariants = parseMap(reader)
                            "package_availability" -> entityPackageAvailability = parseMap(reader)
                            "item_image_ids" -> entityItemImageIds = parseItemImageIds(reader)
                            else -> skipValue()
                        }
                    } else {
                        // skipValue consumes the null token itself; without it the reader would
                        // still be positioned on the value and the next nextName call would throw.
                        skipValue()
                    }
                }
                endObject()

                // populate plan objects to title
                entityTitles!!.values.forEach {
                    // The !! on the line above requires "titles" to be present and non-empty,
                    // since parseTitles returns null for an empty object; a payload without titles
                    // throws NullPointerException here. Only top-level titles are linked, not
                    // their children. For example, a title with packageId "p1" and
                    // package_availability {"p1": ["a", "b"]} gets plans ["a", "b"], while a
                    // packageId that is not a key of the map sets plans to null.
                    val packageId = it.packageId
                    if (packageId != null && entityPackageAvailability != null) {
                        it.plans = entityPackageAvailability[packageId]
                    }
                }

                // populate item images to title
                if (entityTitles.size == 1) {
                    // Item images and their ids reach the caller only through this single title;
                    // with two or more titles both maps are dropped, because TitlesResponse is not
                    // given them.
                    entityTitles.values.toTypedArray()[0].itemImageMap = entityItemImages
                    entityTitles.values.toTypedArray()[0].itemImageIdMap = entityItemImageIds
                }

                // Constructor arguments are positional, so this order must match TitlesResponse;
                // item images and price variants are separate sections, and only the latter is
                // passed here.
                TitlesResponse(
                        entityMeta,
                        entityTitles,
                        entityPrices,
                        entityGenres,
                        entityLanguages,
                        entityProviders,
                        entityPurchasableTitles,
                        entityTitlePriceVariants,
                        entityPackageAvailability)
            }
        }
    }

    /**
     * Reads a flat object of string values into a map; JsonReader.nextString also accepts a number
     * token and returns its text, while an object or array value throws. A later duplicate key
     * overwrites an earlier one.
     */
    @Throws(IOException::class)
    fun parseItemImageIds(jsonReader: JsonReader): Map<String, String> {
        val map = mutableMapOf<String, String>()

        with(jsonReader) {
            beginObject()
            while (hasNext()) {
                val name = nextName()
                if (peek() != JsonToken.NULL) {
                    val value = nextString()
                    map[name] = value
                } else {
                    skipValue()
                }
            }
            endObject()
        }
        return map
    }

    /**
     * Keys whose image object yields no ItemImage, for instance one without "landscape_thumbnail",
     * are left out of the result rather than stored as null.
     */
    @Throws(IOException::class)
    fun parseItemImages(jsonReader: JsonReader): Map<String, ItemImage> {
        val map = mutableMapOf<String, ItemImage>()

        with(jsonReader) {
            beginObject()
            while (hasNext()) {
                val name = nextName()
                if (peek() != JsonToken.NULL) {
                    val value = parseItemImage(this)
                    value?.let {
                        map[name] = it
                    }
                } else {
                    skipValue()
                }
            }
            endObject()
        }
        return map
    }

    /**
     * Returns null unless a "landscape_thumbnail" object with a non-null "presets" entry is found;
     * if that key repeats, the last parsed value wins.
     */
    @Throws(IOException::class)
    fun parseItemImage(jsonReader: JsonReader): ItemImage? {
        with(jsonReader) {
            //  0     { ---> begin_object
            //  1     "landscape_thumbnail": { ---> begin_object
            //  2     "presets": { ---> begin_object
            //  3     "FTV_416x234": "${rsp.cloudsdk}/ftv-images/27-1.jpg" ---> name="FTV_416x234" / value="${rsp.cloudsdk}/ftv-images/27-1.jpg"
            //  2     } ---> end_object
            //  1     } ---> end_object
            //  0     } ---> end_object

            beginObject()
            var item: ItemImage? = null
            while (hasNext()) {
                val name = nextName()
                if (peek() != JsonToken.NULL) {
                    when (name) {
                        "landscape_thumbnail" -> {
                            // parsePresets returns null when the thumbnail object has no "presets"
                            // key, in which case item keeps whatever it held before.
                            parsePresets(this)?.let {
                                item = ItemImage(ThumbnailImage(it))
                            }
                        }
                        else -> skipValue()
                    }
                } else {
                    skipValue()
                }
            }
            endObject()
            return item
        }
    }

    /**
     * Unwraps the object holding "presets"; an empty presets object still produces a Presets with
     * an empty map, whereas a missing key gives null.
     */
    @Throws(IOException::class)
    private fun parsePresets(jsonReader: JsonReader): Presets? {
        with(jsonReader) {
            beginObject()
            var result: Presets? = null
            while (hasNext()) {
                val name = nextName()
                if (peek() != JsonToken.NULL) {
                    when (name) {
                        "presets" -> {
                            result = Presets(parseImageUrl(this))
                        }
                        else -> skipValue()
                    }
                } else {
                    skipValue()
                }
            }
            endObject()
            return result
        }
    }

    /**
     * Preset name to URL string pairs; identical in shape to parseItemImageIds, with null values
     * skipped instead of stored.
     */
    @Throws(IOException::class)
    private fun parseImageUrl(jsonReader: JsonReader): Map<String, String> {
        val map = mutableMapOf<String, String>()
        with(jsonReader) {
            beginObject()
            while (hasNext()) {
                val name = nextName()
                if (peek() != JsonToken.NULL) {
                    val value = nextString()
                    map[name] = value
                } else {
                    skipValue()
                }
            }
            endObject()
        }
        return map
    }

    /**
     * Returns null instead of an empty map, so callers see "no genres" the same way whether the
     * key was missing or its object was empty.
     */
    @Throws(IOException::class)
    private fun parseGenres(jsonReader: JsonReader): Map<String, Genre>? {
        val map = HashMap<String, Genre>()
        with(jsonReader) {
            beginObject()
            while (hasNext()) {
                val name = nextName()
                if (peek() != JsonToken.NULL) {
                    val value = parseGenre(jsonReader)
                    map[name] = value
                } else {
                    skipValue()
                }
            }
            endObject()
            return if (map.isEmpty()) null else map
        }
    }

    /**
     * Builds a Genre even when the object has neither "primary" nor "sub", in which case both
     * fields are null.
     */
    @Throws(IOException::class)
    private fun parseGenre(jsonReader: JsonReader): Genre {
        with(jsonReader) {
            var primary: String? = null
            var sub: String? = null

            beginObject()
            while (hasNext()) {
                val name = nextName()
                if (peek() != JsonToken.NULL) {
                    when (name) {
                        "primary" -> primary = nextString()
                        "sub" -> sub = nextString()
                        else -> skipValue()
                    }
                } else {
                    skipValue()
                }
            }
            endObject()

            return Genre(primary, sub)
        }
    }

    /**
     * Same empty-to-null rule as parseGenres; each provider is keyed by its JSON property name.
     */
    @Throws(IOException::class)
    private fun parseProviders(jsonReader: JsonReader): Map<String, Provider>? {
        val map = HashMap<String, Provider>()
        with(jsonReader) {
            beginObject()
            while (hasNext()) {
                val name = nextName()
                if (peek() != JsonToken.NULL) {
                    val value = parseProvider(jsonReader)
                    map[name] = value
                } else {
                    skipValue()
                }
            }
            endObject()
            return if (map.isEmpty()) null else map
        }
    }

    /**
     * Uses "key" for the property name because "name" is taken by the provider field read from the
     * "name" property.
     */
    @Throws(IOException::class)
    private fun parseProvider(jsonReader: JsonReader): Provider {
        with(jsonReader) {
            var name: String? = null
            var imagePrefix: String? = null

            beginObject()
            while (hasNext()) {
                val key = nextName()
                if (peek() != JsonToken.NULL) {
                    when (key) {
                        "image_prefix" -> imagePrefix = nextString()
                        "name" -> name = nextString()
                        else -> skipValue()
                    }
                } else {
                    skipValue()
                }
            }
            endObject()

            return Provider(name, imagePrefix)
        }
    }

    /**
     * Each language object is reduced to its "name" string; objects without a non-null "name" are
     * dropped, and an empty result becomes null.
     */
    @Throws(IOException::class)
    private fun parseLanguages(jsonReader: JsonReader): Map<String, String>? {
        val map = HashMap<String, String>()
        with(jsonReader) {

            beginObject()
            while (hasNext()) {
                val name = nextName()
                if (peek() != JsonToken.NULL) {
                    val value = parseLanguage(jsonReader)
                    value?.let {
                        map[name] = it
                    }
                } else {
                    skipValue()
                }
            }
            endObject()

            return if (map.isEmpty()) null else map
        }
    }

    /**
     * Reads only the "name" property of one language object; every other property is skipped, and
     * the last "name" wins if it repeats.
     */
    @Throws(IOException::class)
    private fun parseLanguage(jsonReader: JsonReader): String? {
        with(jsonReader) {
            beginObject()
            var language: String? = null
            while (hasNext()) {
                val name = nextName()
                if (peek() != JsonToken.NULL) {
                    when (name) {
                        "name" -> language = nextString()
                        else -> skipValue()
                    }
                } else {
                    skipValue()
                }
            }
            endObject()

            return language
        }
    }

    /**
     * A title's key in the map is its JSON property name, which may differ from the "id" inside
     * the title object.
     */
    @Throws(IOException::class)
    private fun parseTitles(jsonReader: JsonReader): Map<String, TitleDetails>? {
        val map = HashMap<String, TitleDetails>()
        with(jsonReader) {
            beginObject()
            while (hasNext()) {
                val name = nextName()
                if (peek() != JsonToken.NULL) {
                    map[name] = parseTitle(jsonReader)
                } else {
                    skipValue()
                }
            }
            endObject()
            // An empty titles object returns null, which parse then dereferences with !!.
            return if (map.isEmpty()) null else map
        }
    }

    /**
     * Children reuse parseTitle, so nested children are parsed recursively to any depth, each
     * level sorted by the same rule. The first key is the leading digits of episodeNumber, so "2"
     * sorts before "10"; ties such as "3" and "3a" fall back to plain string order, putting "3"
     * first. A number with no leading digits, like "S1", gives a null first key, and compareBy
     * places nulls ahead of every numbered child.
     */
    @Throws(IOException::class)
    private fun parseChildren(jsonReader: JsonReader): List<TitleDetails> {
        val list = mutableListOf<TitleDetails>()
        with(jsonReader) {
            beginArray()
            while (hasNext()) {
                if (peek() != JsonToken.NULL) {
                    list.add(parseTitle(jsonReader))
                } else {
                    skipValue()
                }
            }
            endArray()

            // sortedWith is stable, so children with equal episodeNumber keep their array order. A
            // child without "episode_number" sorts under its default "0".
            return list
                .sortedWith(compareBy<TitleDetails>(
                    // force sort by episode number
                    { it.episodeNumber?.takeWhile(Char::isDigit)?.toIntOrNull() },
                    { it.episodeNumber }
                ))
        }
    }

    /**
     * Fields keep their defaults here when a key is missing or null: 0 for numbers, Undefined for
     * type and subType, and -1 for episodeCount, which keeps the absent case apart from a real
     * count of 0.
     */
    @Throws(IOException::class)
    private fun parseTitle(jsonReader: JsonReader): TitleDetails {
        with(jsonReader) {
            var id: String? = null
            var baseItemId: String? = null
            var title: String? = null
            var synopsis: String? = null
            var type: ContentType = ContentType.Undefined
            var subType: ContentSubType = ContentSubType.Undefined
            var packageId: String? = null
            var providerId: String? = null
            var warningCodes: String? = null
            var director: String? = null
            var cast: String? = null
            var assets: Map<String, AssetItem>? = null
            var genreIds: List<String>? = null
            var languageIds: List<String>? = null
            var availableFormats: List<String>? = null
            var children: List<TitleDetails>? = null
            var externalData: ExternalData? = null
            var availableFrom: Long = 0
            var availableTo: Long = 0
            var rentalAvailableFrom: Long = 0
            var duration: Int = 0
            var offlineRetentionPeriod: Int = 0
            var rating: Int = 0
            var seasonNumber: String? = null
            var episodeCount: Int = -1
            var episodeNumber: String = "0"
            var yearProduction: Int = 0
            var flags: Int = 0
            var sourceProgramId: String? = null
            var sourceChannelId: String? = null

            beginObject()
            while (hasNext()) {
                val name = nextName()
                if (peek() != JsonToken.NULL) {
                    when (name) {
                        "id" -> id = nextString()
                        "base_item_id" -> baseItemId = nextString()
                        "title" -> title = nextString()
                        "synopsis" -> synopsis = nextString()
                        "type" -> type = ContentType.toType(nextString())
                        "sub_type" -> subType = ContentSubType.toType(nextString())
                        "package_id" -> packageId = nextString()
                        "provider_id" -> providerId = nextString()
                        "warning_codes" -> warningCodes = nextString()
                        "director" -> if (peek() == JsonToken.STRING) {
                            // Only a string director is kept; a number, array or object in that
                            // slot is skipped so the reader stays aligned.
                            director = nextString()
                        } else {
                            skipValue()
                        }
                        "cast" -> cast = nextString()
                        "assets" -> if (peek() == JsonToken.BEGIN_OBJECT) {
                            // Assets are parsed only when the value is an object; any other
                            // non-null token is skipped instead of being passed to parseAssets,
                            // whose beginObject would throw.
                            assets = parseAssets(jsonReader)
                        } else {
                            skipValue()
                        }
                        "genre_ids" -> genreIds = parseStringList(jsonReader)
                        "language_ids" -> languageIds = parseStringList(jsonReader)
                        "available_formats" -> availableFormats = parseStringList(jsonReader)
                        "children" -> children = parseChildren(jsonReader)
                        "external_data" -> externalData = parseExternalData(jsonReader)
                        "available_from" -> availableFrom = nextLong(jsonReader)
                        "available_to" -> availableTo = nextLong(jsonReader)
                        "rental_available_from" -> rentalAvailableFrom = nextLong(jsonReader)
                        "duration" -> duration = nextInt(jsonReader)
                        "offline_retention_period" -> offlineRetentionPeriod = nextInt(jsonReader)
                        "rating" -> rating = nextInt(jsonReader)
                        "season_number" -> seasonNumber = nextString(jsonReader, "")
                        "episode_count" -> episodeCount = nextInt(jsonReader, episodeCount)
                        "episode_number" -> episodeNumber = nextString(jsonReader, "0")
                        "year_production" -> yearProduction = nextInt(jsonReader)
                        "flags" -> flags = nextInt(jsonReader)
                        "source_program_id" -> sourceProgramId = nextString()
                        "source_channel_id" -> sourceChannelId = nextString()
                        // the primary genre replaces the genre ids with a single id
                        "primary_genre" -> {
                            // JsonReader.nextInt also reads a numeric string, and a value that
                            // cannot be read as an int throws. Since "genre_ids" and
                            // "primary_genre" write the same variable, whichever key appears later
                            // in the object wins, so a "genre_ids" after "primary_genre" replaces
                            // the single id again.
                            genreIds = mutableListOf<String>().apply {
                                add(nextInt().toString())
                            }
                        }
                        else -> skipValue()
                    }
                } else {
                    skipValue()
                }
            }
            endObject()

            // Arguments are positional: episodeNumber comes before episodeCount here, the reverse
            // of the variable declarations above, and the last four arguments are always 0 because
            // no JSON key sets them.
            return TitleDetails(
                    id,
                    baseItemId,
                    title,
                    synopsis,
                    type,
                    subType,
                    packageId,
                    providerId,
                    warningCodes,
                    director,
                    cast,
                    assets,
                    genreIds,
                    languageIds,
                    availableFormats,
                    children,
                    externalData,
                    availableFrom,
                    availableTo,
                    rentalAvailableFrom,
                    duration,
                    offlineRetentionPeriod,
                    rating,
                    seasonNumber,
                    episodeNumber,
                    episodeCount,
                    yearProduction,
                    flags,
                    sourceProgramId,
                    sourceChannelId,
                    0,
                    0,
                    0,
                    0
            )
        }
    }

    /**
     * Keeps only assets whose type is not Asset.Undefined and returns null when none survive.
     */
    @Throws(IOException::class)
    private fun parseAssets(jsonReader: JsonReader): Map<String, AssetItem>? {
        val map = HashMap<String, AssetItem>()
        with(jsonReader) {
            beginObject()
            while (hasNext()) {
                val key = nextName()
                if (peek() != JsonToken.NULL) {
                    val value = parseAsset(jsonReader)
                    // An asset with no "type" key has a null type, which is not equal to
                    // Asset.Undefined, so it passes this filter and is kept.
                    if (value.type != Asset.Undefined) {
                        map[key] = value
                    }
                } else {
                    skipValue()
                }
            }
            endObject()
            return if (map.isEmpty()) null else map
        }
    }

    /**
     * The "path" property is stored as the asset's value; isHls stays false unless "is_hls" is
     * present and non-null.
     */
    @Throws(IOException::class)
    private fun parseAsset(jsonReader: JsonReader): AssetItem {
        with(jsonReader) {
            var id: String? = null
            var type: Asset? = null
            var value: String? = null
            var isHls: Boolean = false
            var thumbnailScrubbing: String? = null

            beginObject()
            while (hasNext()) {
                val name = nextName()
                if (peek() != JsonToken.NULL) {
                    when (name) {
                        "id" -> id = nextString()
                        "type" -> type = Asset.toType(nextString())
                        "path" -> value = nextString()
                        "is_hls" -> isHls = nextBoolean(jsonReader)
                        "thumbnail_scrubbing" -> thumbnailScrubbing = nextString()
                        else -> skipValue()
                    }
                } else {
                    skipValue()
                }
            }
            endObject()
            return AssetItem(id, type, value, isHls, thumbnailScrubbing)
        }
    }

    /**
     * Only "rotten_tomatoes" is read; an external_data object without it still yields an
     * ExternalData holding null.
     */
    @Throws(IOException::class)
    private fun parseExternalData(jsonReader: JsonReader): ExternalData {
        with(jsonReader) {
            var tomatoes: RottenTomatoes? = null

            beginObject()
            while (hasNext()) {
                val name = nextName()
                if (peek() != JsonToken.NULL) {
                    when (name) {
                        "rotten_tomatoes" -> tomatoes = parseRottenTomatoes(jsonReader)
                        else -> skipValue()
                    }
                } else {
                    skipValue()
                }
            }
            endObject()
            return ExternalData(tomatoes)
        }
    }

    /**
     * Wraps the single "content" object; other properties at this level are skipped.
     */
    @Throws(IOException::class)
    private fun parseRottenTomatoes(jsonReader: JsonReader): RottenTomatoes {
        with(jsonReader) {
            var content: RottenTomatoesContent? = null

            beginObject()
            while (hasNext()) {
                val name = nextName()
                if (peek() != JsonToken.NULL) {
                    when (name) {
                        "content" -> content = parseRottenTomatoesContent(jsonReader)
                        else -> skipValue()
                    }
                } else {
                    skipValue()
                }
            }
            endObject()
            return RottenTomatoes(content)
        }
    }

    /**
     * Each of the three parts stays null when its key is missing, so the content object may be
     * partly filled.
     */
    @Throws(IOException::class)
    private fun parseRottenTomatoesContent(jsonReader: JsonReader): RottenTomatoesContent {
        with(jsonReader) {
            var consensus: String? = null
            var links: RottenTomatoesLinks? = null
            var ratings: RottenTomatoesRatings? = null

            beginObject()
            while (hasNext()) {
                val name = nextName()
                if (peek() != JsonToken.NULL) {
                    when (name) {
                        "critics_consensus" -> consensus = nextString()
                        "links" -> links = parseRottenTomatoesLinks(jsonReader)
                        "ratings" -> ratings = parseRottenTomatoesRatings(jsonReader)
                        else -> skipValue()
                    }
                } else {
                    skipValue()
                }
            }
            endObject()
            return RottenTomatoesContent(consensus, links, ratings)
        }
    }

    /**
     * "alternate" is a plain string, while "reviews" is an array parsed into review objects.
     */
    @Throws(IOException::class)
    private fun parseRottenTomatoesLinks(jsonReader: JsonReader): RottenTomatoesLinks {
        with(jsonReader) {
            var alternate: String? = null
            var reviews: List<RottenTomatoesReview>? = null

            beginObject()
            while (hasNext()) {
                val name = nextName()
                if (peek() != JsonToken.NULL) {
                    when (name) {
                        "alternate" -> alternate = nextString()
                        "reviews" -> reviews = parseRottenTomatoesReviews(jsonReader)
                        else -> skipValue()
                    }
                } else {
                    skipValue()
                }
            }
            endObject()
            return RottenTomatoesLinks(alternate, reviews)
        }
    }

    /**
     * Null array entries are skipped, so the list holds only parsed reviews; an empty or all-null
     * array returns null.
     */
    @Throws(IOException::class)
    private fun parseRottenTomatoesReviews(jsonReader: JsonReader): List<RottenTomatoesReview>? {
        val list = mutableListOf<RottenTomatoesReview>()
        with(jsonReader) {
            beginArray()
            while (hasNext()) {
                if (peek() != JsonToken.NULL) {
                    list.add(parseRottenTomatoesReview(jsonReader))
                } else {
                    skipValue()
                }
            }
            endArray()
            // Returning null for an empty list matches the other collection parsers, so consumers
            // only have to test for null.
            return if (list.isEmpty()) null else list
        }
    }

    /**
     * Fields are read in any order and passed to the constructor in its own order: critic, date,
     * freshness, then an argument that is always null here, then quote and links.
     */
    @Throws(IOException::class)
    private fun parseRottenTomatoesReview(jsonReader: JsonReader): RottenTomatoesReview {
        with(jsonReader) {
            var date: String? = null
            var quote: String? = null
            var freshness: String? = null
            var links: List<String>? = null
            var critic: String? = null

            beginObject()
            while (hasNext()) {
                val name = nextName()
                if (peek() != JsonToken.NULL) {
                    when (name) {
                        "date" -> date = nextString()
                        "quote" -> quote = nextString()
                        "critic" -> critic = nextString()
                        "freshness" -> freshness = nextString()
                        "links" -> links = parseRottenTomatoesReviewLinks(jsonReader)
                        else -> skipValue()
                    }
                } else {
                    skipValue()
                }
            }
            endObject()
            return RottenTomatoesReview(critic, date, freshness, null, quote, links)
        }
    }

    @Throws(IOException::class)
    private fun parseRottenTomatoesReviewLinks(jsonReader: JsonReader): List<String>? {
        val links = mutableListOf<String>()
        with(jsonReader) {
            // The review links value is an object, not an array; each "review" property appends
            // one string, so a repeated key adds one entry per occurrence, and an object with none
            // returns null.
            beginObject()
            while (hasNext()) {
                val name = nextName()
                if (peek() != JsonToken.NULL) {
                    when (name) {
                        "review" -> links.add(nextString())
                        else -> skipValue()
                    }
                } else {
                    skipValue()
                }
            }
            endObject()
            return if (links.isEmpty()) null else links
        }
    }

    /**
     * Scores start at -1, which the helper receives as its second argument and which remains the
     * score when the key is missing or null, keeping that case apart from a real score of 0.
     */
    @Throws(IOException::class)
    private fun parseRottenTomatoesRatings(jsonReader: JsonReader): RottenTomatoesRatings {
        with(jsonReader) {
            var criticsRating: String? = null
            var audienceRating: String? = null
            var criticsScore: Int = -1
            var audienceScore: Int = -1

            beginObject()
            while (hasNext()) {
                val name = nextName()
                if (peek() != JsonToken.NULL) {
                    when (name) {
                        "critics_rating" -> criticsRating = nextString()
                        "audience_rating" -> audienceRating = nextString()
                        "critics_score" -> criticsScore = nextInt(jsonReader, criticsScore)
                        "audience_score" -> audienceScore = nextInt(jsonReader, audienceScore)
                        else -> skipValue()
                    }
                } else {
                    skipValue()
                }
            }
            endObject()
            // Constructor order puts the audience values before the critics values, the reverse of
            // the order they are read in above.
            return RottenTomatoesRatings(audienceRating, criticsRating, audienceScore, criticsScore)
        }
    }
}
