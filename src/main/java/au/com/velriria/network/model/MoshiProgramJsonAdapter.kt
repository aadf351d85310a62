/*
 * Converts MoshiProgram values to and from JSON objects for Moshi. toJson writes all sixteen keys
 * in one fixed order, handing each value to a nullable String, Long or Int delegate taken from the
 * supplied Moshi. fromJson accepts keys in any order, maps each to a local by its index in the
 * options table, and constructs the program once the object closes. The options list, the when
 * branches and the write calls must stay in step, because a key's position in the list is its only
 * link to its field.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MoshiProgramJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MoshiProgram>() {
    /**
     * Indices run from 0 to 15 in this order; for example "series_link" is 7 and "team2_id" is 13,
     * matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "start", "end",
        "synopsis_id", "rating", "warning", "flags", "series_link", "episode_title", "channel_id",
        "program_id", "epg_program_id", "team1_id", "team2_id", "match_id", "top_show_id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")

    /**
     * start and end are carried as Long, so values beyond Int range pass through unchanged in both
     * directions.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "start")

    /**
     * Used for rating and flags; a JSON number that is not a whole value within Int range makes
     * the reader throw instead of producing a value.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "rating")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(MoshiProgram)")
    }

    /**
     * A null program is refused rather than written as JSON null; wrap this adapter with
     * nullSafe() where a null must be written.
     */
    override fun toJson(writer: JsonWriter, value_: MoshiProgram?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options list, though reading does not depend
        // on that order.
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("start")
        nullableLongAdapter.toJson(writer, value_.start)
        writer.name("end")
        nullableLongAdapter.toJson(writer, value_.end)
        writer.name("synopsis_id")
        nullableStringAdapter.toJson(writer, value_.synopsisId)
        writer.name("rating")
        nullableIntAdapter.toJson(writer, value_.rating)
        writer.name("warning")
        nullableStringAdapter.toJson(writer, value_.warning)
        writer.name("flags")
        nullableIntAdapter.toJson(writer, value_.flags)
        writer.name("series_link")
        nullableStringAdapter.toJson(writer, value_.seriesLink)
        writer.name("episode_title")
        nullableStringAdapter.toJson(writer, value_.episodeTitle)
        writer.name("channel_id")
        nullableStringAdapter.toJson(writer, value_.channelId)
        writer.name("program_id")
        nullableStringAdapter.toJson(writer, value_.programId)
        writer.name("epg_program_id")
        nullableStringAdapter.toJson(writer, value_.epgProgramId)
        writer.name("team1_id")
        nullableStringAdapter.toJson(writer, value_.teamOneId)
        writer.name("team2_id")
        nullableStringAdapter.toJson(writer, value_.teamTwoId)
        writer.name("match_id")
        nullableStringAdapter.toJson(writer, value_.matchId)
        writer.name("top_show_id")
        nullableStringAdapter.toJson(writer, value_.topShowId)
        writer.endObject()
    }

    /**
     * Every local starts null, so a key that is absent, or present with JSON null, leaves that
     * property null in the result. A repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): MoshiProgram {
        var title: String? = null
        var start: Long? = null
        var end: Long? = null
        // These locals use the JSON key spelling and are mapped onto the camelCase constructor
        // names only when the object is built.
        var synopsis_id: String? = null
        var rating: Int? = null
        var warning: String? = null
        var flags: Int? = null
        var series_link: String? = null
        var episode_title: String? = null
        var channel_id: String? = null
        var program_id: String? = null
        var epg_program_id: String? = null
        var team1_id: String? = null
        var team2_id: String? = null
        var match_id: String? = null
        var top_show_id: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = nullableStringAdapter.fromJson(reader)
                // start and end share the Long delegate, and nothing checks that end comes after
                // start.
                1 -> start = nullableLongAdapter.fromJson(reader)
                2 -> end = nullableLongAdapter.fromJson(reader)
                3 -> synopsis_id = nullableStringAdapter.fromJson(reader)
                4 -> rating = nullableIntAdapter.fromJson(reader)
                5 -> warning = nullableStringAdapter.fromJson(reader)
                6 -> flags = nullableIntAdapter.fromJson(reader)
                7 -> series_link = nullableStringAdapter.fromJson(reader)
                8 -> episode_title = nullableStringAdapter.fromJson(reader)
                9 -> channel_id = nullableStringAdapter.fromJson(reader)
                10 -> program_id = nullableStringAdapter.fromJson(reader)
                11 -> epg_program_id = nullableStringAdapter.fromJson(reader)
                12 -> team1_id = nullableStringAdapter.fromJson(reader)
                13 -> team2_id = nullableStringAdapter.fromJson(reader)
                14 -> match_id = nullableStringAdapter.fromJson(reader)
                15 -> top_show_id = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including any nested object or array, so
                    // the next loop pass starts at the next key.
                    reader.skipValue()
                }
            }
        }
        // Each loop pass reads or skips exactly one name and its value, so the reader is at the
        // closing brace when endObject runs.
        reader.endObject()
        // The program is built only after the closing brace, so a read that throws midway leaves
        // no partly filled MoshiProgram.
        return MoshiProgram(
            title = title,
            start = start,
            end = end,
            synopsisId = synopsis_id,
            rating = rating,
            warning = warning,
            flags = flags,
            seriesLink = series_link,
            episodeTitle = episode_title,
            channelId = channel_id,
            programId = program_id,
            epgProgramId = epg_program_id,
            teamOneId = team1_id,
            teamTwoId = team2_id,
            matchId = match_id,
            topShowId = top_show_id,
        )
    }
}
