// Stand-in for the VisualOn OSMP SDK (not served by any registry): the HLS downloader. open()
// reads the master playlist and lists its variants as video tracks; start() downloads the
// selected variant's media playlist and segments on a thread into a folder under the given
// path: <name>_Master.m3u8, <name>_<track>_Video.m3u8 and <name>_<track>_<n>.ts, the playlists
// pointing at the local files. Progress is the seconds of stream written. Events go to the
// listener on the main thread: OPEN_COMPLETE, MANIFEST_OK, START_DOWNLOADING (with the local
// master playlist's path), END, and a *_FAIL event where a step fails. No DRM. Only the members
// that the app calls. See stubs/visualon.
package com.visualon.VOOSMPStreamingDownloaderImpl;

import android.os.Handler;
import android.os.Looper;

import com.visualon.OSMPPlayer.VOCommonPlayerAssetSelection.VOOSMPAssetIndex;
import com.visualon.OSMPPlayer.VOCommonPlayerAssetSelection.VOOSMPAssetProperty;
import com.visualon.OSMPPlayer.VOOSMPType;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_DOWNLOADER_STATE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.visualon.OSMPPlayer.VOOSMPVerificationInfo;
import com.visualon.OSMPUtils.voHlsSource;
import com.visualon.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderInitParam;
import com.visualon.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderListener;
import com.visualon.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderListener.VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID;
import com.visualon.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderListener.VOOSMPStreamingDownloaderProgressInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs a state machine in the volatile state field: init leads to INITIALIZED, open is accepted
 * only from INITIALIZED or STOPPED and fetches the playlist on a new thread, setting master and
 * OPENED on the main thread, and start is accepted only from OPENED, moving to DOWNLOADING and
 * running download on another thread. Pause, resume, stop, close and destroy change state under
 * lock and wake the download thread, which checks for a pause or stop only before each segment.
 * The progress counters are volatile so getDuration can read them from any thread, and the static
 * contents map lets any instance delete a URL's folder.
 */
public class VOOSMPStreamingDownloaderImpl {

    private static final VO_OSMP_RETURN_CODE OK = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    private static final VO_OSMP_RETURN_CODE STATUS = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
    /** The folder written for each content URL, for deleteContent. */
    private static final Map<String, File> contents = new ConcurrentHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object lock = new Object();
    private VOOSMPStreamingDownloaderListener listener;
    private volatile VO_OSMP_DOWNLOADER_STATE state = VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_UNINITIALIZED;
    private String url;
    private String basePath;
    private voHlsSource master;
    private int selectedVideo;
    private volatile int downloaded;
    private volatile int total;

    public VO_OSMP_RETURN_CODE init(VOOSMPStreamingDownloaderListener listener, VOOSMPStreamingDownloaderInitParam param) {
        this.listener = listener;
        state = VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_INITIALIZED;
        return OK;
    }

    public VO_OSMP_RETURN_CODE open(final String url, int flag, String localBasePath) {
        if (state != VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_INITIALIZED
                && state != VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_STOPPED) return STATUS;
        this.url = url;
        this.basePath = localBasePath;
        selectedVideo = downloaded = total = 0;
        new Thread(() -> {
            try {
                voHlsSource source = voHlsSource.read(url);
                handler.post(() -> {
                    master = source;
                    state = VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_OPENED;
                    send(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_OPEN_COMPLETE, null);
                });
            } catch (IOException | RuntimeException e) {
                post(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_DOWNLOAD_MANIFEST_FAIL, url);
            }
        }).start();
        return OK;
    }

    public int getVideoCount() {
        return master == null ? 0 : Math.max(1, master.variants.size());
    }

    public int getAudioCount() {
        return master == null ? 0 : master.audios.size();
    }

    public int getSubtitleCount() {
        return master == null ? 0 : master.subtitles.size();
    }

    public boolean isVideoAvailable(int index) {
        return index >= 0 && index < getVideoCount();
    }

    public boolean isAudioAvailable(int index) {
        return index >= 0 && index < getAudioCount();
    }

    public boolean isSubtitleAvailable(int index) {
        return index >= 0 && index < getSubtitleCount();
    }

    /** "bitrate" ("N bps") and "codec" of a variant; a media playlist opened directly has neither. */
    public VOOSMPAssetProperty getVideoProperty(int index) {
        VOOSMPAssetProperty property = new VOOSMPAssetProperty();
        if (master != null && index < master.variants.size()) {
            voHlsSource.Track track = master.variants.get(index);
            property.put("bitrate", track.bandwidth + " bps").put("codec", track.codecs);
        }
        return property;
    }

    public VOOSMPAssetProperty getAudioProperty(int index) {
        return new VOOSMPAssetProperty().put("language", master.audios.get(index).language);
    }

    public VOOSMPAssetProperty getSubtitleProperty(int index) {
        return new VOOSMPAssetProperty().put("language", master.subtitles.get(index).language);
    }

    public VO_OSMP_RETURN_CODE selectVideo(int index) {
        if (!isVideoAvailable(index)) return STATUS;
        selectedVideo = index;
        return OK;
    }

    public VO_OSMP_RETURN_CODE commitSelection() {
        return master == null ? STATUS : OK;
    }

    public VO_OSMP_RETURN_CODE clearSelection() {
        selectedVideo = 0;
        return OK;
    }

    public VOOSMPAssetIndex getCurrentSelection() {
        return new VOOSMPAssetIndex(selectedVideo, -1, -1);
    }

    public VOOSMPAssetIndex getPlayingAsset() {
        return state == VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_DOWNLOADING ? getCurrentSelection() : null;
    }

    public VO_OSMP_RETURN_CODE start() {
        if (state != VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_OPENED) return STATUS;
        state = VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_DOWNLOADING;
        final voHlsSource opened = master;
        final String mediaUri = opened.isMaster() ? opened.resolve(opened.variants.get(selectedVideo).uri) : url;
        final long bandwidth = opened.isMaster() ? opened.variants.get(selectedVideo).bandwidth : 0;
        new Thread(() -> download(mediaUri, bandwidth)).start();
        return OK;
    }

    private void download(String mediaUri, long bandwidth) {
        String name = new File(url.replaceAll("[?#].*", "")).getName().replaceAll("\\..*", "").replaceAll("[^A-Za-z0-9]", "");
        String track = (name.isEmpty() ? "content" : name) + "_" + selectedVideo;
        File folder = new File(basePath, name.isEmpty() ? "content" : name);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            post(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_CREATE_FOLDER_FAIL, folder.getPath());
            return;
        }
        contents.put(url, folder);
        voHlsSource media;
        try {
            media = voHlsSource.read(mediaUri);
        } catch (IOException | RuntimeException e) {
            post(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_DOWNLOAD_MANIFEST_FAIL, mediaUri);
            return;
        }
        if (!media.ended) {
            post(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_LIVE_STREAM_NOT_SUPPORT, mediaUri);
            return;
        }
        total = (int) (media.durationMs() / 1000);
        StringBuilder playlist = new StringBuilder();
        int segment = 0;
        for (String line : media.lines) {
            playlist.append(line.startsWith("#") ? line : track + "_" + segment++ + ".ts").append('\n');
        }
        File masterFile = new File(folder, name + "_Master.m3u8");
        try {
            write(new File(folder, track + "_Video.m3u8"), playlist.toString().getBytes(StandardCharsets.UTF_8));
            write(masterFile, ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=" + bandwidth + "\n" + track + "_Video.m3u8\n")
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            post(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_WRITE_MANIFEST_FAIL, masterFile.getPath());
            return;
        }
        post(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_MANIFEST_OK, masterFile.getPath());
        post(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_START_DOWNLOADING, masterFile.getPath());
        double seconds = 0;
        for (int n = 0; n < media.segments.size(); n++) {
            if (!waitWhilePaused()) return;
            byte[] data;
            try {
                data = voHlsSource.fetch(media.resolve(media.segments.get(n)));
            } catch (IOException e) {
                post(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_DOWNLOAD_CHUNK_FAIL, media.segments.get(n));
                return;
            }
            try {
                write(new File(folder, track + "_" + n + ".ts"), data);
            } catch (IOException e) {
                post(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_WRITE_CHUNK_FAIL, media.segments.get(n));
                return;
            }
            seconds += media.durations.get(n);
            downloaded = (int) seconds;
        }
        downloaded = total;
        post(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_END, masterFile.getPath());
    }

    /** False once the download is stopped or closed. */
    private boolean waitWhilePaused() {
        synchronized (lock) {
            while (state == VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_PAUSED) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    return false;
                }
            }
            return state == VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_DOWNLOADING;
        }
    }

    private static void write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    private void setState(VO_OSMP_DOWNLOADER_STATE next) {
        synchronized (lock) {
            state = next;
            lock.notifyAll();
        }
    }

    public VO_OSMP_RETURN_CODE pause() {
        if (state != VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_DOWNLOADING) return STATUS;
        setState(VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_PAUSED);
        return OK;
    }

    public VO_OSMP_RETURN_CODE resume() {
        if (state != VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_PAUSED) return STATUS;
        setState(VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_DOWNLOADING);
        return OK;
    }

    public VO_OSMP_RETURN_CODE stop() {
        if (state == VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_DOWNLOADING
                || state == VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_PAUSED) {
            setState(VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_STOPPED);
        }
        return OK;
    }

    /** An opened session goes back to INITIALIZED; a started one ends STOPPED. */
    public VO_OSMP_RETURN_CODE close() {
        if (state == VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_OPENED) {
            setState(VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_INITIALIZED);
        } else {
            stop();
        }
        master = null;
        return OK;
    }

    public VO_OSMP_RETURN_CODE destroy() {
        close();
        listener = null;
        setState(VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_UNINITIALIZED);
        return OK;
    }

    public VO_OSMP_DOWNLOADER_STATE getCurrentState() {
        return state;
    }

    public VOOSMPStreamingDownloaderProgressInfo getDuration() {
        return new VOOSMPStreamingDownloaderProgressInfo(downloaded, total);
    }

    /** Deletes the folder written for this URL, if it is still there. */
    public VO_OSMP_RETURN_CODE deleteContent(String url) {
        File folder = contents.remove(url);
        if (folder != null) delete(folder);
        return OK;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    /** The stand-in holds no DRM licences. */
    public String getDRMLicenseInfo() {
        return "";
    }

    public VOOSMPType.VO_OSMP_DRM_KEY_EXPIRED_STATUS getDRMKeyExpiredStatus() {
        return VOOSMPType.VO_OSMP_DRM_KEY_EXPIRED_STATUS.VO_OSMP_DRM_KEY_NOT_EXPIRED;
    }

    public VO_OSMP_RETURN_CODE setDRMLibrary(String library, String api) { return OK; }
    public VO_OSMP_RETURN_CODE setDRMFilePath(String path) { return OK; }
    public VO_OSMP_RETURN_CODE setDRMVerificationInfo(VOOSMPVerificationInfo info) { return OK; }

    private void post(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID id, Object obj) {
        handler.post(() -> send(id, obj));
    }

    private void send(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID id, Object obj) {
        if (listener != null) listener.onVOStreamingDownloaderEvent(id, 0, 0, obj);
    }
}
