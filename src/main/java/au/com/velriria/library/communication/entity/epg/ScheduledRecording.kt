/*
 * Extends Recording with a recordingEvent string and an isOnNow check. The short constructor takes
 * a programme with separate recording bounds (programStartTime, programEndTime) and programme
 * bounds. It fills every other field with zero, false or an empty string, so diskId and
 * deleteRestorationTimestamp are 0 and not null. The long constructor passes each argument to
 * Recording under the same name, except pendingDelete, which becomes isPendingDelete. isOnNow
 * tests the programme window, while the inherited isCurrentlyRecording tests the recording window
 * and the cancelled flag.
 */
package au.com.velriria.library.communication.entity.epg

import au.com.velriria.library.utility.common.Functionality

/**
 * The first constructor fills only the programme details and uses empty strings for matchId, team1
 * and team2, so isMatch is always false for recordings built that way. The second constructor takes
 * every stored field.
 */
class ScheduledRecording : Recording {

    /**
     * Starts empty and neither constructor sets it, so it holds a value only after a caller
     * assigns one.
     */
    var recordingEvent: String = ""

    /**
     * Builds a recording from programme details only, leaving the other fields empty
     */
    constructor(
            currentProgramName: String,
            channelId: String,
            epgProgramId: String,
            programId: Long,
            programStartTime: Long,
            programEndTime: Long,
            programStartDateInMilliseconds: Long,
            programEndDateInMilliseconds: Long
    ) : super(
            id=0,
            diskId=0,
            name = currentProgramName,
            channelId = channelId,
            programId = programId,
            startDateInMilliseconds = programStartTime,
            endDateInMilliseconds = programEndTime,
            programStartDateInMilliseconds = programStartDateInMilliseconds,
            programEndDateInMilliseconds = programEndDateInMilliseconds,
            isDeleteProtected = false,
            channelNumber = 0,
            channelName = "",
            bitrate = 0,
            actualBitRate = 0,
            description = "",
            parentalLevel = 0,
            viewCount = 0,
            lastViewed = 0,
            genre = "",
            flags = 0,
            episodeTitle = "",
            seriesLinkId = "",
            autoAdjustable = false,
            seriesNumber = 0,
            episodeNumber = 0,
            creationDate = 0,
            sourceType = "",
            epgProgramId = epgProgramId,
            programCRID = "",
            seriesCRID = "",
            episodeId = "",
            lastModified = 0,
            team1="",
            team2="",
            matchId="",
            index=0,
            isWideScreen=false,
            isClosedCaptioned=false,
            isSurroundSound=false,
            isHighDefinition=false,
            size=0,
            existsOnDisk=false,
            isPendingDelete=false,
            deleteRestorationTimestamp=0,
            remoteResource="",
            pinned=false
        )

    /**
     * Requires non-null values for diskId, name, description, genre, the text identifiers and
     * deleteRestorationTimestamp, even though Recording declares them nullable; only pinned may be
     * null here.
     */
    constructor(
        id: Long,
        diskId:Long,
        name:String,
        channelId:String,
        programId:Long,
        startDateInMilliseconds:Long,
        endDateInMilliseconds:Long,
        programStartDateInMilliseconds:Long,
        programEndDateInMilliseconds:Long,
        isDeleteProtected:Boolean,
        channelNumber:Int,
        channelName:String,
        bitrate:Int,
        actualBitRate: Int,
        description:String,
        parentalLevel:Int,
        viewCount:Int,
        lastViewed:Int,
        genre:String,
        flags:Int,
        episodeTitle:String,
        seriesLinkId:String,
        autoAdjustable:Boolean,
        seriesNumber:Int,
        episodeNumber:Int,
        creationDate:Long,
        sourceType:String,
        epgProgramId:String,
        programCRID:String,
        seriesCRID:String,
        episodeId:String,
        lastModified:Long,
        team1:String,
        team2:String,
        matchId:String,
        index:Int,
        isWideScreen:Boolean,
        isClosedCaptioned:Boolean,
        isSurroundSound:Boolean,
        isHighDefinition:Boolean,
        size:Long,
        existsOnDisk:Boolean,
        pendingDelete:Boolean,
        deleteRestorationTimestamp:Long,
        remoteResource:String,
        pinned: Boolean?
    ) : super(
            id=id,
            diskId=diskId,
            name=name,
            channelId=channelId,
            programId=programId,
            startDateInMilliseconds=startDateInMilliseconds,
            endDateInMilliseconds=endDateInMilliseconds,
            programStartDateInMilliseconds=programStartDateInMilliseconds,
            programEndDateInMilliseconds=programEndDateInMilliseconds,
            isDeleteProtected=isDeleteProtected,
            channelNumber=channelNumber,
            channelName=channelName,
            bitrate=bitrate,
            actualBitRate=actualBitRate,
            description=description,
            parentalLevel=parentalLevel,
            viewCount=viewCount,
            lastViewed=lastViewed,
            genre=genre,
            flags=flags,
            episodeTitle=episodeTitle,
            seriesLinkId=seriesLinkId,
            autoAdjustable=autoAdjustable,
            seriesNumber=seriesNumber,
            episodeNumber=episodeNumber,
            creationDate=creationDate,
            sourceType=sourceType,
            epgProgramId=epgProgramId,
            programCRID=programCRID,
            seriesCRID=seriesCRID,
            episodeId=episodeId,
            lastModified=lastModified,
            team1=team1,
            team2=team2,
            matchId=matchId,
            index=index,
            isWideScreen=isWideScreen,
            isClosedCaptioned=isClosedCaptioned,
            isSurroundSound=isSurroundSound,
            isHighDefinition=isHighDefinition,
            size=size,
            existsOnDisk=existsOnDisk,
            isPendingDelete=pendingDelete,
            deleteRestorationTimestamp=deleteRestorationTimestamp,
            remoteResource=remoteResource,
            pinned=pinned
    )

    /**
     * Ignores cancelled and the recording's own start and end dates, so a cancelled recording
     * still reports true while its programme is on.
     */
    val isOnNow: Boolean
        get() {

            /**
             * The exact first and last milliseconds of the programme are excluded.
             */
            val startTime = programStartDateInMilliseconds + 1
            // With a programme from 1000 to 5000 ms the accepted range is 1001 to 4999 inclusive,
            // so current times of 1000 and 5000 both give false.
            val endTime = programEndDateInMilliseconds - 1
            // Read once so that both comparisons below use the same instant.
            val currentTime = Functionality.currentTimeAccordingToServer()

            // If the programme lasts one millisecond or less, startTime exceeds endTime and the
            // result is always false: start 1000 and end 1001 give the empty range 1001 to 1000.
            return startTime <= currentTime && currentTime <= endTime
        }


}
