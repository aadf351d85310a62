/*
 * Runs in-app playback of live channels, virtual channels, recordings and on-demand titles through
 * one shared instance. That instance creates a MediaPlayerFrameLayout, holds it by weak reference
 * and answers the player's listener and lifecycle callbacks. For channels, starting, switching or
 * reaching a program's end runs one chain: pause the player, load the channel list with current
 * programs (catalogue, EPG, then virtual channel schedules), check subscription, blackout and
 * parental rating, then resume and arm a timer that repeats the check when the program ends. The
 * fields describing the playing item are overwritten by every start or switch and read later by
 * bookmarks, analytics and remote-player updates. The fragment-taking getInstance must run before
 * the no-argument one returns anything, and cleanup drops the instance again.
 */
package au.com.velriria.app.service;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.MediaBottomBarFragment;
import au.com.velriria.app.activity.VisualOnPlayer;
import au.com.velriria.app.fetchepg.EPGGridUtils;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.library.app.common.ChannelFilterKt;
import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.library.app.common.ConcurrencyManager;
import au.com.velriria.library.app.common.ContentViewManager;
import au.com.velriria.library.app.common.HlsManifestUrlDecorator;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.common.VirtualChannelFilter;
import au.com.velriria.library.app.common.VirtualChannelManager;
import au.com.velriria.library.app.common.VirtualChannelManagerKt;
import au.com.velriria.library.app.common.WebSocketManager;
import au.com.velriria.library.app.notification.IContentViewCatalogueCallback;
import au.com.velriria.library.app.notification.ITVProgramCallback;
import au.com.velriria.library.app.notification.IVerySimpleCallback;
import au.com.velriria.library.app.task.ContentViewCatalogue;
import au.com.velriria.library.app.task.DeviceAnalytics;
import au.com.velriria.library.app.task.server.EPGTask;
import au.com.velriria.library.app.task.server.StartOverStreamTask;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.app.type.ChannelProgramFlag;
import au.com.velriria.library.app.type.ContentView;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.app.wrapper.VisualObjectGenerator;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.app.wrapper.viewpolicy.ViewPolicy;
import au.com.velriria.library.communication.commands.parameters.incoming.ConcurrencyErrorParameters;
import au.com.velriria.library.communication.commands.parameters.incoming.SubscriptionsChangedResponse;
import au.com.velriria.library.communication.entity.CatalogueResponse;
import au.com.velriria.library.communication.entity.StartOver;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.entity.epg.Channel;
import au.com.velriria.library.communication.notification.IStartOverCallback;
import au.com.velriria.library.communication.notification.StartOverCallback;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.events.AboutToSignOutEvent;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.type.Bookmark;
import au.com.velriria.library.utility.type.PlayerParameters;
import au.com.velriria.library.utility.uistate.BookmarkType;
import au.com.velriria.library.utility.uistate.Event;
import au.com.velriria.library.utility.uistate.RefreshState;
import au.com.velriria.library.video.download.repo.DownloadedRepository;
import au.com.velriria.library.video.notification.IMediaChangeListener;
import au.com.velriria.library.video.notification.IMediaPlayerListener;
import au.com.velriria.library.video.notification.LifecycleListener;
import au.com.velriria.library.video.util.type.PlayerAction;
import au.com.velriria.library.video.util.type.PlayerEvent;
import au.com.velriria.library.video.widget.MediaPlayerFrameLayout;
import au.com.velriria.network.model.VirtualChannelProgram;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import static au.com.velriria.library.utility.common.Functionality.currentTimeAccordingToServer;

/**
 * Acts as the player's media and lifecycle listener and as a broadcast receiver registered for
 * connectivity changes. All playback state lives in fields of the single instance held in the
 * static field, so every caller shares one playing item at a time.
 */
public class LocalPlayerManager extends BroadcastReceiver implements IMediaPlayerListener, LifecycleListener {

    final String TAG = LocalPlayerManager.class.getSimpleName();

    /**
     * Created by getInstance(fragment) and set back to null by cleanup. Until the first creation,
     * and after each cleanup, the no-argument getInstance returns null.
     */
    private static LocalPlayerManager instance;
    /**
     * Set once startVideo registers this object on the event bus, so that onPlayerClose knows it
     * has to unregister it again.
     */
    boolean isListeningToWebsockerManager = false;
    /**
     * Holds callbacks from fetchLiveTVItems calls that arrive while a channel load is already
     * running. They receive that load's result in generateChannelEntityListAndSetAttribute and are
     * then cleared; onPlayerClose also clears them without calling them.
     */
    List<IVerySimpleCallback> callbackList = new ArrayList<>();

    /**
     * Records one program watched during a channel session. The start is fixed at creation and the
     * end is filled in when the viewer leaves the program, so endTime stays 0 while the program is
     * still open.
     */
    private class WatchedProgramDetails {

        private final String channelId;
        private final String programId;
        private final long startTime;
        private long endTime;

        public WatchedProgramDetails(String channelId, String programId, long startTime) {
            this.channelId = channelId;
            this.programId = programId;
            this.startTime = startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * Gathers the programs seen in one channel session for the WatchedMedia analytics event.
     * startChannel replaces it with a fresh list, and sendMediaWatchedEvent replaces it after each
     * event it sends.
     */
    private class WatchedProgramList {

        private final String ELEMENT_SEPARATOR = ",";
        private final String PROGRAM_SEPARATOR = "|";
        private List<WatchedProgramDetails> list;

        private WatchedProgramList() {
            list = new ArrayList<>();
        }

        /**
         * The start time comes from the server-aligned clock, not the device clock.
         */
        public void add(String channelId, String programId) {
            list.add(new WatchedProgramDetails(channelId, programId, currentTimeAccordingToServer()));
        }

        /**
         * Stamps the end on every entry with that program id, so a program visited twice in one
         * session gets the same end time on both entries. programId must not be null, because
         * equals is called on it.
         */
        public void setEndTime(String programId, long endTime) {
            for (WatchedProgramDetails item : list) {
                if (programId.equals(item.programId)) {
                    item.setEndTime(endTime);
                }
            }
        }

        @Override
        public String toString() {
            // Writes channel,program,start,end for each entry and joins entries with "|". For
            // example, two entries give "c1,p1,1000,2000|c2,p2,2000,0", the second still open. An
            // empty list gives an empty string, which sendMediaWatchedEvent uses to skip channel
            // events.
            StringBuilder strBuilder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {

                WatchedProgramDetails details = list.get(i);

                strBuilder.append(details.channelId);
                strBuilder.append(ELEMENT_SEPARATOR);
                strBuilder.append(details.programId);
                strBuilder.append(ELEMENT_SEPARATOR);
                strBuilder.append(details.startTime);
                strBuilder.append(ELEMENT_SEPARATOR);
                strBuilder.append(details.endTime);
                // The separator goes only between entries, never after the last one.
                if (i < list.size() - 1) {
                    strBuilder.append(PROGRAM_SEPARATOR);
                }
            }
            return String.valueOf(strBuilder);
        }

        /**
         * Returns the start of the first entry, which is when the session's first logged program
         * began. With no entries it falls back to the device clock instead of server time.
         */
        public long getStartTime() {
            if (list.size() == 0) {
                Calendar calendar = Calendar.getInstance();
                return calendar.getTimeInMillis();
            } else {
                return list.get(0).startTime;
            }
        }
    }

    /**
     * Describes the item being played. startVideo sets these fields, and for channels
     * setAttributedBasedOnCurrentProgram overwrites them on every program or channel change.
     */
    private String currentContentType;
    private String currentContentSubType;
    private String currentContentId;
    private String currentContentParentId;
    String currentChannelId;
    private String playingProgramId;
    private String recordingChannelId;
    String currentProgramEPGId;
    String currentTitle;
    String currentSubtitle;
    private String currentDuration;
    String currentProgramDurationInFromToFormat;
    private String currentChannelName;
    /**
     * The HLS URL of the playing item. For channels it is replaced with the current program's URL
     * as programs change.
     */
    private String url;
    private String vcasURL;
    private String warningText;

    private boolean isLocal;
    private boolean isVirtualProgram;
    private boolean ccSupported;

    /**
     * The hosting fragment, set by startVideo. Almost every method reaches the activity through
     * it, so they need a prior start.
     */
    private VisualOnPlayer coreFragment;

    /**
     * Length of the current program in milliseconds. When it is 0, getCurrentProgramDuration takes
     * the value from the remote player's channel instead.
     */
    private long currentProgramDuration;
    /**
     * Compared with the account's parental level. It stays 0 until a program has been applied.
     */
    private int currentProgramRating = 0;
    private boolean isChannelBlocked = false;
    private boolean isProgramBlackedOut = false;
    /**
     * Starts as true, so the checks pass until entitlement has been worked out from a channel
     * entity in setAttributedBasedOnCurrentProgram.
     */
    private boolean isSubscribed = true;
    private boolean isChannel;
    private boolean isTrailer;
    /**
     * Server time when the current on-demand viewing window began. It is reset on start, on resume
     * and after each watched event, and is used as PlayStart and as the base for DurationWatched.
     */
    private long startTime = currentTimeAccordingToServer();
    /**
     * Holds the start position passed in at launch. onPauseCalled replaces it with the player's
     * position, and it goes out in the exit broadcast.
     */
    private long bookmark;
    private boolean fastLaunchPlayer;
    /**
     * One-shot timer that reruns the parental and blackout check 10 ms after nextParentCheckTime.
     * It is replaced on every reschedule and cancelled on close.
     */
    private Timer parentalCheckTimer = null;
    /**
     * End time of the current program, copied from the program in
     * setAttributedBasedOnCurrentProgram.
     */
    private long nextParentCheckTime;
    private WatchedProgramList watchedProgramList = new WatchedProgramList();
    private MediaBottomBarFragment mediaBottomBarFragmentFragment;
    private IVerySimpleCallback simpleCallbackToPass = null;
    private List<ChannelEntity> channelEntities = new ArrayList<>();
    private boolean isStartOver;
    private boolean supportStartOver;
    private boolean isLoadingChannels = false;
    /**
     * Handles local BACK_PRESSED broadcasts. It stops the player only while it is full screen, so
     * the picture-in-picture player ignores them.
     */
    private BroadcastReceiver mSoftBackButtonInputReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getPlayer() != null && getPlayer().isFullScreen()) {
                LocalPlayerManager.this.getPlayer().stopPlayerWithError(false,true,null);
            }
        }
    };

    private static final String INTENT_FLITER_BACK = "BACK_PRESSED";
    /**
     * A value of -1 or less marks the cached channel list as invalid. It is set to Long.MAX_VALUE
     * while a load is running and to the EPG's validity time once the load answers.
     */
    private long lastProgramListValidTill = -1;
    /**
     * Position in channelEntities of the channel being played. Next/previous wrap-around, list
     * selection and the watched-list guard use it.
     */
    private int selectedChannelIndex = 0;


    // For logging watched channels, set when watching a channel.
    private long lastProgramStartedAt = -1;

    /**
     * Both come from the current program's concurrency requirement. The release flag decides
     * whether onPlayerClose releases concurrency and whether saveBookmark stores channel recents.
     */
    private boolean shouldCheckConcurrencyForCurrentChannel;
    private boolean shouldReleaseConcurrency;
    /**
     * Each requestVirtualChannels call with a non-empty path list replaces this LiveData.
     * requestAVCData then observes whichever instance is current.
     */
    private MutableLiveData<VirtualChannelProgram> virtualChannelProgram = new MutableLiveData<>();
    /**
     * Last known player position in milliseconds. It is refreshed on Started/Maximize, on Close of
     * the locally shown item and before virtual program bookmarks are saved.
     */
    private long playingPosition;
    /**
     * Fires shortly after the current program ends so the on-now overlay can be refreshed. A
     * cancelled Timer cannot be reused, so a new one is built each time it is scheduled.
     */
    private Timer programUpdateTimer = new Timer();

    private LocalPlayerManager(MediaBottomBarFragment mediaBottomBarFragmentFragment) {
        this.mediaBottomBarFragmentFragment = mediaBottomBarFragmentFragment;
    }

    public static LocalPlayerManager getInstance() {
        return instance;
    }

    /**
     * Only the first call after creation or cleanup uses its argument. That call registers the new
     * instance on the event bus, for connectivity broadcasts on the application context, as the
     * top activity's lifecycle listener and for local BACK_PRESSED broadcasts. Later calls ignore
     * the fragment and return the existing instance. A top activity must exist when the instance
     * is created.
     */
    public static LocalPlayerManager getInstance(MediaBottomBarFragment mediaBottomBarFragmentFragment) {
        if (instance == null) {
            instance = new LocalPlayerManager(mediaBottomBarFragmentFragment);
            EventBus.getInstance().registerOnNewThread(instance);
            BaseActivity.getTopActivity().getApplicationContext().registerReceiver(instance,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            BaseActivity.getTopActivity().setLifeCycleListener(instance);

            LocalBroadcastManager.getInstance(BaseActivity.getTopActivity()
                    .getApplicationContext()).registerReceiver(instance.mSoftBackButtonInputReceiver,
                    new IntentFilter(INTENT_FLITER_BACK));
        }
        return instance;
    }

    public boolean playerExist() {
        return getPlayer() != null;
    }

    /**
     * Weak, so the manager does not keep the player view alive. getPlayer returns null once the
     * view has been collected or after stopPlayer clears the reference.
     */
    WeakReference<MediaPlayerFrameLayout> playerWeakReference;

    public MediaPlayerFrameLayout getPlayer() {
        MediaPlayerFrameLayout player = null;
        if (playerWeakReference != null) {
            player = playerWeakReference.get();
        }
        return player;
    }

    public void setPlayer(MediaPlayerFrameLayout player) {
        playerWeakReference = new WeakReference(player);
    }

    public IVerySimpleCallback getSimpleCallbackForPlayer() {
        return simpleCallbackToPass;
    }

    /**
     * Sets the on-demand fields, then delegates with isChannel false and an empty parent id.
     * Start-over is true only when contentType equals the StartOver type value, and
     * supportStartOver is always false here. The channelId argument is kept as recordingChannelId
     * for releasing a recording's concurrency, while currentChannelId takes the parent id. The
     * trailing analytics call records only for the Recorded type.
     */
    public void startVod(final VisualOnPlayer fragment, RelativeLayout container, boolean isLocalFile, boolean isTrailer, String title, String subtitleText, String contentId, String contentParentId, String channelId, String url, String vcasURL, long bookmark, String contentType, String contentSubType, boolean lastItem, boolean ccSupported, String programDurationInFromToFormat, boolean shouldCheckConcurrency, boolean shouldStartPlayer) {
        this.currentSubtitle = subtitleText;
        this.currentContentParentId = contentParentId;
        this.currentChannelId = contentParentId;
        this.currentProgramDurationInFromToFormat = programDurationInFromToFormat;
        this.isVirtualProgram = false;
        this.recordingChannelId = channelId;
        this.shouldReleaseConcurrency = shouldCheckConcurrency;
        startVideo(fragment, container, false, isLocalFile, isTrailer, title, contentId, "", url, vcasURL, bookmark,
                contentType, contentSubType, lastItem, ccSupported, ContentType.StartOver.getValue().equals(contentType), false, programDurationInFromToFormat, shouldStartPlayer);
        sendRecordingPlaybackEvent("start", null);
    }

    /**
     * Starts a fresh watched list for the new session and passes shouldStartPlayer false, so
     * playback waits until the data and rating chain in startVideo succeeds.
     */
    public void startChannel(VisualOnPlayer fragment, RelativeLayout container, final String title, final String contentId, String contentParentId, String parentId, final String url, final String vcasURL, final String contentType, final String contentSubType, final boolean lastItem, final boolean ccSupported, final boolean isStartOver, final boolean supportStartOver, long bookmark, boolean isTrailer, String programDurationInFromToFormat, boolean shouldReleaseConcurrency) {
        this.currentContentParentId = contentParentId;
        this.currentChannelId = contentParentId;
        this.shouldReleaseConcurrency = shouldReleaseConcurrency;
        watchedProgramList = new WatchedProgramList();
        startVideo(fragment, container, true, false, isTrailer, title, contentId, parentId, url, vcasURL, bookmark, contentType,
                contentSubType, lastItem, ccSupported, isStartOver, supportStartOver, programDurationInFromToFormat, false);
    }

    /**
     * Builds a new player on every call, stores the item description, makes sure the websocket is
     * open when there is a network, then attaches the player to the container. For channels the
     * player is attached first but started only after the fetch-and-check chain reports
     * Successful. PinRequired leaves it paused behind the unlock view, and any other result stops
     * it. For other content a ContentStarted event is sent and the player is attached without
     * these checks.
     */
    private void startVideo(VisualOnPlayer fragment, RelativeLayout container, boolean isChannel, boolean isLocalFile,
                            boolean isTrailer, String title, String contentId, String parentId, String url, String vcasURL,
                            long bookmark, String contentType, String contentSubType,
                            boolean lastItem, boolean ccSupported, boolean isStartOver, boolean supportStartOver, String programDurationInFromToFormat, boolean shouldStartPlayer
    ) {
        Context applicationContext = fragment.getCoreActivity().getApplicationContext();
        final MediaPlayerFrameLayout player = MediaPlayerFrameLayout.getNewInstance(applicationContext, new HlsManifestUrlDecorator(applicationContext));

        // Reset before the fields and events that read it, so the ContentStarted event for
        // on-demand content uses this launch's time.
        startTime = currentTimeAccordingToServer();
        this.bookmark = bookmark;
        this.isChannel = isChannel;
        this.isLocal = isLocalFile;
        this.url = url;
        this.vcasURL = vcasURL;
        this.isTrailer = isTrailer;
        this.currentTitle = title;
        this.currentContentId = contentId;
        this.playingProgramId = contentId;
        this.currentContentType = contentType;
        this.currentContentSubType = contentSubType;
        this.fastLaunchPlayer = lastItem;
        this.coreFragment = fragment;
        this.ccSupported = ccSupported;
        this.isStartOver = isStartOver;
        this.supportStartOver = supportStartOver;

        CoreActivity activity = fragment.getCoreActivity();
        // Without a network the bus registration and socket opening are skipped, and
        // isListeningToWebsockerManager keeps its previous value.
        if (DeviceManager.getInstance().isNetworkAvailable(activity)) {
            isListeningToWebsockerManager = true;
            EventBus.getInstance().registerOnNewThread(this);
            // Opens the socket only when none is available, passing the stored session cookie.
            if (!WebSocketManager.getInstance().isWebSocketAvailable()) {
                WebSocketManager.getInstance().openSocket(activity, null, StateManager.getInstance().getCookie(), 3);
            }
        }

        // Trailers get no subtitle. The virtual-channel comparison is passed for two of the
        // player's flags, and this object is passed as the listener for every callback.
        player.setInitial(activity, Uri.parse(url), title, isTrailer ? null : currentSubtitle, programDurationInFromToFormat, contentId, bookmark, isChannel, ContentType.VirtualChannel.getValue().equals(this.currentContentType), isLocalFile, isTrailer, ContentType.VirtualChannel.getValue().equals(this.currentContentType), this, shouldStartPlayer);
        player.setIsPIPEnabled(true);
        setPlayer(player);

        // Order matters for channels: the view is attached so the player exists, and the chain
        // pauses it and only restarts it once the data is loaded and the checks have passed.
        if (isChannel) {
            startPlayer(activity, player, container);
            pauseThenFetchDataThenCheckPinAndThenPlay(false, callback -> {
                if (callback == TaskCallback.Successful) {
                    checkConcurrencyAndContinue(callback1 -> {
                        // Logs the program in the watched list and arms the program-end timer
                        // before playback resumes, so the session starts with an open entry.
                        addProgramToWatchedList();
                        scheduleParentCheckTimer();
                        player.startPlayer();
                        player.showChannelList();
                    });
                } else if (callback != TaskCallback.PinRequired) {
                    stopPlayer();
                }
            });
        } else {
            sendMediaBeganToWatchEvent(currentTitle);
            startPlayer(activity, player, container);
        }
    }

    /**
     * Replaces whatever the container held with the player on a transparent background. It does
     * not start playback.
     */
    private void startPlayer(BaseActivity activity, MediaPlayerFrameLayout player, ViewGroup group) {
        group.removeAllViews();
        group.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
        group.addView(player);
    }

    /**
     * Clearing the reference after stopping makes playerExist and getPlayer report no player from
     * then on. With no player it does nothing.
     */
    public void stopPlayer() {
        MediaPlayerFrameLayout player = getPlayer();
        if (player != null) {
            player.stopPlayerWithError(false, true, null);
            playerWeakReference = null;
        }
    }

    private void pause() {
        MediaPlayerFrameLayout player = getPlayer();
        if (player != null) {
            player.pausePlayer();
        }
    }

    /**
     * Unlike pause, it also tells the fragment, which needs coreFragment to be set.
     */
    public void pausePlayer() {
        pause();
        coreFragment.onPlayerAction(PlayerAction.Pause);
    }

    /**
     * The fragment is told to resume even when no player exists.
     */
    public void resumePlayer() {
        MediaPlayerFrameLayout player = getPlayer();
        if (player != null) {
            player.startPlayer();
        }
        coreFragment.onPlayerAction(PlayerAction.Resume);
    }

    public void stopPlayerAndCleanUp() {
        stopPlayer();
        cleanup();
    }

    /**
     * Decides whether the current item may play and reports the outcome through the callback, in
     * this order. An unsubscribed item reports Successful first, then stops the player and routes
     * to sign-in, the restricted-account notice or the subscription prompt. A blacked-out program
     * shows the blackout view and reports Failed. When fetchData is set and the account is normal,
     * a rating above the parental level or a blocked channel shows the unlock view and reports
     * PinRequired. Otherwise Successful is reported on the UI thread. The last two results are
     * reported only while a player exists.
     */
    private void checkParentalRatingOrBlackOutAndThenPlay(boolean fetchData, final IVerySimpleCallback simpleCallback) {
        // The pause is posted to the UI thread and checks again for a player there, because the
        // player may be gone by the time the runnable runs.
        if (playerExist()) {
            coreFragment.getCoreActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (playerExist()) {
                        getPlayer().pausePlayer();
                    }
                }
            });
        }

        if (!isSubscribed) {
            simpleCallback.onEvent(TaskCallback.Successful);
            stopPlayer();
            if (StateManager.getInstance().isLoggedOut()) {
                // Small devices save the login-required notice for later and close the player
                // fragment. Larger devices open sign-in straight away.
                if (getTopActivity().isSmallDevice()) {
                    getTopActivity().saveNotificationShowLater(Notification.NotificationType.LOGINREQUIRED);
                    coreFragment.closeFragment();
                } else {
                    getTopActivity().showSignIn();
                }
            } else if (StateManager.getInstance().isRestrictedAccount()) {
                getTopActivity().saveNotificationShowLater(Notification.NotificationType.RESTRICTED);
                // With a player, stopping it is enough. Without one, the local player UI is torn
                // down and the fragment is shifted up directly.
                if (playerExist()) {
                    stopPlayer();
                } else {
                    coreFragment.destroyLocalPlayerUI(true);
                    coreFragment.shiftUp();
                }
                if (!getTopActivity().isSmallDevice()) {
                    getTopActivity().showRestrictedAccountNotification();
                }
            } else {
                coreFragment.showSubscriptionRequired();
            }
        } else {

            // The blackout view needs a player. Failed is reported even when no player exists and
            // no view was shown.
            if (isProgramBlackedOut) {

                if (playerExist()) {
                    getPlayer().hideControllerImpl();

                    mediaBottomBarFragmentFragment.showBlackoutView(simpleCallback, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The close button stops playback and navigates back only when the
                            // hosting fragment is the bottom-bar fragment.
                            if (coreFragment instanceof MediaBottomBarFragment) {
                                stopPlayer();
                                coreFragment.getCoreActivity().onBackPressed();
                            }
                        }
                    });
                }
                simpleCallback.onEvent(TaskCallback.Failed);

            } else {
                // Example: a program rated 15 against a parental level value of 12 needs a PIN,
                // and a blocked channel needs one whatever its rating. Callers that pass fetchData
                // false, such as startVideo and playNextProgram, skip this test and go straight to
                // Successful.
                if (fetchData &&
                        !StateManager.getInstance().isLoggedOut() &&
                        !StateManager.getInstance().isRestrictedAccount() &&
                        (currentProgramRating > StateManager
                                .getInstance()
                                .getParentalLevel(coreFragment.getCoreActivity()).getValue() ||
                                isChannelBlocked)) {

                    if (playerExist()) {
                        coreFragment.getCoreActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // On small devices the orientation is locked before the unlock
                                // view appears: landscape when the player is full screen,
                                // otherwise portrait with full-screen display left.
                                if (getTopActivity().isSmallDevice()) {
                                    if (getPlayer().isFullScreen()) {
                                        getTopActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                                    } else {
                                        getTopActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                        coreFragment.getCoreActivity().exitFullScreenDisplay();
                                    }
                                }

                                getPlayer().pausePlayer();
                                getPlayer().hideControllerImpl();
                                mediaBottomBarFragmentFragment.showUnlockView(currentTitle, getPlayer().isFullScreen());
                                // The pending callback is kept and exposed through
                                // getSimpleCallbackForPlayer, so whoever completes the PIN step
                                // can continue the chain.
                                simpleCallbackToPass = simpleCallback;
                                simpleCallback.onEvent(TaskCallback.PinRequired);
                            }
                        });

                    }

                } else {
                    // Successful is reported only while a player exists. Otherwise the callback is
                    // never called and the caller's chain ends there.
                    coreFragment.getCoreActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getPlayer() != null) {
                                simpleCallback.onEvent(TaskCallback.Successful);
                            }
                        }
                    });

                }
            }
        }
    }

    /**
     * Undoes the registrations made in getInstance(fragment) and drops the singleton, so the next
     * getInstance(fragment) builds a fresh instance. When instance is already null it does
     * nothing. The back receiver is set to null once unregistered.
     */
    public void cleanup() {
        if (instance != null) {
            EventBus.getInstance().unregisterOnNewThread(instance);
            BaseActivity.getTopActivity().getApplicationContext().unregisterReceiver(instance);
            if (mSoftBackButtonInputReceiver != null) {
                LocalBroadcastManager.getInstance(BaseActivity.getTopActivity().getApplicationContext()).unregisterReceiver(mSoftBackButtonInputReceiver);
                mSoftBackButtonInputReceiver = null;
            }
            instance = null;
        }
    }

    /**
     * Captures the player before posting, pauses it on the UI thread and then loads channels. The
     * load result is passed through unchanged, including Failed.
     */
    private void pauseThenFetchData(final IVerySimpleCallback simpleCallback) {
        final MediaPlayerFrameLayout player = getPlayer();
        coreFragment.getCoreActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.pausePlayer();
                }
                fetchLiveTVItems(ContentView.LiveTvAll, new IVerySimpleCallback() {
                    @Override
                    public void onEvent(TaskCallback result) {
                        simpleCallback.onEvent(result);
                    }
                });

            }
        });

    }

    /**
     * Reports Successful at once, on the caller's thread, without any further check.
     */
    private void checkConcurrencyAndContinue(IVerySimpleCallback callback) {
        callback.onEvent(TaskCallback.Successful);
    }

    public boolean isPlayingDownloadedContent() {
        return isLocal;
    }

    /**
     * Composes the two steps: load first, then run the subscription, blackout and rating checks,
     * whatever the load result was.
     */
    private void pauseThenFetchDataThenCheckPinAndThenPlay(final boolean fetchData, final IVerySimpleCallback simpleCallback) {
        pauseThenFetchData(new IVerySimpleCallback() {
            @Override
            public void onEvent(TaskCallback result) {
                checkParentalRatingOrBlackOutAndThenPlay(fetchData, simpleCallback);
            }
        });
    }

    /**
     * Hides the block views, replaces any earlier timer and schedules one run at the current
     * program's end plus 10 ms. When it fires, the data is reloaded and checked with the rating
     * test on. On success, the new program is logged and the player restarts. TimerTask runs on
     * the timer's own thread, and the chain moves to the UI thread through runOnUiThread.
     * java.util.Timer runs a task whose date has already passed right away, for example when
     * nextParentCheckTime is still 0.
     */
    private void scheduleParentCheckTimer() {

        mediaBottomBarFragmentFragment.hideBlockViews();

        if (parentalCheckTimer != null) {
            parentalCheckTimer.cancel();
            parentalCheckTimer.purge();
        }
        parentalCheckTimer = new Timer();
        parentalCheckTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                pauseThenFetchDataThenCheckPinAndThenPlay(true, new IVerySimpleCallback() {
                    @Override
                    public void onEvent(TaskCallback result) {
                        if (result == TaskCallback.Successful) {
                            addProgramToWatchedList();
                            MediaPlayerFrameLayout player = getPlayer();
                            if (player != null) {
                                player.startPlayer();
                            }
                        }
                    }
                });
            }
        }, new Date(nextParentCheckTime + 10));
    }

    /**
     * Serves from the cache when its validity time is positive and still in the future and the
     * list is not empty. Otherwise it starts one load, or queues the callback if a load is already
     * running. Setting the validity to Long.MAX_VALUE before loading means that, while a load runs
     * over a non-empty old list, other callers get Successful at once with the old data.
     */
    private void fetchLiveTVItems(final ContentView contentView, final IVerySimpleCallback callbackOnceSucceeded) {

        final CoreActivity activity = coreFragment.getCoreActivity();
        // Without an activity it returns without calling the callback, so the caller's chain stops
        // silently.
        if (activity == null) {
            return;
        }

        if ((lastProgramListValidTill > 0) && lastProgramListValidTill > currentTimeAccordingToServer()
                && channelEntities.size() > 0) {
            callbackOnceSucceeded.onEvent(TaskCallback.Successful);
        } else {
            lastProgramListValidTill = Long.MAX_VALUE;
            if (isLoadingChannels) {
                // Called back once the running load finishes
                callbackList.add(callbackOnceSucceeded);
            } else {
                isLoadingChannels = true;
                // The catalogue result arrives through the view policy's createCataloguePage, not
                // through the task callback below. It prepends free-to-air HLS channels and passes
                // them to fetchCurrentProgramInfo, which carries the caller's callback on.
                VisualObjectGenerator
                        .setNonSingletonViewPolicy(new ViewPolicy(coreFragment.getCoreActivity()) {

                            @Override
                            protected boolean isSmallDevice() {
                                return super.isSmallDevice();
                            }

                            @Override
                            public void createCataloguePage(final List<String> menuNames, CatalogueResponse response, List<VisualDataEntity> visualData) {
                                Preconditions.checkNotNull(menuNames);
                                Preconditions.checkNotNull(response);
                                Preconditions.checkNotNull(visualData);
                                List<Channel> channels = new LinkedList<>();

                                Map<String, TitleItem> vcas = ChannelsManager.getInstance().getFreeToAirWithHLS();
                                if (vcas != null) {
                                    for (TitleItem item : vcas.values()) {
                                        // Inserting at index 0 puts each channel in front of the
                                        // earlier ones, so the list ends up in reverse map
                                        // iteration order.
                                        channels.add(0, new Channel(item.getChannelId(), item.getEpgId()));
                                    }
                                }
                                fetchCurrentProgramInfo(menuNames, response, true, channels, callbackOnceSucceeded, false);
                            }

                        });
                // Every result of this task callback is ignored. Completion is reported only along
                // the createCataloguePage path.
                ContentViewCatalogue task = new ContentViewCatalogue(activity, contentView, DownloadedRepository.Companion.getInstance(activity.getApplication()), new IContentViewCatalogueCallback() {

                    @Override
                    public void onEvent(TaskCallback result, String action, String currentActionDescription, int
                            taskItemCount, List<VisualDataEntity> visualDataEntityList) {

                        switch (result) {
                            case TaskEnded:
                                break;
                            case Failed:
                                break;
                        }
                    }
                });
                task.execute();
            }
        }

    }

    /**
     * Runs the EPG task for the given channels. When it answers, it stores the validity time and
     * merges the EPG channels with the catalogue's currently running virtual channels. If today's
     * virtual schedule data is already available it builds the list right away; otherwise it
     * requests that data first.
     */
    private void fetchCurrentProgramInfo(List<String> menuNames, CatalogueResponse response, boolean fetchEpgId, final List<Channel> channelIds, final IVerySimpleCallback callbackOnceSucceeded, final boolean nextProgram) {
        EPGTask epgTask = new EPGTask(coreFragment.getCoreActivity(), menuNames, response, fetchEpgId, channelIds,
                new ITVProgramCallback() {
                    @Override
                    public void onEvent(TaskCallback result, String channelId, String status, List<ChannelEntity> channels,
                                        List<TVProgramItem> nowPrograms, List<TVProgramItem> nextPrograms, long
                                                programsValidTill) {
                        lastProgramListValidTill = programsValidTill;

                        final List<ChannelEntity> currentRunningVirtualChannels = VirtualChannelFilter.Companion.getVirtualChannel(response.getTitleItemList(), coreFragment.getCoreActivity());
                        // channelEntities becomes the same list object as channels, so addAll also
                        // grows the list later passed on as channels.
                        channelEntities = channels;
                        channelEntities.addAll(currentRunningVirtualChannels);

                        if (VirtualChannelManager.getInstance().hasTodaysAVCDataReady()) {
                            generateChannelEntityListAndSetAttribute(response, channels, callbackOnceSucceeded, nextProgram);
                        } else {
                            requestAVCData(response, channels, currentRunningVirtualChannels, callbackOnceSucceeded, nextProgram);
                        }
                    }
                });
        epgTask.execute();
    }

    /**
     * With an empty path list nothing is requested, and the previous LiveData stays in place.
     */
    private void requestVirtualChannels(String cookie, String http_capablities, String paths, Long startTime, Long endTime) {

        if (!paths.isEmpty()) {
            virtualChannelProgram = new ProgramInterfaceDefaults().
                    requestVirtualChannelsWithReturn(au.com.velriria.app.BuildConfig.BASE_URL,
                            cookie,
                            http_capablities,
                            paths,
                            startTime,
                            endTime);
        }

    }

    /**
     * Requests virtual channel schedules from the minimum start time snapped with 30, through to
     * the end of the server day. The span endTime - startTime is passed as the last argument. Each
     * non-null emission turns the schedules into program items and rebuilds the channel list. The
     * observer's lifecycle owner is the core fragment. If there is no top activity or core
     * fragment, nothing is observed and the callbacks are never called.
     */
    private void requestAVCData(CatalogueResponse response, List<ChannelEntity> channels, List<ChannelEntity> currentRunningVirtualChannels, IVerySimpleCallback callback, boolean nextProgram) {
        String cookie = StateManager.getInstance().getCookie();
        String http_capablities = VirtualChannelManagerKt.getHttpCapabilities(BaseActivity.getTopActivity());
        long startTime = Functionality.getClosestSnapTime(EPGGridUtils.getMinimumStartTime(Functionality.currentTimeAccordingToServer()), 30);
        long endTime = EPGGridUtils.getEndOfDay(currentTimeAccordingToServer());
        String paths = VirtualChannelManagerKt.avcPaths(currentRunningVirtualChannels);

        requestVirtualChannels(cookie, http_capablities, paths, startTime, (endTime - startTime));
        if (getTopActivity() != null && getTopActivity().getCoreFragment() != null) {
            virtualChannelProgram.observe(getTopActivity().getCoreFragment(), new Observer<VirtualChannelProgram>() {
                @Override
                public void onChanged(@Nullable VirtualChannelProgram virtualChannelProgram) {
                    if (virtualChannelProgram != null) {
                        VirtualChannelManager.getInstance().convertToTVProgramItem(currentRunningVirtualChannels, virtualChannelProgram.getSchedules(), true);
                        generateChannelEntityListAndSetAttribute(response, channels, callback, nextProgram);
                    }
                }
            });
        }

    }

    /**
     * Fills in current programs of virtual channels, removes duplicates, drops channels without
     * assets, filters the rest and then finds the playing channel. If the channel is missing,
     * waiting callers get Failed. If it is found, its program is applied to the shared fields, any
     * open channel list is redrawn, waiting callers get Successful and the loading flag is
     * cleared. When nextProgram is set, callbacks and the flag are left alone.
     */
    private void generateChannelEntityListAndSetAttribute(CatalogueResponse response, List<ChannelEntity> channels, IVerySimpleCallback callback, boolean nextProgram) {

        channelEntities = VirtualChannelManagerKt.setAVCCurrentProgram(VirtualChannelManager.getInstance(), channelEntities);
        channelEntities = ChannelFilterKt.unique(channelEntities);
        channelEntities = ChannelFilterKt.filterChannel(ChannelFilterKt.filterNoAssetsChannel(channelEntities));

        // Before a channel has been started there is nothing to match. The list is kept, but no
        // callback is reported and the loading flag stays set.
        if (currentChannelId == null || currentContentId == null) {
            return;
        }

        ChannelEntity currentChannelEntity = ChannelFilterKt.findChannel(channelEntities, currentChannelId);

        if (currentChannelEntity == null) {
            if (!nextProgram) {
                if (callback != null) {
                    callback.onEvent(TaskCallback.Failed);
                }
                for (IVerySimpleCallback item : callbackList) {
                    item.onEvent(TaskCallback.Failed);
                }
                callbackList.clear();
                isLoadingChannels = false;
            }
            return;
        }

        // For a virtual channel, the viewer stays on the program they were on. The channel's
        // current program is used only if it matches playingProgramId; otherwise that id is looked
        // up in the virtual schedule.
        if (currentChannelEntity.isVirtualChannel()) {
            if (currentChannelEntity.isVirtualChannel() && (currentChannelEntity.getCurrentProgram() != null)) {
                if (playingProgramId != null && playingProgramId.equals(currentChannelEntity.getCurrentProgram().getProgramId())) {
                    playingProgram = currentChannelEntity.getCurrentProgram();
                } else {
                    playingProgram = VirtualChannelManager.getInstance().getVirtualProgramByProgramId(currentChannelEntity.getChannelId(), playingProgramId);
                }

            } else {
                playingProgram = VirtualChannelManager.getInstance().getVirtualProgramByProgramId(currentChannelEntity.getChannelId(), playingProgramId);
            }
        } else {
            playingProgram = currentChannelEntity.getCurrentProgram();
        }


        if (playingProgram != null) {
            // Keeps the selection index pointing at the playing program's channel, which
            // next/previous and the list view start from.
            selectedChannelIndex = findCurrentChannelPosition(channelEntities, playingProgram.getChannelId());
            setAttributedBasedOnCurrentProgram(playingProgram, currentChannelEntity);
        }

        // A channel list opened earlier is redrawn in place, because its adapter reads
        // channelEntities.
        if (listViewWeakReference != null) {
            ListView listView = listViewWeakReference.get();
            if (listView != null) {
                ListAdapter adapter = (ListAdapter) listView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        if (!nextProgram) {
            if (callback != null) {
                callback.onEvent(TaskCallback.Successful);
            }

            for (IVerySimpleCallback item : callbackList) {
                item.onEvent(TaskCallback.Successful);
            }

            callbackList.clear();

            isLoadingChannels = false;
        }
    }

    /**
     * Returns the first entry with that id, or null if there is none. Every entry must have a
     * non-null channel id.
     */
    private ChannelEntity findCurrentChannel(List<ChannelEntity> channelEntities, String channelId) {
        ChannelEntity result = null;
        for (ChannelEntity channel : channelEntities) {
            if (channel.getChannelId().equals(channelId)) {
                result = channel;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the index of the first entry with that id. If none matches it returns the list size,
     * for example 5 for a five-entry list, which setEndTimeForWatchedProgram then treats as out of
     * range.
     */
    private int findCurrentChannelPosition(List<ChannelEntity> channelEntities, String channelId) {
        int count = 0;
        for (ChannelEntity channel : channelEntities) {
            if (channel.getChannelId().equals(channelId)) {
                break;
            }
            count += 1;
        }
        return count;
    }

    /**
     * Uses the program's channel id when it has one. Otherwise it falls back to the EPG channel
     * id: the last six characters, with leading zeros removed but at least one character kept. For
     * example "ABC0001234" gives "001234" and then "1234", and "000000" gives "0". If both ids are
     * null, the result is null.
     */
    private String getCurrentProgramChannelId(TVProgramItem currentProgram) {
        String currentProgramChannelId = currentProgram.getChannelId();
        if (currentProgramChannelId == null && currentProgram.getEpgChannelId() != null) {
            currentProgramChannelId = currentProgram.getEpgChannelId().length() > 6 ?
                    currentProgram.getEpgChannelId().substring(currentProgram.getEpgChannelId().length() - 6) :
                    currentProgram.getEpgChannelId();
            if (currentProgramChannelId != null) {
                currentProgramChannelId = currentProgramChannelId.replaceFirst("^0+(?!$)", "");
            }
        }

        return currentProgramChannelId;
    }

    /**
     * Copies a program's details into the shared fields that describe what is playing, works out
     * blackout, entitlement, blocking and concurrency, and schedules the next checks. Blackout
     * applies only to non-virtual programs carrying the MobileStreamingDisabled flag. Entitlement
     * holds only when the title status for the channel's plans is Entitled. currentContentId is
     * set to the channel id, not a program id.
     */
    private void setAttributedBasedOnCurrentProgram(TVProgramItem currentProgram, ChannelEntity currentChannelEntity) {
        if (currentChannelEntity == null) {
            return;
        }

        if (currentProgram == null) {
            return;
        }

        String currentProgramChannelId = getCurrentProgramChannelId(currentProgram);

        // Runs before currentChannelId is overwritten further down, so the comparison is against
        // the previous channel. On a switch, the remote player's saved parameters move to the new
        // channel entity.
        if (currentProgramChannelId != null && !currentProgramChannelId.equals(currentChannelId)) {
            RemotePlayerManager.getInstance().saveRemotePlayingParameters(findCurrentChannel(channelEntities, currentProgramChannelId));
        }

        // For virtual programs, the URL comes from ContentViewManager according to the virtual
        // flag.
        currentContentId = currentProgramChannelId;
        url = ContentViewManager.getInstance().getItemHLSUrl(currentProgram.isVirtualProgram(), currentProgram.getHlsURL());

        currentProgramRating = currentProgram.getRating();
        isProgramBlackedOut = currentProgram.isVirtualProgram() ? false : ChannelProgramFlag.hasFlag(ChannelProgramFlag.MobileStreamingDisabled, currentProgram.getFlags());
        currentChannelName = currentProgram.getChannelName();
        currentChannelId = currentProgramChannelId;
        currentTitle = currentChannelName;
        warningText = currentProgram.warningCodes;
        currentDuration = currentProgram.getProgramDurationInFromToFormat();
        currentSubtitle = currentProgram.getCurrentProgramName();
        playingProgramId = currentProgram.getProgramId();
        currentProgramEPGId = currentProgram.getEpgProgramId();
        isVirtualProgram = currentProgram.isVirtualProgram();
        isSubscribed = StateManager.getInstance().getTitleStatus(currentChannelEntity.getChannelId(), currentChannelEntity.getTitleItem().getPlanIdList()) == TitleStatus.Entitled;

        isChannelBlocked = ChannelsManager.getInstance().getBlockedChannelIds().contains(currentProgramChannelId);
        nextParentCheckTime = currentProgram.getCurrentProgramEndTime();
        // Each applied program produces a ContentStarted analytics event named after the program.
        sendMediaBeganToWatchEvent(currentProgram.getCurrentProgramName());
        currentProgramDurationInFromToFormat = currentProgram.getProgramDurationInFromToFormat();
        // The same concurrency requirement drives both the check flag and the release flag.
        shouldReleaseConcurrency = shouldCheckConcurrencyForCurrentChannel = currentProgram.doesChannelRequireConcurrency();
        currentProgramDuration = currentProgram.getProgramDurationMilliseconds();
        supportStartOver = currentChannelEntity.hasStartOver();

        // The player's start-over function depends on whether the program has an EPG program id.
        if (playerExist()) {
            getPlayer().setupStartOverFunction(currentProgramEPGId != null);
        }

        // Requires the hosting fragment to be a MediaBottomBarFragment whenever a player exists.
        // The on-now refresh timer is armed only then.
        if (isLocalPlayerOn()) {
            ((MediaBottomBarFragment) coreFragment).updateProgramInfo(currentChannelName, currentSubtitle, currentDuration);
            setProgramUpdateTimer(currentProgram, currentChannelEntity);
        }

        updateRemoteParametersIfNeeded(currentTitle, currentContentId, url);
    }

    /**
     * Cancels the previous timer and schedules one refresh 2000 ms after the program's end. For
     * example, a program ending at T triggers a reload and an on-now repaint at T+2000.
     */
    private void setProgramUpdateTimer(TVProgramItem currentProgram, ChannelEntity currentChannelEntity) {
        if (programUpdateTimer != null) {
            programUpdateTimer.cancel();
        }
        programUpdateTimer = new Timer();
        programUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getTopActivity() != null) {
                    fetchLiveTvItemToLoadNowOnView();
                }
            }
        }, new Date(currentProgram.getCurrentProgramEndTime() + 2000));
    }

    /**
     * A cancelled Timer cannot be rescheduled, which is why setProgramUpdateTimer always creates a
     * new one.
     */
    @Override
    public void cancelProgramUpdateTimer() {
        if (programUpdateTimer != null) {
            programUpdateTimer.cancel();
        }
    }

    /**
     * Goes through coreFragment, so it can only be used after startVideo has set the fragment.
     */
    public CoreActivity getTopActivity() {
        return coreFragment.getCoreActivity();
    }

    public String getContentId() {
        return currentContentId;
    }

    public String getPlayingProgramId() {
        return playingProgramId;
    }

    public String getContentType() {
        return currentContentType;
    }

    @Override
    public ContentType getCurrentContentType() {
        return ContentType.toType(currentContentType);
    }

    /**
     * Returns "channel" for Channel, VirtualChannel and Recorded. Every other type, including one
     * that does not convert, gives "vod".
     */
    public String getConcurrencyContentType() {
        if (getCurrentContentType() == ContentType.Channel
                || getCurrentContentType() == ContentType.VirtualChannel
                || getCurrentContentType() == ContentType.Recorded) {
            return "channel";
        } else {
            return "vod";
        }
    }

    /**
     * Started and Maximize switch to full-screen display and record the start time and position.
     * Minimize and Close leave full screen. A Close of the same URL the fragment plays locally
     * tears down the local UI; otherwise the fragment shifts up into picture-in-picture. The
     * activity is assumed non-null in the Minimize/Close branch.
     */
    @Override
    public void onPlayerEvent(PlayerAction action, long position) {
        CoreActivity activity = coreFragment.getCoreActivity();
        // A null activity skips only the display changes; the start time and position are still
        // recorded.
        if (action == PlayerAction.Started || action == PlayerAction.Maximize) {
            if (activity != null) {
                activity.enableFullScreenDisplay();
                coreFragment.shiftDown();
            }
            resetLastProgramStartTime(System.currentTimeMillis());
            playingPosition = position;

        } else if (action == PlayerAction.Minimize || action == PlayerAction.Close) {
            activity.exitFullScreenDisplay();
            if (action == PlayerAction.Close && coreFragment.getLocalPlayingContentUrl() != null && coreFragment.getLocalPlayingContentUrl().equals(url)) {
                playingPosition = position;
                coreFragment.destroyLocalPlayerUI(true);
                coreFragment.shiftUp();
            } else {
                coreFragment.shiftUpAndInitPip();
            }
            activity.reAttachMainFragment();
        } else if (action == PlayerAction.HideSystemUI) {
            if (activity != null) {
                activity.enableFullScreenDisplay();
            }
        } else if (action == PlayerAction.ShowSystemUI) {
            if (activity != null) {
                activity.exitFullScreenDisplay();
            }
        } else if (action == PlayerAction.Pause || action == PlayerAction.Resume) {
            coreFragment.onPlayerAction(action);
        }
    }

    private void resetLastProgramStartTime(long lastProgramStartedAtMilliseconds) {
        lastProgramStartedAt = lastProgramStartedAtMilliseconds;
    }

    @Override
    public boolean isCCAvailable() {
        return ccSupported;
    }

    @Override
    public boolean isStartOver() {
        return isStartOver;
    }

    @Override
    public void sendBookmark(String contentId, long bookmark) {
        saveBookmark(contentId, bookmark);
    }

    /**
     * Closes down in this order: stop the parental timer, release concurrency when logged in and
     * required, reset the watch timing and the cache validity so the next start reloads, drop
     * queued load callbacks, unregister from the bus, broadcast "visual_on_player_exit" with the
     * id, bookmark, launch mode and trailer flag, and finally send the watched analytics.
     */
    @Override
    public void onPlayerClose(String itemId) {

        if (parentalCheckTimer != null) {
            parentalCheckTimer.cancel();
            parentalCheckTimer.purge();
        }

        if (!StateManager.getInstance().isLoggedOut()) {
            if (shouldReleaseConcurrency) {
                // Recordings are released under the recording's channel id, everything else under
                // the current content id. The result listener does nothing.
                ConcurrencyManager.getInstance().disableConcurrency(getTopActivity(), getCurrentContentType() == ContentType.Recorded ? recordingChannelId : getContentId(), getConcurrencyContentType(), false, (activeAccount, channelLabel, channelDescription, logo, channelState, streamingQuality, initialTimestamp, maxCurrentUsers, currentUsers) -> {
                });
            }
        }
        resetLastProgramStartTime(-1); // reset last program start time to -1 so next successive startVideo calls do not validate

        // reset last program validity
        lastProgramListValidTill = -1;

        callbackList.clear();

        if (isListeningToWebsockerManager) {
            EventBus.getInstance().unregisterOnNewThread(this);
        }
        Intent intent = new Intent("visual_on_player_exit");
        intent.putExtra("item_id", itemId);
        intent.putExtra("bookmark_position", bookmark);
        intent.putExtra("visual_player_long_click_launch", fastLaunchPlayer);
        intent.putExtra("visual_player_is_trailer", isTrailer);
        LocalBroadcastManager.getInstance(coreFragment.getCoreActivity()).sendBroadcast(intent);

        videoPlaybackComplete(); // This also resets watched program list
    }

    /**
     * Saves only when logged in. For on-demand items and recordings with a positive position, the
     * position is stored in seconds, for example 95500 ms as 95. Recordings are keyed by parent id
     * and published as RecordingOnly; other items are keyed by contentId and published as AllPage.
     * Channels with the release flag instead save the virtual program position and the recently
     * watched channel. Channel switchers call it with ("", 0) before overwriting the fields, so it
     * records the outgoing channel.
     */
    public void saveBookmark(String contentId, long bookmark) {

        if (!StateManager.getInstance().isLoggedOut()) {
            if (!isChannel && !isTrailer && bookmark > 0) { // Don't store channels and trailers.
                if (getCurrentContentType() == ContentType.Recorded) {
                    Bookmark bookmarkRequest = new Bookmark(currentContentParentId, currentContentParentId, bookmark / 1000, currentTimeAccordingToServer(), "", true);
                    LocalPlayerManagerKt.saveBookmarkToRepo(coreFragment.getCoreActivity(), bookmarkRequest);
                    RefreshState.Companion.getInstance().getEventPublisher().onNext(new Event.BOOKMARKUPDATE(bookmarkRequest, BookmarkType.RecordingOnly));
                } else {
                    Bookmark bookmarkRequest = new Bookmark(contentId, contentId, bookmark / 1000, currentTimeAccordingToServer(), "", true);
                    LocalPlayerManagerKt.saveBookmarkToRepo(coreFragment.getCoreActivity(), bookmarkRequest);
                    RefreshState.Companion.getInstance().getEventPublisher().onNext(new Event.BOOKMARKUPDATE(bookmarkRequest, BookmarkType.AllPage));
                }
            } else if (shouldReleaseConcurrency) { // save Recently watched channels if required
                if (isChannel) {
                    addVirtualProgramBookMarkIfNeeded();
                    addRecentlyWatchedChannelBookmarkIfNeeded();

                    RefreshState.Companion.getInstance().getEventPublisher().onNext(new Event.BOOKMARKUPDATE(null, BookmarkType.AllPage));
                }
            }
        }
    }

    /**
     * Acts only for recordings. The "start" action stores the device time; any other action adds
     * the whole seconds since then, for example "125" after 125400 ms, and "stopByError" also
     * records the cause.
     */
    @Override
    public void sendRecordingPlaybackEvent(String playValue, String playValueExtra) {
        if (getCurrentContentType() == ContentType.Recorded) {
            Map<AnalyticsDataKey, String> params = new HashMap<AnalyticsDataKey, String>() {
                {
                    put(AnalyticsDataKey.ItemName, String.valueOf(currentTitle));
                    put(AnalyticsDataKey.Action, playValue);
                }
            };
            if (playValue.equalsIgnoreCase("start")) {
                recordingPlayStart = System.currentTimeMillis();
            } else {
                params.put(AnalyticsDataKey.DurationWatched, String.valueOf((System.currentTimeMillis() - recordingPlayStart) / 1000));
                if (playValue.equalsIgnoreCase("stopByError")) {
                    params.put(AnalyticsDataKey.CausedBy, playValueExtra);
                }
            }
            DeviceAnalytics.add(AnalyticsEvent.RecordingPlayback, params);
        }
    }

    /**
     * Channel sessions are reported only if the watched list has entries; on-demand items are
     * always reported. Both are reset afterwards, so the next event covers only the time after
     * this one. For channels the duration runs from the first logged program; Math.abs keeps it
     * positive if the clocks disagree.
     */
    private void sendMediaWatchedEvent() {
        if (!isChannel || !(watchedProgramList.toString().isEmpty())) {
            final long timeNow = currentTimeAccordingToServer();
            Map<AnalyticsDataKey, String> eventDataMap = new HashMap<AnalyticsDataKey, String>() {{
                put(AnalyticsDataKey.ItemName, String.valueOf(currentTitle));
                put(AnalyticsDataKey.ItemType, AnalyticsDataKey.getItemType(ContentType.toType(currentContentType)));
                String itemSubType = AnalyticsDataKey.getItemSubType(ContentType.toType(currentContentType), ContentSubType.toType(currentContentSubType), isTrailer);
                if (itemSubType != null) {
                    put(AnalyticsDataKey.ItemSubType, itemSubType);
                }
                put(AnalyticsDataKey.PlayStop, String.valueOf(timeNow));
            }};
            if (isChannel) {
                eventDataMap.put(AnalyticsDataKey.ChannelId, currentContentId);
                eventDataMap.put(AnalyticsDataKey.PlayStart, String.valueOf(watchedProgramList.getStartTime()));
                eventDataMap.put(AnalyticsDataKey.DurationWatched, String.valueOf(Math.abs(timeNow - watchedProgramList.getStartTime())));
                eventDataMap.put(AnalyticsDataKey.ProgramsWatched, watchedProgramList.toString());
            } else {
                eventDataMap.put(AnalyticsDataKey.PlayStart, String.valueOf(startTime));
                eventDataMap.put(AnalyticsDataKey.VodTitleId, String.valueOf(currentContentId));
                eventDataMap.put(AnalyticsDataKey.DurationWatched, String.valueOf(Math.abs(timeNow - startTime)));
            }
            eventDataMap.put(AnalyticsDataKey.Downloaded, String.valueOf(isLocal));
            DeviceAnalytics.add(AnalyticsEvent.WatchedMedia, eventDataMap, false);
        }
        watchedProgramList = new WatchedProgramList();
        startTime = currentTimeAccordingToServer();
    }

    /**
     * For channels, PlayStart is the device time now. For on-demand items it is the server-aligned
     * startTime. The same device time is also passed as the event time.
     */
    private void sendMediaBeganToWatchEvent(final String title) {
        Map<AnalyticsDataKey, String> eventDataMap = new HashMap<AnalyticsDataKey, String>() {{
            put(AnalyticsDataKey.ItemName, String.valueOf(title));
            put(AnalyticsDataKey.ItemType, AnalyticsDataKey.getItemType(ContentType.toType(currentContentType)));
            String itemSubType = AnalyticsDataKey.getItemSubType(ContentType.toType(currentContentType), ContentSubType.toType(currentContentSubType), isTrailer);
            if (itemSubType != null) {
                put(AnalyticsDataKey.ItemSubType, itemSubType);
            }
        }};
        long timeNow = Calendar.getInstance().getTimeInMillis();
        if (isChannel) {
            eventDataMap.put(AnalyticsDataKey.ChannelId, currentContentId);
            eventDataMap.put(AnalyticsDataKey.PlayStart, String.valueOf(timeNow));
        } else {
            eventDataMap.put(AnalyticsDataKey.PlayStart, String.valueOf(startTime));
            eventDataMap.put(AnalyticsDataKey.VodTitleId, String.valueOf(currentContentId));
        }
        DeviceAnalytics.add(AnalyticsEvent.ContentStarted, eventDataMap, true, timeNow);
    }

    @Override
    public void onPlayerError(final String errorHeader, final String errorMessage, final String itemId, final int event, int param1, int param2) {
        // Records the error for analytics, then shows the error header and message to the user in
        // a dialog.
        generateAnalyticsEvent(itemId, event, param1, param2);
        showNotification(errorHeader, errorMessage);
    }

    /**
     * Stores the player's item id under ErrorType and currentChannelId under ItemId. The content
     * id goes under ChannelId or VodTitleId depending on isChannel.
     */
    private void generateAnalyticsEvent(String itemId, final int event, int param1, int param2) {
        DeviceAnalytics.add(AnalyticsEvent.PlaybackError, new HashMap<AnalyticsDataKey, String>() {
            {
                put(isChannel ? AnalyticsDataKey.ChannelId : AnalyticsDataKey.VodTitleId, String.valueOf(currentContentId));
                put(AnalyticsDataKey.ItemName, String.valueOf(currentTitle));
                put(AnalyticsDataKey.VOEventID, String.valueOf(event));
                put(AnalyticsDataKey.VOEventParam1, String.valueOf(param1));
                put(AnalyticsDataKey.VOEventParam2, String.valueOf(param2));
                put(AnalyticsDataKey.ItemId, String.valueOf(currentChannelId));
                put(AnalyticsDataKey.MainType, AnalyticsDataKey.getItemType(ContentType.toType(currentContentType)));
                String itemSubType = AnalyticsDataKey.getItemSubType(ContentType.toType(currentContentType), ContentSubType.toType(currentContentSubType), isTrailer);
                if (itemSubType != null) {
                    put(AnalyticsDataKey.ItemSubType, itemSubType);
                }
                put(AnalyticsDataKey.ErrorType, String.valueOf(itemId));
            }
        });
    }

    /**
     * new Handler() binds to the calling thread's looper, so this must be called on a thread that
     * has one. The dialog appears 1000 ms later, and only if the activity captured at call time is
     * still running.
     */
    private void showNotification(final String title, final String message) {
        Handler handler = new Handler();
        final CoreActivity activity = coreFragment.getCoreActivity();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity != null && activity.isRunning()) {
                    Notification notification = Notification.getInstance();
                    View alertDialogLayout = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
                    final Dialog viewDialog = notification.showViewDialog(activity, alertDialogLayout, Notification.NotificationDialogSize.SIZE_MEDIUM);

                    View.OnClickListener dismissClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewDialog.dismiss();
                        }
                    };

                    notification.showAlertDialog(alertDialogLayout, title, message, activity.getString(R.string.label_ok), dismissClickListener);
                }
            }
        }, 1000);
    }

    @Override
    public boolean isShowingPip() {
        // Picture-in-picture means a player exists and is not full screen. With no player the
        // result is false.
        return getPlayer() != null ? !getPlayer().isFullScreen() : false;
    }

    /**
     * Moves a virtual channel on to its next program. It closes the watched log, reloads data
     * without the rating test, then applies the next program from the virtual schedule. The player
     * always resumes at the virtual bookmark. The listener gets the virtual bookmark for virtual
     * programs and the stored resume bookmark otherwise. If there is no next program, only a toast
     * is shown.
     */
    @Override
    public void playNextProgram(final IMediaChangeListener listener) {
        videoPlaybackComplete();
        pauseThenFetchDataThenCheckPinAndThenPlay(false, new IVerySimpleCallback() {
            @Override
            public void onEvent(TaskCallback result) {
                if (result == TaskCallback.Successful) {
                    checkConcurrencyAndContinue(new IVerySimpleCallback() {
                        @Override
                        public void onEvent(TaskCallback result) {
                            addProgramToWatchedList();
                            scheduleParentCheckTimer();

                            TVProgramItem nextProgram = VirtualChannelManager.getInstance().getNextPlayingProgramForChannel(currentChannelId);
                            if (nextProgram != null) {
                                Bookmark bookmark = LocalPlayerManagerKt.getBookmark(getTopActivity().getApplication(), currentChannelId, nextProgram.getProgramId());
                                long videoBookmark = 0L;
                                // The stored bookmark counts only if it is valid under the current
                                // channel's allow-resume setting. Otherwise playback starts from
                                // 0.
                                if (LocalPlayerManagerKt.isBookmarkValid(getTopActivity().getApplication(), bookmark, findCurrentChannel(channelEntities, currentChannelId).getTitleItem().getAllowItemResume())) {
                                    videoBookmark = bookmark.getBookmark();
                                }

                                updateParameters(nextProgram);

                                Long virtualbookMark = 0L;
                                ChannelEntity channelEntity = VirtualChannelManager.getInstance().getVirtualChannel(nextProgram.getChannelId());
                                if (channelEntity != null) {
                                    virtualbookMark = getVirtualChannelBookmark(nextProgram, channelEntity);
                                }

                                if (playerExist()) {
                                    MediaPlayerFrameLayout player = getPlayer();
                                    player.loadOnNowView(currentTitle, currentSubtitle, currentDuration, warningText, currentProgramRating);
                                    player.changePlayBack(url, virtualbookMark, isVirtualProgram);
                                    player.showMediaControllerImpl(true);
                                }

                                // The listener is told only after a channel list has been opened
                                // at least once, since that is the only place
                                // listViewWeakReference is set.
                                if (listViewWeakReference != null && playerExist()) {
                                    listener.onMediaFetchFinished(true, currentTitle, currentSubtitle, nextProgram.getProgramDurationInFromToFormat(), nextProgram.getWarnings(), nextProgram.getRating());
                                    listener.onMediaChanged(url, nextProgram.isVirtualProgram() ? virtualbookMark : videoBookmark);
                                }

                            } else {
                                Toast.makeText(getTopActivity(), "There is no program available in this channel", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else if (result != TaskCallback.PinRequired) {
                    stopPlayer();
                }
            }
        });
    }

    WeakReference<ListView> listViewWeakReference;
    /**
     * The program treated as playing. It highlights its channel's row in the list and identifies
     * the watched-list entry whose end time is stamped.
     */
    private TVProgramItem playingProgram;

    @Override
    public void loadListView(final ListView listView, final View progressBar) {
        // Hides the list and shows progress until the channel load finishes. The list is then
        // filled whatever the load result was.
        listViewWeakReference = new WeakReference<>(listView);
        listView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        fetchLiveTVItems(ContentView.LiveTvAll, new IVerySimpleCallback() {
            @Override
            public void onEvent(TaskCallback result) {
                loadTableViewWithData(listView, progressBar);
            }
        });
    }

    /**
     * Builds an adapter over the live channelEntities list and posts the view changes to the main
     * looper, because the load may finish on another thread. With an empty list nothing is posted,
     * and the progress bar stays visible.
     */
    private void loadTableViewWithData(final ListView listView, final View progressBar) {

        if (channelEntities != null && channelEntities.size() > 0 && (listViewWeakReference != null)) {

            final ListAdapter adapter = new ListAdapter(coreFragment.getCoreActivity(), channelEntities);

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(listViewListener);
                    adapter.notifyDataSetChanged();
                    if (selectedChannelIndex >= 0) {
                        listView.setSelection(selectedChannelIndex);
                    }
                }
            });

        }

    }

    /**
     * Handles a tap on a channel row. It closes the watched log and selects the row; tapping the
     * channel already playing (compared case-insensitively) returns there. A switch saves the
     * outgoing bookmark, applies the new program, reruns the chain with the rating test, and on
     * success logs the program, reschedules the timer and swaps the URL at the virtual bookmark. A
     * row without a current program pauses the player and shows the channel title and a toast.
     */
    private AdapterView.OnItemClickListener listViewListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position,
                                long id) {
            setVibration();
            videoPlaybackComplete();
            selectedChannelIndex = position;
            final ChannelEntity entity = channelEntities.get(position);
            playingProgram = entity.getCurrentProgram();
            if (playingProgram != null) {
                if (currentContentId.equalsIgnoreCase(playingProgram.getChannelId())) {
                    return;
                }

                HashMap<AnalyticsDataKey, String> properties = new HashMap<>();
                properties.put(AnalyticsDataKey.ChannelId, entity.getChannelId());
                DeviceAnalytics.add(AnalyticsEvent.MobileInplayerChannelChanger, properties);
                final MediaPlayerFrameLayout player = getPlayer();

                if (player != null) {
                    // Must run before setAttributedBasedOnCurrentProgram overwrites the fields, so
                    // the recents and virtual position saved belong to the channel being left.
                    saveBookmark("", 0);
                    player.removeChannelList();
                    setAttributedBasedOnCurrentProgram(playingProgram, entity);
                    pauseThenFetchDataThenCheckPinAndThenPlay(true, new IVerySimpleCallback() {
                        @Override
                        public void onEvent(TaskCallback result) {
                            if (result == TaskCallback.Successful) {
                                addProgramToWatchedList();
                                channelChanged(playingProgram, entity);
                                player.changePlayBack(url, getVirtualChannelBookmark(playingProgram, entity), playingProgram.isVirtualProgram());
                                ListView listView = listViewWeakReference.get();
                                if (listView != null) {
                                    listView.setSelection(selectedChannelIndex);
                                }
                            }
                        }
                    });
                }

            } else {
                if (playerExist()) {
                    getPlayer().pausePlayer();
                    getPlayer().loadOnNowView(entity.getTitleItem() != null ? entity.getTitleItem().getTitle() : null, null, null, null, 0);
                    Toast.makeText(getTopActivity(), "There is no program available in this channel", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public boolean isDownloading() {
        return coreFragment.getCoreActivity().isDownloading();
    }

    /**
     * Each row shows one channel's current program, read live from the list passed in. Rows on the
     * playing channel are drawn at full opacity; all others are dimmed.
     */
    public class ListAdapter extends BaseAdapter {
        private Context context;
        private List<ChannelEntity> items;

        public class ViewHolder {
            public TextView textViewName;
            public TextView textViewTime;
            public TextView textViewState;
            public SimpleDraweeView thumbnail;
        }

        public ListAdapter(Context context, List<ChannelEntity> data) {
            this.context = context;
            this.items = data;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public TVProgramItem getItem(int i) {
            return items.get(i).getCurrentProgram();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Recycles row views through the ViewHolder tag. The channel title's HLS image is used if
         * there is one, otherwise the helper's thumbnail. Virtual programs hide the time text,
         * because only non-virtual rows show a from-to duration.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.listviewcell_player_channel, null);

                viewHolder.textViewState = (TextView) view.findViewById(R.id.textViewState);
                viewHolder.textViewTime = (TextView) view.findViewById(R.id.testViewTime);
                viewHolder.textViewName = (TextView) view.findViewById(R.id.testViewTitle);
                viewHolder.thumbnail = (SimpleDraweeView) view.findViewById(R.id.imageView_thumbnail);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            TVProgramItem currentProgram = getItem(i);
            if (currentProgram != null) {

                TitleItem titleItem = ChannelsManager.getInstance().getAllChannelsResponse().get(currentProgram.getChannelId());
                String imageUrl = (titleItem != null && titleItem.getHlsChannelImageUrl() != null) ? titleItem.getHlsChannelImageUrl() :
                        ImageHelper.getChannelImage(getTopActivity(), currentProgram.getChannelId(), currentProgram.getEpgChannelId(), ImageSize.THUMBNAIL);
                viewHolder.thumbnail.setImageURI(Uri.parse(imageUrl));
                viewHolder.textViewName.setText(currentProgram.getCurrentProgramName());

                if (currentProgram.isVirtualProgram()) {
                    viewHolder.textViewTime.setVisibility(View.GONE);
                } else {
                    viewHolder.textViewTime.setVisibility(View.VISIBLE);
                    viewHolder.textViewTime.setText(currentProgram.getProgramDurationInFromToFormat());
                }

                // The "watching" label needs both the channel and the program id to match
                // playingProgramId. Rows on the same channel with a different program keep the
                // full opacity without the label.
                if (playingProgram != null && playingProgram.getChannelId().equalsIgnoreCase(currentProgram.getChannelId())) {
                    viewHolder.textViewName.setTextColor(Color.WHITE);
                    viewHolder.textViewTime.setTextColor(Color.WHITE);
                    viewHolder.thumbnail.setAlpha(1.0f);
                    if (playingProgramId.equalsIgnoreCase(currentProgram.getProgramId())) {
                        viewHolder.textViewState.setVisibility(View.VISIBLE);
                        viewHolder.textViewState.setText(R.string.text_watching);
                    }
                } else {
                    viewHolder.textViewState.setVisibility(View.GONE);
                    // Alpha 120 of 255 dims the text to roughly half.
                    viewHolder.textViewName.setTextColor(Color.argb(120, 255, 255, 255));
                    viewHolder.textViewTime.setTextColor(Color.argb(120, 255, 255, 255));
                    viewHolder.thumbnail.setAlpha(0.45f);
                }
            }
            return view;
        }
    }

    /**
     * Device time of the last recording "start" event, used to work out the recording's
     * DurationWatched.
     */
    Long recordingPlayStart = 0L;

    /**
     * Stamps the end time on the entry for playingProgram first, then opens a new entry for
     * currentChannelId and playingProgramId at server time.
     */
    private void addProgramToWatchedList() {
        setEndTimeForWatchedProgram();
        watchedProgramList.add(currentChannelId, playingProgramId);
    }


    /**
     * Uses the cache if it is still valid and reloads otherwise, then repaints the on-now overlay
     * from the shared fields on the UI thread. The program-end timer calls it.
     */
    @Override
    public void fetchLiveTvItemToLoadNowOnView() {
        fetchLiveTVItems(ContentView.LiveTvAll, new IVerySimpleCallback() {
            @Override
            public void onEvent(TaskCallback result) {
                if (playerExist()) {
                    coreFragment.getCoreActivity().runOnUiThread(() ->
                            getPlayer().loadOnNowView(currentTitle, currentSubtitle, currentDuration, warningText, currentProgramRating));
                }
            }
        });
    }

    /**
     * Moves to the next channel, wrapping around: index 4 of 5 becomes 0. With an empty list, the
     * listener gets null details and a null URL. It saves the outgoing bookmark, resets the start
     * time, applies the program and sends its details to the listener before the rating check,
     * then switches on Successful. A channel without a current program gets a toast and a failed
     * fetch.
     */
    @Override
    public void fetchNextChannel(final IMediaChangeListener listener) {
        videoPlaybackComplete();
        pauseThenFetchData(new IVerySimpleCallback() {
            @Override
            public void onEvent(TaskCallback result) {
                if (channelEntities.size() == 0) {
                    listener.onMediaFetchFinished(true, null, null, null, null, 0);
                    listener.onMediaChanged(null, 0);
                    return;
                }
                // The modulo keeps the index within the list size, and the size is known to be
                // non-zero at this point.
                selectedChannelIndex = (selectedChannelIndex + 1) % channelEntities.size();

                ChannelEntity entity = channelEntities.get(selectedChannelIndex);
                saveBookmark("", 0);
                resetLastProgramStartTime(System.currentTimeMillis());
                TVProgramItem tvProgramItem = channelEntities.get(selectedChannelIndex).getCurrentProgram();

                if (tvProgramItem != null) {
                    setAttributedBasedOnCurrentProgram(tvProgramItem, entity);
                    listener.onMediaFetchFinished(true, currentTitle, currentSubtitle, tvProgramItem.getProgramDurationInFromToFormat(), tvProgramItem.getWarnings(), tvProgramItem.getRating());
                    checkConcurrencyAndContinue(new IVerySimpleCallback() {
                        @Override
                        public void onEvent(TaskCallback result) {
                            checkParentalRatingOrBlackOutAndThenPlay(true, new IVerySimpleCallback() {
                                @Override
                                public void onEvent(TaskCallback result) {
                                    if (result == TaskCallback.Successful) {
                                        channelChangedForPhone(tvProgramItem, listener, entity);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    Toast.makeText(getTopActivity(), "There is no program available in this channel", Toast.LENGTH_SHORT).show();
                    listener.onMediaFetchFinished(false, entity.getTitleItem().getTitle(), null, null, null, 0);
                }
            }
        });


    }

    public String getCurrentPlayingUrl() {
        return url;
    }

    /**
     * playingProgramId is updated only for virtual programs, which keeps non-virtual channels tied
     * to the id already applied.
     */
    private void updateParameters(TVProgramItem item) {
        currentContentId = item.getChannelId();
        if (item.isVirtualProgram()) {
            playingProgramId = item.getProgramId();
        }
        currentTitle = item.getChannelName();
        url = ContentViewManager.getInstance().getItemHLSUrl(item.isVirtualProgram(), item.getHlsURL());
        currentSubtitle = item.getCurrentProgramName();

        updateRemoteParametersIfNeeded(currentTitle, currentContentId, url);
    }

    /**
     * Updates the remote player's saved parameters in place, so a later hand-off sends the current
     * title, id and URL. With no remote manager or no saved parameters it does nothing.
     */
    private void updateRemoteParametersIfNeeded(String title, String itemId, String url) {
        if (RemotePlayerManager.getInstance() != null) {
            PlayerParameters playerParameters = RemotePlayerManager.getInstance().getRemotePlayingParameters();
            if (playerParameters != null) {
                playerParameters.setContentTitle(title);
                playerParameters.setTitleId(itemId);
                playerParameters.setUrl(url);
            }
        }
    }

    /**
     * Works like fetchNextChannel, moving backwards, except that the watched event is sent after
     * the data load instead of before it.
     */
    @Override
    public void fetchPreviousChannel(final IMediaChangeListener listener) {
        pauseThenFetchData(new IVerySimpleCallback() {
            @Override
            public void onEvent(TaskCallback result) {
                videoPlaybackComplete();
                if (channelEntities.size() == 0) {
                    listener.onMediaFetchFinished(true, null, null, null, null, 0);
                    listener.onMediaChanged(null, 0);
                    return;
                }
                // Adding the size before the modulo avoids a negative index: 0 of 5 becomes
                // (0+5-1)%5 = 4.
                selectedChannelIndex = (selectedChannelIndex + channelEntities.size() - 1) % channelEntities.size();
                ChannelEntity entity = channelEntities.get(selectedChannelIndex);
                saveBookmark("", 0);
                resetLastProgramStartTime(System.currentTimeMillis());
                TVProgramItem tvProgramItem = channelEntities.get(selectedChannelIndex).getCurrentProgram();

                if (tvProgramItem != null) {
                    setAttributedBasedOnCurrentProgram(tvProgramItem, entity);
                    listener.onMediaFetchFinished(true, currentTitle, currentSubtitle, tvProgramItem.getProgramDurationInFromToFormat(), tvProgramItem.getWarnings(), tvProgramItem.getRating());
                    checkConcurrencyAndContinue(new IVerySimpleCallback() {
                        @Override
                        public void onEvent(TaskCallback result) {
                            checkParentalRatingOrBlackOutAndThenPlay(true, new IVerySimpleCallback() {
                                @Override
                                public void onEvent(TaskCallback result) {
                                    if (result == TaskCallback.Successful) {
                                        channelChangedForPhone(tvProgramItem, listener, entity);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    Toast.makeText(getTopActivity(), "There is no program available in this channel", Toast.LENGTH_SHORT).show();
                    listener.onMediaFetchFinished(false, entity.getTitleItem().getTitle(), null, null, null, 0);
                }
            }
        });
    }

    /**
     * Reschedules the checks and logs the program before the listener switches to the new URL at
     * the virtual bookmark.
     */
    private void channelChangedForPhone(TVProgramItem tvProgramItem, IMediaChangeListener listener, ChannelEntity channelEntity) {
        channelChanged(tvProgramItem, channelEntity);
        addProgramToWatchedList();
        listener.onMediaChanged(url, getVirtualChannelBookmark(tvProgramItem, channelEntity));
    }

    /**
     * For a virtual program whose channel resets its timeline after exit (a value above 0), it
     * cancels the activity's pending shift-back timer for that channel. It always reschedules the
     * parental check.
     */
    private void channelChanged(TVProgramItem tvProgramItem, ChannelEntity channelEntity) {
        if (tvProgramItem.isVirtualProgram()) {
            if (channelEntity.getTitleItem().getResetTimelineAfterExit() > 0) {
                this.coreFragment.getCoreActivity().removeAvcEpgShiftBackTimer(tvProgramItem.getChannelId());
            }
        }

        scheduleParentCheckTimer();
    }

    /**
     * Returns 0 unless the channel is virtual with broadcast alignment skipped and holds a stored
     * bookmark that is valid under its allow-resume setting.
     */
    private Long getVirtualChannelBookmark(TVProgramItem tvProgramItem, ChannelEntity channelEntity) {
        Long bookmarkValue = 0L;
        if (channelEntity.isVirtualChannel() && channelEntity.getTitleItem().getSkipBroadcastAlignment()) {
            Bookmark bookmark = LocalPlayerManagerKt.getBookmark(getTopActivity().getApplication(), channelEntity.getChannelId(), tvProgramItem.getProgramId());
            if (LocalPlayerManagerKt.isBookmarkValid(getTopActivity().getApplication(), bookmark, channelEntity.getTitleItem().getAllowItemResume())) {
                bookmarkValue = bookmark.getBookmark();
            }
        }
        return bookmarkValue;
    }

    @Override
    public long getCurrentProgramDuration() {
        // A duration of 0 falls back to the remote player's channel program. The value is kept, so
        // later calls skip the lookup.
        if (currentProgramDuration == 0 && RemotePlayerManager.getInstance() != null && RemotePlayerManager.getInstance().getRemotePlayingChannelEntity() != null) {
            currentProgramDuration = RemotePlayerManager.getInstance().getRemotePlayingChannelEntity().getCurrentProgram().getProgramDurationMilliseconds();
        }
        return currentProgramDuration;
    }

    /**
     * On the UI thread it pauses the player and needs an EPG program id. Without one, it shows an
     * error and stops the player. Otherwise it requests the start-over stream. On success it
     * informs the callback and switches to the returned URL at its start offset in seconds, as
     * non-virtual. On failure it stops the player and shows a message chosen by whether a
     * subscription is required. Nothing happens on the result if no player was captured.
     */
    @Override
    public void fetchStartOverContent(IStartOverCallback callback) {

        final MediaPlayerFrameLayout player = getPlayer();
        coreFragment.getCoreActivity().runOnUiThread(() -> {
            if (player != null) {
                player.pausePlayer();
            }

            if (currentProgramEPGId == null) {
                showNotification("Error", "Star Over is not available at the moment, please try again later.");
                if (player != null) {
                    player.stopPlayerWithError(true, true, "Star Over is not available");
                }
                return;
            }

            StartOverStreamTask startOverStreamTask = new StartOverStreamTask(currentProgramEPGId, new StartOverCallback() {
                @Override
                public void onEvent(TaskCallback result, StartOver data) {
                    if (player != null) {
                        if (result == TaskCallback.Successful) {
                            callback.onEvent(TaskCallback.Successful, data, currentProgramEPGId);
                            player.changePlayBack(data.getURL(), data.getStartOverTimeInSeconds(), false);
                            player.showMediaControllerImpl(true);
                        } else {
                            player.stopPlayerWithError(true, true, "Star Over is not available");
                            String message = data.isSubscriptionRequired() ? "Please subscribe to this program" : "Star Over is not available at the moment, please try again later";
                            showNotification(result.getMessage(), message);
                        }
                    }
                }
            });
            startOverStreamTask.execute();
        });
    }

    /**
     * Add the Channel ID to the Watched list.
     * Will only add a channel if the user has been on the same channel for at least 2 minutes.
     */
    void addRecentlyWatchedChannelBookmarkIfNeeded() {
        // Saves only for active accounts and after more than 120000 ms on the channel. For
        // example, 90 s on the channel saves nothing, while 150 s saves a bookmark with position 0
        // under "RecentlyWatchedChannels".
        if (StateManager.getInstance().isActiveAccount()) {
            if (System.currentTimeMillis() - lastProgramStartedAt > 2 * 60 * 1000) // 2 minutes
                LocalPlayerManagerKt.saveBookmarkToRepo(coreFragment.getCoreActivity(), new Bookmark(currentChannelId, currentChannelId, 0, currentTimeAccordingToServer(), "RecentlyWatchedChannels", false));
        }
    }

    /**
     * Add virtual program bookmark if applicable
     */
    void addVirtualProgramBookMarkIfNeeded() {
        // Refreshes playingPosition from the player when one exists, then saves a virtual
        // program's position in seconds, for example 61999 ms as 61. This requires an active
        // account, a program id and a positive position.
        if (StateManager.getInstance().isActiveAccount()) {
            final MediaPlayerFrameLayout player = getPlayer();
            if (player != null)
                playingPosition = player.getPosition();
            if (isVirtualProgram && playingProgramId != null && playingPosition > 0) {
                LocalPlayerManagerKt.saveBookmarkToRepo(coreFragment.getCoreActivity(), new Bookmark(currentChannelId, playingProgramId, playingPosition / 1000, System.currentTimeMillis(), "", false));
            }
        }
    }

    /**
     * Builds the item details for every event, but only RenderStarted is sent, as
     * BufferingCompleted with the value passed in as the buffering duration.
     */
    @Override
    public void eventTriggered(final PlayerEvent playerEvent, Object value) {
        Map<AnalyticsDataKey, String> eventDataMap = new HashMap<AnalyticsDataKey, String>() {{
            put(AnalyticsDataKey.ItemName, String.valueOf(currentTitle));
            put(AnalyticsDataKey.ItemType, AnalyticsDataKey.getItemType(ContentType.toType(currentContentType)));
            String itemSubType = AnalyticsDataKey.getItemSubType(ContentType.toType(currentContentType), ContentSubType.toType(currentContentSubType), isTrailer);
            if (itemSubType != null) {
                put(AnalyticsDataKey.ItemSubType, itemSubType);
            }
        }};
        if (isChannel) {
            eventDataMap.put(AnalyticsDataKey.ChannelId, currentContentId);
        } else {
            eventDataMap.put(AnalyticsDataKey.VodTitleId, String.valueOf(currentContentId));
        }
        long timeNow = currentTimeAccordingToServer();
        if (playerEvent == PlayerEvent.RenderStarted) {
            eventDataMap.put(AnalyticsDataKey.BufferingDuration, String.valueOf(value));
            DeviceAnalytics.add(AnalyticsEvent.BufferingCompleted, eventDataMap, false, timeNow);
        }
    }

    @Override
    public boolean shouldShowPlayOnDeviceButton() {
        CoreActivity coreActivity = coreFragment.getCoreActivity();
        // Requires an active account and a connected set-top box. Trailers are excluded unless the
        // item is a channel.
        return StateManager.getInstance().isActiveAccount() && SetTopBoxManager.getInstance(coreActivity).hasConnectedSTB() && (!isTrailer || isChannel);
    }

    @Override
    public boolean shouldShowStartOverButton() {
        // Only channels not already in start-over mode, and whose current program supports it,
        // show the button.
        return isChannel && !isStartOver && supportStartOver;
    }

    @Override
    public void pauseOrResumeDownload(boolean isPaused) {

    }

    /**
     * Hands playback to the set-top box through the player bottom sheet when there is a network,
     * an active account and a connected box. Virtual programs send the program id and the live
     * position; everything else sends the content id and the stored bookmark.
     */
    @Override
    public void playOnDeviceButtonTapped(long position) {
        CoreActivity activity = coreFragment.getCoreActivity();
        if (DeviceManager.getInstance().isNetworkAvailable(activity) && StateManager.getInstance().isActiveAccount() && SetTopBoxManager.getInstance(activity).hasConnectedSTB()) {
            PlayerParameters parameters = new PlayerParameters(isVirtualProgram ? playingProgramId : currentContentId, currentContentParentId, currentTitle, currentSubtitle, url, isTrailer, isLocal, vcasURL, currentContentType, currentContentSubType, "0", 0, 0, isVirtualProgram ? position : bookmark, fastLaunchPlayer, ccSupported, isStartOver, supportStartOver, true);
            parameters.setRecordingId(currentContentParentId);
            IntentManager.getInstance().intentLaunchPlayerBottomSheet(activity, parameters, null, true);
        }
    }

    /**
     * Closes the open channel entry before sending the watched event, which then resets the list
     * and the start time.
     */
    private void videoPlaybackComplete() {

        if (isChannel) {
            setEndTimeForWatchedProgram();
        }

        sendMediaWatchedEvent();
    }

    /**
     * Stamps the end time only when the selection index lies within the list and a program is
     * known. For example, a not-found index equal to the list size is skipped.
     */
    private void setEndTimeForWatchedProgram() {
        if (channelEntities != null
                && channelEntities.size() > 0
                && channelEntities.size() > selectedChannelIndex
                && selectedChannelIndex >= 0
                && playingProgram != null) {
            watchedProgramList.setEndTime(playingProgram.getProgramId(), currentTimeAccordingToServer());
        }
    }

    /**
     * Captures the player position into bookmark and saves it when it is above 1000 ms;
     * saveBookmark stores it in seconds. It then suspends the player and closes the current
     * analytics window.
     */
    @Override
    public void onPauseCalled() {
        if (getPlayer() != null) {
            bookmark = getPlayer().getPosition();
        }
        if (currentContentId != null && bookmark > 1000) {
            saveBookmark(currentContentId, bookmark);
        }
        if (getPlayer() != null) {
            getPlayer().suspendPlayer();
        }
        sendMediaWatchedEvent();
    }

    @Override
    public void onResumeCalled() {
        // Starts a new viewing window. Channels restart playback here, while on-demand content is
        // left to the player.
        startTime = currentTimeAccordingToServer();
        if (isChannel && getPlayer() != null) {
            getPlayer().startPlayer();
        }
    }

    /**
     * Called through the event bus on a non-UI thread, so the stop is posted to the UI thread.
     */
    @Subscribe
    public void onConcurrencyError(ConcurrencyErrorParameters response) {

        coreFragment.getCoreActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (playerExist()) {
                    getPlayer().stopPlayerWithError(true, true, "Concurrency error");
                }
            }
        });
    }

    /**
     * Reruns the data load and checks with the rating test on the UI thread, then starts the
     * player if one exists, whatever result was reported.
     */
    @Subscribe
    public void onSubscriptionsChanged(SubscriptionsChangedResponse response) {
        coreFragment.getCoreActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pauseThenFetchDataThenCheckPinAndThenPlay(true, new IVerySimpleCallback() {
                    @Override
                    public void onEvent(TaskCallback result) {
                        final MediaPlayerFrameLayout player = getPlayer();
                        if (player != null) {
                            player.startPlayer();
                        }
                    }
                });

            }
        });

    }

    /**
     * Connectivity broadcasts are received but not acted on here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

    }

    // Will return true if back pressed handles by this object, false otherwise
    public boolean onBackPressed() {
        // Delegates to the player. If the player handled the press, the whole manager is cleaned
        // up and the next getInstance(fragment) starts over.
        boolean result = false;

        MediaPlayerFrameLayout player = getPlayer();
        if (player != null) {
            result = player.onBackPressed();
            if (result) {
                cleanup();
            }
        }
        return result;
    }

    public boolean isLocalPlayerOn() {
        return getPlayer() != null;
    }

    @Subscribe
    public void timeToSignOut(AboutToSignOutEvent event) {

        // With a player, stopping it is all that is done here. Without one, the fragment is closed
        // and the manager cleaned up directly.
        final MediaPlayerFrameLayout player = getPlayer();
        if (player != null) {
            player.stopPlayerWithError(false, true, null);
        } else if (coreFragment != null) {
            coreFragment.closeFragment();
            cleanup();
        }
    }

    @Override
    public void savePlaybackCCSetting(Boolean shouldShowSubTitle) {
        // Stores the subtitle preference through PreferenceManager against the top activity, so
        // getPlaybackCCSetting reads it back from there.
        PreferenceManager.getInstance().setPlaybackCCSetting(getTopActivity(), shouldShowSubTitle);
    }

    @Override
    public boolean getPlaybackCCSetting() {
        return PreferenceManager.getInstance().getPlaybackCCSetting(getTopActivity());
    }

    @Override
    public boolean isVirtualProgram() {
        return isVirtualProgram;
    }

    @Override
    public String getCurrentContentSubType() {
        return currentContentSubType;
    }

    @Override
    public String getPlayingUrl() {
        return url;
    }

    @Override
    public boolean isChannel() {
        return isChannel;
    }

    @Override
    public boolean isLocal() {
        return isLocal;
    }

    @Override
    public String getTitle() {
        return currentTitle;
    }

    @Override
    public String getSubtitle() {
        return currentSubtitle;
    }

    @Override
    public String getItemId() {
        return currentContentId;
    }

    @Override
    public boolean isTrailer() {
        return isTrailer;
    }

    @Override
    public void setVibration() {
        // Reaches the activity's core fragment, so a top activity with a core fragment must exist.
        getTopActivity().getCoreFragment().setVibration(getTopActivity());
    }

}
