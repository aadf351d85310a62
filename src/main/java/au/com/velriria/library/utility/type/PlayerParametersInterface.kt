/*
 * Declares the values a player reads for one piece of content: its identity, its bookmark
 * position, start-over flags, parental level, and free-to-air or recording-playback restrictions.
 */
package au.com.velriria.library.utility.type

interface PlayerParametersInterface {
    var isSupportStartOver: Boolean

    var bookmarkValue: Long
    val isStartOver: Boolean
    val isAVCWatchFromStart: Boolean

    var isLocal: Boolean
    var url: String
    var vcasUrl: String
    var recordingId: String
    var channelId: String
    var contentTitle: String
    val contentSubtitle: String
    var contentType: String
    var contentSubtype: String
    var channelName: String
    var titleId: String
    var episodeName: String
    var episodeNumber: Int
    var seasonNumber: String
    var programHwwId: String
    var programDuration: String
    var parentId: String
    var isTrailer: Boolean

    var parentalLevel: Int
    var restrictedRecordingChannelMsg: String

    var isFastLaunchPlayer: Boolean

    var isCcSupported: Boolean

    val isPlayableOnThisDevice: Boolean

    var isFTAChannel: Boolean

    var isRecordingPlaybackDisabled: Boolean

    val isFTAInRecording: Boolean

    /**
     * isFTAInRecording is declared read-only, so callers change it only through this setter.
     */
    fun setIsFTAInRecording(isFTA: Boolean)
}
