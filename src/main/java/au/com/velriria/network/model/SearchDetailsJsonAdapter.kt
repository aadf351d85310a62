/*
 * Converts SearchDetails objects to and from JSON with Moshi, tying each JSON key to one
 * constructor property. fromJson matches key names against a fixed options list and hands each
 * value to a per-type adapter built from the Moshi instance when the adapter is created. It
 * records which keys appeared in two 32-bit masks. If every defaulted key was present it calls the
 * ordinary constructor; otherwise it calls a synthetic default-arguments constructor, found by
 * reflection and cached in a volatile field. toJson writes each property back under the same keys
 * the reader accepts, and all of these parts rely on one shared property ordering.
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
 * All delegate adapters are resolved once here from the given Moshi, so each fromJson or toJson
 * call only reuses them and does no further adapter lookup.
 */
class SearchDetailsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SearchDetails>() {
    /**
     * Caches the synthetic constructor after its first reflective lookup; volatile makes a write
     * from one thread visible to others, and if two threads race on the first lookup each simply
     * stores an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<SearchDetails>? = null

    /**
     * selectName returns the zero-based position of the matched key in this list, and that
     * position is the branch number in fromJson and the mask bit it clears, so entries may only be
     * appended or reordered together with those branches. Near-duplicate keys are distinct:
     * "channel_id" and "channelId" fill channelId and recordingChannelId, and "episode_number" and
     * "episodeNumber" fill epgEpisodeNumber and episodeNumber.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "start",
        "end", "deliverable_title", "title_type", "owned_eisodes", "score", "amazon_id",
        "catchup_service", "application_id", "logged_in", "season_numbers", "season_count",
        "season_ranges", "episode_numbers", "episodeNumber", "seriesNumber", "season_number",
        "episode_number", "episode_count", "vod_movie_id", "vod_title_id", "vod_series_id",
        "vod_episode_id", "season_reference_id", "season_number_reference_ids",
        "vod_catchup_program_id", "vod_catchup_season_id", "provider_name", "provider_id",
        "channel_id", "channelId", "S_E", "channel_name", "channel_entitled",
        "subscription_cost", "program_hww_id", "data", "entitlements", "series_try_first",
        "entitlement_type", "title_in_movie_box", "movie_box_entitled",
        "mobile_access_link", "application_name", "prepared_text", "fully_entitled")

    /**
     * The third argument names the property in Moshi's error messages only; the same String
     * adapter serves every nullable text field.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "id")

    /**
     * Requested for the primitive long type, but a JSON null still comes back as null, which
     * fromJson turns into an unexpectedNull failure for start and end.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "start")

    /**
     * Reads boxed Int values, so a JSON null leaves the property null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "ownedEpisodes")

    /**
     * Same String adapter as above but typed non-null; fromJson rejects a null result for
     * catchupService and mobileAccessLink with Util.unexpectedNull.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "catchupService")

    /**
     * Boxed Boolean, so loggedIn and fullyEntitled accept JSON null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "loggedIn")

    /**
     * Built as a parameterized List<String> type so Moshi resolves element adapters; shared by
     * seasonNumbers, seasonRanges and episodeNumbers.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                emptySet(), "seasonNumbers")

    /**
     * Boxed Long for the VOD and catchup ids that may be absent or null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "vodMovieId")

    /**
     * Resolves to the same boxed Int type as nullableIntAdapter and is used for vodSeriesId and
     * vodEpisodeId.
     */
    private val nullableIntegerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "vodSeriesId")

    /**
     * Map type with String keys and String values, so each JSON object member is read as one text
     * entry.
     */
    private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
                String::class.java), emptySet(), "seasonNumberReferenceIds")

    /**
     * Non-null Boolean adapter; every field read through it throws via Util.unexpectedNull when
     * the JSON value is null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "channelEntitled")

    /**
     * Handles the "data" key, which fills the epgData property.
     */
    private val nullableEpgDataAdapter: JsonAdapter<EpgData?> = moshi.adapter(EpgData::class.java,
        emptySet(), "epgData")

    /**
     * Values are WayToWatchEntitlement objects, each decoded by whatever adapter Moshi holds for
     * that class.
     */
    private val nullableMapOfStringWayToWatchEntitlementAdapter:
			JsonAdapter<Map<String, WayToWatchEntitlement>?> = moshi.adapter(
				Types.newParameterizedType(Map::class.java, String::class.java, WayToWatchEntitlement::class.java),
				emptySet(), "entitlements")

    /**
     * Keys are declared as boxed Int, so Moshi's map adapter converts each JSON member name to an
     * Int and each value to a list of strings.
     */
    private val nullableMapOfIntListOfStringAdapter: JsonAdapter<Map<Int, List<String>>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, Int::class.javaObjectType,
                Types.newParameterizedType(List::class.java, String::class.java)),
                emptySet(), "tryFirst")

    /**
     * Nested PreparedText object; absent or null leaves preparedText null.
     */
    private val nullablePreparedTextAdapter: JsonAdapter<PreparedText?> =
        moshi.adapter(PreparedText::class.java, emptySet(), "preparedText")

    /**
     * The capacity matches the result exactly: "GeneratedJsonAdapter(" has 21 characters,
     * "SearchDetails" 13 and ")" 1, giving 35.
     */
    override fun toString(): String = buildString(35) {
			append("GeneratedJsonAdapter(").append("SearchDetails").append(')')
		}

    /**
     * Fills one local per property, then picks a construction path from the presence masks. For
     * example, JSON with every key except "score" leaves bit 7 of _flag0 set, so _flag0 ends as
     * 0xc80 instead of 0xc00 and the synthetic constructor is used so score gets its declared
     * default. A JSON null for a non-null property throws JsonDataException through
     * Util.unexpectedNull.
     */
    override fun fromJson(reader: JsonReader): SearchDetails {
      var id: String? = null
      var type: String? = null
      // start, end and the three Booleans begin non-null so the reflective call can unbox them
      // into primitive parameters even when their keys never appear.
      var start: Long? = 0L
      var end: Long? = 0L
      var deliverableTitle: String? = null
      var titleType: String? = null
      var ownedEpisodes: Int? = null
      var score: Int? = null
      var amazonId: String? = null
      var catchupService: String? = null
      var applicationId: Int? = null
      var loggedIn: Boolean? = null
      var seasonNumbers: List<String>? = null
      var seasonCount: Int? = null
      var seasonRanges: List<String>? = null
      var episodeNumbers: List<String>? = null
      var episodeNumber: String? = null
      var seriesNumber: String? = null
      var epgSeasonNumber: String? = null
      var epgEpisodeNumber: String? = null
      var episodeCount: Int? = null
      var vodMovieId: Long? = null
      var vodTitleId: String? = null
      var vodSeriesId: Int? = null
      var vodEpisodeId: Int? = null
      var seasonReferenceId: String? = null
      var seasonNumberReferenceIds: Map<String, String>? = null
      var vodCatchupProgramId: Long? = null
      var vodCatchupSeasonId: Long? = null
      var providerName: String? = null
      var providerId: String? = null
      var channelId: String? = null
      var recordingChannelId: String? = null
      var sE: String? = null
      var channelName: String? = null
      var channelEntitled: Boolean? = false
      var subscriptionCost: String? = null
      var programHwwId: String? = null
      var epgData: EpgData? = null
      var entitlements: Map<String, WayToWatchEntitlement>? = null
      var tryFirst: Map<Int, List<String>>? = null
      var entitlementType: String? = null
      var inMovieBox: Boolean? = false
      var movieBoxEntitled: Boolean? = false
      var mobileAccessLink: String? = null
      var applicationName: String? = null
      var preparedText: PreparedText? = null
      var fullyEntitled: Boolean? = null
      // Both masks start with all 32 bits set; each recognised key clears one bit, and any bit
      // still set at the end tells the synthetic constructor to use that parameter's default. Keys
      // 0 to 31 use _flag0 and keys 32 to 47 use bits 0 to 15 of _flag1.
      var `_flag0`: Int = -1
      var `_flag1`: Int = -1
      // Requires the reader to be positioned at a JSON object; any other token makes beginObject
      // throw.
      reader.beginObject()
      while (reader.hasNext()) {
        // A key that appears twice is read twice, and the later value overwrites the earlier one.
        when (reader.selectName(options)) {
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // The value must be skipped as well, otherwise the next loop pass would try to read
            // that value as a property name.
            reader.skipValue()
          }
          0 -> {
            // id
            id = nullableStringAdapter.fromJson(reader)
            // The mask 0xfffffffe equals ~(1 shl 0), so key index n clears bit n; case 9 uses
            // 0xfffffdff, which is ~(1 shl 9).
            `_flag0` = `_flag0` and 0xfffffffe.toInt()
          }
          1 -> {
            // type
            type = nullableStringAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0xfffffffd.toInt()
          }
          // start is required to be non-null once present, but its bit is still cleared, so an
          // absent "start" falls back to the constructor default rather than failing.
          2 -> {
            // start
            start = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start",
                            "start", reader)
            `_flag0` = `_flag0` and 0xfffffffb.toInt()
          }
          3 -> {
            // end
            end = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("end",
                            "end", reader)
            `_flag0` = `_flag0` and 0xfffffff7.toInt()
          }
          4 -> {
            // deliverableTitle
            deliverableTitle = nullableStringAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0xffffffef.toInt()
          }
          5 -> {
            // titleType
            titleType = nullableStringAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0xffffffdf.toInt()
          }
          6 -> {
            // ownedEpisodes
            ownedEpisodes = nullableIntAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0xffffffbf.toInt()
          }
          7 -> {
            // score
            score = nullableIntAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0xffffff7f.toInt()
          }
          8 -> {
            // amazonId
            amazonId = nullableStringAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0xfffffeff.toInt()
          }
          // catchup_service must be non-null when present; a JSON null throws, naming both the
          // Kotlin property and the JSON key.
          9 -> {
            // catchupService
            catchupService = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("catchupService", "catchup_service", reader)
            `_flag0` = `_flag0` and 0xfffffdff.toInt()
          }
          // Unlike every other branch, application_id and logged_in clear no mask bit, which is
          // why the final check expects bits 10 and 11 of _flag0 to stay set.
          10 -> {
            // applicationId
            applicationId = nullableIntAdapter.fromJson(reader)
          }
          11 -> {
            // loggedIn
            loggedIn = nullableBooleanAdapter.fromJson(reader)
          }
          12 -> {
            // seasonNumbers
            seasonNumbers = nullableListOfStringAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0xffffefff.toInt()
          }
          13 -> {
            // seasonCount
            seasonCount = nullableIntAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0xffffdfff.toInt()
          }
          14 -> {
            // seasonRanges
            seasonRanges = nullableListOfStringAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0xffffbfff.toInt()
          }
          15 -> {
            // episodeNumbers
            episodeNumbers = nullableListOfStringAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0xffff7fff.toInt()
          }
          16 -> {
            // episodeNumber
            episodeNumber = nullableStringAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0xfffeffff.toInt()
          }
          17 -> {
            // seriesNumber
            seriesNumber = nullableStringAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0xfffdffff.toInt()
          }
          18 -> {
            // epgSeasonNumber
            epgSeasonNumber = nullableStringAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0xfffbffff.toInt()
          }
          19 -> {
            // epgEpisodeNumber
            epgEpisodeNumber = nullableStringAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0xfff7ffff.toInt()
          }
          20 -> {
            // episodeCount
            episodeCount = nullableIntAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0xffefffff.toInt()
          }
          21 -> {
            // vodMovieId
            vodMovieId = nullableLongAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0xffdfffff.toInt()
          }
          22 -> {
            // vodTitleId
            vodTitleId = nullableStringAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0xffbfffff.toInt()
          }
          23 -> {
            // vodSeriesId
            vodSeriesId = nullableIntegerAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0xff7fffff.toInt()
          }
          24 -> {
            // vodEpisodeId
            vodEpisodeId = nullableIntegerAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0xfeffffff.toInt()
          }
          25 -> {
            // seasonReferenceId
            seasonReferenceId = nullableStringAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0xfdffffff.toInt()
          }
          26 -> {
            // seasonNumberReferenceIds
            seasonNumberReferenceIds = nullableMapOfStringStringAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0xfbffffff.toInt()
          }
          27 -> {
            // vodCatchupProgramId
            vodCatchupProgramId = nullableLongAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0xf7ffffff.toInt()
          }
          28 -> {
            // vodCatchupSeasonId
            vodCatchupSeasonId = nullableLongAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0xefffffff.toInt()
          }
          29 -> {
            // providerName
            providerName = nullableStringAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0xdfffffff.toInt()
          }
          30 -> {
            // providerId
            providerId = nullableStringAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0xbfffffff.toInt()
          }
          // Index 31 is the last bit of _flag0; its mask 0x7fffffff clears the sign bit.
          31 -> {
            // channelId
            channelId = nullableStringAdapter.fromJson(reader)
            `_flag0` = `_flag0` and 0x7fffffff.toInt()
          }
          // From index 32 on, bits restart at 0 in _flag1, so this branch clears bit 0 (32 minus
          // 32).
          32 -> {
            // recordingChannelId
            recordingChannelId = nullableStringAdapter.fromJson(reader)
            `_flag1` = `_flag1` and 0xfffffffe.toInt()
          }
          33 -> {
            // sE
            sE = nullableStringAdapter.fromJson(reader)
            `_flag1` = `_flag1` and 0xfffffffd.toInt()
          }
          34 -> {
            // channelName
            channelName = nullableStringAdapter.fromJson(reader)
            `_flag1` = `_flag1` and 0xfffffffb.toInt()
          }
          // Three Booleans and mobile_access_link are read with non-null adapters, so a JSON null
          // for any of them aborts parsing instead of leaving a default.
          35 -> {
            // channelEntitled
            channelEntitled = booleanAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("channelEntitled", "channel_entitled", reader)
            `_flag1` = `_flag1` and 0xfffffff7.toInt()
          }
          36 -> {
            // subscriptionCost
            subscriptionCost = nullableStringAdapter.fromJson(reader)
            `_flag1` = `_flag1` and 0xffffffef.toInt()
          }
          37 -> {
            // programHwwId
            programHwwId = nullableStringAdapter.fromJson(reader)
            `_flag1` = `_flag1` and 0xffffffdf.toInt()
          }
          38 -> {
            // epgData
            epgData = nullableEpgDataAdapter.fromJson(reader)
            `_flag1` = `_flag1` and 0xffffffbf.toInt()
          }
          39 -> {
            // entitlements
            entitlements = nullableMapOfStringWayToWatchEntitlementAdapter.fromJson(reader)
            `_flag1` = `_flag1` and 0xffffff7f.toInt()
          }
          40 -> {
            // tryFirst
            tryFirst = nullableMapOfIntListOfStringAdapter.fromJson(reader)
            `_flag1` = `_flag1` and 0xfffffeff.toInt()
          }
          41 -> {
            // entitlementType
            entitlementType = nullableStringAdapter.fromJson(reader)
            `_flag1` = `_flag1` and 0xfffffdff.toInt()
          }
          42 -> {
            // inMovieBox
            inMovieBox = booleanAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("inMovieBox", "title_in_movie_box", reader)
            `_flag1` = `_flag1` and 0xfffffbff.toInt()
          }
          43 -> {
            // movieBoxEntitled
            movieBoxEntitled = booleanAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("movieBoxEntitled", "movie_box_entitled", reader)
            `_flag1` = `_flag1` and 0xfffff7ff.toInt()
          }
          44 -> {
            // mobileAccessLink
            mobileAccessLink = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("mobileAccessLink", "mobile_access_link", reader)
            `_flag1` = `_flag1` and 0xffffefff.toInt()
          }
          45 -> {
            // applicationName
            applicationName = nullableStringAdapter.fromJson(reader)
            `_flag1` = `_flag1` and 0xffffdfff.toInt()
          }
          46 -> {
            // preparedText
            preparedText = nullablePreparedTextAdapter.fromJson(reader)
            `_flag1` = `_flag1` and 0xffffbfff.toInt()
          }
          47 -> {
            // fullyEntitled
            fullyEntitled = nullableBooleanAdapter.fromJson(reader)
            // The last key, index 47, clears bit 15 of _flag1; when all keys from 32 to 47 appear,
            // _flag1 equals 0xffff0000.
            `_flag1` = `_flag1` and 0xffff7fff.toInt()
          }
        }
      }
      // Consumes the closing brace so the reader is positioned after this object for the caller.
      reader.endObject()
      // Every defaulted property was present: bits 10 and 11 (applicationId, loggedIn) are never cleared
      if (`_flag0` == 0x00000c00 && `_flag1` == 0xffff0000.toInt()) {
        // The !! operators cannot fail on this path: reaching it means these keys' bits were
        // cleared, so each key was read, and each branch had already thrown on null.
        return SearchDetails(
          id = id,
          type = type,
          start = start!!,
          end = end!!,
          deliverableTitle = deliverableTitle,
          titleType = titleType,
          ownedEpisodes = ownedEpisodes,
          score = score,
          amazonId = amazonId,
          catchupService = catchupService!!,
          applicationId = applicationId,
          loggedIn = loggedIn,
          seasonNumbers = seasonNumbers,
          seasonCount = seasonCount,
          seasonRanges = seasonRanges,
          episodeNumbers = episodeNumbers,
          episodeNumber = episodeNumber,
          seriesNumber = seriesNumber,
          epgSeasonNumber = epgSeasonNumber,
          epgEpisodeNumber = epgEpisodeNumber,
          episodeCount = episodeCount,
          vodMovieId = vodMovieId,
          vodTitleId = vodTitleId,
          vodSeriesId = vodSeriesId,
          vodEpisodeId = vodEpisodeId,
          seasonReferenceId = seasonReferenceId,
          seasonNumberReferenceIds = seasonNumberReferenceIds,
          vodCatchupProgramId = vodCatchupProgramId,
          vodCatchupSeasonId = vodCatchupSeasonId,
          providerName = providerName,
          providerId = providerId,
          channelId = channelId,
          recordingChannelId = recordingChannelId,
          s_E = sE,
          channelName = channelName,
          channelEntitled = channelEntitled!!,
          subscriptionCost = subscriptionCost,
          programHwwId = programHwwId,
          epgData = epgData,
          entitlements = entitlements,
          tryFirst = tryFirst,
          entitlementType = entitlementType,
          inMovieBox = inMovieBox!!,
          movieBoxEntitled = movieBoxEntitled!!,
          mobileAccessLink = mobileAccessLink!!,
          applicationName = applicationName,
          preparedText = preparedText,
          fullyEntitled = fullyEntitled
        )
      } else {
        // The parameter list must follow SearchDetails' constructor order exactly, followed by two
        // Int masks and the DefaultConstructorMarker, for 51 parameters; any property added,
        // removed or reordered must change this list, options, the when branches and toJson
        // together. getDeclaredConstructor throws NoSuchMethodException if the list does not
        // match.
        val localConstructor: Constructor<SearchDetails> = this.constructorRef ?: SearchDetails::class.java.getDeclaredConstructor(
        String::class.java, String::class.java, Long::class.javaPrimitiveType,
        Long::class.javaPrimitiveType, String::class.java, String::class.java,
        Int::class.javaObjectType, Int::class.javaObjectType, String::class.java,
        String::class.java, Int::class.javaObjectType, Boolean::class.javaObjectType,
        List::class.java, Int::class.javaObjectType, List::class.java, List::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        Int::class.javaObjectType, Long::class.javaObjectType, String::class.java,
        Int::class.javaObjectType, Int::class.javaObjectType, String::class.java,
        Map::class.java, Long::class.javaObjectType, Long::class.javaObjectType,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
        String::class.java, String::class.java, EpgData::class.java,
        Map::class.java, Map::class.java, String::class.java,
        Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
        String::class.java, String::class.java, PreparedText::class.java,
        Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
        // Arguments are passed boxed and unboxed by reflection; the trailing null fills the marker
        // parameter. Exceptions thrown by the constructor arrive wrapped in
        // InvocationTargetException.
        return localConstructor.newInstance(
        id,
        type,
        start,
        end,
        deliverableTitle,
        titleType,
        ownedEpisodes,
        score,
        amazonId,
        catchupService,
        applicationId,
        loggedIn,
        seasonNumbers,
        seasonCount,
        seasonRanges,
        episodeNumbers,
        episodeNumber,
        seriesNumber,
        epgSeasonNumber,
        epgEpisodeNumber,
        episodeCount,
        vodMovieId,
        vodTitleId,
        vodSeriesId,
        vodEpisodeId,
        seasonReferenceId,
        seasonNumberReferenceIds,
        vodCatchupProgramId,
        vodCatchupSeasonId,
        providerName,
        providerId,
        channelId,
        recordingChannelId,
        sE,
        channelName,
        channelEntitled,
        subscriptionCost,
        programHwwId,
        epgData,
        entitlements,
        tryFirst,
        entitlementType,
        inMovieBox,
        movieBoxEntitled,
        mobileAccessLink,
        applicationName,
        preparedText,
        fullyEntitled,
        `_flag0`,
        `_flag1`,
        null
        )
      }
    }

    /**
     * Writes every property in the same order and under the same keys that fromJson reads, so the
     * output parses back into an equal set of properties.
     */
    override fun toJson(writer: JsonWriter, value_: SearchDetails?) {
      // Nullable SearchDetails values need this adapter wrapped with nullSafe(), which writes JSON
      // null before this method is reached.
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // Null property values go through writer.nullValue via the nullable adapters; whether the
      // key then appears in the output depends on the writer's serializeNulls setting.
      writer.beginObject()
      writer.name("id")
      nullableStringAdapter.toJson(writer, value_.id)
      writer.name("type")
      nullableStringAdapter.toJson(writer, value_.type)
      writer.name("start")
      longAdapter.toJson(writer, value_.start)
      writer.name("end")
      longAdapter.toJson(writer, value_.end)
      writer.name("deliverable_title")
      nullableStringAdapter.toJson(writer, value_.deliverableTitle)
      writer.name("title_type")
      nullableStringAdapter.toJson(writer, value_.titleType)
      // The key is written exactly as the reader expects it, so reading and writing stay
      // symmetric.
      writer.name("owned_eisodes")
      nullableIntAdapter.toJson(writer, value_.ownedEpisodes)
      writer.name("score")
      nullableIntAdapter.toJson(writer, value_.score)
      writer.name("amazon_id")
      nullableStringAdapter.toJson(writer, value_.amazonId)
      writer.name("catchup_service")
      // The non-null String adapter, writing catchupService, which SearchDetails types as
      // non-null.
      stringAdapter.toJson(writer, value_.catchupService)
      writer.name("application_id")
      nullableIntAdapter.toJson(writer, value_.applicationId)
      writer.name("logged_in")
      nullableBooleanAdapter.toJson(writer, value_.loggedIn)
      writer.name("season_numbers")
      nullableListOfStringAdapter.toJson(writer, value_.seasonNumbers)
      writer.name("season_count")
      nullableIntAdapter.toJson(writer, value_.seasonCount)
      writer.name("season_ranges")
      nullableListOfStringAdapter.toJson(writer, value_.seasonRanges)
      writer.name("episode_numbers")
      nullableListOfStringAdapter.toJson(writer, value_.episodeNumbers)
      writer.name("episodeNumber")
      nullableStringAdapter.toJson(writer, value_.episodeNumber)
      writer.name("seriesNumber")
      nullableStringAdapter.toJson(writer, value_.seriesNumber)
      writer.name("season_number")
      nullableStringAdapter.toJson(writer, value_.epgSeasonNumber)
      writer.name("episode_number")
      nullableStringAdapter.toJson(writer, value_.epgEpisodeNumber)
      writer.name("episode_count")
      nullableIntAdapter.toJson(writer, value_.episodeCount)
      writer.name("vod_movie_id")
      nullableLongAdapter.toJson(writer, value_.vodMovieId)
      writer.name("vod_title_id")
      nullableStringAdapter.toJson(writer, value_.vodTitleId)
      writer.name("vod_series_id")
      nullableIntegerAdapter.toJson(writer, value_.vodSeriesId)
      writer.name("vod_episode_id")
      nullableIntegerAdapter.toJson(writer, value_.vodEpisodeId)
      writer.name("season_reference_id")
      nullableStringAdapter.toJson(writer, value_.seasonReferenceId)
      writer.name("season_number_reference_ids")
      nullableMapOfStringStringAdapter.toJson(writer, value_.seasonNumberReferenceIds)
      writer.name("vod_catchup_program_id")
      nullableLongAdapter.toJson(writer, value_.vodCatchupProgramId)
      writer.name("vod_catchup_season_id")
      nullableLongAdapter.toJson(writer, value_.vodCatchupSeasonId)
      writer.name("provider_name")
      nullableStringAdapter.toJson(writer, value_.providerName)
      writer.name("provider_id")
      nullableStringAdapter.toJson(writer, value_.providerId)
      writer.name("channel_id")
      nullableStringAdapter.toJson(writer, value_.channelId)
      // recordingChannelId goes out under "channelId", separate from channelId under "channel_id",
      // mirroring indexes 31 and 32 in options.
      writer.name("channelId")
      nullableStringAdapter.toJson(writer, value_.recordingChannelId)
      writer.name("S_E")
      nullableStringAdapter.toJson(writer, value_.s_E)
      writer.name("channel_name")
      nullableStringAdapter.toJson(writer, value_.channelName)
      writer.name("channel_entitled")
      booleanAdapter.toJson(writer, value_.channelEntitled)
      writer.name("subscription_cost")
      nullableStringAdapter.toJson(writer, value_.subscriptionCost)
      writer.name("program_hww_id")
      nullableStringAdapter.toJson(writer, value_.programHwwId)
      // epgData is written under the key "data", the same key the reader maps to it.
      writer.name("data")
      nullableEpgDataAdapter.toJson(writer, value_.epgData)
      writer.name("entitlements")
      nullableMapOfStringWayToWatchEntitlementAdapter.toJson(writer, value_.entitlements)
      writer.name("series_try_first")
      nullableMapOfIntListOfStringAdapter.toJson(writer, value_.tryFirst)
      writer.name("entitlement_type")
      nullableStringAdapter.toJson(writer, value_.entitlementType)
      writer.name("title_in_movie_box")
      booleanAdapter.toJson(writer, value_.inMovieBox)
      writer.name("movie_box_entitled")
      booleanAdapter.toJson(writer, value_.movieBoxEntitled)
      writer.name("mobile_access_link")
      // mobileAccessLink is written with the non-null String adapter, matching how fromJson
      // rejects a null value for it.
      stringAdapter.toJson(writer, value_.mobileAccessLink)
      writer.name("application_name")
      nullableStringAdapter.toJson(writer, value_.applicationName)
      writer.name("prepared_text")
      nullablePreparedTextAdapter.toJson(writer, value_.preparedText)
      writer.name("fully_entitled")
      nullableBooleanAdapter.toJson(writer, value_.fullyEntitled)
      // Closes the object opened above; an exception from any delegate adapter before this point
      // leaves the object unfinished in the writer.
      writer.endObject()
    }
  }
