/*
 * Reads and writes IntegratedSearchItem as a flat JSON object whose snake_case keys map one-to-one
 * onto the model's properties. The constructor asks Moshi for one delegate adapter per value type.
 * fromJson matches each incoming key against a fixed options table, hands the value to the
 * matching delegate and keeps the result in a local variable. start and end are the only keys that
 * reject null, and a bitmask records whether both were seen; that mask decides between calling the
 * Kotlin constructor directly and making a cached reflective call to its default-arguments
 * constructor. toJson writes all 44 keys back in the same order as the options table.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only while the fields below are initialised, to look up delegate
 * adapters; it is not stored.
 */
class IntegratedSearchItemJsonAdapter(moshi: Moshi): JsonAdapter<IntegratedSearchItem>() {

    /**
     * selectName returns the position of a key in this list, and both the when branches in
     * fromJson and the mask bits are keyed on those positions: start is 19 and end is 20.
     * Inserting or reordering a name shifts every later index, so fromJson must change with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "primary_title",
        "type",
        "rating",
        "rating_code",
        "season_count",
        "title_id",
        "netflix_id",
        "access_link",
        "review_aggregation",
        "search_result_id",
        "episode_count",
        "ways_to_watch_url",
        "sources",
        "data",
        "image",
        "application_id",
        "way_to_watch",
        "title",
        "start",
        "end",
        "synopsis",
        "warnings",
        "flags",
        "genre",
        "series_link",
        "episode_title",
        "series_no",
        "episode_no",
        "series_id",
        "program_id",
        "series_crid",
        "program_crid",
        "episode_id",
        "match_id",
        "team1",
        "team2",
        "competition_id",
        "channel_id",
        "external_id",
        "base_item_id",
        "castandcrew_type",
        "integrated_search_item_type",
        "deeplink_url"
    )

    /**
     * One adapter serves every String? property. The third argument only labels the lookup in
     * Moshi's error messages and has no effect on which JSON key is read.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * Int::class.javaObjectType requests the boxed Integer type, whose Moshi adapter accepts JSON
     * null and yields null; rating and season_count share it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "rating")
    private val nullableReviewAggregationAdapter: JsonAdapter<ReviewAggregation?> = moshi.adapter(ReviewAggregation::class.java, emptySet(), "reviewAggregation")
    private val nullableSearchDataAdapter: JsonAdapter<SearchData?> = moshi.adapter(SearchData::class.java, emptySet(), "data")
    /**
     * Types.newParameterizedType builds the runtime type Map<String, SearchImage>, so each value
     * of the image object is decoded as a SearchImage instead of a generic map.
     */
    private val nullableMapOfStringSearchImageAdapter: JsonAdapter<Map<String, SearchImage>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, SearchImage::class.java), emptySet(), "image")
    private val nullableWayToWatchAdapter: JsonAdapter<WayToWatch?> = moshi.adapter(WayToWatch::class.java, emptySet(), "wayToWatch")
    /**
     * Long::class.java is the primitive long type; this adapter is used only for the required
     * start and end values.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "start")
    /**
     * Boxed Long counterpart, shared by flags and program_id, where null is allowed.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "flags")
    @Volatile
    private var constructorRef: Constructor<IntegratedSearchItem>? = null

    override fun toString(): String {
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("IntegratedSearchItem").append(')')
        }
    }

    /**
     * Reads one JSON object into an IntegratedSearchItem. Each property sits in a local until the
     * closing brace. A key that appears twice keeps its last value, and an explicit JSON null
     * leaves the local null. A null start or end throws before any object is built.
     */
    override fun fromJson(reader: JsonReader): IntegratedSearchItem {
        var id: String? = null
        var primaryTitle: String? = null
        var type: String? = null
        var rating: Int? = null
        var ratingCode: String? = null
        var seasonCount: Int? = null
        var titleId: String? = null
        var netflixId: String? = null
        var accessLink: String? = null
        var reviewAggregation: ReviewAggregation? = null
        var searchResultId: String? = null
        var episodeCount: String? = null
        var waysToWatchUrl: String? = null
        var sources: String? = null
        var data: SearchData? = null
        var image: Map<String, SearchImage>? = null
        var applicationId: String? = null
        var wayToWatch: WayToWatch? = null
        var title: String? = null
        // start and end begin at 0, not null, because the reflective constructor below takes
        // primitive longs and newInstance cannot unbox a null. When the key is absent, its
        // still-set mask bit makes the constructor use the property's default in place of this 0.
        var start: Long? = 0
        var end: Long? = 0

        var synopsis: String? = null
        var warnings: String? = null
        var flags: Long? = null
        var genre: String? = null
        var seriesLink: String? = null
        var episodeTitle: String? = null
        var seriesNo: String? = null
        var episodeNo: String? = null
        var seriesId: String? = null
        var programId: Long? = null
        var seriesCrid: String? = null
        var programCrid: String? = null
        var episodeId: String? = null

        var matchId: String? = null
        var team1: String? = null
        var team2: String? = null
        var competitionId: String? = null
        var channelId: String? = null

        var externalId: String? = null
        var baseItemId: String? = null
        var castandcrewType: String? = null
        var integratedSearchItemType: String? = null
        var deepLinkUrl: String? = null

        // Each bit stands for one constructor parameter by position, and a set bit tells Kotlin's
        // default-arguments constructor to use that parameter's default. All bits start set;
        // fromJson clears only bit 19 (start) and bit 20 (end).
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 when the name is not in the
            // table.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped. skipName consumes the name and skipValue consumes
                    // the whole value, including nested arrays or objects, so the reader stays
                    // positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> primaryTitle = nullableStringAdapter.fromJson(reader)
                2 -> type = nullableStringAdapter.fromJson(reader)
                3 -> rating = nullableIntAdapter.fromJson(reader)
                4 -> ratingCode = nullableStringAdapter.fromJson(reader)
                5 -> seasonCount = nullableIntAdapter.fromJson(reader)
                6 -> titleId = nullableStringAdapter.fromJson(reader)
                7 -> netflixId = nullableStringAdapter.fromJson(reader)
                8 -> accessLink = nullableStringAdapter.fromJson(reader)
                9 -> reviewAggregation = nullableReviewAggregationAdapter.fromJson(reader)
                10 -> searchResultId = nullableStringAdapter.fromJson(reader)
                11 -> episodeCount = nullableStringAdapter.fromJson(reader)
                12 -> waysToWatchUrl = nullableStringAdapter.fromJson(reader)
                13 -> sources = nullableStringAdapter.fromJson(reader)
                14 -> data = nullableSearchDataAdapter.fromJson(reader)
                15 -> image = nullableMapOfStringSearchImageAdapter.fromJson(reader)
                16 -> applicationId = nullableStringAdapter.fromJson(reader)
                17 -> wayToWatch = nullableWayToWatchAdapter.fromJson(reader)
                18 -> title = nullableStringAdapter.fromJson(reader)
                19 -> {
                    start = longAdapter.fromJson(reader)
                    // A JSON null for start is rejected here with a JsonDataException that names
                    // the property and the reader's path.
                    if (start == null) {
                        throw Util.unexpectedNull("start", "start", reader)
                    }
                    // 524288 is 1 shl 19, so its inverse clears start's bit and marks that
                    // parameter as supplied.
                    mask0 = mask0 and 524288.inv()
                }

                20 -> {
                    end = longAdapter.fromJson(reader)
                    if (end == null) {
                        throw Util.unexpectedNull("end", "end", reader)
                    }
                    // 1048576 is 1 shl 20, end's position. Example: after both keys have been
                    // read, mask0 is -1 - 524288 - 1048576 = -1572865.
                    mask0 = mask0 and 1048576.inv()
                }

                21 -> synopsis = nullableStringAdapter.fromJson(reader)
                22 -> warnings = nullableStringAdapter.fromJson(reader)
                23 -> flags = nullableLongAdapter.fromJson(reader)
                24 -> genre = nullableStringAdapter.fromJson(reader)
                25 -> seriesLink = nullableStringAdapter.fromJson(reader)
                26 -> episodeTitle = nullableStringAdapter.fromJson(reader)
                27 -> seriesNo = nullableStringAdapter.fromJson(reader)
                28 -> episodeNo = nullableStringAdapter.fromJson(reader)
                29 -> seriesId = nullableStringAdapter.fromJson(reader)
                30 -> programId = nullableLongAdapter.fromJson(reader)
                31 -> seriesCrid = nullableStringAdapter.fromJson(reader)
                32 -> programCrid = nullableStringAdapter.fromJson(reader)
                33 -> episodeId = nullableStringAdapter.fromJson(reader)
                34 -> matchId = nullableStringAdapter.fromJson(reader)
                35 -> team1 = nullableStringAdapter.fromJson(reader)
                36 -> team2 = nullableStringAdapter.fromJson(reader)
                37 -> competitionId = nullableStringAdapter.fromJson(reader)
                38 -> channelId = nullableStringAdapter.fromJson(reader)
                39 -> externalId = nullableStringAdapter.fromJson(reader)
                40 -> baseItemId = nullableStringAdapter.fromJson(reader)
                41 -> castandcrewType = nullableStringAdapter.fromJson(reader)
                42 -> integratedSearchItemType = nullableStringAdapter.fromJson(reader)
                43 -> deepLinkUrl = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // mask0 equals -1572865 only when both start and end were read, so the non-null assertions
        // below cannot fail. The primary constructor is then called directly, and every key that
        // was absent is passed as null rather than as any default the class declares.
        if (mask0 == -1572865) {
            return IntegratedSearchItem(
                id = id,
                primaryTitle = primaryTitle,
                type = type,
                rating = rating,
                ratingCode = ratingCode,
                seasonCount = seasonCount,
                titleId = titleId,
                netflixId = netflixId,
                accessLink = accessLink,
                reviewAggregation = reviewAggregation,
                searchResultId = searchResultId,
                episodeCount = episodeCount,
                waysToWatchUrl = waysToWatchUrl,
                sources = sources,
                data = data,
                image = image,
                applicationId = applicationId,
                wayToWatch = wayToWatch,
                title = title,
                start = start!!,
                end = end!!,
                synopsis = synopsis,
                warnings = warnings,
                flags = flags,
                genre = genre,
                seriesLink = seriesLink,
                episodeTitle = episodeTitle,
                seriesNo = seriesNo,
                episodeNo = episodeNo,
                seriesId = seriesId,
                programId = programId,
                seriesCrid = seriesCrid,
                programCrid = programCrid,
                episodeId = episodeId,
                matchId = matchId,
                team1 = team1,
                team2 = team2,
                competitionId = competitionId,
                channelId = channelId,
                externalId = externalId,
                baseItemId = baseItemId,
                castandcrewType = castandcrewType,
                integratedSearchItemType = integratedSearchItemType,
                deepLinkUrl = deepLinkUrl
            )
        }
        // Reached when start, end or both were absent. Kotlin compiles a class with default
        // arguments into an extra constructor that takes every property type in declaration order,
        // one Int mask per 32 parameters (two here, for 44 properties) and a
        // DefaultConstructorMarker. This list must match it exactly, or getDeclaredConstructor
        // throws NoSuchMethodException; the result is stored in constructorRef so later calls skip
        // the lookup.
        val localConstructor: Constructor<IntegratedSearchItem> = constructorRef ?: IntegratedSearchItem::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaObjectType,
            String::class.java,
            Int::class.javaObjectType,
            String::class.java,
            String::class.java,
            String::class.java,
            ReviewAggregation::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            SearchData::class.java,
            Map::class.java,
            String::class.java,
            WayToWatch::class.java,
            String::class.java,
            Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            Long::class.javaObjectType,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Long::class.javaObjectType,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        )
            .also { constructorRef = it }
        // Arguments follow the parameter order above: mask0 covers parameters 0 to 31, the literal
        // -1 covers parameters 32 to 43, and the trailing null fills the DefaultConstructorMarker
        // slot.
        return localConstructor.newInstance(
            id,
            primaryTitle,
            type,
            rating,
            ratingCode,
            seasonCount,
            titleId,
            netflixId,
            accessLink,
            reviewAggregation,
            searchResultId,
            episodeCount,
            waysToWatchUrl,
            sources,
            data,
            image,
            applicationId,
            wayToWatch,
            title,
            start,
            end,
            synopsis,
            warnings,
            flags,
            genre,
            seriesLink,
            episodeTitle,
            seriesNo,
            episodeNo,
            seriesId,
            programId,
            seriesCrid,
            programCrid,
            episodeId,
            matchId,
            team1,
            team2,
            competitionId,
            channelId,
            externalId,
            baseItemId,
            castandcrewType,
            integratedSearchItemType,
            deepLinkUrl,
            mask0,
            -1,
            null
        )
    }

    /**
     * Writes every property under its JSON key, passing each value to the same adapter fromJson
     * uses for it. A null item throws NullPointerException instead of writing null; callers that
     * may pass null need the nullSafe() wrapper the message names.
     */
    override fun toJson(writer: JsonWriter, value_: IntegratedSearchItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("primary_title")
        nullableStringAdapter.toJson(writer, value_.primaryTitle)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("rating")
        nullableIntAdapter.toJson(writer, value_.rating)
        writer.name("rating_code")
        nullableStringAdapter.toJson(writer, value_.ratingCode)
        writer.name("season_count")
        nullableIntAdapter.toJson(writer, value_.seasonCount)
        writer.name("title_id")
        nullableStringAdapter.toJson(writer, value_.titleId)
        writer.name("netflix_id")
        nullableStringAdapter.toJson(writer, value_.netflixId)
        writer.name("access_link")
        nullableStringAdapter.toJson(writer, value_.accessLink)
        writer.name("review_aggregation")
        nullableReviewAggregationAdapter.toJson(writer, value_.reviewAggregation)
        writer.name("search_result_id")
        nullableStringAdapter.toJson(writer, value_.searchResultId)
        writer.name("episode_count")
        nullableStringAdapter.toJson(writer, value_.episodeCount)
        writer.name("ways_to_watch_url")
        nullableStringAdapter.toJson(writer, value_.waysToWatchUrl)
        writer.name("sources")
        nullableStringAdapter.toJson(writer, value_.sources)
        writer.name("data")
        nullableSearchDataAdapter.toJson(writer, value_.data)
        writer.name("image")
        nullableMapOfStringSearchImageAdapter.toJson(writer, value_.image)
        writer.name("application_id")
        nullableStringAdapter.toJson(writer, value_.applicationId)
        writer.name("way_to_watch")
        nullableWayToWatchAdapter.toJson(writer, value_.wayToWatch)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("start")
        // Unlike the other properties, start and end are written with the primitive long adapter,
        // matching how fromJson requires them.
        longAdapter.toJson(writer, value_.start)
        writer.name("end")
        longAdapter.toJson(writer, value_.end)

        writer.name("synopsis")
        nullableStringAdapter.toJson(writer, value_.synopsis)
        writer.name("warnings")
        nullableStringAdapter.toJson(writer, value_.warnings)
        writer.name("flags")
        nullableLongAdapter.toJson(writer, value_.flags)
        writer.name("genre")
        nullableStringAdapter.toJson(writer, value_.genre)
        writer.name("series_link")
        nullableStringAdapter.toJson(writer, value_.seriesLink)
        writer.name("episode_title")
        nullableStringAdapter.toJson(writer, value_.episodeTitle)
        writer.name("series_no")
        nullableStringAdapter.toJson(writer, value_.seriesNo)
        writer.name("episode_no")
        nullableStringAdapter.toJson(writer, value_.episodeNo)
        writer.name("series_id")
        nullableStringAdapter.toJson(writer, value_.seriesId)
        writer.name("program_id")
        nullableLongAdapter.toJson(writer, value_.programId)
        writer.name("series_crid")
        nullableStringAdapter.toJson(writer, value_.seriesCrid)
        writer.name("program_crid")
        nullableStringAdapter.toJson(writer, value_.programCrid)
        writer.name("episode_id")
        nullableStringAdapter.toJson(writer, value_.episodeId)

        writer.name("match_id")
        nullableStringAdapter.toJson(writer, value_.matchId)
        writer.name("team1")
        nullableStringAdapter.toJson(writer, value_.team1)
        writer.name("team2")
        nullableStringAdapter.toJson(writer, value_.team2)
        writer.name("competition_id")
        nullableStringAdapter.toJson(writer, value_.competitionId)
        writer.name("channel_id")
        nullableStringAdapter.toJson(writer, value_.channelId)

        writer.name("external_id")
        nullableStringAdapter.toJson(writer, value_.externalId)
        writer.name("base_item_id")
        nullableStringAdapter.toJson(writer, value_.baseItemId)
        writer.name("castandcrew_type")
        nullableStringAdapter.toJson(writer, value_.castandcrewType)
        writer.name("integrated_search_item_type")
        nullableStringAdapter.toJson(writer, value_.integratedSearchItemType)
        writer.name("deeplink_url")
        nullableStringAdapter.toJson(writer, value_.deepLinkUrl)
        writer.endObject()
    }
}
