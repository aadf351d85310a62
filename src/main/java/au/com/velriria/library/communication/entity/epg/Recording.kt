/*
 * Holds one recording's data in mutable fields and derives timing and match status from them. The
 * recording window (start and end dates) is stored apart from the programme window (programme
 * start and end dates), and lead and lag times are the gaps between the two windows. The live and
 * past checks compare the recording window with server time or a time the caller passes in. DLNA
 * data is attached after construction through updateWithDLNAMap.
 */
package au.com.velriria.library.communication.entity.epg

import au.com.velriria.library.communication.entity.DLNAMap
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.library.utility.common.ObjectTool

/**
 * The base class of recordings such as [ScheduledRecording]
 */
open class Recording (
        var id:Long,
        var diskId:Long?,
        var name:String?,
        var channelId:String,
        var programId:Long,
        var startDateInMilliseconds:Long,
        var endDateInMilliseconds:Long,
        var programStartDateInMilliseconds:Long,
        var programEndDateInMilliseconds:Long,
        var isDeleteProtected:Boolean,
        var channelNumber:Int,
        var channelName:String,
        var bitrate:Int,
        var actualBitRate: Int,
        var description:String?,
        var parentalLevel:Int,
        var viewCount:Int,
        var lastViewed:Int,
        var genre:String?,
        var flags:Int,
        var episodeTitle:String?,
        var seriesLinkId:String?,
        var autoAdjustable:Boolean,
        var seriesNumber:Int,
        var episodeNumber:Int,
        var creationDate:Long,
        var sourceType:String?,
        var epgProgramId:String?,
        var programCRID:String?,
        var seriesCRID:String?,
        var episodeId:String?,
        var lastModified:Long,
        var team1:String?,
        var team2:String?,
        var matchId:String?,
        var index:Int,
        var isWideScreen:Boolean,
        var isClosedCaptioned:Boolean,
        var isSurroundSound:Boolean,
        var isHighDefinition:Boolean,
        var size:Long,
        var existsOnDisk:Boolean,
        var isPendingDelete:Boolean,
        var deleteRestorationTimestamp:Long?,
        var remoteResource:String,
        var pinned: Boolean? = null
) {

    // Set outside the constructor; when true, isCurrentlyRecording returns false whatever the
    // times are.
    var cancelled: Boolean = false
    // Null until updateWithDLNAMap is called.
    var dlnaId: String? = null
    var isPending : Boolean = false
    var terminal: String? = null

    /**
     * Returns true when the fields matchId, team1 and team2 are all set and not empty.
     */
    val isMatch: Boolean
        get() = !ObjectTool.isNullOrEmpty(matchId) && !ObjectTool.isNullOrEmpty(team1) && !ObjectTool.isNullOrEmpty(team2)

    // Whole seconds the recording begins before the programme, truncated by integer division:
    // programme start 120500 ms with recording start 0 gives 120, and a recording that starts
    // later gives a negative value.
    val leadTimeInSeconds: Int
        get() = ((programStartDateInMilliseconds - startDateInMilliseconds) / 1000).toInt()

    // Recording end 300000 ms with programme end 240000 ms gives 60.
    val lagTimeInSeconds: Int
        get() = ((endDateInMilliseconds - programEndDateInMilliseconds) / 1000).toInt()

    // Both bounds are exclusive, and server time is read separately for each comparison.
    val isCurrentlyRecording: Boolean
        get() = !cancelled && startDateInMilliseconds < Functionality.currentTimeAccordingToServer() && endDateInMilliseconds > Functionality.currentTimeAccordingToServer()

    fun updateWithDLNAMap(map: DLNAMap){
        // Only the identifier is copied from the map.
        this.dlnaId = map.dlnaId
    }

    fun isPast(currentTime: Long): Boolean {
        // Compares with the start, not the end: with start 1000, a currentTime of 1001 gives true
        // and 1000 gives false.
        return currentTime > startDateInMilliseconds
    }
}
