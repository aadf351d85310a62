/*
 * Declares what a player wrapper around the VisualOn OSMP SDK offers: setup on a voSurfaceView,
 * opening and starting content, subtitles, seeking, thumbnails, bitrate limits, an audio service
 * and teardown. Opening and starting content return an SDK return code, while position, duration
 * and player state are read-only properties.
 */
package au.com.velriria.library.video.util

import com.visualon.OSMPPlayer.VOCommonPlayerListener
import com.visualon.OSMPPlayer.VOOSMPType
import com.visualon.OSMPUtils.voSurfaceView
import kotlin.ranges.ClosedRange

interface PlayerInterface {
    fun pausePlayer()
    fun setupMediaPlayer(showSubtitle: Boolean)
    fun setPlayerSettings(surface: voSurfaceView)
    fun isSubtitleEnabled(): Boolean
    fun isSubtitleAvailable(): Boolean
    fun toggleSubtitle()
    fun openContent(url: String): VOOSMPType.VO_OSMP_RETURN_CODE
    fun destroyPlayer()
    val position: Long
    val duration: Long
    val minPosition: Long
    val isThumbnailAvailable: Boolean
    val playerState: VOOSMPType.VO_OSMP_STATE
    fun setPlayerListener(listener: VOCommonPlayerListener?)
    fun setVCASUrl(vCasUrl: String)
    fun setThumbnailUrl(url: String)
    fun setPosition(position : Long)
    /**
     * ClosedRange includes both its start and end values.
     */
    fun requestThumbnails(range: ClosedRange<Long>)
    fun setSoundEndPoint()
    fun startPlayer(): VOOSMPType.VO_OSMP_RETURN_CODE
    fun stopPlayer()
    fun setBitrateThreshold(lowerLimit: Int, upperLimit: Int)
    fun setSurfaceChangeFinished()
    val isAC3Codec: Boolean
    fun startAudioService()
    fun unregisterAudioService()
    fun isPIPRunning(set: Boolean)
}
