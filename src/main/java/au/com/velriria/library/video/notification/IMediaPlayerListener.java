/*
 * Contract through which a video player queries its host about the current content and hands work
 * back to it. Queries cover content type, flags, identity and caption setting. Handed-back work
 * covers download control, bookmarks and playback events, program and channel navigation, and
 * error or close reports. Start-over and navigation requests return nothing, so any result reaches
 * the caller only through the callback they take.
 */
package au.com.velriria.library.video.notification;

import android.view.View;
import android.widget.ListView;

import au.com.velriria.library.communication.notification.IStartOverCallback;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.video.util.type.PlayerAction;
import au.com.velriria.library.video.util.type.PlayerEvent;

public interface IMediaPlayerListener
{
    void eventTriggered(PlayerEvent eventType, Object object);

    boolean isDownloading();

    void pauseOrResumeDownload(final boolean isDownload);

    boolean isLocal();

    boolean isTrailer();

    boolean isStartOver();

    boolean isChannel();

    boolean shouldShowStartOverButton();

    boolean shouldShowPlayOnDeviceButton();

    boolean isCCAvailable();

    boolean isVirtualProgram();

    String getCurrentContentSubType();

    boolean getPlaybackCCSetting();

    /**
     * The boxed Boolean parameter admits null, unlike the primitive returned by
     * getPlaybackCCSetting.
     */
    void savePlaybackCCSetting(Boolean shouldShowSubTitle);

    void playOnDeviceButtonTapped(long position);

    void fetchStartOverContent(IStartOverCallback callback);

    long getCurrentProgramDuration();

    ContentType getCurrentContentType();

    void sendRecordingPlaybackEvent(String playbackEventName, String recordingId);

    void sendBookmark(String recordingId, long position);

    void fetchLiveTvItemToLoadNowOnView();

    void cancelProgramUpdateTimer();

    /**
     * The next and previous channel calls are void, so the given listener is the only way a new
     * stream or fetch outcome gets back.
     */
    void fetchNextChannel(IMediaChangeListener callback);

    void fetchPreviousChannel(IMediaChangeListener callback);

    void setVibration();

    void onPlayerEvent(PlayerAction action, long position);

    void playNextProgram(IMediaChangeListener callback);

    boolean isShowingPip();

    String getItemId();

    String getPlayingUrl();

    String getTitle();

    String getSubtitle();

    void loadListView(ListView subListView, View programListTitleTextView);

    /**
     * Position and duration are int here, whereas sendBookmark and getCurrentProgramDuration use
     * long.
     */
    void onPlayerError(String errorCode, String errorType, String errorText, int errorAlternative, int position, int duration);

    void onPlayerClose(String errorCode);
}
