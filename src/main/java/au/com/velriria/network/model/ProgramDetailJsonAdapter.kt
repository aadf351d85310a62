/*
 * Converts ProgramDetail to and from a JSON object whose keys are the snake_case names in options.
 * fromJson reads each known key through a type-specific delegate adapter and skips unknown keys.
 * It records in a bitmask which of start, end, rating and flags appeared, then picks a
 * constructor. If all four appeared it calls the normal constructor; otherwise it calls, by
 * reflection, the Kotlin defaults constructor, which fills in defaults for the missing ones.
 * toJson writes the same keys back in a fixed order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProgramDetailJsonAdapter(moshi: Moshi) : JsonAdapter<ProgramDetail>() {
    @Volatile
    private var constructorRef: Constructor<ProgramDetail>? = null

    /**
     * The position of each name is the index selectName returns, so the order here must match the
     * when branches in fromJson: "id" is 0 and "channel_ids" is 22.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "title", "start", "end", "synopsis", "rating", "warnings",
            "flags", "genre", "series_link", "episode_title", "series_no", "episode_no",
            "program_id", "series_crid", "program_crid", "episode_id", "team1", "team2", "match_id",
            "competition_id", "channel_id", "channel_ids")
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")
    /**
     * Non-null adapters are used only for start, end, rating and flags, the fields fromJson
     * rejects when null.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "start")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "rating")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "programId")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "channelIds")

    override fun toString(): String = "GeneratedJsonAdapter(ProgramDetail)"

    /**
     * Keys may come in any order and may repeat, in which case the last value wins. Absent
     * nullable fields stay null, and an explicit JSON null for start, end, rating or flags throws
     * JsonDataException.
     */
    override fun fromJson(reader: JsonReader): ProgramDetail? {
        var id: Long? = null
        var title: String? = null
        // The 0 starting values for start, end, rating and flags are only placeholders. The
        // defaults constructor takes primitives in these positions, so it needs non-null values
        // even when it then ignores them in favour of the defaults.
        var start: Long? = 0L
        var end: Long? = 0L
        var synopsis: String? = null
        var rating: Int? = 0
        var warnings: String? = null
        var flags: Int? = 0
        var genre: String? = null
        var seriesLinksId: String? = null
        var episodeTitle: String? = null
        var seriesNumber: String? = null
        var episodeNumber: String? = null
        var programId: Int? = null
        var seriesCrid: String? = null
        var programCrid: String? = null
        var episodeId: Int? = null
        var team1: String? = null
        var team2: String? = null
        var matchId: Int? = null
        var competitionId: String? = null
        var epgChannelId: String? = null
        var channelIds: List<String>? = null
        reader.beginObject()
        // All 32 bits start set, and each bit is cleared when the field at that parameter position
        // is read. Only bits 2, 3, 5 and 7 are ever cleared, for start, end, rating and flags.
        var mask0 = -1
        while (reader.hasNext()) {
            // selectName returns -1 for a name not in options, which sends the key to the skip
            // branch.
            when (reader.selectName(options)) {
                0 -> id = nullableLongAdapter.fromJson(reader)
                1 -> title = nullableStringAdapter.fromJson(reader)
                2 -> {
                    start = longAdapter.fromJson(reader)
                    // A present key with a null result is an error rather than a reason to use the
                    // default; only an absent key leads to the default.
                    if (start == null) {
                        throw Util.unexpectedNull("start", "start", reader)
                    }
                    // For example, reading start clears bit 2: -1 and not 0x4 gives 0xfffffffb.
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    end = longAdapter.fromJson(reader)
                    if (end == null) {
                        throw Util.unexpectedNull("end", "end", reader)
                    }
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> synopsis = nullableStringAdapter.fromJson(reader)
                5 -> {
                    rating = intAdapter.fromJson(reader)
                    if (rating == null) {
                        throw Util.unexpectedNull("rating", "rating", reader)
                    }
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> warnings = nullableStringAdapter.fromJson(reader)
                7 -> {
                    flags = intAdapter.fromJson(reader)
                    if (flags == null) {
                        throw Util.unexpectedNull("flags", "flags", reader)
                    }
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> genre = nullableStringAdapter.fromJson(reader)
                9 -> seriesLinksId = nullableStringAdapter.fromJson(reader)
                10 -> episodeTitle = nullableStringAdapter.fromJson(reader)
                11 -> seriesNumber = nullableStringAdapter.fromJson(reader)
                12 -> episodeNumber = nullableStringAdapter.fromJson(reader)
                13 -> programId = nullableIntAdapter.fromJson(reader)
                14 -> seriesCrid = nullableStringAdapter.fromJson(reader)
                15 -> programCrid = nullableStringAdapter.fromJson(reader)
                16 -> episodeId = nullableIntAdapter.fromJson(reader)
                17 -> team1 = nullableStringAdapter.fromJson(reader)
                18 -> team2 = nullableStringAdapter.fromJson(reader)
                19 -> matchId = nullableIntAdapter.fromJson(reader)
                20 -> competitionId = nullableStringAdapter.fromJson(reader)
                21 -> epgChannelId = nullableStringAdapter.fromJson(reader)
                22 -> channelIds = nullableListOfStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Reading must finish the object here so the reader sits after its closing brace before
        // any constructor runs.
        reader.endObject()
        // 0xffffff53 is -1 with bits 2, 3, 5 and 7 (0xac) cleared, so all four defaulted fields
        // were read. If JSON has start and end but no rating or flags, the mask is 0xfffffff3, and
        // control takes the reflective path.
        if (mask0 == 0xffffff53.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ProgramDetail(
                id = id,
                title = title,
                start = start!!,
                end = end!!,
                synopsis = synopsis,
                rating = rating!!,
                warnings = warnings,
                flags = flags!!,
                genre = genre,
                seriesLinksId = seriesLinksId,
                episodeTitle = episodeTitle,
                seriesNumber = seriesNumber,
                episodeNumber = episodeNumber,
                programId = programId,
                seriesCrid = seriesCrid,
                programCrid = programCrid,
                episodeId = episodeId,
                team1 = team1,
                team2 = team2,
                matchId = matchId,
                competitionId = competitionId,
                epgChannelId = epgChannelId,
                channelIds = channelIds
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ProgramDetail> =
                this.constructorRef ?: ProgramDetail::class.java.getDeclaredConstructor(
                    Long::class.javaObjectType,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    java.util.List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    // Storing the constructor here lets later calls read it from constructorRef
                    // instead of searching again.
                    this.constructorRef = it
                }
            // The mask tells the defaults constructor which positions to replace with their
            // defaults; with mask 0xfffffff3, rating and flags get defaults and their 0
            // placeholders are ignored. The trailing null fills the DefaultConstructorMarker
            // parameter.
            return localConstructor.newInstance(
                id,
                title,
                start,
                end,
                synopsis,
                rating,
                warnings,
                flags,
                genre,
                seriesLinksId,
                episodeTitle,
                seriesNumber,
                episodeNumber,
                programId,
                seriesCrid,
                programCrid,
                episodeId,
                team1,
                team2,
                matchId,
                competitionId,
                epgChannelId,
                channelIds,
                mask0,
                null
            )
        }
    }

    /**
     * Writes every property under its JSON key in a fixed order, including nullable ones. Whether
     * a null value keeps its key depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ProgramDetail?) {
        // A null ProgramDetail is rejected, since this adapter always writes an object; wrapping
        // with nullSafe() handles null before this method is reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("start")
        // start and end go through the primitive Long adapter, so they are always written as
        // numbers.
        longAdapter.toJson(writer, value_.start)
        writer.name("end")
        longAdapter.toJson(writer, value_.end)
        writer.name("synopsis")
        nullableStringAdapter.toJson(writer, value_.synopsis)
        writer.name("rating")
        intAdapter.toJson(writer, value_.rating)
        writer.name("warnings")
        nullableStringAdapter.toJson(writer, value_.warnings)
        writer.name("flags")
        intAdapter.toJson(writer, value_.flags)
        writer.name("genre")
        nullableStringAdapter.toJson(writer, value_.genre)
        writer.name("series_link")
        nullableStringAdapter.toJson(writer, value_.seriesLinksId)
        writer.name("episode_title")
        nullableStringAdapter.toJson(writer, value_.episodeTitle)
        writer.name("series_no")
        nullableStringAdapter.toJson(writer, value_.seriesNumber)
        writer.name("episode_no")
        nullableStringAdapter.toJson(writer, value_.episodeNumber)
        writer.name("program_id")
        nullableIntAdapter.toJson(writer, value_.programId)
        writer.name("series_crid")
        nullableStringAdapter.toJson(writer, value_.seriesCrid)
        writer.name("program_crid")
        nullableStringAdapter.toJson(writer, value_.programCrid)
        writer.name("episode_id")
        nullableIntAdapter.toJson(writer, value_.episodeId)
        writer.name("team1")
        nullableStringAdapter.toJson(writer, value_.team1)
        writer.name("team2")
        nullableStringAdapter.toJson(writer, value_.team2)
        writer.name("match_id")
        nullableIntAdapter.toJson(writer, value_.matchId)
        writer.name("competition_id")
        nullableStringAdapter.toJson(writer, value_.competitionId)
        writer.name("channel_id")
        nullableStringAdapter.toJson(writer, value_.epgChannelId)
        writer.name("channel_ids")
        nullableListOfStringAdapter.toJson(writer, value_.channelIds)
        // Closes the object; this must pair with beginObject, or the writer is left in a nested
        // state.
        writer.endObject()
    }
}
