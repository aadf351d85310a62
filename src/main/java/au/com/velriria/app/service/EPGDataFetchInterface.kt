/*
 * Counts how many fixed four-hour EPG blocks a requested time range touches, and builds Program
 * objects from rows of string columns. Block counting rounds the start down to a block edge
 * measured from zero, counts whole and partial blocks up to the range end, then caps the result.
 * Program parsing reads each row by position, finding every field's column through its name's
 * index in the shared header list fieldsList.
 */
package au.com.velriria.app.service

import au.com.velriria.library.communication.entity.epg.Program

interface EPGDataFetchInterface {
    companion object {
        /**
         * Upper bound on the value getBlocksCount returns: 7 * 6 = 42.
         */
        const val MAX_HOURS_BLOCK: Int = 7 * 6
        /**
         * Block length in milliseconds: 4 * 60 * 60 * 1000 = 14,400,000.
         */
        const val BLOCK_TIME_SPAN_MIN: Int = 4 * 60 * 60 * 1000
    }

    fun getBlocksCount(blockRequestStart: Long, blockRequestLength: Long): Int {
        // Measures from the start rounded down to a block edge up to one past the range end. For
        // example, start 5,000,000 and length 10,000,000 round the start to 0, giving 15,000,001,
        // which divides to 1. Because of the added 1, a range ending exactly on a block edge also
        // counts the block beginning there: start 0 and length 14,400,000 give 14,400,001.
        var blocksCount = (blockRequestStart + blockRequestLength -
                (blockRequestStart / BLOCK_TIME_SPAN_MIN) * BLOCK_TIME_SPAN_MIN + 1) /
                BLOCK_TIME_SPAN_MIN
        // A partial block left over adds one more, so 15,000,001 leaves remainder 600,001 and the
        // count becomes 2.
        if ((blockRequestStart + blockRequestLength -
                    (blockRequestStart / BLOCK_TIME_SPAN_MIN) * BLOCK_TIME_SPAN_MIN + 1) %
            BLOCK_TIME_SPAN_MIN > 0
        ) {
            blocksCount++
        }
        // blocksCount is a Long because the inputs are Long, so the uncapped branch narrows it
        // with toInt.
        return if (blocksCount > MAX_HOURS_BLOCK) {
            MAX_HOURS_BLOCK
        } else {
            blocksCount.toInt()
        }
    }

    /**
     * Parses the data according to the field that has been passed
     */
    fun parseProgramFields(fieldsList: List<String>, data: List<List<String>>): List<Program> {
        // An empty data list gives an empty result. A name missing from fieldsList makes indexOf
        // return -1, so the row access throws. Non-numeric start, end, rating or flags values
        // throw NumberFormatException. channelId, epgProgramId, topShowId and sourceType are not
        // read from the row and are always empty strings.
        val programs = mutableListOf<Program>()
        data.forEach { fields ->
            programs.add(
                Program(
                    id = fields[fieldsList.indexOf("id")],
                    title = fields[fieldsList.indexOf("title")],
                    start = fields[fieldsList.indexOf("start")].toLong(),
                    end = fields[fieldsList.indexOf("end")].toLong(),
                    synopsis_id = fields[fieldsList.indexOf("synopsis_id")],
                    rating = fields[fieldsList.indexOf("rating")].toInt(),
                    warnings = fields[fieldsList.indexOf("warnings")],
                    flags = fields[fieldsList.indexOf("flags")].toInt(),
                    seriesLink = fields[fieldsList.indexOf("series_link")],
                    episodeTitle = fields[fieldsList.indexOf("episode_title")],
                    channelId = "",
                    programId = fields[fieldsList.indexOf("program_id")],
                    epgProgramId = "",
                    teamOneId = fields[fieldsList.indexOf("team1")],
                    teamTwoId = fields[fieldsList.indexOf("team2")],
                    matchId = fields[fieldsList.indexOf("match_id")],
                    topShowId = "",
                    sourceType = ""
                )
            )
        }
        return programs
    }
}
