/*
 * Plays video in a view that switches between full screen and a small picture-in-picture box,
 * using the VisualOn OSMP player for live channels, virtual programs, recordings and on-demand
 * items whose details all come from an IMediaPlayerListener. getNewInstance creates the view and
 * setInitial supplies the activity, listener and feature flags; after that, creation of the
 * display surface calls beginPlayer. beginPlayer gets a player from VisualOnManager, configures it
 * and opens the URL, and the open-finished event seeks to any bookmark and starts playback. Player
 * callbacks reach playerEventImplementation, and every one of them also passes through the error
 * lookup, which can stop playback. Timers refresh or hide the controls, debounce skip presses and
 * run the channel sleep prompt, and stopPlayerWithError tears all of this down.
 */
package au.com.velriria.library.video.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.TextViewCompat;

import au.com.velriria.library.communication.entity.StartOverStream;
import au.com.velriria.library.communication.notification.IStartOverCallback;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.common.MediaPlayerUtil;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.type.OnBoardingContent;
import au.com.velriria.library.utility.type.SwipeDirection;
import au.com.velriria.library.utility.widget.CircularProgressView;
import au.com.velriria.library.utility.widget.FetchOnBoardDelegate;
import au.com.velriria.library.utility.widget.FetchOnBoardingView;
import au.com.velriria.library.utility.widget.RippleView;
import au.com.velriria.library.video.IMediaURIDecorator;
import au.com.velriria.library.video.R;
import au.com.velriria.library.video.events.CloseLocalPlayerUI;
import au.com.velriria.library.video.notification.IMediaChangeListener;
import au.com.velriria.library.video.notification.IMediaPlayerListener;
import au.com.velriria.library.video.util.VisualOnCommonFunctionality;
import au.com.velriria.library.video.util.VisualOnManager;
import au.com.velriria.library.video.util.VisualOnManagerKt;
import au.com.velriria.library.video.util.callback.IVisualOnMediaPlayerTaskNotifier;
import au.com.velriria.library.video.util.type.PlayerAction;
import au.com.velriria.library.video.util.type.PlayerEvent;
import au.com.velriria.library.video.util.type.TaskCallbackState;

import com.visualon.OSMPPlayer.VOCommonPlayer;
import com.visualon.OSMPPlayer.VOCommonPlayerListener;
import com.visualon.OSMPPlayer.VOOSMPType;
import com.visualon.OSMPPlayerImpl.VOCommonPlayerImpl;
import com.visualon.OSMPUtils.voSurfaceView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class MediaPlayerFrameLayout extends FrameLayout
        implements SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Name of the device-capability file. The constructor passes it to copyfile as both source and
     * target name, and initPlayerParameters builds its full path under
     * VisualOnCommonFunctionality.getUserPath before giving it to setDeviceCapabilityByFile.
     */
    final String FILE_NAME_CAP = "cap.xml";
    /**
     * Distance in pixels that a finger must move along one axis from its ACTION_DOWN point before
     * onTouch treats the move as a swipe. The test is strictly greater than, so a 51-pixel move
     * counts and a 50-pixel move does not.
     */
    static final int MIN_DISTANCE = 50;
    private static String TAG = MediaPlayerFrameLayout.class.getSimpleName();
    /**
     * Grace period of 120,000 ms after the sleep-mode prompt. If Keep watching is not pressed
     * within it, the task from setTwoMinutesTimer stops the player.
     */
    private long TIME_TWO_MINUTES = 2 * 60 * 1000;
    /**
     * 10,800,000 minus 120,000, which is 10,680,000 ms (2 h 58 min). This is the delay before the
     * sleep-mode prompt, so the prompt plus the two-minute grace period ends at three hours of
     * viewing.
     */
    private long TIME_ABOUT_THREE_HOURS = (3 * 60 * 60 * 1000) - (2 * 60 * 1000);

    /**
     * Direction of a skip-button press. onSkipButtonPressed and doSkipImplementation compare the
     * lowercase value strings rather than the constants themselves.
     */
    private enum SKIP_DIRECTION {
        Back("back"),
        Forward("forward"),
        None("none");

        private String value;

        SKIP_DIRECTION(String val) {
            value = val;
        }

        /**
         * Lowercases the input before matching, so "FORWARD" gives Forward. Null, or any text that
         * matches neither "back" nor "forward" (for example "sideways"), gives None instead of
         * throwing.
         */
        public static SKIP_DIRECTION toType(String string) {
            SKIP_DIRECTION result = None;
            if (string == null){
                return result;
            }
            string = string.toLowerCase();
            for (SKIP_DIRECTION eType : values()) {
                if (string.equals(eType.value)) {
                    result = eType;
                    break;
                }
            }
            return result;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Internal error codes numbered 101 to 106, each carried in uniqueId.
     */
    private enum InternalError {
        ConnectionError(101),
        DRMError(102),
        StreamingPlaylistUnsupported(103),
        StreamingError(104),
        DownloadError(105),
        GenericError(106);

        public final int uniqueId;

        InternalError(int id) {
            uniqueId = id;
        }

        /**
         * Scans the constants in declaration order. An id that matches none of them, such as 200,
         * falls back to GenericError, so the result is never null.
         */
        public static InternalError getErrorById(int id) {
            InternalError error = GenericError;
            for (InternalError err : InternalError.values()) {
                if (err.uniqueId == id) {
                    error = err;
                    break;
                }
            }
            return error;
        }
    }

    /**
     * Set from setInitial. When true, the seek bar consumes every touch, showMediaControllerImpl
     * hides the skip buttons, and hideControllerImpl leaves those buttons as they are.
     */
    private boolean disableRecordingPlaybackSeek;
    /**
     * The most recently created view. getNewInstance stops the previous one before replacing it,
     * and stopPlayerWithError clears this field at its end.
     */
    private static MediaPlayerFrameLayout instance;
    private WindowManager mWindowManager;
    private BaseActivity activity;
    /**
     * Pixel size given to the player through setViewSize and used as the full-screen target in
     * resizeFragment. Display metrics set it first; resetDeviceSizeExtraStep then replaces it with
     * the display's real size.
     */
    private int deviceHeight;
    private int deviceWidth;
    private RelativeLayout mainControlRelativeLayout;
    private RelativeLayout topPanelRelativeLayout;
    private RelativeLayout progressRelativeLayout;
    private LinearLayout liveSymbolLayout;
    private ImageView dolbyImageView;
    private LinearLayout loadingLayout;
    private CircularProgressView progressLoading;
    private TextView loadingTextView;
    private TextView titleTextView;
    private TextView elapsedTimeTextView;
    private TextView durationTimeTextView;
    private ImageView playPauseImageView;
    private ImageView playbackCCImageView;
    private ImageView skipBackImageView;
    private ImageView skipForwardImageView;
    private ImageView startOverImageView;
    private ImageView closeVideo;
    private ImageView channelChangerToggleImageView;
    private RelativeLayout leftChannelViewHolder;
    private RelativeLayout channelNowOn;
    private TextView nowOnTextTitle;
    private TextView nowOnTextSubtitle;
    private TextView nowOnTextDuration;
    private ImageView nowOnRating;
    private SeekBar progressSeekBar;
    private voSurfaceView displaySurface;
    private ImageView pip;
    RippleView rippleView;
    RippleView rippleViewPlayOnDevice;
    RippleView rippleViewStartOver;
    /**
     * False while the view is shrunk to the small box. showMediaControllerImpl returns at once in
     * that state, and taps, swipes and back presses behave differently there.
     */
    private boolean isFullScreen = true;
    private boolean isPIPEnabled = false;
    private IMediaPlayerListener iMediaPlayerListener;
    private VOCommonPlayer voPlayer = null;
    /**
     * Play state as the UI sees it. It starts true so the controls auto-hide from the first
     * refresh. togglePlayPause flips it, and pausePlayer and stopAndDestroyPlayer clear it.
     */
    private boolean isPlaying = true;
    private ImageView imageViewVolume;
    private SeekBar seekbar;
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch, so doUpdateUI does not move the
     * thumb while the user is dragging it.
     */
    private boolean userSeeking = false;
    private SurfaceHolder displaySurfaceHolder;
    private boolean playbackSubTitleIsEnabled = false;
    /**
     * beginPlayer sets provisionCompleted before it requests a player, so its callback continues
     * at once. waitingForProvisionComplete matters only when the flag is still false; then the DRM
     * provision-finished event calls continueBeginPlayerAfterProvisionComplete instead.
     * stopAndDestroyPlayer clears both flags.
     */
    private boolean provisionCompleted = false;
    private boolean waitingForProvisionComplete = false;
    /**
     * Fixed at 16:9. doDefaultVideoSize applies it whenever the view is resized, and aspect-ratio
     * events log it.
     */
    private VOOSMPType.VO_OSMP_ASPECT_RATIO aspectRatio =
            VOOSMPType.VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_169;
    private long duration = 0;
    /**
     * Last known position in milliseconds. As well as player positions, it can hold 1000 or -1 as
     * set by sendBookmark, and getPosition returns it unchanged.
     */
    private long position = 0;
    /**
     * Bookmark in milliseconds. setInitial converts it from seconds, while changePlayBack stores
     * its value as given. The open-finished handler seeks to it whenever it is above zero.
     */
    private long bookmarkMilli = 0;
    /**
     * Time of the last interaction with the controls, in milliseconds. doUpdateUI hides the
     * controls six seconds after it while playback runs.
     */
    private long dateUIDisplayStartTime = 0;
    /**
     * One-second refresh timer. showMediaControllerImpl starts it, and hideControllerImpl and
     * stopPlayerWithError cancel it. Its task runs doUpdateUI on the UI thread through the
     * activity.
     */
    private Timer uiTimer = null;
    private TimerTask uiTimerTask = null;
    /**
     * Records a pause asked for before the content finished opening. The open-finished handler
     * clears it and skips the start call, so the content stays opened but paused.
     */
    private boolean pauseRequested = false;
    /**
     * Set by the open-finished event and cleared by playMedia and stopVoPlayer. startPlayer and
     * pausePlayer call start or pause on the player only while it is true.
     */
    private boolean contentOpened = false;
    /**
     * Set only in the global-layout callback after the side view is added, and cleared in
     * removeChannelList. Toggling, swipes and hideControllerImpl all branch on it.
     */
    boolean isChannelSelectorViewShown = false;
    SideView sideView = null;
    /**
     * Time of the last swipe, written by reactToSwipe. removeChannelListForced sets it to zero,
     * and hasScrolledRecently treats anything within ten seconds as recent.
     */
    long lastChannelScrollTime = 0L;
    /**
     * Set by suspendPlayer. The next startPlayer call then resumes rendering on the display
     * surface and asks for audio focus before it starts.
     */
    private boolean wasSuspended = false;
    /**
     * Partial wake lock, which keeps the CPU running while the screen may turn off. beginPlayer
     * acquires it and stopAndDestroyPlayer releases it if held.
     */
    protected PowerManager.WakeLock wakeLock;
    /**
     * When true, reaching the end of playback fetches the next program instead of closing the
     * player.
     */
    private boolean isPlaylist;
    /**
     * Schedule text shown under the VOD title. In start-over mode, getProgramDuration also reads
     * the clock times around its first and last colon from it.
     */
    private String programDuration;
    private final RelativeLayout mRealLayout;
    /**
     * Reset in the constructor. While true, the onDown handler ignores touches instead of toggling
     * the controls.
     */
    private boolean channelPlayerStoppedDueToError = false;
    /**
     * Time buffering last began. The render-start event reports the time since then, and if no
     * buffering was seen first it sets the value at that moment, so it reports 0.
     */
    private Long bufferStartTime;
    private GestureDetector gestureDetector;

    /**
     * Private, so callers go through getNewInstance. It builds only the view tree and gesture
     * handling; activity and listener stay unset until setInitial runs.
     */
    private MediaPlayerFrameLayout(Context context) {
        super(context);

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Inflated with no parent, so layout attributes on the XML root are not applied. addView
        // then gives the root FrameLayout default params that fill this view.
        mRealLayout = (RelativeLayout) inflater.inflate(R.layout.hls_player,
                null);
        addView(mRealLayout);

        PowerManager pm = (PowerManager) context.getSystemService(
                Context.POWER_SERVICE);
        // Created here but acquired only in beginPlayer. The tag is the class's simple name.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        channelPlayerStoppedDueToError = false;

        AudioManager am = (AudioManager) context.getSystemService(
                Context.AUDIO_SERVICE);
        // Requests lasting media-stream focus with an empty change listener, so losing focus is
        // not acted on here.
        am.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        Log.v(TAG, "=== onCreate - end media URI parsing");

        displaySurface = (voSurfaceView) findViewById(R.id.videoSurface);
        if (displaySurface != null) {
            // Marks the video surface secure, which keeps its frames out of screenshots and off
            // non-secure displays. The holder callback registered next drives the player lifecycle
            // through surfaceCreated, surfaceChanged and surfaceDestroyed.
            displaySurface.setSecure(true);
            displaySurfaceHolder = displaySurface.getHolder();
            displaySurfaceHolder.addCallback(this);
            displaySurfaceHolder.setFormat(PixelFormat.RGBA_8888);
        }
        mainControlRelativeLayout = (RelativeLayout) findViewById(
                R.id.mainControlRelativeLayout);
        topPanelRelativeLayout = (RelativeLayout) findViewById(
                R.id.topPanelRelativeLayout);
        dolbyImageView = (ImageView) findViewById(R.id.dolby_image);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

        progressLoading = (CircularProgressView) findViewById(
                R.id.progressBar_loading_pad);
        loadingTextView = (TextView) findViewById(R.id.textViewLoading);
        elapsedTimeTextView = (TextView) findViewById(R.id.elapsedTimeTextView);
        durationTimeTextView = (TextView) findViewById(R.id.durationTimeTextView);

        progressSeekBar = (SeekBar) findViewById(R.id.playerSeekBar);
        progressSeekBar.setProgress(0);
        progressSeekBar.setSecondaryProgress(0);

        closeVideo = (ImageView) findViewById(R.id.close_video);
        pip = (ImageView) findViewById(R.id.imageView_pip);

        channelNowOn = (RelativeLayout) findViewById(R.id.channelNowOn);

        // Touches on the control layer go to onTouch, which feeds this view's GestureDetector
        // before doing its own swipe detection.
        mainControlRelativeLayout.setOnTouchListener(this);
        leftChannelViewHolder = (RelativeLayout) findViewById(
                R.id.oneThirdLeft);

        closeVideo.setOnClickListener(this);
        pip.setOnClickListener(this);

        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {

                    // A tap on the shrunk player restores full screen and consumes the tap. In
                    // full screen the tap falls through to the default handling.
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (!isFullScreen) {
                            maximize();
                            return true;
                        }
                        return super.onSingleTapUp(e);
                    }

                    // Runs on every first finger down, before a tap or swipe can be told apart, so
                    // each touch toggles the controls. A hidden top panel shows them; a visible
                    // one hides them and force-closes the channel list. Returning false leaves the
                    // gesture unclaimed.
                    @Override
                    public boolean onDown(MotionEvent e) {
                        if (!channelPlayerStoppedDueToError) {
                            //on touch
                            if (topPanelRelativeLayout.getVisibility() != View.VISIBLE) {
                                showMediaControllerImpl(false);
                            } else {
                                hideControllerImpl();
                                removeChannelListForced();
                            }
                        }
                        return false;
                    }

                    // Double taps and flings are consumed with no action. Swipes are recognised by
                    // onTouch's own distance check instead.
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
                        return true;
                    }
                });
        // Copies the capability file once per view, before any player asks for it in
        // initPlayerParameters.
        VisualOnCommonFunctionality.copyfile(context, FILE_NAME_CAP, FILE_NAME_CAP);
    }

    /**
     * Stops the previous view as a normal stop, so its bookmark is sent but no Close event is
     * raised. Then it creates the replacement and stores the decorator, which playMedia uses to
     * rewrite every non-local URL.
     */
    public static MediaPlayerFrameLayout getNewInstance(Context context, IMediaURIDecorator decorator) {
        if (instance != null) {
            instance.stopPlayerWithError(false, false, null);
        }
        instance = new MediaPlayerFrameLayout(context);
        instance.mediaURIDecorator = decorator;
        return instance;
    }

    /**
     * Returns the Integer held in obj. Null or any other type gives 0; for example, a Long holding
     * 5 gives 0.
     */
    private Integer getObjectValue(Object obj) {
        return ((obj != null && obj instanceof Integer) ?
                (Integer) obj : 0);
    }

    /**
     * Receives every VisualOn event through playerListenerEvent. The switch reacts to lifecycle,
     * buffering and download events, and afterwards every event, handled here or not, goes through
     * parseVisualOnErrorMessage.
     */
    private void playerEventImplementation(
            VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2,
            Object obj) {
        switch (nID) {
            // If beginPlayer's callback found provisionCompleted false and is waiting, this event
            // carries on with opening the stream.
            case VO_OSMP_SRC_CB_DRM_PROVISION_FINISH:
                Log.d("yrs", "provision completed event received.");
                provisionCompleted = true;
                if (waitingForProvisionComplete) {
                    continueBeginPlayerAfterProvisionComplete();
                }
                break;
            case VO_OSMP_CB_VIDEO_ASPECT_RATIO:
                Log.i(TAG,
                        String.format("AspectRatio, m_nAspectRatio is %d, nParam1 is %d",
                                aspectRatio.getValue(), nParam1));
                break;
            case VO_OSMP_CB_PLAY_COMPLETE:
                Log.e(TAG, VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PLAY_COMPLETE.name());
                handlePlayComplete();
                break;
            case VO_OSMP_SRC_CB_OPEN_FINISHED:
                VisualOnManagerKt.setSoundEndPoint(activity, voPlayer);
                // For recorded content with an AC3 track, zipping 1 and 2 with a five-second
                // interval emits 1 at about 5 s and 2 at about 10 s. The first shows the Dolby
                // badge and the second hides it. The interval runs off the main thread, so each
                // change goes through runOnUiThread.
                if (VisualOnManagerKt.isAC3Codec(voPlayer) && getContentType() == ContentType.Recorded) {
                    Observable.just(1, 2)
                            .zipWith(Observable.interval(5000, TimeUnit.MILLISECONDS), (integer, aLong) -> integer)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(integer -> {
                                Log.e("DOLBY_DECODE", integer.toString());
                                if (integer > 1)
                                    activity.runOnUiThread(() -> dolbyImageView.setVisibility(View.GONE));
                                else
                                    activity.runOnUiThread(() -> dolbyImageView.setVisibility(View.VISIBLE));
                            });
                }
                // Set before the result code is checked, so a failed open still counts as opened
                // until the error path closes the player.
                contentOpened = true;
                Log.d(TAG, VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED.name() +
                        "param is " + nParam1);
                // nParam1 carries the return code of the asynchronous open. Only VO_OSMP_ERR_NONE
                // continues to seeking and starting.
                if (nParam1 == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue()) {
                    Log.d(TAG, "Media Player is opened async.");

                    if (voPlayer != null) {
                        // A positive bookmark is both recorded as the position and sought to;
                        // otherwise the player's own start position is read. Duration is then
                        // fixed, subtitle support is checked again now that tracks are known, and
                        // the labels are refreshed.
                        if (bookmarkMilli > 0) {
                            position = bookmarkMilli;
                            voPlayer.setPosition(position);
                        } else
                            position = voPlayer.getPosition();
                        duration = voPlayer.getDuration();
                        setupPlaybackCCFunction();
                        updatePositionDuration();
                        playPauseImageView.setImageResource(
                                R.drawable.icon_player_pause_large);

                        // A pause asked for while opening wins: the flag is cleared and start is
                        // never called for this open.
                        if (pauseRequested) {
                            pauseRequested = false;
                            break;
                        }

                        // ERR_STATUS is accepted alongside ERR_NONE. Any other code stops the
                        // player through onPlayerError, with the start result as the event code.
                        VOOSMPType.VO_OSMP_RETURN_CODE nRet = voPlayer.start();
                        Log.i("----------", "Player started");
                        if (nRet == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE
                                || nRet == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS)
                            Log.v(TAG, "Media Player run async");
                        else {
                            onPlayerError(VOError.GenericError.getErrorMessage(), nRet.getValue(), nParam1, nParam2);
                            break;
                        }
                    }
                } else {
                    // A failed open stops the player, using the event id as the code and the
                    // failing return value as param1.
                    onPlayerError(VOError.GenericError.getErrorMessage(), nID.getValue(), nParam1, nParam2);
                    break;
                }
                break;
            case VO_OSMP_SRC_CB_DRM_NOT_SECURE:
                Log.e(TAG, VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_NOT_SECURE.name());
                break;
            case VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL:
                Log.e(TAG, VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL.name());
                break;
            case VO_OSMP_CB_VIDEO_RENDER_START:
                // The elapsed buffering time goes to the listener as RenderStarted. With no
                // earlier buffer-start event, the value is 0.
                if (bufferStartTime == null) {
                    bufferStartTime = System.currentTimeMillis();
                }
                iMediaPlayerListener.eventTriggered(PlayerEvent.RenderStarted, System.currentTimeMillis() - bufferStartTime);
                break;
            case VO_OSMP_CB_VIDEO_SIZE_CHANGED:
                Log.d(TAG,
                        String.format("AspectRatio, width :%d, Height is %d",
                                nParam1, nParam2));
                break;
            case VO_OSMP_CB_VIDEO_STOP_BUFFER:
                onBufferingUpdate(View.GONE, nParam1);
                break;
            case VO_OSMP_CB_VIDEO_START_BUFFER:
                // Buffering start records the time for the render-start measurement and shows the
                // loading indicator; buffering stop hides it.
                bufferStartTime = System.currentTimeMillis();
                onBufferingUpdate(View.VISIBLE, nParam1);
                break;
            case VO_OSMP_SRC_CB_BA_HAPPENED:
                Log.e(TAG, VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_BA_HAPPENED.name());
                break;
            case VO_OSMP_CB_SEI_INFO:
                if (nParam1 == VOOSMPType.VO_OSMP_SEI_INFO_FLAG.VO_OSMP_SEI_INFO_PIC_TIMING.getValue() && obj != null) {
                    Log.v(TAG, "OnEvent VO_OSMP_CB_SEI_INFO VO_OSMP_SEI_INFO_PIC_TIMING");
                }
                break;
            case VO_OSMP_SRC_CB_PD_DOWNLOAD_POSITION:
                Log.v(TAG, "OnEvent VO_OSMP_SRC_CB_PD_DOWNLOAD_POSITION=" + nParam1);
                if (!isChannel()) {
                    // nParam1 is a download percentage scaled to the 0–10000 range that doUpdateUI
                    // also uses, so 42 becomes 4200. Values of 99 or more fill the bar completely.
                    // Live channels ignore this event.
                    if (nParam1 >= 99) {
                        progressSeekBar.setSecondaryProgress(10000);
                    } else {
                        progressSeekBar.setSecondaryProgress(nParam1 * 100);
                    }
                }
                break;
            case VO_OSMP_CB_ANALYTICS_INFO:
                Log.v(TAG, "OnEvent VO_OSMP_CB_ANALYTICS_INFO");
                break;
            // The sub-event is parsed, but no case of the inner switch acts on it.
            case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO: {
                VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT event =
                        VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.valueOf(nParam1);
                switch (event) {
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }

        // Runs after every case, including ones that already stopped the player.
        parseVisualOnErrorMessage(nID, nParam1, nParam2);
    }

    /**
     * Maps an event id to a VOError. An error id of 0 means the event is not an error, and any
     * event whose param1 is 47 is ignored. For recorded content, download and generic errors stop
     * playback without the listener's error callback; every other error goes through
     * onPlayerError.
     */
    private void parseVisualOnErrorMessage(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID nEventID,
                                           int param1, int param2) {
        VOError errorMessage =
                VOErrorHandler.Companion.getErrorMessage(nEventID);

        if (errorMessage.getErrorId() != 0 && param1 != 47) {
            if (getContentType() == ContentType.Recorded &&
                    (errorMessage == VOError.DownloadError || errorMessage == VOError.GenericError)) {
                onPlayerErrorWithoutAlert(errorMessage.getErrorMessage(), nEventID.getValue(), param1, param2);
                return;
            }
            onPlayerError(errorMessage.getErrorMessage(), nEventID.getValue(), param1, param2);
        }
    }

    /**
     * A playlist asks the listener for the next program. A single item stops normally, sending its
     * bookmark and a Close event.
     */
    private void handlePlayComplete() {
        if (isPlaylist) {
            playNextProgram();
        } else {
            stopPlayerWithError(false, true, null);
        }
    }

    /**
     * Registered in initPlayerParameters. The error paths set the player's listener to null before
     * stopping, so no more events arrive during teardown.
     */
    private final VOCommonPlayerListener playerListenerEvent =
            new VOCommonPlayerListener() {
                public VOOSMPType.VO_OSMP_RETURN_CODE onVOEvent(
                        VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2,
                        Object obj) {
                    playerEventImplementation(nID, nParam1, nParam2, obj);
                    return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
                }

                // Sync events are acknowledged with success and otherwise ignored.
                public VOOSMPType.VO_OSMP_RETURN_CODE onVOSyncEvent(
                        VOCommonPlayerListener.VO_OSMP_CB_SYNC_EVENT_ID nID, int nParam1,
                        int nParam2, Object obj) {
                    return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
                }

            };
    /**
     * Set by getNewInstance. playMedia applies it to every URL for which isLocal is false.
     */
    private IMediaURIDecorator mediaURIDecorator;

    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * Must run after getNewInstance and before the surface is created, because almost every other
     * method reads the activity or listener it stores. bookmarkSeconds becomes milliseconds, so 90
     * becomes 90,000.
     */
    public void setInitial(BaseActivity activity, Uri url, String title,
                           String subtitle, String programDuration, String id,
                           long bookmarkSeconds,
                           boolean channelSleepModeEnabled, boolean withStartOver,
                           boolean withCCButtonEnabled, boolean channelList,
                           boolean isPlaylist,
                           IMediaPlayerListener listener,
                           boolean disableRecordingPlaybackSeek) {

        this.activity = activity;
        bookmarkMilli = bookmarkSeconds * 1000;
        this.isPlaylist = isPlaylist;
        this.programDuration = programDuration;
        // Phones are held in sensor landscape while the player is full screen;
        // stopAndDestroyPlayer and minimize return them to portrait.
        if (this.activity.isSmallDevice())
            this.activity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        activity.enableFullScreenDisplay(activity.getWindow());
        DisplayMetrics dm =
                activity.getResources().getDisplayMetrics();
        deviceWidth = dm.widthPixels;
        deviceHeight = dm.heightPixels;
        // The listener must be set before arrangeView, whose setup methods ask it about the
        // content type, subtitles, start-over and the play-on-device button.
        iMediaPlayerListener = listener;
        arrangeView();
        // initSkipTimer also gives lastSkipDirection its starting value of None, which
        // onSkipButtonPressed compares against. With sleep mode on, the sleep timer starts
        // instead.
        if (channelSleepModeEnabled)
            setSleepModeTimer();
        else
            initSkipTimer();
        this.disableRecordingPlaybackSeek = disableRecordingPlaybackSeek;
        if (disableRecordingPlaybackSeek) {
            // A touch listener that returns true consumes every event, so the seek bar cannot be
            // dragged or tapped, although doUpdateUI still moves its thumb.
            progressSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    private Timer channelSleepModeTimer;
    private TimerTask channelSleepModeTimerTask;
    boolean isOnBoardingViewOn = false;
    boolean shouldStopAnimating = false;

    /**
     * Builds onboarding pages for the tips the user has not yet seen. A live stream gets up to two
     * pages, picture-in-picture first and then start-over; other content gets at most the
     * picture-in-picture page. With no pages, the onboarding view is removed from its parent at
     * once.
     */
    void initialiseOnBoarding() {

        FetchOnBoardingView onBoardingView = (FetchOnBoardingView) findViewById(R.id.playerOnBoardingView);
        ArrayList<OnBoardingContent> contents = new ArrayList<OnBoardingContent>();

        boolean hasLearntPIP = hasUserLearnedPIP();
        boolean isLiveStream = isChannel();

        // Start-over is taught only when the user has not learnt it and the listener wants the
        // button. For example, a live stream with picture-in-picture already learnt yields a
        // single start-over page.
        if (isLiveStream) {
            boolean shouldShowStartOver = !hasUserLearnedStartOver() && iMediaPlayerListener.shouldShowStartOverButton();

            OnBoardingContent pipContent = null;
            if (!hasLearntPIP) {
                String pipContentText;
                if (iMediaPlayerListener.shouldShowPlayOnDeviceButton()) {
                    pipContentText = getContext().getString(R.string.on_boarding_minimize_player_or_play_on_tv);
                } else {
                    pipContentText = getContext().getString(R.string.on_boarding_minimise_player_to_browse);
                }
                String buttonText;
                // The picture-in-picture page says Next only when a start-over page follows;
                // otherwise it is the last page and says Got it.
                if (shouldShowStartOver) {
                    buttonText = getContext().getString(R.string.next);
                } else {
                    buttonText = getContext().getString(R.string.got_it);
                }
                // Highlight rectangles: the picture-in-picture button and, when the listener shows
                // it, the play-on-device button, each measured through getViewRect with 25.
                ArrayList<Rect> pipRect = new ArrayList<Rect>() {
                    {
                        add(Functionality.getViewRect(MediaPlayerFrameLayout.this.findViewById(R.id.imageView_pip), 25));
                        if (iMediaPlayerListener.shouldShowPlayOnDeviceButton()) {
                            add(Functionality.getViewRect(MediaPlayerFrameLayout.this.findViewById(R.id.playback_device), 25));
                        }
                    }
                };
                pipContent = new OnBoardingContent(null, pipContentText, buttonText, pipRect);
            }

            OnBoardingContent startOverContent = null;
            if (shouldShowStartOver) {
                String whereText = getContext().getString(R.string.on_boarding_start_over);
                String buttonText = getContext().getString(R.string.got_it);
                ArrayList<Rect> pipRect = new ArrayList<Rect>() {
                    {
                        add(Functionality.getViewRect(MediaPlayerFrameLayout.this.findViewById(R.id.playback_start_over), 25));
                    }
                };
                startOverContent = new OnBoardingContent(null, whereText, buttonText, pipRect);
            }

            if (pipContent != null) {
                contents.add(pipContent);
            }
            if (startOverContent != null) {
                contents.add(startOverContent);
            }
        } else {
            if (!hasLearntPIP) {
                String pipContentText;
                if (iMediaPlayerListener.shouldShowPlayOnDeviceButton()) {
                    pipContentText = getContext().getString(R.string.on_boarding_minimize_player_or_play_on_tv);
                } else {
                    pipContentText = getContext().getString(R.string.on_boarding_minimise_player_to_browse);
                }
                String buttonText = getContext().getString(R.string.got_it);
                ArrayList<Rect> pipRect = new ArrayList<Rect>() {
                    {
                        add(Functionality.getViewRect(MediaPlayerFrameLayout.this.findViewById(R.id.imageView_pip), 25));
                        if (iMediaPlayerListener.shouldShowPlayOnDeviceButton()) {
                            add(Functionality.getViewRect(MediaPlayerFrameLayout.this.findViewById(R.id.playback_device), 25));
                        }
                    }
                };
                OnBoardingContent content = new OnBoardingContent(null, pipContentText, buttonText, pipRect);
                contents.add(content);
            }
        }

        // An empty list removes the onboarding view. showMediaControllerImpl later detects that by
        // finding no view with that id.
        if (contents.size() == 0) {
            ((ViewGroup) onBoardingView.getParent()).removeView(onBoardingView);
        } else {
            isOnBoardingViewOn = true;
            onBoardingView.initialiseWithData(contents, new FetchOnBoardDelegate() {
                @Override
                public void onButtonClicked(FetchOnBoardingView v, int index) {
                    // Only the button on the last page finishes onboarding; with two pages, index
                    // 0 does nothing here. Finishing stores the learnt flags, including channel
                    // swipe for live streams, then removes the view and lets auto-hide work again.
                    if (index == (contents.size() - 1)) {
                        if (isChannel()) {
                            setUserHasLearnedChannelSwipe();
                            if (iMediaPlayerListener.shouldShowStartOverButton()) {
                                setUserHasLearnedStartOver();
                            }
                        }
                        setUserHasLearnedPIP();
                        ((ViewGroup) onBoardingView.getParent()).removeView(onBoardingView);
                        isOnBoardingViewOn = false;
                    }
                }

                @Override
                public void onPageSelected(FetchOnBoardingView v, int index) {
                }
            });
        }
    }

    /**
     * Looks up the controls and configures each feature for the current content type, which it
     * gets from the listener. This is why setInitial sets the listener before calling it.
     */
    private void arrangeView() {
        progressRelativeLayout = (RelativeLayout) findViewById(
                R.id.progressRelativeLayout);
        liveSymbolLayout = (LinearLayout) findViewById(
                R.id.linearLayout_live_symble);
        titleTextView = (TextView) findViewById(R.id.titleTextView);

        playPauseImageView = (ImageView) findViewById(R.id.playPauseImageView);
        playPauseImageView.setOnClickListener(this);
        playPauseImageView.setVisibility(View.GONE);

        setupTabletChannelChangerFunction();

        setupSkipFunction();

        setupVolumeFunction();

        setupPlayOnDeviceFunction();

        setupPlaybackCCFunction();

        setupStartOverFunction(true);

        // Live channels and virtual programs share the now-on panel. Everything else shows the
        // title block and progress bar, and only that branch registers this view as the seek-bar
        // listener.
        if (isChannel() || isVirtualProgram()) {

            setupNowOnView();
        } else {

            setupVODView();
            progressSeekBar.setOnSeekBarChangeListener(this);

        }
            // Onboarding is built 100 ms later on this thread's looper and then run through
            // runOnUiThread, so the views it measures have been laid out.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initialiseOnBoarding();
                        }
                    });
                }
            }, 100);

    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Shows the live symbol, which hides the progress row through setLiveSymbolVisibility. The
     * title stays blank until loadOnNowView fills it.
     */
    private void setupNowOnView() {

        setLiveSymbolVisibility(View.VISIBLE);
        channelNowOn.setVisibility(View.VISIBLE);
        nowOnTextTitle = (TextView) findViewById(R.id.textViewNowOnTitle);
        nowOnTextSubtitle = (TextView) findViewById(R.id.textViewNowOnDesc);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(nowOnTextSubtitle, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        nowOnTextDuration = (TextView) findViewById(R.id.textViewNowOnTime);
        nowOnRating = (ImageView) findViewById(R.id.imageView_rating);
        nowOnTextTitle.setText("");
        nowOnTextDuration.setVisibility(View.GONE);
        // The subtitle line appears only when the listener returns non-empty text; otherwise it is
        // removed from layout.
        if(ObjectTool.isNullOrEmpty(getSubtitle())) {
            nowOnTextSubtitle.setVisibility(View.GONE);
        }else{
            nowOnTextSubtitle.setVisibility(View.VISIBLE);
            nowOnTextSubtitle.setText(getSubtitle());
        }

        titleTextView.setVisibility(View.GONE);
    }

    /**
     * Hides the live symbol so the progress row shows, and shows the duration label, seek bar and
     * title block.
     */
    private void setupVODView() {
        setLiveSymbolVisibility(View.GONE);

        durationTimeTextView.setVisibility(View.VISIBLE);
        progressSeekBar.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.VISIBLE);
        String description = getTitle();
        // The title block joins up to three lines: title, then subtitle if not empty, then
        // schedule text if present. For example, "News", "Late edition" and "21:00 - 21:30" become
        // three lines.
        if(!ObjectTool.isNullOrEmpty(getSubtitle())){
            description += '\n' + getSubtitle();
        }
        if(programDuration != null){
            description += '\n' + programDuration;
        }
        titleTextView.setText(description);

    }
    /**
     * Only tablets playing a channel get the toggle; elsewhere it is hidden. A tap opens the side
     * list or closes it, depending on isChannelSelectorViewShown.
     */
    private void setupTabletChannelChangerFunction() {
        channelChangerToggleImageView = findViewById(R.id.imageViewToggleChannelChanger);
        if (channelChangerToggleImageView != null) {
            if (!activity.isSmallDevice() && isChannel()) {
                if (isChannelSelectorViewShown) {
                    channelChangerToggleImageView.setVisibility(View.GONE);
                } else {
                    channelChangerToggleImageView.setVisibility(View.VISIBLE);
                }
                channelChangerToggleImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isChannelSelectorViewShown)
                            removeChannelList();
                        else {
                            showChannelList();
                        }
                    }
                });
            } else {
                channelChangerToggleImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The same two buttons serve two roles. For channels on phones they become channel down and
     * up, and on tablets they are hidden because swipes open the list instead. For other content
     * they scrub back and forward.
     */
    private void setupSkipFunction(){
        skipBackImageView = (ImageView) findViewById(R.id.imageViewSkipBack);
        skipForwardImageView = (ImageView) findViewById(
                R.id.imageViewSkipForward);

            if (isChannel()) {
                if (!activity.isSmallDevice()) {
                    skipBackImageView.setVisibility(View.GONE);
                    skipForwardImageView.setVisibility(View.GONE);
                }
                else{
                    skipBackImageView.setVisibility(View.VISIBLE);
                    skipForwardImageView.setVisibility(View.VISIBLE);
                    skipBackImageView.setImageResource(R.drawable.icon_player_chan_down);
                    skipForwardImageView.setImageResource(R.drawable.icon_player_chan_up);
                }
            } else {
                skipBackImageView.setImageResource(R.drawable.ic_scrub_back);
                skipForwardImageView.setImageResource(R.drawable.ic_scrub_forward);
            }
        // Both buttons go through onSkipButtonPressed, which decides between changing channel and
        // seeking.
        skipForwardImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipButtonPressed(SKIP_DIRECTION.Forward);
            }
        });

        skipBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipButtonPressed(SKIP_DIRECTION.Back);
            }
        });
    }

    /**
     * The start-over button shows only for a channel not already in start-over mode, when the
     * listener allows it and the scroll bar is visible. A tap cancels the listener's
     * program-update timer, hides the button and requests start-over content.
     */
    public void setupStartOverFunction(boolean scrollBarVisible) {
        startOverImageView = (ImageView) findViewById(R.id.playback_start_over);
        if (isChannel() && !iMediaPlayerListener.isStartOver() && iMediaPlayerListener.shouldShowStartOverButton() && scrollBarVisible) {
            startOverImageView.setVisibility(View.VISIBLE);
            startOverImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iMediaPlayerListener.cancelProgramUpdateTimer();
                    startOverImageView.setVisibility(View.GONE);
                    fetchStartOverUrl();
                }
            });
        } else {
            startOverImageView.setVisibility(View.GONE);
        }
    }

    private void setupPlayerCCStatusBasedOnSetting(boolean ccEnabled){

        if (voPlayer != null) {
            voPlayer.enableSubtitle(ccEnabled);
        }
    }

    /**
     * True only when the stream has at least one subtitle track and the first one is available.
     * Callers must check that voPlayer is not null.
     */
    private boolean shouldShowSubtitleFromSource(){
        return voPlayer.getSubtitleCount() > 0 && voPlayer.isSubtitleAvailable(0);
    }

    /**
     * Runs from arrangeView, where voPlayer is still null so the button stays hidden, and again
     * from the open-finished event once tracks are known. Each run re-reads the saved caption
     * setting from the listener and applies it.
     */
    private void setupPlaybackCCFunction() {

        playbackCCImageView = (ImageView) findViewById(R.id.playback_cc);

        playbackSubTitleIsEnabled = iMediaPlayerListener != null && iMediaPlayerListener.getPlaybackCCSetting();
        if (enableCCFunction() && voPlayer != null && shouldShowSubtitleFromSource()) {
            playbackCCImageView.setVisibility(View.VISIBLE);
            setupPlayerCCStatusBasedOnSetting(playbackSubTitleIsEnabled);

            // A tap flips captions on the player, sets the caption background opacity to 70, saves
            // the new setting through the listener and shows an on or off toast.
            playbackCCImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (voPlayer != null) {
                        playbackSubTitleIsEnabled = !playbackSubTitleIsEnabled;
                        voPlayer.enableSubtitle(playbackSubTitleIsEnabled);
                        voPlayer.setSubtitleFontBackgroundOpacity(70);
                        if (iMediaPlayerListener != null) {
                            iMediaPlayerListener.savePlaybackCCSetting(playbackSubTitleIsEnabled);
                        }
                        Toast.makeText(activity, activity.getString(playbackSubTitleIsEnabled ? R.string.toast_subtitles_on : R.string.toast_subtitles_off), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            playbackCCImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the volume bar's range to 0 through the music stream's maximum and moves the thumb to
     * the current level. It runs again whenever the bar is shown, so changes from the hardware
     * keys are picked up.
     */
    private void initVolumeSeekBar() {

        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        //set up volume manager sub panel
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        imageViewVolume = (ImageView) findViewById(
                R.id.imageView_volume);
        seekbar = (SeekBar) findViewById(R.id.seekBar_control_volume);
        seekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekbar.setProgress(currentVolume);
    }

    /**
     * The volume bar starts hidden, and the speaker icon toggles it. Dragging changes the
     * music-stream volume directly through onProgressChangedImpl.
     */
    private void setupVolumeFunction(){
        initVolumeSeekBar();

        seekbar.setVisibility(View.GONE);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                onProgressChangedImpl(progress);
            }
        });

        imageViewVolume.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                seekbar.setVisibility(
                        seekbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (seekbar.getVisibility() == View.VISIBLE)
                    initVolumeSeekBar();
            }
        });
    }

    private void setupPlayOnDeviceFunction(){
        ImageView imageView_device = (ImageView)findViewById(R.id.playback_device);
        if(imageView_device != null && iMediaPlayerListener != null){
            if(iMediaPlayerListener.shouldShowPlayOnDeviceButton()){
                imageView_device.setVisibility(View.VISIBLE);
                imageView_device.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only virtual programs pass the current player position so playback can
                        // continue elsewhere; everything else, or no player, passes 0.
                        iMediaPlayerListener.playOnDeviceButtonTapped((isVirtualProgram() && voPlayer != null) ? voPlayer.getPosition() : 0);
                    }
                });
            }else{
                imageView_device.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the music stream to the bar's value. A flags value of 0 shows no system volume panel
     * and plays no sound.
     */
    private void onProgressChangedImpl(int progress) {
        AudioManager audioManager =
                (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    /**
     * Picks an icon from the volume level. Zero is mute; otherwise progress times 3, divided by
     * the stream maximum with integer division, chooses the band. With a maximum of 15, levels 1
     * to 4 are low, 5 to 9 mid and 10 to 15 full.
     */
    private void changeVolumeImage(int progress) {

        imageViewVolume = (ImageView) findViewById(R.id.imageView_volume);
        int image = 0;
        if (progress == 0) {
            image = R.drawable.icon_player_vol_mute;
        } else {

            AudioManager audioManager =
                    (AudioManager) activity.getSystemService(Context
                            .AUDIO_SERVICE);
            int state = progress * 3 / audioManager.getStreamMaxVolume(
                    AudioManager.STREAM_MUSIC);
            switch (state) {
                case 0:
                    image = R.drawable.icon_player_vol_low;
                    break;
                case 1:
                    image = R.drawable.icon_player_vol_mid;
                    break;
                case 2:
                case 3:
                    image = R.drawable.icon_player_vol_full;
                    break;
            }
        }
        // An image id of 0 means no band matched, so the icon stays as it is.
        if (image != 0)
            imageViewVolume.setImageResource(image);
    }

    /**
     * Cancels any pending debounced seek, clears the press count and sets the last direction to
     * None, so the next press starts a fresh run.
     */
    private void initSkipTimer() {

        lastSkipDirection = SKIP_DIRECTION.None;
        skipPressedCount = 0;
        if (skipTimer != null) {
            skipTimer.cancel();
            skipTimer = null;
        }

        if (skipFunctionTimerTask != null) {
            skipFunctionTimerTask.cancel();
            skipFunctionTimerTask = null;
        }
    }

    /**
     * Finger coordinates. x1 and y1 are taken at ACTION_DOWN, and x2 and y2 are read on each move.
     */
    private float x1;
    private float x2;
    private float y1;
    private float y2;
    /**
     * Squared distances between two pointers, from spacing, at the start and end of a two-finger
     * touch.
     */
    float oldDist = 1f;
    float newDist = 1f;
    private int skipPressedCount;
    private Timer skipTimer;
    private TimerTask skipFunctionTimerTask;
    boolean inScaleMode = false;
    /**
     * Armed on ACTION_DOWN and cleared once a swipe fires, so one touch sequence produces at most
     * one swipe.
     */
    boolean isItPossibleASwipeIsProgress = false;
    private SKIP_DIRECTION lastSkipDirection;

    /**
     * Squared distance between the first two pointers, with no square root taken; pointers 3 px
     * and 4 px apart give 25. Requires at least two pointers in the event.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return x * x + y * y;
    }

    boolean pulsatorInitialised = false;

    /**
     * Feeds the gesture detector first, for taps and showing or hiding controls, then tracks
     * pinches and swipes itself. It returns true so this view keeps getting the rest of each touch
     * sequence.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        gestureDetector.onTouchEvent(event);

        //handle multi-touch
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                y1 = event.getY();
                isItPossibleASwipeIsProgress = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                newDist = oldDist;
                // Because spacing is squared, the threshold of 10 means the fingers are a little
                // over 3 px apart.
                if (oldDist > 10f) {
                    inScaleMode = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The final squared spacing is recorded when a pointer lifts, and scale mode ends.
                if (inScaleMode) {
                    newDist = spacing(event);
                    inScaleMode = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the movement passes the threshold, the swipe is decided from the
                // displacement since ACTION_DOWN.
                if (isItPossibleASwipeIsProgress) {

                    x2 = event.getX();
                    y2 = event.getY();
                    float deltaX = x2 - x1;
                    float deltaY = y2 - y1;
                    SwipeDirection direction = SwipeDirection.Unknown;
                    boolean hit = false;
                    boolean deltaYHit = false;
                    boolean deltaXHit = false;
                    // Both axes are tested, but a horizontal hit takes priority. A move of -80 in
                    // x and 60 in y counts as Left.
                    if (Math.abs(deltaX) > MIN_DISTANCE) {
                        hit = true;
                        deltaXHit = true;
                    }
                    if (Math.abs(deltaY) > MIN_DISTANCE) {
                        hit = true;
                        deltaYHit = true;
                    }
                    if (hit) {
                        // Right runs changeChannelForMobile toward the previous channel and Left
                        // toward the next. That method returns at once on tablets, where
                        // reactToSwipe toggles the channel list instead.
                        if (deltaXHit) {
                            if (deltaX > 0) {
                                if (isChannel() && isFullScreen) {
                                    animateNowOnViewAndChangeChannel(SwipeDirection.Right);
                                }
                                direction = SwipeDirection.Right;
                            } else {
                                if (isChannel() && isFullScreen) {
                                    animateNowOnViewAndChangeChannel(SwipeDirection.Left);
                                }
                                direction = SwipeDirection.Left;
                            }
                            isItPossibleASwipeIsProgress = false;

                        } else if (deltaYHit) {
                            if (deltaY > 0) {
                                direction = SwipeDirection.Down;
                            } else {
                                direction = SwipeDirection.Up;
                            }
                        }
                        // Every recognised swipe, horizontal or vertical, also goes to
                        // reactToSwipe, which handles picture-in-picture and the tablet channel
                        // list.
                        reactToSwipe(direction);
                        isItPossibleASwipeIsProgress = false;
                    }
                }
                break;
        }
        // Always claims the event, even if the gesture detector did not use it.
        return true;
    }

    /**
     * Teardown in a fixed order. The bookmark is sent only for non-error stops, and it must be
     * read before the player is destroyed. The close position is also taken before destruction,
     * because stopAndDestroyPlayer sets voPlayer to null. The listener is used without a null
     * check for the playback event.
     */
    public void stopPlayerWithError(boolean error, boolean notifyClose, String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            VisualOnManagerKt.unregisterAudioService(activity);
        }
        if (!error)
            sendBookmark();
        iMediaPlayerListener.sendRecordingPlaybackEvent(error ? "stopByError" : "stop", message);
        // Read here because stopAndDestroyPlayer sets voPlayer to null; the Close event below
        // reports this value.
        long closePosition = voPlayer != null ? voPlayer.getPosition() : 0;
        stopAndDestroyPlayer();
        if (uiTimer != null) {
            uiTimer.cancel();
            uiTimer.purge();
            uiTimer = null;
            uiTimerTask = null;
        }
        // With notifyClose false, as when getNewInstance replaces a view, the host gets no Close
        // event.
        if (notifyClose && iMediaPlayerListener != null)
            iMediaPlayerListener.onPlayerEvent(PlayerAction.Close, closePosition);
        // Channels own the sleep-mode and grace timers; other content owns the skip debounce
        // timer.
        if (isChannel()) {
            destroySleepModeTimer();
            destroyTwoMinutesTimer();
        } else {
            initSkipTimer();
        }
        // Cleared so the next getNewInstance finds nothing to stop.
        instance = null;
    }

    /**
     * Tells the player the surface has finished changing size, once a player exists.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Log.v(TAG, "surfaceChanged: [" + width + "x" + height + "]");
        Log.v(TAG, "dimension: " + displaySurface.getWidth() + "x" + displaySurface.getHeight());
        if (voPlayer != null) {
            voPlayer.setSurfaceChangeFinished();
        }

    }

    /**
     * The first surface creation starts playback. A later one, after the surface was rebuilt,
     * keeps the existing player, restores the play or pause icon for non-channel content with
     * visible controls, and resumes rendering on the new surface. On API 23 and above the audio
     * service is started after beginPlayer.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        Log.d(TAG,
                "surfaceCreated - " + holder.getSurface() + " & " + displaySurfaceHolder);
        if (voPlayer != null) {
            // Channels never show play or pause. Other content shows the icon matching isPlaying
            // only while the top panel is visible.
            if(playPauseImageView != null) {
                if(isChannel()){
                    playPauseImageView.setVisibility(View.GONE);
                }else if (topPanelRelativeLayout.getVisibility() == View.VISIBLE) {
                    playPauseImageView.setVisibility(View.VISIBLE);
                    if (isPlaying) {
                        playPauseImageView.setImageResource(
                                R.drawable.icon_player_pause_large);
                    } else {
                        playPauseImageView.setImageResource(
                                R.drawable.icon_player_play_large);
                    }
                }
            }
            mediaPlayerOnResume();
        } else {
            // getMediaPlayer reports its result through a callback, so voPlayer may still be null
            // when the audio service is started below.
            beginPlayer();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                VisualOnManagerKt.startAudioService(activity, voPlayer);
            }
        }
    }

    /**
     * Asks for audio focus through MediaPlayerUtil, then has the player render to the display
     * surface again. Requires a non-null voPlayer.
     */
    private void mediaPlayerOnResume() {

        MediaPlayerUtil.getInstance().requestAudioFocus((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE));
        voPlayer.resume(displaySurface);
    }

    /**
     * Without a URL from the listener it returns before taking the wake lock or requesting a
     * player. The request asks for subtitles only when the saved caption setting is on and
     * captions are allowed for this content.
     */
    private void beginPlayer() {
        String streamUrl = getStreamUrl();
        if(streamUrl == null || streamUrl.isEmpty()) return;

        // The wake lock is held from here until stopAndDestroyPlayer.
        wakeLock.acquire();
        provisionCompleted = true;
        waitingForProvisionComplete = false;
        // The callback either carries a player, which is configured and then used to open the
        // stream, or carries null, which stops the view as an error with a Close event.
        VisualOnManager.getInstance(activity.getApplication()).getMediaPlayer(activity, new IVisualOnMediaPlayerTaskNotifier() {
            @Override
            public void onNotify(TaskCallbackState state, VOCommonPlayerImpl impl) {
                if (impl != null) {
                    voPlayer = impl;
                    // Sets the bitrate range on the manager to 400,000 through 2,500,000 before
                    // the player parameters and the initial bitrate are applied.
                    VisualOnManager.getInstance(activity.getApplication()).setBitrateThreshold(400_000 , 2500_000);
                    initPlayerParameters();
                    if (provisionCompleted) {
                        Log.d("yrs", "getMediaPlayer() returned with voMediaPlayer, and PROVISION_COMPLETED event received too");
                        continueBeginPlayerAfterProvisionComplete();
                    } else {
                        waitingForProvisionComplete = true;
                        Log.d("yrs", "getMediaPlayer() returned with voMediaPlayer, waiting for PROVISION_COMPLETED event");
                    }
                } else {
                    stopPlayerWithError(true, true, "Waiting for PROVISION_COMPLETED event");
                    Log.d("yrs", "getMediaPlayer() returned with voMediaPlayer, waiting for PROVISION_COMPLETED event");
                }
            }
        }, playbackSubTitleIsEnabled && enableCCFunction());
    }

    /**
     * Opens the listener's URL, forces the controls visible so the refresh timer starts, and
     * reports Started at position 0.
     */
    private void continueBeginPlayerAfterProvisionComplete() {
        playMediaAfterCheck(getStreamUrl());
        showMediaControllerImpl(true);
        iMediaPlayerListener.onPlayerEvent(PlayerAction.Started, 0);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (voPlayer == null) {
            return;
        }
    }

    /**
     * enable is a View visibility constant applied to the loading layout. Play or pause returns
     * only for non-channel content once buffering has ended and the top panel is visible.
     */
    private void onBufferingUpdate(int enable, int percent) {
        loadingLayout.setVisibility(enable);
        resizeCircularProgress();
        loadingTextView.setText(activity.getString(R.string.label_buffering));
        int playPause = View.GONE;
        if (!isChannel() && enable == View.GONE && topPanelRelativeLayout.getVisibility() == View.VISIBLE) {
            playPause = View.VISIBLE;
        }
        playPauseImageView.setVisibility(playPause);
    }

    /**
     * Does nothing while the loading layout is hidden. In picture-in-picture the spinner uses the
     * small size with a 10dp top margin; otherwise it uses the large size with no margin.
     */
    private void resizeCircularProgress() {
        if (loadingLayout.getVisibility() != View.VISIBLE) return;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressLoading.getLayoutParams();
        int width_height = 0;
        if (iMediaPlayerListener.isShowingPip()) {
            width_height = getResources().getDimensionPixelSize(R.dimen.player_circular_progress_size);
            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.padding_10dp);
        } else {
            width_height = getResources().getDimensionPixelSize(R.dimen.player_circular_progress_size_large);
            params.topMargin = 0;
        }
        params.width = width_height;
        params.height = width_height;
        progressLoading.setLayoutParams(params);
    }

    /**
     * Play/pause and close act only once a player exists, and play/pause never acts for channels.
     * The picture-in-picture button works regardless and marks that tip as learnt.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (voPlayer != null) {
            if (id == playPauseImageView.getId() && !isChannel()) {
                togglePlayPause();
            } else if (id == closeVideo.getId()) {
                stopPlayerWithError(false, true, null);
                EventBus.getInstance().post(new CloseLocalPlayerUI());
            }
        }

        // The same button both shrinks and restores the view, depending on isFullScreen.
        if (id == pip.getId()) {
            if (isFullScreen) {
                minimize();
            } else {
                maximize();
            }
            setUserHasLearnedPIP();
        }
    }

    /**
     * Binds the player to the surface and this view's event listener, then applies fixed tuning.
     * It runs from beginPlayer's callback and again from changePlayBack before every new URL.
     */
    private void initPlayerParameters() {

        if (displaySurface != null && voPlayer != null) {
            voPlayer.setView(displaySurface);
            voPlayer.setViewSize(deviceWidth, deviceHeight);
            voPlayer.setOnEventListener(playerListenerEvent);
            String cap_file = VisualOnCommonFunctionality.getUserPath(activity) + "/" + FILE_NAME_CAP;
            voPlayer.setDeviceCapabilityByFile(cap_file);
            // Buffering targets of 2 s before first playback and 5 s after a stall.
            voPlayer.setInitialBufferingTime(2 * 1000);
            voPlayer.setPlaybackBufferingTime(5 * 1000);
            // SEI notifications cover unregistered user data and are reported every 5 s. The
            // initial bitrate is 1,000,000.
            voPlayer.enableSEI(VOOSMPType.VO_OSMP_SEI_INFO_FLAG.VO_OSMP_SEI_INFO_USER_DATA_UNREGISTERED);
            voPlayer.startSEINotification(5 * 1000);
            voPlayer.setInitialBitrate(1000000);
            voPlayer.setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX, null);
            voPlayer.setVideoAspectRatio(VOOSMPType.VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_169);
        }
    }

    /**
     * Used by channel changes and playlists to play a new URL on the existing player. A null or
     * empty URL stops as an error and sends a Close event.
     */
    public void changePlayBack(String url, Long bookmark, boolean playbackControllMode) {
        if (playbackControllMode) {
            showMediaControllerImpl(true);
        }
        pauseRequested = false;
        if (ObjectTool.isNullOrEmpty(url)) {
            stopPlayerWithError(true, true, "Url is null or empty");
            return;
        }
        // Taken as milliseconds, unlike setInitial's seconds. A value of 0 or less leaves
        // bookmarkMilli as it was.
        if (bookmark > 0L)
            bookmarkMilli = bookmark;
        // Re-applied before every open because the error paths detach the event listener from the
        // player.
        initPlayerParameters();
        if (url != null && voPlayer != null) {
            playMediaAfterCheck(url);
            isPlaying = true;

        }
    }

    /**
     * Restores the player's view to the full device size, with letterbox zoom and the 16:9 aspect
     * ratio.
     */
    private void doDefaultVideoSize() {
        if (voPlayer != null) {
            voPlayer.setViewSize(deviceWidth, deviceHeight);
            voPlayer.setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX, null);
            voPlayer.setVideoAspectRatio(aspectRatio);
        }
    }

    /**
     * Turns on the player's analytics agent with a fixed customer id and the app package name as
     * app id. stopVoPlayer turns it off again.
     */
    private void enableAnalyticsAgent(Context context) {
        if (voPlayer != null) {
            voPlayer.enableAnalyticsAgent(true);
            voPlayer.setAnalyticsAgentCUID("FetchTV_Eval");
            voPlayer.setAnalyticsAgentAppID(context.getPackageName());
        }
    }

    /**
     * Needs both a URL and a player; without either, the view stops as an error and sends a Close
     * event.
     */
    private void playMediaAfterCheck(String url) {
        if (url != null && voPlayer != null) {
            playMedia(url, activity);
        } else {
            stopPlayerWithError(true, true, "getDRMUniqueIdentifier null pointer");
            Log.d(TAG, "getDRMUniqueIdentifier null pointer happens again !!");
        }
    }
    /**
     * Stops and closes whatever is loaded, then opens the new URL. The open finishes later through
     * the OPEN_FINISHED event, which seeks and starts.
     */
    private void playMedia(String url, Context context) {

        stopVoPlayer();
        enableAnalyticsAgent(context);
        // Only remote URLs pass through the decorator; local files open as given.
        if (!isLocal()) {
            url = mediaURIDecorator.getDecoratedURI(url);
        }

        VisualOnManager voManager = VisualOnManager.getInstance(
                activity.getApplication());
        contentOpened = false;
        VOOSMPType.VO_OSMP_RETURN_CODE nRet = voManager.openContent(url, isLocal());
        Log.i("----------", "Player opened");
        // ERR_NONE, ERR_STATUS and ERR_IMPLEMENT all count as accepted and show the Connecting
        // label. Any other code stops the player through onPlayerError.
        if (nRet == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE
                || nRet == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS
                || nRet == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT) {
            Log.v(TAG, "Media Player is Opened.");
            loadingLayout.setVisibility(View.VISIBLE);
            loadingTextView.setText(activity.getString(R.string.label_connecting));
            isPlaying = true;
        } else {
            onPlayerError(VOError.GenericError.getErrorMessage(), nRet.getValue(), 0, 0);
        }
    }

    private boolean isPlayerReady() {
        boolean result = false;
        result = voPlayer != null && (voPlayer.getPlayerState() != VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_UNINITIALIZED || voPlayer.getPlayerState() != VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_INITIALIZED || voPlayer.getPlayerState() != VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_OPENING);
        return result;
    }

    /**
     * True when a player exists and is playing, opened or paused. sendBookmark uses this to decide
     * whether the player's position is worth reading.
     */
    private boolean isPlayerPlaying() {
        boolean result = false;
        result = voPlayer != null && (voPlayer.getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING || voPlayer.getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_OPENED || voPlayer.getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED);
        return result;
    }

    /**
     * Picks the bookmark and reports it with the item id, after onPlayerClose. Near the end the
     * bookmark becomes 1000: at 5,700,000 of 6,000,000 ms, 100 times position over duration is 95.
     * Otherwise it is the live player position, or -1 when the player is in no usable state.
     * Without a player the stored position is sent as it is.
     */
    private void sendBookmark() {

        if (voPlayer != null) {
            // Uses the stored position, last refreshed by doUpdateUI. A zero duration skips the
            // percentage test.
            if (duration != 0 && (100 * position) / duration >= 95) {
                position = 1000;
            } else {
                if(isPlayerPlaying()){
                    position = voPlayer.getPosition();
                }else{
                    position = -1;
                }
            }
        }
        if(iMediaPlayerListener != null) {
            iMediaPlayerListener.onPlayerClose(getItemId());
            iMediaPlayerListener.sendBookmark(getItemId(), position);
        }
    }

    /**
     * Undoes the full-screen setup first: phones return to portrait and the window leaves
     * full-screen display. Then it stops, closes and destroys the player and resets the provision
     * handshake.
     */
    private void stopAndDestroyPlayer() {

        // Runs whether or not a player exists, because it only undoes what setInitial applied to
        // the activity.
        if (activity.isSmallDevice())
            activity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.exitFullScreenDisplay(activity.getWindow());

        isPlaying = false;
        if (voPlayer != null) {
            stopVoPlayer();
            voPlayer.destroy();
            Log.i("----------", "player destroy");
            Log.v(TAG, "Media Player stopped.");

            provisionCompleted = false;
            waitingForProvisionComplete = false;
            voPlayer = null;
        }
        // The wake lock acquired in beginPlayer is released whether or not a player arrived.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Finally calls the listener's pauseOrResumeDownload with false.
        if (iMediaPlayerListener != null) {
            iMediaPlayerListener.pauseOrResumeDownload(false);
        }
    }

    public long getPosition() {
        return position;
    }

    /**
     * Requires a non-null voPlayer. It stops, then closes, then disables analytics, and clears
     * contentOpened so start and pause wait for the next open.
     */
    private void stopVoPlayer() {

        voPlayer.stop();
        Log.i("----------", "player stopped");
        voPlayer.close();
        Log.i("----------", "player closed");
        voPlayer.enableAnalyticsAgent(false);
        contentOpened = false;
    }

    private void showMediaController() {

        if (voPlayer != null) {
            showMediaControllerImpl(false);
        }
    }

    /**
     * Does nothing until a player exists; otherwise pauses or starts according to isPlaying.
     */
    public void togglePlayPause() {
        if (voPlayer == null) {
            return;
        }
        if (isPlaying)
            pausePlayer();
        else startPlayer();
    }

    /**
     * Without a player only the pending pause is dropped. If content is still opening, setting
     * isPlaying and clearing pauseRequested is enough, because the open-finished handler will then
     * start it. The icon and Resume event are posted to the main looper, so this may be called
     * from any thread.
     */
    public void startPlayer() {

        if (voPlayer == null) {
            pauseRequested = false;
            return;
        }

        isPlaying = true;
        // After suspendPlayer the surface must be resumed and audio focus requested before start
        // has any effect.
        if (contentOpened) {
            if (wasSuspended) {
                voPlayer.resume(displaySurface);
                MediaPlayerUtil.getInstance().requestAudioFocus((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE));
                wasSuspended = false;
            }
            voPlayer.start();
            Log.i("----------", "Player started");
        }
        pauseRequested = false;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                playPauseImageView.setImageResource(R.drawable.icon_player_pause_large);
                iMediaPlayerListener.onPlayerEvent(PlayerAction.Resume, 0);
                showMediaController();
            }
        });
    }

    /**
     * Before the content has opened, it only sets pauseRequested so the open-finished handler
     * skips starting. The reported position is 0 when no player exists.
     */
    public void pausePlayer() {

        isPlaying = false;

        if (voPlayer != null) {
            if (contentOpened) {
                voPlayer.pause();
                Log.i("----------", "player paused");
                pauseRequested = false;
            } else {
                pauseRequested = true;
            }
        }
        playPauseImageView.setImageResource(
                R.drawable.icon_player_play_large);
        iMediaPlayerListener.onPlayerEvent(PlayerAction.Pause, voPlayer != null ? voPlayer.getPosition() : 0);
    }

    /**
     * Pauses, then suspends the player and marks it, so the next startPlayer resumes the surface
     * first.
     */
    public void suspendPlayer() {
        pausePlayer();
        if (voPlayer != null) {
            voPlayer.suspend(true);
            wasSuspended = true;
        }
    }

    /**
     * Stops doUpdateUI from moving the thumb while the user drags it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        userSeeking = true;
    }

    /**
     * Seeks only when the drag ends. The millisecond step is computed before multiplying by
     * progress. For example, duration 3,600,000 with max 10000 gives 360 ms per step, so progress
     * 5000 seeks to 1,800,000. In start-over mode the minimum position is added afterwards, so
     * with a minimum of -3,000,000, progress 2500 seeks to -2,100,000.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        userSeeking = false;
        if (voPlayer != null) {
            long p = seekBar.getProgress();
            long max = seekBar.getMax();
            long localSeek = 0;
            if (iMediaPlayerListener != null && iMediaPlayerListener.isStartOver()) {
                localSeek = (duration / max * p) + voPlayer.getMinPosition();
            } else {
                localSeek = ((duration - voPlayer.getMinPosition()) / max * p);
            }
            voPlayer.setPosition(localSeek);
        }
    }

    /**
     * Only drags by the user count. While dragging, the stored position and the labels follow the
     * thumb, but no seek happens until onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (fromUser) {
            if (contentOpened && voPlayer != null) {
                long max = seekBar.getMax();
                // In start-over mode the player's duration is used, falling back to
                // getProgramDuration when it is 0 or less.
                if (iMediaPlayerListener != null && iMediaPlayerListener.isStartOver()) {
                    duration = voPlayer.getDuration();
                    if (duration <= 0) {
                        duration = getProgramDuration();
                    }
                    position = (duration / max * progress);
                    // A target beyond the absolute minimum position is pulled back to that amount
                    // less max, and the thumb moves to match.
                    if (position > Math.abs(voPlayer.getMinPosition())) {
                        position = Math.abs(voPlayer.getMinPosition()) - max;
                        seekBar.setProgress((int) (position * max / duration));
                    }
                } else {
                    duration = voPlayer.getDuration();
                    position = (duration / max * progress);
                }

                updatePositionDuration();
            } else {
                // Before content opens, any drag snaps the thumb back to 0.
                seekBar.setProgress(0);
            }
        }
    }

    /**
     * Each press restarts the auto-hide clock and vibrates. For channels it changes channel at
     * once: Back goes to the previous channel and Forward to the next.
     */
    private void onSkipButtonPressed(SKIP_DIRECTION direction) {
        dateUIDisplayStartTime = System.currentTimeMillis();
        iMediaPlayerListener.setVibration();
        if (isChannel()) {
            // Back maps to Right and Forward to Left, which changeChannelForMobile turns into
            // previous and next.
            changeChannelForMobile(direction.getValue().equals(SKIP_DIRECTION.Back.getValue()) ?
                    SwipeDirection.Right : SwipeDirection.Left);
        } else {
            // Presses in the same direction add up; changing direction restarts the count. Each
            // press restarts a 400 ms timer, so three quick forward presses make one 30 s jump.
            if (!lastSkipDirection.getValue().equals(direction.getValue())) {
                skipPressedCount = 0;
                lastSkipDirection = direction;
            }
            skipPressedCount++;
            if (skipTimer != null) {
                skipTimer.cancel();
                skipTimer = null;
            }
            if (skipFunctionTimerTask != null) {
                skipFunctionTimerTask.cancel();
                skipFunctionTimerTask = null;
            }
            // The seek runs on the Timer's own thread, not the UI thread.
            skipFunctionTimerTask = new TimerTask() {
                @Override
                public void run() {
                    doSkipImplementation(direction);
                }
            };
            skipTimer = new Timer();
            skipTimer.schedule(skipFunctionTimerTask, 400);
        }
    }

    /**
     * Moves by 10 s for each counted press. Outside start-over mode the target is clamped to the
     * range 0 to getMaxPosition; at 5 s, two back presses give -15 s, which becomes 0.
     */
    private void doSkipImplementation(SKIP_DIRECTION direction) {
        if (voPlayer != null) {
            long max = progressSeekBar.getMax();
            boolean doSeek = true;
            long value = 0;
            // In start-over mode, a target above the negative seek-bar max skips the seek; with
            // max 10000, a target of -5000 does not seek. A target below getMinPosition is moved
            // to 1 s after it.
            if (iMediaPlayerListener != null && iMediaPlayerListener.isStartOver()) {
                if (direction.getValue().equals(SKIP_DIRECTION.Back.getValue())) {
                    value = voPlayer.getPosition() - (skipPressedCount * 1000L * 10);
                } else {
                    value = voPlayer.getPosition() + (skipPressedCount * 1000L * 10);
                }
                if (value > (-max)) {
                    value = -max;
                    doSeek = false;
                } else if (value < voPlayer.getMinPosition()) {
                    value = voPlayer.getMinPosition() + 1000;
                }
            } else {
                // For normal content, the same 10 s step per press is applied from the current
                // player position.
                if (direction.getValue().equals(SKIP_DIRECTION.Back.getValue())) {
                    value = voPlayer.getPosition() - (1000L * 10 * skipPressedCount);
                } else {
                    value = voPlayer.getPosition() + (1000L * 10 * skipPressedCount);
                }
                if (value < 0) {
                    value = 0;
                } else if (value > voPlayer.getMaxPosition()) {
                    value = voPlayer.getMaxPosition();
                }
            }
            if (doSeek) {
                voPlayer.setPosition(value);
            }
            // The count is reset only after a player was present; without one, presses keep adding
            // up.
            skipPressedCount = 0;
        }
    }

    /**
     * Runs every second on the UI thread while the refresh timer is active. It does nothing during
     * a drag, and six seconds after the last interaction it hides the controls if playback runs
     * and onboarding is not showing.
     */
    private void doUpdateUI() {

        if (voPlayer != null) {
            if (userSeeking) {
                return;
            }

            // Channels are checked even when the panel is hidden, so their auto-hide still fires.
            if (topPanelRelativeLayout.getVisibility() == View.VISIBLE || isChannel()) {
                long timeSpan = (System.currentTimeMillis() - dateUIDisplayStartTime) / 1000;
                if (timeSpan >= 6 && isPlaying) {
                    if (!isOnBoardingViewOn) {
                        hideController();
                    }
                    return;
                }
                // Live channels only use the hide check above; virtual programs and other content
                // also refresh position and progress.
                if(!isChannel() || isVirtualProgram()){
                    position = voPlayer.getPosition();
                    duration = voPlayer.getDuration();

                    // In start-over mode a negative position is measured from the minimum
                    // position. With a minimum of -3,600,000 and a position of -600,000, it
                    // becomes 3,000,000. Secondary progress marks how far back the stream reaches.
                    if (iMediaPlayerListener != null && iMediaPlayerListener.isStartOver()) {
                        if (position < 0) {
                            position = Math.abs(voPlayer.getMinPosition() - position);
                        }
                        if (duration <= 0) {
                            duration = getProgramDuration();
                        }
                        // Progress uses the 0–10000 scale. For example, 900,000 of 3,600,000 gives
                        // 2500, and a duration of 0 or less gives 0.
                        int progress = duration <= 0 ? 0 : (int) (position * 10000L / duration);
                        progressSeekBar.setProgress(progress);
                        int secondaryProgress = duration <= 0 ? 0 : (int) Math.abs(voPlayer.getMinPosition() * 10000L / duration);
                        progressSeekBar.setSecondaryProgress(secondaryProgress);
                    } else {
                        // Outside start-over mode the bar is left unchanged until the player
                        // reports a positive duration.
                        if (duration > 0) {
                            int progress = (int) (position * 10000L / duration);
                            progressSeekBar.setProgress(progress);
                        }
                    }
                    updatePositionDuration();
                }
            }
        }
    }
    /**
     * Whole seconds since the last swipe, truncated: 9,999 ms counts as 9 and is recent, while
     * 10,000 ms is not. A zero time counts as not recent.
     */
    private boolean hasScrolledRecently() {
        return (lastChannelScrollTime > 0 && (((System.currentTimeMillis() - lastChannelScrollTime) / 1000) < 10));
    }

    /**
     * Used only in start-over mode. The listener's program duration comes first. If that is 0, the
     * five characters around the first and last colon of the schedule text are parsed as start and
     * end times on the same fixed date, so "19:30 - 21:00" gives 5,400,000 ms.
     */
    private long getProgramDuration() {
        long durationMills = 0;
        if (iMediaPlayerListener != null && iMediaPlayerListener.isStartOver()) {
            durationMills = iMediaPlayerListener.getCurrentProgramDuration();
            if (durationMills == 0) {
                if (programDuration != null) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        // Each substring starts two characters before a colon and ends two after
                        // it, so times are expected as HH:mm.
                        String startTime = programDuration.substring(programDuration.indexOf(":") - 2, programDuration.indexOf(":") + 3);
                        String endTime = programDuration.substring(programDuration.lastIndexOf(":") - 2, programDuration.lastIndexOf(":") + 3);
                        Date d1 = sdf.parse("1976-01-01 " + endTime);
                        Date d2 = sdf.parse("1976-01-01 " + startTime);
                        // Any parse or index failure is logged and leaves the result at 0.
                        durationMills = d1.getTime() - d2.getTime();
                    } catch (Exception e) {
                        Log.e(TAG, "Exception happens:" + e.toString());
                    }
                }
            }
        }
        return durationMills;
    }

    /**
     * Channels show the live label. Other content shows the elapsed time and the remaining time,
     * which is duration minus position.
     */
    private void updatePositionDuration() {

        if (isChannel()) {
            elapsedTimeTextView.setText(activity.getString(R.string.label_live));
        } else {
            elapsedTimeTextView.setText(Functionality.convertTimeToText(position));
            durationTimeTextView.setText(Functionality.formatRemainingDuration(duration - position));
        }
    }

    private void hideController() {
        hideControllerImpl();
    }

    /**
     * Does nothing while minimized. Every call restarts the auto-hide clock, but the controls are
     * rebuilt only when the top panel is hidden or forceShow is set.
     */
    public void showMediaControllerImpl(boolean forceShow) {

        if (!isFullScreen)
            return;
        Log.v(TAG, "Touch screen, layout status is " +
                topPanelRelativeLayout.getVisibility());
        // Even when nothing is rebuilt, this timestamp keeps doUpdateUI from hiding the controls
        // for another six seconds.
        dateUIDisplayStartTime = System.currentTimeMillis();
        if (topPanelRelativeLayout.getVisibility() != View.VISIBLE ||
                forceShow) {

            // Replaces any pending refresh task with a new one. The timer itself is reused when
            // present, and the task runs at once and then every second.
            if (uiTimerTask != null) {
                uiTimerTask.cancel();
                uiTimerTask = null;
            }
            uiTimerTask = new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doUpdateUI();
                        }
                    });
                }
            };
            // A cancelled Timer cannot take new tasks, which is why hideControllerImpl sets it to
            // null and a fresh one is created here.
            if (uiTimer == null) {
                uiTimer = new Timer();
            }
            uiTimer.schedule(uiTimerTask, 0, 1000);

            boolean isChannel = isChannel();
            if (isChannel || !isFullScreen)
                setLiveSymbolVisibility(View.VISIBLE);
            else
                setLiveSymbolVisibility(View.GONE);

            // Onboarding counts as showing while its view is still attached; initialiseOnBoarding
            // removes it when finished or when there are no pages.
            boolean onBoardviewOn = ((FetchOnBoardingView) findViewById(R.id.playerOnBoardingView)) != null;

            // While loading or onboarding is visible, play/pause, skip and the channel toggle all
            // stay hidden.
            if (loadingLayout.getVisibility() != View.VISIBLE && !onBoardviewOn && isFullScreen) {
                if (isChannel) {
                    playPauseImageView.setVisibility(View.GONE);
                } else {
                    playPauseImageView.setVisibility(View.VISIBLE);
                }
                // Skip buttons are hidden when seeking is disabled and shown on phones or for
                // non-channel content. On tablet channels their visibility is left as it was.
                if (disableRecordingPlaybackSeek) {
                    skipBackImageView.setVisibility(View.GONE);
                    skipForwardImageView.setVisibility(View.GONE);
                } else if (activity.isSmallDevice() || !isChannel) {
                    skipBackImageView.setVisibility(View.VISIBLE);
                    skipForwardImageView.setVisibility(View.VISIBLE);
                }
                if (channelChangerToggleImageView != null) {
                    if (isChannel && !isChannelSelectorViewShown) {
                        channelChangerToggleImageView.setVisibility(View.VISIBLE);
                    } else {
                        channelChangerToggleImageView.setVisibility(View.GONE);
                    }
                }
            } else {
                playPauseImageView.setVisibility(View.GONE);
                skipBackImageView.setVisibility(View.GONE);
                skipForwardImageView.setVisibility(View.GONE);
                if (channelChangerToggleImageView != null) {
                    channelChangerToggleImageView.setVisibility(View.GONE);
                }
            }
            topPanelRelativeLayout.setVisibility(View.VISIBLE);

            // For channels and virtual programs the now-on panel is shown and the listener is
            // asked to refresh its data, which comes back through loadOnNowView.
            if (iMediaPlayerListener != null && isFullScreen && (isChannel || isVirtualProgram()) && !(onBoardviewOn)) {
                channelNowOn.setVisibility(View.VISIBLE);
                iMediaPlayerListener.fetchLiveTvItemToLoadNowOnView();
            } else if (!activity.isSmallDevice() && iMediaPlayerListener != null && isFullScreen && isChannel && !(onBoardviewOn)) {
                setLiveSymbolVisibility(View.VISIBLE);
            }

            // Onboarding takes priority over the now-on panel.
            if ((!isFullScreen && channelNowOn != null) || (onBoardviewOn)) {
                channelNowOn.setVisibility(View.GONE);
            }

            // The title block shows only in full screen for content that is neither a channel nor
            // a virtual program.
            if (titleTextView != null) {
                if (isFullScreen && !isChannel && !isVirtualProgram()) {
                    titleTextView.setVisibility(View.VISIBLE);
                } else {
                    titleTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The live symbol and the progress row exclude each other: showing the symbol hides the row,
     * and any other visibility shows the row.
     */
    private void setLiveSymbolVisibility(int visibility) {

        liveSymbolLayout.setVisibility(visibility);

        if(liveSymbolLayout.getVisibility() == View.VISIBLE){
            progressRelativeLayout.setVisibility(View.GONE);
        }else{
            progressRelativeLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Stops the refresh timer, since a cancelled Timer cannot be reused, and hides the controls
     * with INVISIBLE so the layout keeps their space.
     */
    public void hideControllerImpl() {
        if (uiTimer != null) {
            uiTimer.cancel();
            uiTimer.purge();
            uiTimer = null;
            uiTimerTask = null;
        }
        progressRelativeLayout.setVisibility(View.INVISIBLE);
        liveSymbolLayout.setVisibility(View.INVISIBLE);
        topPanelRelativeLayout.setVisibility(View.INVISIBLE);
        playPauseImageView.setVisibility(View.INVISIBLE);

        // When seeking is disabled the skip buttons were set to GONE and stay that way.
        if (!disableRecordingPlaybackSeek) {
            skipForwardImageView.setVisibility(View.INVISIBLE);
            skipBackImageView.setVisibility(View.INVISIBLE);
        }
        if (channelChangerToggleImageView != null) {
            channelChangerToggleImageView.setVisibility(View.INVISIBLE);
        }
        // In full screen the host is asked to hide the system UI as well.
        if (iMediaPlayerListener != null && isFullScreen) {
            iMediaPlayerListener.onPlayerEvent(PlayerAction.HideSystemUI, 0);
        }
        if (isChannelSelectorViewShown) {
            removeChannelList();
        }
    }


    /**
     * Detaches the event listener first so no further events arrive during teardown. It then stops
     * as an error with a detailed message and closes the player UI, without the listener's
     * onPlayerError.
     */
    private void onPlayerErrorWithoutAlert(VOErrorStruct errorMessage, int what, int extra, int param2) {
        if (voPlayer != null) voPlayer.setOnEventListener(null);
        Log.d(TAG, "Error message, what is " + what + " extra is " + what);
        stopPlayerWithError(true, true, "Player error, message: " + errorMessage.getErrorMessage() + ", errorCode: " + errorMessage.getType() + ", param1 = " + extra + ", param2 = " + param2);
        EventBus.getInstance().post(new CloseLocalPlayerUI());
    }

    /**
     * Same teardown as onPlayerErrorWithoutAlert, followed by the listener's error callback with
     * title, message, type and the three codes.
     */
    private void onPlayerError(VOErrorStruct errorMessage, int what, int extra, int param2) {
        Log.d("yrs", "eventID = " + what + "|||  param1 = " + extra);
        if (voPlayer != null) voPlayer.setOnEventListener(null);
        Log.d(TAG, "Error message, what is " + what + " extra is " + what);
        stopPlayerWithError(true, true, "Player error, message: " + errorMessage.getErrorMessage() + ", errorCode: " + errorMessage.getType() + ", param1 = " + extra + ", param2 = " + param2);
        EventBus.getInstance().post(new CloseLocalPlayerUI());
        if(errorMessage != null) {
            iMediaPlayerListener.onPlayerError(errorMessage.getErrorTitle(), errorMessage.getErrorMessage(), errorMessage.getType(), what, extra, param2);
        }
    }

    /**
     * Works only on tablets for a channel with the list not already shown. The listener fills the
     * side view's list, and when scrolling settles the auto-hide clock restarts.
     */
    public void showChannelList() {
        if (isChannelSelectorViewShown || activity.isSmallDevice()
                || !isChannel())
            return;
        addChannelViewAndSlideIn();
        iMediaPlayerListener.loadListView(sideView.getListView(), sideView.getProgressBar());
        channelChangerToggleImageView.setVisibility(View.GONE);
        setChannelChangerOnScrollEventListener(sideView.getListView());
    }

    /**
     * Restarts the auto-hide clock each time scrolling settles, so the controls stay while the
     * user browses channels.
     */
    private void setChannelChangerOnScrollEventListener(ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    dateUIDisplayStartTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * The shown flag is set only on the next layout pass, when the holder slides to translationX 0
     * over 300 ms. The layout listener removes itself so it runs once.
     */
    private void addChannelViewAndSlideIn() {
        if (leftChannelViewHolder != null) {
            sideView = new SideView(activity);
            RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            leftChannelViewHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    leftChannelViewHolder.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    isChannelSelectorViewShown = true;
                    leftChannelViewHolder.animate().setDuration(300).translationX(0);
                }
            });
            // Added after the listener is registered, so the layout this addition triggers is the
            // one that fires it.
            leftChannelViewHolder.addView(sideView, relativeParam);
        }
    }

    public void removeChannelListForced() {
        lastChannelScrollTime = 0;
        removeChannelList();
    }

    /**
     * Removes the side view at once, then slides the empty holder left by its measured width over
     * 300 ms.
     */
    public void removeChannelList() {

        if (leftChannelViewHolder != null && isChannelSelectorViewShown) {
            leftChannelViewHolder.removeView(sideView);
            isChannelSelectorViewShown = false;
            // The toggle button returns only while the live symbol is visible.
            leftChannelViewHolder.animate().setDuration(300).translationX(-leftChannelViewHolder.getMeasuredWidth());
            if (liveSymbolLayout.getVisibility() == View.VISIBLE)
                channelChangerToggleImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Display metrics come first. The real display size, which includes system decorations, then
     * overrides them whenever a WindowManager is available.
     */
    private void resetDeviceSize() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        deviceWidth = dm.widthPixels;
        deviceHeight = dm.heightPixels;
        resetDeviceSizeExtraStep();
    }

    private void resetDeviceSizeExtraStep() {

        if (mWindowManager == null) {
            mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        }
        if (mWindowManager != null) {
            Point size = new Point();
            mWindowManager.getDefaultDisplay().getRealSize(size);
            deviceWidth = size.x;
            deviceHeight = size.y;
        }
    }

    /**
     * Looks up the platform's navigation-bar height resource. It returns 0 on phones or when the
     * resource is not found.
     */
    private int getSoftNavigationBarHeightForOlderSDK() {

        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0 && !activity.isSmallDevice()) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Applies a new size at once. The view must sit in a RelativeLayout, since
     * ResizeAnimation.justChange casts its layout params. In full screen the given width and
     * height are replaced by the device size.
     */
    private void resizeFragment(int width, int height, float bottomPadding, boolean isFullScreen) {
        if (activity.isSmallDevice()) {
            if (isFullScreen) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        doDefaultVideoSize();
        resetDeviceSize();
        // The picture-in-picture icon is turned 180 degrees while minimized.
        pip.setRotation(isFullScreen ? 0 : 180);

        int padding = (int) bottomPadding;
        int rightMargin = 0;
        // Current right and bottom margins would be the animation's start; justChange uses only
        // the end values.
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            rightMargin = ((RelativeLayout.LayoutParams) getLayoutParams()).rightMargin;
        }
        int botttomMargin = 0;
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            botttomMargin = ((RelativeLayout.LayoutParams) getLayoutParams()).bottomMargin;
        }
        // isFullScreen here is the parameter; the field is updated only after the resize, just
        // before the Maximize or Minimize event.
        if (isFullScreen) {
            width = deviceWidth;
            height = deviceHeight;
        }
        Rect from = new Rect(0, 0, rightMargin, botttomMargin);
        Rect to = new Rect(0, 0, padding, 0);
        ResizeAnimation resizeAnimation = new ResizeAnimation(this, (float) getWidth(),
                (float) getHeight(), width, height, from, to);
        // Jumps straight to the target size and margins instead of starting the animation.
        resizeAnimation.justChange();

        this.isFullScreen = isFullScreen;
        if (isFullScreen) {
            iMediaPlayerListener.onPlayerEvent(PlayerAction.Maximize, 0);
        }
        else {
            iMediaPlayerListener.onPlayerEvent(PlayerAction.Minimize, 0);
        }
        resizeCircularProgress();
    }

    /**
     * Interpolates width, height and the right and bottom margins linearly. Only the right and
     * bottom of the two rects are used.
     */
    public class ResizeAnimation extends Animation {
        private float mToHeight;
        private float mFromHeight;

        private float mToWidth;
        private float mFromWidth;

        private Rect mFromPadding;
        private Rect mToPadding;

        private View mView;

        public ResizeAnimation(View v, float fromWidth, float fromHeight,
                               float toWidth, float toHeight, Rect fromPadding, Rect toPadding) {
            mToHeight = toHeight;
            mToWidth = toWidth;
            mFromHeight = fromHeight;
            mFromWidth = fromWidth;
            mFromPadding = fromPadding;
            mToPadding = toPadding;
            mView = v;
        }

        /**
         * Sets the final width, height and right and bottom margins without animating.
         */
        public void justChange() {
            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) mView.getLayoutParams();
            lp.width = (int) (mToWidth);
            lp.height = (int) (mToHeight);
            lp.setMargins(0, 0, mToPadding.right, mToPadding.bottom);
            mView.setLayoutParams(lp);
            mView.requestLayout();
        }

        /**
         * At time t each value is from plus (to minus from) times t; a width going from 1920 to
         * 218 is 1069 at t = 0.5.
         */
        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {

            float dToHeight = mToHeight;
            float dHeight = mFromHeight;

            float dToWidth = mToWidth;
            float dWidth = mFromWidth;

            int dToRightPadding = mToPadding.right;
            int dFromRight = mFromPadding.right;
            int fpadding = (int) (dFromRight +
                    (dToRightPadding - dFromRight) * interpolatedTime);

            int dToBottomPadding = mToPadding.bottom;
            int dFromBottom = mFromPadding.bottom;
            int fBpadding = (int) (dFromBottom +
                    (dToBottomPadding - dFromBottom) * interpolatedTime);


            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) mView.getLayoutParams();

            lp.width = (int) (dWidth + (dToWidth - dWidth) * interpolatedTime);
            lp.height = (int) (dHeight + (dToHeight - dHeight) * interpolatedTime);
            lp.setMargins(0, 0, fpadding, fBpadding);
            mView.setLayoutParams(lp);
            mView.requestLayout();
        }
    }

    /**
     * Hides the controls, hides onboarding while small, and resizes to a 16:9 box 70 dp high.
     */
    public void minimize() {
        hideControllerImpl();
        // At density 3 the height is 210 px and the width is round(210 / 9 × 16) = 373 px.
        int heightPixels = (int) (70 * Resources.getSystem().getDisplayMetrics().density);
        int widthPixels = (int) Math.round((double) heightPixels / (double) 9 * 16);

        float insidePadding = 0;
        FetchOnBoardingView onBoardingView = (FetchOnBoardingView) findViewById(R.id.playerOnBoardingView);
        if (onBoardingView != null) {
            onBoardingView.setVisibility(View.GONE);
        }
        resizeFragment(widthPixels, heightPixels, insidePadding, false);
        // The channel list is removed 50 ms later on this thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                removeChannelList();
            }
        }, 50L);
    }

    /**
     * Recomputes the device size, resizes to full screen, restores the default video size and
     * shows onboarding again if it is still attached.
     */
    public void maximize() {
        resetDeviceSize();
        resizeFragment(deviceWidth, deviceHeight, 0, true);
        doDefaultVideoSize();
        FetchOnBoardingView onBoardingView = (FetchOnBoardingView) findViewById(R.id.playerOnBoardingView);
        if (onBoardingView != null) {
            onBoardingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every swipe records its time. Down shrinks and Up restores, but only when picture-in-picture
     * is enabled. Left and Right toggle the channel list only on tablets in full screen on a
     * channel.
     */
    private void reactToSwipe(SwipeDirection direction) {
        lastChannelScrollTime = System.currentTimeMillis();
        if (direction == SwipeDirection.Down) {
            if (isPIPEnabled) {
                if (isFullScreen) {
                    minimize();
                    hideControllerImpl();
                }
            }
        } else if (direction == SwipeDirection.Up) {
            if (isPIPEnabled && !isFullScreen) {
                maximize();
            }
        } else if ((direction == SwipeDirection.Left) || (direction == SwipeDirection.Right)) {
            if (isFullScreen && !activity.isSmallDevice() && isChannel()) {
                if (!isChannelSelectorViewShown) {
                    showChannelList();
                } else {
                    removeChannelList();
                }
            }
        }
    }

    /**
     * Blocks overlapping channel changes; it is cleared 1 s after a fetch finishes.
     */
    boolean isFetchingChannel = false;

    /**
     * Works only on phones, on a channel, with a player. Left fetches the next channel and
     * anything else the previous one.
     */
    private void changeChannelForMobile(SwipeDirection direction) {
        if (!activity.isSmallDevice() || !isChannel() || voPlayer == null) return;
        iMediaPlayerListener.setVibration();
        // Presses during a fetch are dropped.
        if (isFetchingChannel) {
            Log.d("yrs", "isFetching channel, wait!");
            return;
        }
        isFetchingChannel = true;
        // The current stream is paused while the next channel is fetched; changePlayBack then
        // replaces it.
        voPlayer.pause();
        if (direction == SwipeDirection.Left) {
            fetchNextChannel();
        } else {
            fetchPreviousChannel();
        }
    }

    /**
     * Shows the loading text, then lets the listener supply the URL through onMediaChanged and the
     * program details through onMediaFetchFinished.
     */
    private void fetchNextChannel() {
        indicateLoadingChannelInfo();
        iMediaPlayerListener.fetchNextChannel(new IMediaChangeListener() {
            @Override
            public void onMediaChanged(String url, Long bookmark) {
                changePlayBack(url, bookmark, false);
            }

            @Override
            public void onMediaFetchFinished(boolean success, String programTitle, String channelName, String programTime, String description, int rating) {
                // The guard is released 1 s after the details arrive, which limits how fast
                // channels can change.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFetchingChannel = false;
                    }
                }, 1000);
                loadOnNowView(programTitle, channelName, programTime, description, rating);
            }
        });
    }

    /**
     * Like a channel change, but the controls are forced visible for the new program.
     */
    private void playNextProgram() {
        if (iMediaPlayerListener != null) {
            iMediaPlayerListener.playNextProgram(new IMediaChangeListener() {
                @Override
                public void onMediaChanged(String url, Long bookmark) {
                    changePlayBack(url, bookmark, true);
                }

                @Override
                public void onMediaFetchFinished(boolean success, String programTitle, String channelName, String programTime, String description, int rating) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isFetchingChannel = false;
                        }
                    }, 1000);
                    loadOnNowView(programTitle, channelName, programTime, description, rating);
                }

            });
        }
    }

    private void fetchPreviousChannel() {
        indicateLoadingChannelInfo();
        iMediaPlayerListener.fetchPreviousChannel(new IMediaChangeListener() {
            @Override
            public void onMediaChanged(String url, Long bookmark) {
                changePlayBack(url, bookmark, false);
            }

            @Override
            public void onMediaFetchFinished(boolean success, String programTitle, String channelName, String programTime, String description, int rating) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFetchingChannel = false;
                    }
                }, 1000);
                loadOnNowView(programTitle, channelName, programTime, description, rating);
            }
        });
    }

    /**
     * Looks up the now-on views again on every call, so loadOnNowView also works when
     * setupNowOnView never ran for this content.
     */
    private void initNowOnView() {
        nowOnTextTitle = (TextView) findViewById(R.id.textViewNowOnTitle);
        nowOnTextSubtitle = findViewById(R.id.textViewNowOnDesc);
        nowOnTextDuration = findViewById(R.id.textViewNowOnTime);
        nowOnRating = findViewById(R.id.imageView_rating);
        liveSymbolLayout = (LinearLayout) findViewById(R.id.linearLayout_live_symble);
    }

    /**
     * An empty or null title hides the whole now-on panel.
     */
    public void loadOnNowView(String programTitle, String channelName, String programTime, String description, int rating) {
        initNowOnView();
        if(ObjectTool.isNullOrEmpty(programTitle)) {
            channelNowOn.setVisibility(View.GONE);
        }else{
            channelNowOn.setVisibility(View.VISIBLE);
            nowOnTextTitle.setVisibility(View.VISIBLE);
            liveSymbolLayout.setVisibility(View.VISIBLE);
            // Virtual programs show title and channel together with a rating flag. Live channels
            // show title, channel and schedule without a rating.
            if (isVirtualProgram()) {
                setVirtualProgramTitleInfo(programTitle, channelName, description, rating);
            } else {
                nowOnTextTitle.setText(programTitle);
                setTitleWithVisibility(channelName, nowOnTextSubtitle);
                nowOnTextDuration.setText(programTime);
                nowOnTextSubtitle.setVisibility(View.VISIBLE);
                nowOnTextDuration.setVisibility(View.VISIBLE);
                nowOnRating.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With a channel name, Html.fromHtml puts the title and channel on two lines. The description
     * takes the subtitle slot.
     */
    private void setVirtualProgramTitleInfo(String programTitle, String channelName, String description, int rating) {
        CharSequence text = channelName != null ? Html.fromHtml(programTitle + "<br/>" + channelName) : programTitle;
        nowOnTextTitle.setText(text);
        nowOnTextDuration.setVisibility(View.GONE);
        nowOnRating.setVisibility(View.VISIBLE);

        BaseActivity.getTopActivity().getResources().getStringArray(R.array.account_parental_level_desc);
        int[] ratingDrawableList =
                new int[]{R.drawable.ic_flag_parental_r18,
                        R.drawable.ic_flag_parental_ma15,
                        R.drawable.ic_flag_parental_ms,
                        R.drawable.ic_flag_parental_pg,
                        R.drawable.ic_flag_parental_g};
        int ratingIndex = 0;
        // Rating codes select flags: 70 picks ic_flag_parental_r18, 65 ma15, 60 ms, 40 pg, and 20
        // or any other value g.
        switch (rating) {
            case 70:
                ratingIndex = 0;
                break;
            case 65:
                ratingIndex = 1;
                break;
            case 60:
                ratingIndex = 2;
                break;
            case 40:
                ratingIndex = 3;
                break;
            case 20:
                ratingIndex = 4;
                break;
            default:
                ratingIndex = 4;
        }
        nowOnRating.setImageResource(ratingDrawableList[ratingIndex]);
        setTitleWithVisibility(description, nowOnTextSubtitle);
    }

    /**
     * Null hides the view; any other text shows it. The text is assigned either way.
     */
    private void setTitleWithVisibility(String channelName, TextView textView) {
        if(channelName == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        textView.setText(channelName);
    }

    /**
     * Shows the loading text, then asks the listener for start-over content.
     */
    private void fetchStartOverUrl() {
        indicateLoadingChannelInfo();
        if(iMediaPlayerListener != null) {
            iMediaPlayerListener.fetchStartOverContent(new IStartOverCallback() {
                @Override
                public void onEvent(TaskEvent event, RequestState state, StartOverStream stream) {

                }
            });
        }
    }

    private void animateNowOnViewAndChangeChannel(SwipeDirection direction) {
        changeChannelForMobile(direction);
    }

    /**
     * Placeholder text until onMediaFetchFinished calls loadOnNowView. It is applied only once
     * both views have been looked up.
     */
    private void indicateLoadingChannelInfo() {
        if (nowOnTextTitle != null && nowOnTextSubtitle != null) {
            nowOnTextTitle.setText("Loading Program Information");
            nowOnTextSubtitle.setVisibility(View.GONE);
        }
    }

    /**
     * In full screen, back stops normally with a Close event and is consumed. When minimized it
     * returns false so the host handles it.
     */
    public boolean onBackPressed() {

        if (isFullScreen) {
            stopPlayerWithError(false, true, null);
            return true;
        }
        return false;
    }

    /**
     * Controls the picture-in-picture button's visibility, and also gates the Down and Up swipes
     * in reactToSwipe.
     */
    public void setIsPIPEnabled(boolean isPIPEnabled) {
        this.isPIPEnabled = isPIPEnabled;
        if (isPIPEnabled)
            pip.setVisibility(View.VISIBLE);
        else
            pip.setVisibility(View.GONE);
    }

    /**
     * Grace timer and task after the sleep prompt, plus the dialog that timer closes.
     */
    private Timer twoMinutesTimer;
    private TimerTask twoMinutesTimerTask;
    private Dialog sleepModeDialog;

    /**
     * Replaces any earlier grace timer. After two minutes it stops the player with a Close event
     * on the UI thread and cancels the prompt if it is still showing.
     */
    private void setTwoMinutesTimer() {

        if (twoMinutesTimer != null) {
            twoMinutesTimer.cancel();
            twoMinutesTimer = null;
        }

        twoMinutesTimer = new Timer();
        if (twoMinutesTimerTask != null) {
            twoMinutesTimerTask.cancel();
            twoMinutesTimerTask = null;
        }
        twoMinutesTimerTask = new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopPlayerWithError(false, true, null);
                        if (sleepModeDialog != null && sleepModeDialog.isShowing()) {
                            sleepModeDialog.cancel();
                            sleepModeDialog = null;
                        }
                    }
                });
            }
        };
        twoMinutesTimer.schedule(twoMinutesTimerTask, TIME_TWO_MINUTES);
    }

    private void destroyTwoMinutesTimer() {
        if (twoMinutesTimer != null) {
            twoMinutesTimer.cancel();
            twoMinutesTimer = null;
        }
        if (twoMinutesTimerTask != null) {
            twoMinutesTimerTask.cancel();
            twoMinutesTimerTask = null;
        }
    }

    /**
     * Schedules the prompt 2 h 58 min ahead, replacing any earlier schedule. At that point a
     * playing channel is minimized and shown the dialog. Keep watching restores full screen,
     * cancels the grace timer and restarts this cycle; Close stops the player.
     */
    private void setSleepModeTimer() {

        if (channelSleepModeTimerTask != null) {
            channelSleepModeTimerTask.cancel();
            channelSleepModeTimerTask = null;
        }

        channelSleepModeTimerTask = new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isChannel() && isPlaying()) {
                            if (isFullScreen) {
                                minimize();
                            }
                            OnClickListener keepWatchingListener = new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    maximize();
                                    destroyTwoMinutesTimer();
                                    setSleepModeTimer();
                                }
                            };

                            OnClickListener closeNotificationListener = new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    stopPlayerWithError(false, true, null);
                                    destroyTwoMinutesTimer();
                                }

                            };
                            sleepModeDialog =
                                    Notification.getInstance().showAlertDialog(activity, activity.getString(R.string.label_sleep_mode), activity.getString(R.string.label_channel_is_about_to_enter_sleep_mode),
                                            activity.getString(R.string.label_keep_watching), keepWatchingListener, activity.getString(R.string.label_close), closeNotificationListener, Notification.NotificationDialogSize.SIZE_MEDIUM);
                        }
                        // Runs whether or not the prompt was shown, so the player stops two
                        // minutes later unless Keep watching cancels it first.
                        setTwoMinutesTimer();
                    }
                });
            }
        };

        if (channelSleepModeTimer != null) {
            channelSleepModeTimer.cancel();
            channelSleepModeTimer = null;
        }

        channelSleepModeTimer = new Timer();
        channelSleepModeTimer.schedule(channelSleepModeTimerTask,
                TIME_ABOUT_THREE_HOURS);
    }

    /**
     * Cancels both the sleep timer and its task; stopPlayerWithError calls this for channels.
     */
    private void destroySleepModeTimer() {
        if (channelSleepModeTimer != null) {
            channelSleepModeTimer.cancel();
            channelSleepModeTimer = null;
        }

        if (channelSleepModeTimerTask != null) {
            channelSleepModeTimerTask.cancel();
            channelSleepModeTimerTask = null;
        }
    }

    /**
     * Content facts are read from the listener on every call, not cached. With no listener this
     * returns null, and the other helpers return false or ContentType.Undefined.
     */
    private String getStreamUrl(){
        if(iMediaPlayerListener == null)
            return null;
        return iMediaPlayerListener.getPlayingUrl();
    }

    private boolean isVirtualProgram(){
        return iMediaPlayerListener != null && iMediaPlayerListener.isVirtualProgram();
    }

    private String getTitle(){
        if(iMediaPlayerListener == null)
            return null;
        return iMediaPlayerListener.getTitle();
    }

    private String getSubtitle(){
        if(iMediaPlayerListener == null)
            return null;
        return iMediaPlayerListener.getSubtitle();
    }

    private String getItemId(){
        if(iMediaPlayerListener == null)
            return null;
        return iMediaPlayerListener.getItemId();
    }

    private boolean isChannel(){
        return iMediaPlayerListener != null && iMediaPlayerListener.isChannel();
    }

    private boolean isLocal(){
        return iMediaPlayerListener != null && iMediaPlayerListener.isLocal();
    }

    private boolean isTrailer(){
        return iMediaPlayerListener != null && iMediaPlayerListener.isTrailer();
    }

    /**
     * Captions are allowed for non-channel content and for virtual programs, but never for
     * trailers. A plain live channel gives false.
     */
    private boolean enableCCFunction(){
        return (!isChannel() || isVirtualProgram()) && !isTrailer();
    }

    private ContentType getContentType(){
        if(iMediaPlayerListener == null)
            return ContentType.Undefined;
        return iMediaPlayerListener.getCurrentContentType();
    }

    /**
     * Each learnt flag is a boolean in the default SharedPreferences. commit writes it
     * synchronously, so the next onboarding check sees it.
     */
    public void setUserHasLearnedPIP() {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("UserHasLearnedPIP", true);
        editor.commit();
    }

    public boolean hasUserLearnedPIP() {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(activity);
        return sp.getBoolean("UserHasLearnedPIP", false);
    }

    public void setUserHasLearnedChannelSwipe() {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("UserHasLearnedChannelSwipe", true);
        editor.commit();
    }

    public boolean hasUserLearnedChannelSwipe() {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(activity);
        return sp.getBoolean("UserHasLearnedChannelSwipe", false);
    }

    public void setUserHasLearnedStartOver() {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("UserHasLearnedStartOver", true);
        editor.commit();
    }

    public boolean hasUserLearnedStartOver() {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(activity);
        return sp.getBoolean("UserHasLearnedStartOver", false);
    }
}
