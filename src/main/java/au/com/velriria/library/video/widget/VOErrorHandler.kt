/*
 * Translates a player callback event id into one of the VOError kinds, grouping related events
 * (DRM, parsing, streaming, download, licensing, connection) under one user-facing error. The
 * mapping is a stateless companion function, so it can be called without an instance.
 */
package au.com.velriria.library.video.widget

import com.visualon.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID
import com.visualon.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.*

class VOErrorHandler {

    companion object {
        /**
         * Each id matches at most one branch. For example, VO_OSMP_SRC_CB_CONNECTION_TIMEOUT
         * yields ConnectionError, whose id is 101.
         */
        fun getErrorMessage(voId: VO_OSMP_CB_EVENT_ID): VOError {
            return when (voId) {
                VO_OSMP_SRC_CB_DRM_FAIL, VO_OSMP_SRC_CB_DRM_WARNING -> VOError.DRMError
                VO_OSMP_CB_OUTPUT_CONTROL_BLOCK_PLAYBACK, VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR -> VOError.StreamingPlaylistUnsupported
                VO_OSMP_SRC_CB_RTSP_ERROR, VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR -> VOError.StreamingError
                VO_OSMP_SRC_CB_DOWNLOAD_FAIL, VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL -> VOError.DownloadError
                // The DRM not-secure and AV-out failures land in GenericError, not DRMError.
                // DRMError only covers DRM_FAIL and DRM_WARNING.
                VO_OSMP_CB_ERROR, VO_OSMP_SRC_CB_DRM_NOT_SECURE,
                VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL, VO_OSMP_SRC_CB_NOT_APPLICABLE_MEDIA -> VOError.GenericError
                VO_OSMP_CB_LICENSE_FAIL -> VOError.License
                VO_OSMP_SRC_CB_CONNECTION_FAIL, VO_OSMP_SRC_CB_CONNECTION_LOSS,
                VO_OSMP_SRC_CB_CONNECTION_TIMEOUT, VO_OSMP_SRC_CB_CONNECTION_REJECTED -> VOError.ConnectionError
                else -> {
                    // Any unlisted event yields None rather than throwing, so callers must check
                    // for None before showing an error.
                    VOError.None
                }
            }
        }
    }
}
