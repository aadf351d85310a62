/*
 * Holds one programme guide entry with its timing, rating and sports-match team ids. It also
 * decides which of its two programme identifiers to return.
 */
package au.com.velriria.library.communication.entity.epg

open class Program(val id: String?, val title: String?, val start: Long, val end: Long,
                   val synopsis_id: String?, val rating: Int?, val warnings: String?,
                   val flags: Int?, val seriesLink: String?, val episodeTitle: String?,
                   var channelId: String?, private val programId: String?,
                   private val epgProgramId: String?, val teamOneId: String?,
                   val teamTwoId: String?, val matchId: String?, val topShowId: String?,
                   val sourceType: String?) {

    var synopsis: String? = null
    // When set, the program id and the EPG program id are returned swapped.
    var bugged = false
    var catchupTitleId: String? = null
    var hasCatchup = false

    fun getSynopsisId() : String?{
        return synopsis_id
    }

    fun getEpgProgramId() : String? {
        if (bugged)
            return programId
        // Falls back to id when epgProgramId is null or empty: for example, epgProgramId "" with
        // id "P1" gives "P1". In the swapped case, programId is returned as it is, with no
        // fallback.
        return if (epgProgramId.isNullOrEmpty()) id else epgProgramId
    }

    fun getProgramId(): String? {
        if (bugged)
            return epgProgramId
        return programId
    }

    /**
     * A program counts as a match only when both team ids are non-empty; matchId is not checked.
     */
    fun isMatch() : Boolean{
        return !teamOneId.isNullOrEmpty() && !teamTwoId.isNullOrEmpty()
    }
}
