/*
 * Builds EPG Program objects from two input shapes: tabular rows of strings whose column order is
 * given by a header list, and single JSON objects streamed through JsonReader. The constructor
 * resolves each known keyword to its column position once, and parseProgramFields then reads every
 * row by those stored positions, so the header must describe the same layout as the rows.
 * parseProgram lives in the companion and uses none of that instance state; it reads one object by
 * field name instead.
 */
package au.com.velriria.library.communication.parser

import android.util.JsonReader
import android.util.JsonToken
import au.com.velriria.library.communication.entity.epg.Program

/**
 * programFields is the header list; its order decides which entry of each row feeds which Program
 * field.
 */
class ProgramReader(var programFields: List<String?>) {

    /**
     * Each index holds a column position from programFields, or -1 when the keyword is absent,
     * which is what indexOf returns for no match.
     */
    var INDEX_ID = -1
    var INDEX_TITLE = -1
    var INDEX_START = -1
    var INDEX_END = -1
    var INDEX_SYNOPSIS_ID = -1
    var INDEX_RATING = -1
    var INDEX_WARNINGS = -1
    var INDEX_FLAGS = -1
    var INDEX_GENRE = -1
    var INDEX_SERIES_LINK = -1
    var INDEX_EPISODE_TITLE = -1
    var INDEX_SERIES_NO = -1
    var INDEX_EPISODE_NO = -1
    var INDEX_SERIES_ID = -1
    var INDEX_TEAM_ONE = -1
    var INDEX_TEAM_TWO = -1
    var INDEX_MATCH_ID = -1
    var INDEX_PROGRAM_ID = -1
    var INDEX_EPG_PROGRAM_ID = -1
    var INDEX_TOP_SHOW_ID = -1
    var INDEX_SOURCE_TYPE_ID = -1

    /**
     * indexOf takes the first match, so a duplicated header name maps to its earliest column. For
     * example, the header ["id","title","start"] gives INDEX_ID 0, INDEX_TITLE 1 and INDEX_START
     * 2, and every other index stays -1. Reassigning programFields later does not recompute these
     * positions.
     */
    init {
        INDEX_ID = programFields.indexOf(KEYWORD_ID)
        INDEX_TITLE = programFields.indexOf(KEYWORD_TITLE)
        INDEX_START = programFields.indexOf(KEYWORD_START)
        INDEX_END = programFields.indexOf(KEYWORD_END)
        INDEX_SYNOPSIS_ID = programFields.indexOf(KEYWORD_SYNOPSIS_ID)
        INDEX_RATING = programFields.indexOf(KEYWORD_RATING)
        INDEX_WARNINGS = programFields.indexOf(KEYWORD_WARNINGS)
        INDEX_FLAGS = programFields.indexOf(KEYWORD_FLAGS)
        INDEX_GENRE = programFields.indexOf(KEYWORD_GENRE)
        INDEX_SERIES_LINK = programFields.indexOf(KEYWORD_SERIES_LINK)
        INDEX_EPISODE_TITLE = programFields.indexOf(KEYWORD_EPISODE_TITLE)
        INDEX_SERIES_NO = programFields.indexOf(KEYWORD_SERIES_NO)
        INDEX_EPISODE_NO = programFields.indexOf(KEYWORD_EPISODE_NO)
        INDEX_SERIES_ID = programFields.indexOf(KEYWORD_SERIES_ID)
        INDEX_TEAM_ONE = programFields.indexOf(KEYWORD_TEAM_ONE)
        INDEX_TEAM_TWO = programFields.indexOf(KEYWORD_TEAM_TWO)
        INDEX_MATCH_ID = programFields.indexOf(KEYWORD_MATCH_ID)
        INDEX_PROGRAM_ID = programFields.indexOf(KEYWORD_PROGRAM_ID)
        INDEX_EPG_PROGRAM_ID = programFields.indexOf(KEYWORD_EPG_PROGRAM_ID)
        INDEX_TOP_SHOW_ID = programFields.indexOf(KEYWORD_TOP_SHOW_ID)
    }

    /**
     * A missing column yields an empty string rather than null, while a present column returns its
     * entry unchanged, null included. A row shorter than a resolved index throws
     * IndexOutOfBoundsException.
     */
    private fun getStringValue(index: Int, programParamsList: List<String?>): String? {
        if (index < 0) return ""
        return programParamsList[index]
    }

    /**
     * A missing column gives 0, but a present entry that is null or does not parse, such as "abc"
     * or "", gives null.
     */
    private fun getLongValue(index: Int, programParamsList: List<String?>): Long? {
        if (index < 0) return 0
        return programParamsList[index]?.toLongOrNull()
    }

    /**
     * Same rules for Int, so "12.5" or an out-of-range value comes back as null and reaches
     * Program as a null rating or null flags.
     */
    private fun getIntValue(index: Int, programParamsList: List<String?>): Int? {
        if (index < 0) return 0
        return programParamsList[index]?.toIntOrNull()
    }

    /**
     * A null list gives an empty result; otherwise each row becomes one Program, kept in input
     * order.
     */
    fun parseProgramFields(programParamsList: ArrayList<List<String?>>?): ArrayList<Program> {
        val programList = ArrayList<Program>()
        programParamsList?.forEach { programParams ->
            val id = getStringValue(INDEX_ID, programParams)
            val title = getStringValue(INDEX_TITLE, programParams)
            // The elvis defaults are needed because getLongValue returns null for unparsable text,
            // and start and end times are non-null here.
            val startTime = getLongValue(INDEX_START, programParams) ?: 0L
            val endTime = getLongValue(INDEX_END, programParams) ?: 0L
            val synopsis = getStringValue(INDEX_SYNOPSIS_ID, programParams)
            val rating = getIntValue(INDEX_RATING, programParams)
            val warnings = getStringValue(INDEX_WARNINGS, programParams)
            val flags = getIntValue(INDEX_FLAGS, programParams)
            val series_link = getStringValue(INDEX_SERIES_LINK, programParams)
            val episode_title = getStringValue(INDEX_EPISODE_TITLE, programParams)
            // The channel column has no stored index, so its position is looked up in the header
            // again for every row.
            val id_field = getStringValue(programFields.indexOf(KEYWORD_CHANNEL_ID), programParams)
            val program_id = getStringValue(INDEX_PROGRAM_ID, programParams)
            val epg_program_id = getStringValue(INDEX_EPG_PROGRAM_ID, programParams)
            val team1 = getStringValue(INDEX_TEAM_ONE, programParams)
            val team2 = getStringValue(INDEX_TEAM_TWO, programParams)
            val match_id = getStringValue(INDEX_MATCH_ID, programParams)
            val top_show_id = getStringValue(INDEX_TOP_SHOW_ID, programParams)
            val source_type = getStringValue(INDEX_SOURCE_TYPE_ID, programParams)
            // Arguments are positional, so this order must match the Program constructor exactly.
            val program = Program(
                id,
                title,
                startTime,
                endTime,
                synopsis,
                rating,
                warnings,
                flags,
                series_link,
                episode_title,
                id_field,
                program_id,
                epg_program_id,
                team1,
                team2,
                match_id,
                top_show_id,
                source_type
            )
            // Every row yields a Program, even when most of its columns are missing and their
            // fields hold defaults.
            programList.add(program)
        }

        return programList
    }

    companion object {
        private const val KEYWORD_ID = "id"
        private const val KEYWORD_TITLE = "title"
        private const val KEYWORD_START = "start"
        private const val KEYWORD_END = "end"
        private const val KEYWORD_SYNOPSIS_ID = "synopsis_id"
        private const val KEYWORD_RATING = "rating"
        private const val KEYWORD_WARNINGS = "warnings"
        private const val KEYWORD_FLAGS = "flags"
        private const val KEYWORD_GENRE = "genre"
        private const val KEYWORD_SERIES_LINK = "series_link"
        private const val KEYWORD_EPISODE_TITLE = "episode_title"
        private const val KEYWORD_SERIES_NO = "series_no"
        private const val KEYWORD_EPISODE_NO = "episode_no"
        private const val KEYWORD_SERIES_ID = "series_id"
        private const val KEYWORD_TEAM_ONE = "team1"
        private const val KEYWORD_TEAM_TWO = "team2"
        private const val KEYWORD_MATCH_ID = "match_id"
        private const val KEYWORD_PROGRAM_ID = "program_id"
        private const val KEYWORD_EPG_PROGRAM_ID = "epg_program_id"
        private const val KEYWORD_TOP_SHOW_ID = "top_show_id"
        private const val KEYWORD_CHANNEL_ID = "channel_id"

        /**
         * The reader must sit at the start of an object. This consumes that object whole and
         * leaves the reader after its closing brace.
         */
        fun parseProgram(reader: JsonReader): Program {
            // These defaults survive for any key that is absent or null in the object.
            var program_id: String? = null
            var epg_program_id: String? = null
            var title: String? = null
            var startTime = 0L
            var synopsis: String? = null
            var rating = 0
            var warnings: String? = null
            var flags = 0
            var series_link: String? = null
            var episode_title: String? = null
            var team1: String? = null
            var team2: String? = null
            var match_id: String? = null
            var top_show_id: String? = null
            var channel_id: String? = null

            reader.beginObject()
            while (reader.hasNext()) {
                val name = reader.nextName()
                // A JSON null is skipped, so the field keeps its default instead of causing
                // nextString or nextInt to throw.
                if (reader.peek() === JsonToken.NULL) {
                    reader.skipValue()
                    continue
                }
                if (name == KEYWORD_WARNINGS) {
                    warnings = reader.nextString()
                } else if (name == KEYWORD_PROGRAM_ID) {
                    // nextLong also accepts a numeric string token, which is why program ids
                    // arrive as either numbers or text; non-numeric text throws
                    // NumberFormatException.
                    program_id = reader.nextLong().toString()
                } else if (name == KEYWORD_EPG_PROGRAM_ID) {
                    epg_program_id = reader.nextString()
                } else if (name == KEYWORD_RATING) {
                    rating = reader.nextInt()
                } else if (name == KEYWORD_SERIES_LINK) {
                    series_link = reader.nextString()
                } else if (name == KEYWORD_EPISODE_TITLE) {
                    episode_title = reader.nextString()
                } else if (name == KEYWORD_START) {
                    startTime = reader.nextLong()
                } else if (name == KEYWORD_FLAGS) {
                    flags = reader.nextInt()
                } else if (name == KEYWORD_TITLE) {
                    title = reader.nextString()
                } else if (name == KEYWORD_SYNOPSIS_ID) {
                    // The synopsis value is read as a number and stored as its decimal text.
                    synopsis = reader.nextLong().toString()
                } else if (name == KEYWORD_CHANNEL_ID) {
                    channel_id = reader.nextString()
                } else if (name == KEYWORD_TEAM_ONE) {
                    // Team ids must fit in an Int. A fractional or larger value throws
                    // NumberFormatException, and that exception escapes parseProgram.
                    team1 = reader.nextInt().toString()
                } else if (name == KEYWORD_MATCH_ID) {
                    match_id = reader.nextInt().toString()
                } else if (name == KEYWORD_TEAM_TWO) {
                    team2 = reader.nextInt().toString()
                } else if (name == KEYWORD_TOP_SHOW_ID) {
                    top_show_id = reader.nextInt().toString()
                } else {
                    // Unrecognised keys, including "id", "end" and "genre", are skipped together
                    // with any nested arrays or objects they hold.
                    reader.skipValue()
                }
            }
            // Consuming the closing brace is required so that a caller iterating an array can move
            // on to the next element.
            reader.endObject()

            // The program id also serves as the program's own id; the end time is not read here.
            return Program(
                program_id,
                title,
                startTime,
                0L,
                synopsis,
                rating,
                warnings,
                flags,
                series_link,
                episode_title,
                channel_id,
                program_id,
                epg_program_id,
                team1,
                team2,
                match_id,
                top_show_id,
                ""
            )
        }
    }
}
