// Stand-in for the VisualOn OSMP SDK (not served by any registry): the downloader's listener,
// its event ids and its progress info (seconds of the stream). See stubs/visualon.
package com.visualon.VOOSMPStreamingDownloader;

import com.visualon.OSMPPlayer.VOOSMPType;

/**
 * Declares the one callback the downloader calls with an event id, two ints and an object, the
 * event ids it can send, and a fixed pair of downloaded and total durations in seconds.
 */
public interface VOOSMPStreamingDownloaderListener {

    VOOSMPType.VO_OSMP_RETURN_CODE onVOStreamingDownloaderEvent(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID id, int param1, int param2, Object obj);

    enum VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID {
        VO_OSMP_CB_STREAMING_DOWNLOADER_OPEN_COMPLETE, VO_OSMP_CB_STREAMING_DOWNLOADER_MANIFEST_OK,
        VO_OSMP_CB_STREAMING_DOWNLOADER_START_DOWNLOADING, VO_OSMP_CB_STREAMING_DOWNLOADER_END,
        VO_OSMP_CB_STREAMING_DOWNLOADER_PROVISION_FINISH, VO_OSMP_CB_STREAMING_DOWNLOADER_SYNC_AUTHENTICATION_DRM_SERVER_INFO,
        VO_OSMP_CB_STREAMING_DOWNLOADER_DRM_FAIL, VO_OSMP_CB_STREAMING_DOWNLOADER_CHECK_STATUS_FAIL,
        VO_OSMP_CB_STREAMING_DOWNLOADER_LIVE_STREAM_NOT_SUPPORT, VO_OSMP_CB_STREAMING_DOWNLOADER_DOWNLOAD_MANIFEST_FAIL,
        VO_OSMP_CB_STREAMING_DOWNLOADER_DOWNLOAD_CHUNK_FAIL, VO_OSMP_CB_STREAMING_DOWNLOADER_WRITE_MANIFEST_FAIL,
        VO_OSMP_CB_STREAMING_DOWNLOADER_WRITE_CHUNK_FAIL, VO_OSMP_CB_STREAMING_DOWNLOADER_CREATE_FOLDER_FAIL,
        VO_OSMP_CB_STREAMING_DOWNLOADER_GENERATE_MANIFEST_FAIL, VO_OSMP_CB_STREAMING_DOWNLOADER_DISK_FULL,
        VO_OSMP_CB_STREAMING_DOWNLOADER_LOCAL_PLAYLIST_INIT_FAIL
    }

    class VOOSMPStreamingDownloaderProgressInfo {
        private final int downloadedStreamDuration;
        private final int totalStreamDuration;

        public VOOSMPStreamingDownloaderProgressInfo(int downloadedStreamDuration, int totalStreamDuration) {
            this.downloadedStreamDuration = downloadedStreamDuration;
            this.totalStreamDuration = totalStreamDuration;
        }

        public int getDownloadedStreamDuration() { return downloadedStreamDuration; }

        public int getTotalStreamDuration() { return totalStreamDuration; }
    }
}
