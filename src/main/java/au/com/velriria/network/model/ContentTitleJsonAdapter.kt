/*
 * Converts between JSON objects with snake_case keys and ContentTitle values using Moshi's
 * streaming reader and writer. fromJson reads the object in one pass. For each key it looks up an
 * index in the options table, decodes the value with one of eight sub-adapters built once at
 * construction, and finally passes all 43 collected values to the ContentTitle constructor. toJson
 * does the reverse and writes the same 43 keys in the same order. The options list, the when
 * branches and the toJson name calls must stay aligned. Nested titles under children are decoded
 * through the adapter Moshi supplies for ContentTitle, so parsing recurses.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * The Moshi instance is used only in the property initializers below to look up sub-adapters; it
 * is a plain constructor parameter, so no reference to it is kept afterwards.
 */
class ContentTitleJsonAdapter(moshi: Moshi) : JsonAdapter<ContentTitle>() {

    /**
     * A name's position in this list is the index selectName returns: 0 is available_from and 42
     * is after_credits_scene_start. Inserting or reordering a name shifts every later branch in
     * fromJson, so values would land in the wrong variables or be decoded with the wrong adapter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "available_from",
            "available_to",
            "parent_id",
            "children_count",
            "children",
            "cast",
            "provider_id",
            "rating",
            "synopsis",
            "title",
            "warning_codes",
            "year_production",
            "primary_genre",
            "flags",
            "assets",
            "available_formats",
            "duration",
            "external_data",
            "season_number",
            "episode_number",
            "episode_count",
            "package_id",
            "asset_flag",
            "main_genre_id",
            "genre_ids",
            "rental_available_from",
            "offline_retention_period",
            "copyright_info",
            "id",
            "type",
            "base_id",
            "sub_type",
            "root_parent_id",
            "base_item_id",
            "popularity",
            "director",
            "source_channel_id",
            "source_program_id",
            "closing_credits_start",
            "opening_credits_end",
            "intro_end",
            "recap_end",
            "after_credits_scene_start")

    /**
     * Uses the boxed Long (javaObjectType) so that JSON null can become null. This one instance
     * serves all six Long fields: available_from, available_to, rental_available_from, id,
     * root_parent_id and base_item_id, even though it was looked up under the availableFrom name.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "availableFrom")

    /**
     * Shared by all fourteen String fields, including season_number and episode_number, which are
     * kept as text rather than numbers.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "parentId")

    /**
     * A boxed Int adapter shared by all eighteen Int fields. A JSON number that does not fit an
     * Int, or that has a fraction, makes the read throw instead of truncating.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "childrenCount")

    /**
     * The element type is ContentTitle itself, so each child object is decoded by Moshi's
     * ContentTitle adapter and can carry its own children to any depth.
     */
    private val nullableListOfContentTitleAdapter: JsonAdapter<List<ContentTitle>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ContentTitle::class.java),
            emptySet(), "children")

    /**
     * Each key of the assets object becomes a String map key, and each value is decoded by Moshi's
     * adapter for Asset.
     */
    private val nullableMapOfStringAssetAdapter: JsonAdapter<Map<String, Asset>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Asset::class.java),
            emptySet(), "assets")

    /**
     * Used only for available_formats.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "availableFormats")

    /**
     * Used only for external_data; the whole nested object is handed to Moshi's adapter for
     * ExternalDataKot.
     */
    private val nullableExternalDataKotAdapter: JsonAdapter<ExternalDataKot?> =
            moshi.adapter(ExternalDataKot::class.java, emptySet(), "externalData")

    /**
     * The element type must be a class object, so Int::class.javaObjectType (boxed Integer) is
     * used for the genre_ids list.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            Int::class.javaObjectType), emptySet(), "genreIds")

    /**
     * A fixed label for debugging and error messages. The capacity 34 is exactly its length: 21
     * characters of prefix, 12 for ContentTitle and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ContentTitle").append(')')
    }

    /**
     * Every local starts as null and is set only when its key appears, so an absent key and a JSON
     * null both end up as null. If a key repeats, the later value overwrites the earlier one. No
     * key is required, so {} yields a ContentTitle with all 43 properties null.
     */
    override fun fromJson(reader: JsonReader): ContentTitle {
        var availableFrom: Long? = null
        var availableTo: Long? = null
        var parentId: String? = null
        var childrenCount: Int? = null
        var children: List<ContentTitle>? = null
        var cast: String? = null
        var providerId: Int? = null
        var rating: Int? = null
        var synopsis: String? = null
        var title: String? = null
        var warningCodes: String? = null
        var yearProduction: Int? = null
        var primaryGenre: Int? = null
        var flags: Int? = null
        var assets: Map<String, Asset>? = null
        var availableFormats: List<String>? = null
        var duration: Int? = null
        var externalData: ExternalDataKot? = null
        var seasonNumber: String? = null
        var episodeNumber: String? = null
        var episodeCount: Int? = null
        var packageId: Int? = null
        var assetFlag: Int? = null
        var mainGenreId: Int? = null
        var genreIds: List<Int>? = null
        var rentalAvailableFrom: Long? = null
        var offlineRetentionPeriod: Int? = null
        var copyrightInfo: String? = null
        var id: Long? = null
        var type: String? = null
        var baseId: String? = null
        var subType: String? = null
        var rootParentId: Long? = null
        var baseItemId: Long? = null
        var popularity: Int? = null
        var director: String? = null
        var sourceChannelId: String? = null
        var sourceProgramId: String? = null
        var closingCreditsStart: Int? = null
        var openingCreditsEnd: Int? = null
        var introEnd: Int? = null
        var recapEnd: Int? = null
        var afterCreditsSceneStart: Int? = null
        // Consumes the opening brace and throws if the next token is not an object; it must run
        // before hasNext and selectName can be used.
        reader.beginObject()
        while (reader.hasNext()) {
            // On a match, selectName consumes the key and returns its index. Otherwise it returns
            // -1 and leaves the name unread. Example: for {"title":"X","rating":7} it returns 9
            // and then 7, which sets title and rating and leaves every other local null.
            when (reader.selectName(options)) {
                -1 -> {
                    // The unmatched name is still pending, so it is skipped first and then its
                    // whole value, nested objects included, which keeps the reader positioned at
                    // the next key. If the reader has failOnUnknown enabled, skipName throws
                    // instead.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> availableFrom = nullableLongAdapter.fromJson(reader)
                1 -> availableTo = nullableLongAdapter.fromJson(reader)
                2 -> parentId = nullableStringAdapter.fromJson(reader)
                3 -> childrenCount = nullableIntAdapter.fromJson(reader)
                // This is where recursion happens: every element of the children array goes back
                // through a ContentTitle adapter, so deeper nesting means a deeper call stack.
                4 -> children = nullableListOfContentTitleAdapter.fromJson(reader)
                5 -> cast = nullableStringAdapter.fromJson(reader)
                6 -> providerId = nullableIntAdapter.fromJson(reader)
                7 -> rating = nullableIntAdapter.fromJson(reader)
                8 -> synopsis = nullableStringAdapter.fromJson(reader)
                9 -> title = nullableStringAdapter.fromJson(reader)
                10 -> warningCodes = nullableStringAdapter.fromJson(reader)
                11 -> yearProduction = nullableIntAdapter.fromJson(reader)
                12 -> primaryGenre = nullableIntAdapter.fromJson(reader)
                13 -> flags = nullableIntAdapter.fromJson(reader)
                14 -> assets = nullableMapOfStringAssetAdapter.fromJson(reader)
                15 -> availableFormats = nullableListOfStringAdapter.fromJson(reader)
                16 -> duration = nullableIntAdapter.fromJson(reader)
                17 -> externalData = nullableExternalDataKotAdapter.fromJson(reader)
                18 -> seasonNumber = nullableStringAdapter.fromJson(reader)
                19 -> episodeNumber = nullableStringAdapter.fromJson(reader)
                20 -> episodeCount = nullableIntAdapter.fromJson(reader)
                21 -> packageId = nullableIntAdapter.fromJson(reader)
                22 -> assetFlag = nullableIntAdapter.fromJson(reader)
                23 -> mainGenreId = nullableIntAdapter.fromJson(reader)
                24 -> genreIds = nullableListOfIntAdapter.fromJson(reader)
                25 -> rentalAvailableFrom = nullableLongAdapter.fromJson(reader)
                26 -> offlineRetentionPeriod = nullableIntAdapter.fromJson(reader)
                27 -> copyrightInfo = nullableStringAdapter.fromJson(reader)
                28 -> id = nullableLongAdapter.fromJson(reader)
                29 -> type = nullableStringAdapter.fromJson(reader)
                30 -> baseId = nullableStringAdapter.fromJson(reader)
                31 -> subType = nullableStringAdapter.fromJson(reader)
                32 -> rootParentId = nullableLongAdapter.fromJson(reader)
                33 -> baseItemId = nullableLongAdapter.fromJson(reader)
                34 -> popularity = nullableIntAdapter.fromJson(reader)
                35 -> director = nullableStringAdapter.fromJson(reader)
                36 -> sourceChannelId = nullableStringAdapter.fromJson(reader)
                37 -> sourceProgramId = nullableStringAdapter.fromJson(reader)
                38 -> closingCreditsStart = nullableIntAdapter.fromJson(reader)
                39 -> openingCreditsEnd = nullableIntAdapter.fromJson(reader)
                40 -> introEnd = nullableIntAdapter.fromJson(reader)
                41 -> recapEnd = nullableIntAdapter.fromJson(reader)
                42 -> afterCreditsSceneStart = nullableIntAdapter.fromJson(reader)
            }
        }
        // Consumes the closing brace. The loop only ends when hasNext is false, so no name or
        // value is left unread at this point.
        reader.endObject()
        // Named arguments bind each local to its constructor parameter, so the call does not
        // depend on the order of parameters in ContentTitle.
        return ContentTitle(
                availableFrom = availableFrom,
                availableTo = availableTo,
                parentId = parentId,
                childrenCount = childrenCount,
                children = children,
                cast = cast,
                providerId = providerId,
                rating = rating,
                synopsis = synopsis,
                title = title,
                warningCodes = warningCodes,
                yearProduction = yearProduction,
                primaryGenre = primaryGenre,
                flags = flags,
                assets = assets,
                availableFormats = availableFormats,
                duration = duration,
                externalData = externalData,
                seasonNumber = seasonNumber,
                episodeNumber = episodeNumber,
                episodeCount = episodeCount,
                packageId = packageId,
                assetFlag = assetFlag,
                mainGenreId = mainGenreId,
                genreIds = genreIds,
                rentalAvailableFrom = rentalAvailableFrom,
                offlineRetentionPeriod = offlineRetentionPeriod,
                copyrightInfo = copyrightInfo,
                id = id,
                type = type,
                baseId = baseId,
                subType = subType,
                rootParentId = rootParentId,
                baseItemId = baseItemId,
                popularity = popularity,
                director = director,
                sourceChannelId = sourceChannelId,
                sourceProgramId = sourceProgramId,
                closingCreditsStart = closingCreditsStart,
                openingCreditsEnd = openingCreditsEnd,
                introEnd = introEnd,
                recapEnd = recapEnd,
                afterCreditsSceneStart = afterCreditsSceneStart)
    }

    /**
     * Writes one JSON object with all 43 keys, in the same order as the options table.
     */
    override fun toJson(writer: JsonWriter, value: ContentTitle?) {
        // A top-level null is rejected here. Callers that need null output wrap this adapter with
        // nullSafe(), which writes JSON null without calling this method.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Each name is written before its value, even when the value is null. JsonWriter then
        // drops the whole pair unless serializeNulls is enabled, so by default null properties are
        // left out rather than written as null.
        writer.name("available_from")
        nullableLongAdapter.toJson(writer, value.availableFrom)
        writer.name("available_to")
        nullableLongAdapter.toJson(writer, value.availableTo)
        writer.name("parent_id")
        nullableStringAdapter.toJson(writer, value.parentId)
        writer.name("children_count")
        nullableIntAdapter.toJson(writer, value.childrenCount)
        writer.name("children")
        // Each child is written through Moshi's ContentTitle adapter, so nested titles follow the
        // same key layout as their parent.
        nullableListOfContentTitleAdapter.toJson(writer, value.children)
        writer.name("cast")
        nullableStringAdapter.toJson(writer, value.cast)
        writer.name("provider_id")
        nullableIntAdapter.toJson(writer, value.providerId)
        writer.name("rating")
        nullableIntAdapter.toJson(writer, value.rating)
        writer.name("synopsis")
        nullableStringAdapter.toJson(writer, value.synopsis)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("warning_codes")
        nullableStringAdapter.toJson(writer, value.warningCodes)
        writer.name("year_production")
        nullableIntAdapter.toJson(writer, value.yearProduction)
        writer.name("primary_genre")
        nullableIntAdapter.toJson(writer, value.primaryGenre)
        writer.name("flags")
        nullableIntAdapter.toJson(writer, value.flags)
        writer.name("assets")
        nullableMapOfStringAssetAdapter.toJson(writer, value.assets)
        writer.name("available_formats")
        nullableListOfStringAdapter.toJson(writer, value.availableFormats)
        writer.name("duration")
        nullableIntAdapter.toJson(writer, value.duration)
        writer.name("external_data")
        nullableExternalDataKotAdapter.toJson(writer, value.externalData)
        writer.name("season_number")
        nullableStringAdapter.toJson(writer, value.seasonNumber)
        writer.name("episode_number")
        nullableStringAdapter.toJson(writer, value.episodeNumber)
        writer.name("episode_count")
        nullableIntAdapter.toJson(writer, value.episodeCount)
        writer.name("package_id")
        nullableIntAdapter.toJson(writer, value.packageId)
        writer.name("asset_flag")
        nullableIntAdapter.toJson(writer, value.assetFlag)
        writer.name("main_genre_id")
        nullableIntAdapter.toJson(writer, value.mainGenreId)
        writer.name("genre_ids")
        nullableListOfIntAdapter.toJson(writer, value.genreIds)
        writer.name("rental_available_from")
        nullableLongAdapter.toJson(writer, value.rentalAvailableFrom)
        writer.name("offline_retention_period")
        nullableIntAdapter.toJson(writer, value.offlineRetentionPeriod)
        writer.name("copyright_info")
        nullableStringAdapter.toJson(writer, value.copyrightInfo)
        writer.name("id")
        nullableLongAdapter.toJson(writer, value.id)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("base_id")
        nullableStringAdapter.toJson(writer, value.baseId)
        writer.name("sub_type")
        nullableStringAdapter.toJson(writer, value.subType)
        writer.name("root_parent_id")
        nullableLongAdapter.toJson(writer, value.rootParentId)
        writer.name("base_item_id")
        nullableLongAdapter.toJson(writer, value.baseItemId)
        writer.name("popularity")
        nullableIntAdapter.toJson(writer, value.popularity)
        writer.name("director")
        nullableStringAdapter.toJson(writer, value.director)
        writer.name("source_channel_id")
        nullableStringAdapter.toJson(writer, value.sourceChannelId)
        writer.name("source_program_id")
        nullableStringAdapter.toJson(writer, value.sourceProgramId)
        writer.name("closing_credits_start")
        nullableIntAdapter.toJson(writer, value.closingCreditsStart)
        writer.name("opening_credits_end")
        nullableIntAdapter.toJson(writer, value.openingCreditsEnd)
        writer.name("intro_end")
        nullableIntAdapter.toJson(writer, value.introEnd)
        writer.name("recap_end")
        nullableIntAdapter.toJson(writer, value.recapEnd)
        writer.name("after_credits_scene_start")
        nullableIntAdapter.toJson(writer, value.afterCreditsSceneStart)
        // Closes the object opened by beginObject; every name written above has been followed by a
        // value or dropped as a null.
        writer.endObject()
    }
}
