// Stand-in for the VisualOn OSMP SDK (not served by any registry): the player. It decodes and
// draws nothing: open() reads the HLS playlist (choosing a variant within the bitrate bounds) to
// learn the stream's duration, and playing moves the position on the clock from where it was
// started up to that duration. Events go to the listener on the main thread: OPEN_FINISHED (or
// CONNECTION_FAIL / PLAYLIST_PARSE_ERR for a source it can't open), BUFFER_STOP, VIDEO_RENDER_START
// and FIRST_RENDERED_VIDEO_FRAME_DISPLAYED on start, PD_DOWNLOAD_POSITION (percent played) each
// second, PLAY_COMPLETE at the end of an on-demand stream, THUMBNAILS_REQUEST_FINISH for a
// thumbnail request (it makes no thumbnails). Only the members that the app calls.
// See stubs/visualon.
package com.visualon.OSMPPlayer;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.visualon.OSMPPlayer.VOCommonPlayerAssetSelection.VOOSMPAssetProperty;
import com.visualon.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_STATE;
import com.visualon.OSMPUtils.voHlsSource;
import com.visualon.OSMPUtils.voSurfaceView;

import java.io.IOException;

public abstract class VOCommonPlayer {

    private static final VO_OSMP_RETURN_CODE OK = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    private static final long TICK = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private VOCommonPlayerListener listener;
    private volatile VO_OSMP_STATE state = VO_OSMP_STATE.VO_OSMP_STATE_UNINITIALIZED;
    private int session;
    private voHlsSource master;
    private voHlsSource.Track variant;
    private boolean live;
    private long duration;
    private long position;
    private long startedAt;
    private long lowerBitrate = 0;
    private long upperBitrate = Long.MAX_VALUE;
    private String thumbnailUri;

    public VO_OSMP_RETURN_CODE init(VOOSMPType.VO_OSMP_PLAYER_ENGINE engine, VOOSMPInitParam param) {
        state = VO_OSMP_STATE.VO_OSMP_STATE_INITIALIZED;
        return OK;
    }

    public VO_OSMP_RETURN_CODE open(final String url, VOOSMPType.VO_OSMP_SRC_FLAG flag,
                                    VOOSMPType.VO_OSMP_SRC_FORMAT format, VOOSMPOpenParam param) {
        if (state == VO_OSMP_STATE.VO_OSMP_STATE_UNINITIALIZED) return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
        close();
        state = VO_OSMP_STATE.VO_OSMP_STATE_OPENING;
        final int opened = session;
        new Thread(() -> {
            VO_OSMP_CB_EVENT_ID error = null;
            voHlsSource playlist = null;
            voHlsSource media = null;
            try {
                playlist = voHlsSource.read(url);
                media = playlist.isMaster() ? voHlsSource.read(playlist.resolve(chooseVariant(playlist).uri)) : playlist;
            } catch (IOException e) {
                error = VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CONNECTION_FAIL;
            } catch (RuntimeException e) {
                error = VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR;
            }
            final VO_OSMP_CB_EVENT_ID failure = error;
            final voHlsSource openedMaster = playlist;
            final voHlsSource openedMedia = media;
            handler.post(() -> {
                if (opened != session) return;
                if (failure != null) {
                    state = VO_OSMP_STATE.VO_OSMP_STATE_INITIALIZED;
                    send(failure, 0, 0, null);
                    return;
                }
                master = openedMaster;
                live = !openedMedia.ended;
                duration = openedMedia.durationMs();
                position = 0;
                state = VO_OSMP_STATE.VO_OSMP_STATE_OPENED;
                send(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED, OK.getValue(), 0, null);
            });
        }).start();
        return OK;
    }

    /** The highest variant within the bitrate bounds, else the lowest one. */
    private voHlsSource.Track chooseVariant(voHlsSource playlist) {
        voHlsSource.Track best = null;
        voHlsSource.Track lowest = null;
        for (voHlsSource.Track track : playlist.variants) {
            if (lowest == null || track.bandwidth < lowest.bandwidth) lowest = track;
            if (track.bandwidth >= lowerBitrate && track.bandwidth <= upperBitrate
                    && (best == null || track.bandwidth > best.bandwidth)) best = track;
        }
        variant = best != null ? best : lowest;
        return variant;
    }

    public VO_OSMP_RETURN_CODE start() {
        if (state != VO_OSMP_STATE.VO_OSMP_STATE_OPENED && state != VO_OSMP_STATE.VO_OSMP_STATE_PAUSED
                && state != VO_OSMP_STATE.VO_OSMP_STATE_STOPPED) return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
        boolean first = state == VO_OSMP_STATE.VO_OSMP_STATE_OPENED;
        state = VO_OSMP_STATE.VO_OSMP_STATE_PLAYING;
        startedAt = SystemClock.uptimeMillis();
        send(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_BUFFER_STOP, 0, 0, null);
        if (first) {
            send(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_RENDER_START, 0, 0, null);
            send(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_FIRST_RENDERED_VIDEO_FRAME_DISPLAYED, 0, 0, null);
        }
        schedule();
        return OK;
    }

    private void schedule() {
        handler.removeCallbacks(tick);
        long left = getMaxPosition() - getPosition();
        handler.postDelayed(tick, live ? TICK : Math.max(0, Math.min(TICK, left)));
    }

    private void tick() {
        if (state != VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) return;
        long now = getPosition();
        if (!live && now >= duration) {
            position = duration;
            state = VO_OSMP_STATE.VO_OSMP_STATE_STOPPED;
            send(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PLAY_COMPLETE, 0, 0, null);
            return;
        }
        int percent = live || duration == 0 ? 100 : (int) (now * 100 / duration);
        send(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_PD_DOWNLOAD_POSITION, percent, 0, null);
        schedule();
    }

    public VO_OSMP_RETURN_CODE pause() {
        if (state != VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
        position = getPosition();
        state = VO_OSMP_STATE.VO_OSMP_STATE_PAUSED;
        handler.removeCallbacks(tick);
        return OK;
    }

    public VO_OSMP_RETURN_CODE suspend(boolean keepAudio) {
        return pause();
    }

    public VO_OSMP_RETURN_CODE resume(voSurfaceView view) {
        return state == VO_OSMP_STATE.VO_OSMP_STATE_PAUSED ? start() : VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
    }

    public VO_OSMP_RETURN_CODE stop() {
        if (state == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING || state == VO_OSMP_STATE.VO_OSMP_STATE_PAUSED) {
            position = getPosition();
            state = VO_OSMP_STATE.VO_OSMP_STATE_STOPPED;
        }
        handler.removeCallbacks(tick);
        return OK;
    }

    public VO_OSMP_RETURN_CODE close() {
        session++;
        handler.removeCallbacks(tick);
        master = null;
        duration = position = 0;
        if (state != VO_OSMP_STATE.VO_OSMP_STATE_UNINITIALIZED) state = VO_OSMP_STATE.VO_OSMP_STATE_INITIALIZED;
        return OK;
    }

    public VO_OSMP_RETURN_CODE destroy() {
        close();
        listener = null;
        state = VO_OSMP_STATE.VO_OSMP_STATE_UNINITIALIZED;
        return OK;
    }

    public VO_OSMP_STATE getPlayerState() {
        return state;
    }

    public long getPosition() {
        if (state != VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) return position;
        return Math.min(getMaxPosition(), position + SystemClock.uptimeMillis() - startedAt);
    }

    /** A live stream's window lies behind the live point, 0. */
    public long setPosition(long target) {
        position = Math.max(getMinPosition(), Math.min(getMaxPosition(), target));
        startedAt = SystemClock.uptimeMillis();
        if (state == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) schedule();
        return position;
    }

    public long getDuration() {
        return duration;
    }

    public long getMinPosition() {
        return live ? -duration : 0;
    }

    public long getMaxPosition() {
        return live ? 0 : duration;
    }

    public VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener listener) {
        this.listener = listener;
        return OK;
    }

    private void send(VO_OSMP_CB_EVENT_ID id, int param1, int param2, Object obj) {
        if (listener != null) listener.onVOEvent(id, param1, param2, obj);
    }

    /** Both orders occur among the callers, so the smaller value is taken as the lower bound. */
    public VO_OSMP_RETURN_CODE setBitrateThreshold(int first, int second) {
        lowerBitrate = Math.min(first, second);
        upperBitrate = Math.max(first, second);
        return OK;
    }

    public int getAudioCount() {
        return master == null ? 0 : Math.max(master.audios.size(), master.isMaster() ? 1 : 0);
    }

    public VOOSMPAssetProperty getAudioProperty(int index) {
        VOOSMPAssetProperty property = new VOOSMPAssetProperty();
        if (variant != null && !variant.codecs.isEmpty()) property.put("codec", variant.codecs);
        return property;
    }

    public int getSubtitleCount() {
        return master == null ? 0 : master.subtitles.size();
    }

    public boolean isSubtitleAvailable(int index) {
        return index >= 0 && index < getSubtitleCount();
    }

    public VO_OSMP_RETURN_CODE setThumbnailURI(String uri) {
        thumbnailUri = uri;
        return OK;
    }

    public boolean isThumbnailAvailable() {
        return thumbnailUri != null && !thumbnailUri.isEmpty();
    }

    public VO_OSMP_RETURN_CODE requestThumbnails(long start, long end, VOOSMPType.VO_OSMP_THUMBNAILS_PREFERENCE preference, long count) {
        handler.post(() -> send(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_THUMBNAILS_REQUEST_FINISH, 0, 0, null));
        return OK;
    }

    // Settings of decoding, drawing, DRM, buffering and analytics, which the stand-in doesn't do.
    public VO_OSMP_RETURN_CODE enableSubtitle(boolean enable) { return OK; }
    public VO_OSMP_RETURN_CODE setSubtitleFontBackgroundOpacity(int opacity) { return OK; }
    public VO_OSMP_RETURN_CODE enableAudioEffect(boolean enable) { return OK; }
    public VO_OSMP_RETURN_CODE setAudioEffectEndpointType(VOOSMPType.VO_OSMP_AUDIO_EFFECT_ENDPOINT_TYPE type) { return OK; }
    public VO_OSMP_RETURN_CODE setPreference(VOOSMPType.VO_OSMP_PREFERENCE preference) { return OK; }
    public VO_OSMP_RETURN_CODE addConfiguration(String configuration) { return OK; }
    public VO_OSMP_RETURN_CODE enableRecording(boolean enable) { return OK; }
    public VO_OSMP_RETURN_CODE setLicenseContent(byte[] license) { return OK; }
    public VO_OSMP_RETURN_CODE setDRMLibrary(String library, String api) { return OK; }
    public VO_OSMP_RETURN_CODE setDRMFilePath(String path) { return OK; }
    public VO_OSMP_RETURN_CODE setDRMVerificationInfo(VOOSMPVerificationInfo info) { return OK; }
    public VO_OSMP_RETURN_CODE setView(voSurfaceView view) { return OK; }
    public VO_OSMP_RETURN_CODE setViewSize(int width, int height) { return OK; }
    public VO_OSMP_RETURN_CODE setSurfaceChangeFinished() { return OK; }
    public VO_OSMP_RETURN_CODE setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE mode, Rect rect) { return OK; }
    public VO_OSMP_RETURN_CODE setVideoAspectRatio(VOOSMPType.VO_OSMP_ASPECT_RATIO ratio) { return OK; }
    public VO_OSMP_RETURN_CODE setDeviceCapabilityByFile(String file) { return OK; }
    public VO_OSMP_RETURN_CODE setInitialBitrate(int bitrate) { return OK; }
    public VO_OSMP_RETURN_CODE setInitialBufferingTime(int time) { return OK; }
    public VO_OSMP_RETURN_CODE setPlaybackBufferingTime(int time) { return OK; }
    public VO_OSMP_RETURN_CODE setMaxBufferingTime(int time) { return OK; }
    public VO_OSMP_RETURN_CODE enableCPUAdaptation(boolean enable) { return OK; }
    public VO_OSMP_RETURN_CODE enableVOAdaptivePlayback(boolean enable) { return OK; }
    public VO_OSMP_RETURN_CODE enableSEI(VOOSMPType.VO_OSMP_SEI_INFO_FLAG flag) { return OK; }
    public VO_OSMP_RETURN_CODE startSEINotification(int interval) { return OK; }
    public VO_OSMP_RETURN_CODE enableAnalyticsAgent(boolean enable) { return OK; }
    public VO_OSMP_RETURN_CODE setAnalyticsAgentCUID(String cuid) { return OK; }
    public VO_OSMP_RETURN_CODE setAnalyticsAgentAppID(String appId) { return OK; }
    // the older SDK's calls, which the old VisualOnPlayerActivity makes
    public VO_OSMP_RETURN_CODE resume(android.view.SurfaceView view) { return resume((voSurfaceView) null); }
    public VO_OSMP_RETURN_CODE setView(android.view.SurfaceView view) { return OK; }
    public VO_OSMP_RETURN_CODE enableAnalytics(int cacheTime) { return OK; }
    public VO_OSMP_RETURN_CODE startAnalyticsNotification(int interval, VOOSMPAnalyticsFilter filter) { return OK; }
    public VO_OSMP_RETURN_CODE stopAnalyticsNotification() { return OK; }
    public VO_OSMP_RETURN_CODE setInitialBufferTime(int time) { return OK; }
    public VO_OSMP_RETURN_CODE setAnewBufferingTime(int time) { return OK; }
    public VO_OSMP_RETURN_CODE setDRMUniqueIdentifier(String id) { return OK; }
    public VOOSMPSEIPicTiming getSEIInfo(long time, VOOSMPType.VO_OSMP_SEI_INFO_FLAG flag) { return null; }
}
