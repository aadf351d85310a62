/*
 * Runs the app's bottom media layer, which holds three parts: a local video player with a
 * picture-in-picture bar, a bar that controls playback on a set top box, and a download progress
 * bar. Callers first record what should be shown through the set... methods, which update bit
 * flags in a MediaLayerState. The ...AndPlay and ...AndDownload variants then build the matching
 * UI, and onCreateView rebuilds it from those flags whenever the view is created again. Otto
 * subscribers keep the remote bar and the download bar in step with set top box responses and
 * DownloadManager events. The destroy... methods hide one part while another is still active and
 * close the whole fragment once nothing is left. shiftUp and shiftDown lift the layer above the
 * on-screen navigation bar.
 */
package au.com.velriria.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.fragment.control.ControlHomeFragment;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.service.LocalPlayerManager;
import au.com.velriria.app.service.RemotePlayerManager;
import au.com.velriria.library.app.common.DownloadManager;
import au.com.velriria.library.app.events.MediaPlayerVisibilityChangedEvent;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.commands.parameters.incoming.DownloadStatusResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.NowPlayingResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.StateResponse;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.communication.entity.BoxSettings;
import au.com.velriria.library.communication.entity.PlayingContent;
import au.com.velriria.library.communication.events.SetTargetSetTopBoxEvent;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.STBDownloadStatus;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.events.AboutToSignOutEvent;
import au.com.velriria.library.utility.events.DestroyDownloadController;
import au.com.velriria.library.utility.events.DownloadBulkEvent;
import au.com.velriria.library.utility.events.DownloadEvent;
import au.com.velriria.library.utility.widget.TextViewFetchTv;
import au.com.velriria.library.video.entity.DownloadItem;
import au.com.velriria.library.video.events.CloseLocalPlayerUI;
import au.com.velriria.library.video.util.type.ItemState;
import au.com.velriria.library.video.util.type.PlayerAction;
import au.com.velriria.library.video.widget.MediaPlayerFrameLayout;

import com.squareup.otto.Subscribe;

/**
 * <pre>Media layer holding the local player, the remote player controller
 * and the download progress bar.
 *
 */
public class MediaPlayer extends VisualOnPlayer {

    //UI
    private TextView remotePlayingName;
    /**
     * Shows the name of the box in setTopBox; initRemotePlayerUI fills it, and
     * setRemotePlayerBackgroundAndTextColor restyles it.
     */
    private TextView remoteSTBNameTV;

    /**
     * Found only in initPipController, so it stays null until the pip bar has been set up once;
     * updateProgramInfo checks for that null, but setLocalPIPBackgroundAndTextColor does not.
     */
    private TextViewFetchTv currentPipTitle;
    /**
     * initPipController shows this bar and playLocalContent hides it again; tapping it maximises
     * the running local player.
     */
    RelativeLayout pip_controller;

    /**
     * Its bottom margin is what shiftUp and shiftDown change, and onMediaPlayerVisibilityChanged
     * hides or shows it as a whole.
     */
    RelativeLayout media_layer_holder; //holds both player and download progress ui layout
    RelativeLayout downloadParentLayout;

    private TextView downloadingText;
    private TextView downloadTitle;
    private ImageView pipPausePlayButton;
    private LinearLayout downloadDismissedBtnLayout;

    private ImageView downloadControlBtn;
    private ImageView downloadCompleteBtn;
    private LinearLayout downloadControlLayout;
    private ProgressBar progressBar;

    /**
     * showRemotePlayerUI toggles its visibility and also shifts the layer, so every remote show or
     * hide goes through that method.
     */
    RelativeLayout remotePlayerLayout;//container layout for remote player

    //UI visibility status
    private boolean isShiftedUp;

    //Internal data info
    private String contentId;
    /**
     * Copied from the restrictHome argument of setRemoteContent and passed on unchanged to the
     * player bottom sheet opened from the remote bar.
     */
    private boolean playableOnThisDevice;
    /**
     * Written by setDownloadContent; the download bar itself reads its titles from
     * DownloadManager, not from this id.
     */
    private String downloadContentId;
    /**
     * The box that remote playback was started on; onPlayingContentChanged accepts only responses
     * whose sender address matches its address.
     */
    private SetTopBox setTopBox;
    /**
     * Set by setRemoteContent so that onCreateView can rebuild the remote bar in the downloading
     * state after the view is recreated.
     */
    private boolean showDownloading;
    /**
     * Set by setLocalContent; setLocalContentAndPlay always passes false for it.
     */
    private boolean showBlackBackground;

    //Tracks what the media layer is currently showing
    private MediaLayerState mediaLayerState = new MediaLayerState();

    /**
     * Returns a new fragment on each call, not a shared one, so state kept in one instance is not
     * seen by another.
     */
    public static MediaPlayer getInstance() {
        return new MediaPlayer();
    }

    /**
     * Can run more than once for the same instance: the inflated view is kept in fragmentView and
     * its views are looked up only the first time, while the visible parts are rebuilt each time
     * from mediaLayerState. Local and remote play exclude each other in that state, so at most one
     * player branch runs, while the download bar is decided on its own.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        //i) if coming first time when creating parent view/fragment
        if (fragmentView == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            fragmentView = inflater.inflate(R.layout.media_player, container, false);

            //init views
            initViews();
        }

        //ii) restore the player ui from the current state
        //show local player
        if (isPlayingLocally()) {
            // Shows the player window before asking it to play; playLocalContent only starts
            // playback when localPlayerLayout exists, which initViews has ensured by now.
            startLocalPlayer();
            playLocalContent();
        }
        //or show remote player
        else if (isPlayingRemotely()) {
            // Passes the stored showDownloading flag, so a box that was downloading when the view
            // was torn down comes back with the loading indicator.
            startRemotePlayerController(showDownloading);
        }
        //or show nothing
        else {
            //incase they aren't trying to play locally or remotely, ensure our UI doesn't appear
            // as if they are
            showLocalPlayerUI(false, false);
            // Both calls pass or imply no state change: showLocalPlayerUI with setVariable false
            // only changes views and leaves the flags alone.
            showRemotePlayerUI(false);
        }

        //iii) check download ui data
        if (isDownloading()) {
            // Rebuilds the texts, listeners and counts of the download bar, because none of them
            // are kept across view recreation.
            startDownloadController();//this will also set the ui status
        }
        else {
            //incase they aren't trying to download
            showDownloadUI(false);
        }

        // Runs on each creation of the view, whether or not it was newly inflated.
        BaseActivity.dismissConnectionSnackbar();
        return fragmentView;
    }

    /**
     * Must run before any other method touches a view field; everything else reaches the views
     * through these fields or through fragmentView. The download bar starts hidden so it only
     * appears through showDownloadUI.
     */
    private void initViews() {
        //player holder
        localPlayerLayout = (RelativeLayout) fragmentView.findViewById(R.id.player_holder);
        loadingView = fragmentView.findViewById(R.id.loadingLayout);
        // The loading view is handed to the parent player class as well as kept locally, so
        // hideLoading and showLocalPlayerUI act on the same view.
        setLoadingView(loadingView);
        parentalLockView = fragmentView.findViewById(R.id.parent_lock);

        //download holder
        downloadParentLayout = (RelativeLayout) fragmentView.findViewById(R.id.relativeLayout_download);
        downloadingText = (TextView) downloadParentLayout.findViewById(R.id.textView_downloading);
        downloadTitle = (TextView) downloadParentLayout.findViewById(R.id.textView_downloadTitle);
        downloadControlBtn = (ImageView) downloadParentLayout.findViewById(R.id.button_downloadControl);
        downloadControlLayout = (LinearLayout) downloadParentLayout.findViewById(R.id.linearLayout_button_downloadControl);

        downloadCompleteBtn = (ImageView) downloadParentLayout.findViewById(R.id.button_downloadComplete);
        downloadDismissedBtnLayout = (LinearLayout) downloadParentLayout.findViewById(R.id.linearLayout_downloadClose);

        progressBar = (ProgressBar) downloadParentLayout.findViewById(R.id.progressBar_downloading);

        //default as hidden
        downloadParentLayout.setVisibility(View.GONE);

        //remote player holder
        remotePlayerLayout = (RelativeLayout) fragmentView.findViewById(R.id.remotePlayer_main);
        remoteSTBNameTV = (TextView) fragmentView.findViewById(R.id.textView_boxName);
        remotePlayingName = (TextView) fragmentView.findViewById(R.id.textView_contentName);

        pip_controller = (RelativeLayout) fragmentView.findViewById(R.id.pip_controller);
        media_layer_holder = (RelativeLayout) fragmentView.findViewById(R.id.media_layer_holder);
    }

    /**
     * Test whether it is currently playing locally
     * @return true if content is marked to play on this device
     */
    public boolean isPlayingLocally() {
        return mediaLayerState.isPlayingLocally();
    }

    /**
     * Test whether it is currently playing remotely
     * @return true if content is marked to play on a set top box
     */
    public boolean isPlayingRemotely() {
        return mediaLayerState.isPlayingRemotely();
    }

    /**
     * Test if it is currently downloading
     * @return true if content is marked to download
     */
    public boolean isDownloading() {
        return mediaLayerState.isDownloading();
    }

    /**
     * These six wrappers are the only places in this class that change mediaLayerState, so every
     * state change goes through its bit operations.
     */
    private void setPlayingLocally() {
        mediaLayerState.setPlayingLocally();
    }

    private void setPlayRemotely() {
        mediaLayerState.setPlayRemotely();
    }

    private void setDownloading() {
        mediaLayerState.setDownloading();
    }

    private void clearPlayingLocally() {
        mediaLayerState.clearPlayingLocally();
    }

    private void clearPlayingRemotely() {
        mediaLayerState.clearPlayRemotely();
    }

    private void clearDownloading() {
        mediaLayerState.clearDownloading();
    }

    /**
     * Pre-mark to play the content locally (don't start play)
     * @param titleId       Content id
     * @param titleName     Content title
     * @param titleSubtitle Content subtitle
     * @param titleType     Movie, episode or such
     * @param subtype       Content subtype
     * @param isChannel     Playing a channel
     * @param startOver     Playing a start over content
     * @param url           Content url
     * @param token         If it is DRM protected with it's token
     * @param licenseUrl    If DRM, its license url
     * @param seasonNumber  TV show season number
     * @param episodeNumber TV show episode number
     * @param episodeId     Episode id
     * @param playOffset    The offset it is going to play from
     * @param isLive        False if it is VOD
     * @param showBlackBackground stored for the player background
     */
    public void setLocalContent(String titleId, String titleName, String titleSubtitle,
            String titleType, String subtype, boolean isChannel, boolean startOver,
            String url, String token, String licenseUrl, int seasonNumber, int episodeNumber,
            int episodeId, long playOffset, boolean isLive, boolean showBlackBackground,
            boolean restrictMobile, boolean isDrm, boolean isTrailer, String channelLogoUrl) {

        // The flag is set before the data is stored; setting local play clears the remote flag, so
        // a call here switches the layer from remote to local mode even if startLocalPlayer is
        // never called.
        setPlayingLocally();

        //retain data
        super.setLocalContent(titleId, titleName, titleSubtitle, titleType, seasonNumber, episodeNumber,
                subtype, isChannel, startOver, url, token, licenseUrl, episodeId, playOffset, isLive,
                restrictMobile, isDrm, isTrailer, channelLogoUrl);

        //store
        this.showBlackBackground = showBlackBackground;
    }

    /**
     * Play a content locally
     * @param titleId       Content id
     * @param titleName     Content title
     * @param titleSubtitle Content subtitle
     * @param titleType     Movie, episode or such
     * @param subtype       Content subtype
     * @param isChannel     Playing a channel
     * @param isStartOver   Playing a start over content
     * @param url           Content url
     * @param token         If it is DRM protected with it's token
     * @param licenseUrl    If DRM, its license url
     * @param seasonNumber  TV show season number
     * @param episodeNumber TV show episode number
     * @param episodeId     Episode id
     * @param playOffset    The offset it is going to play from
     * @param isLive        False if it is VOD
     */
    public void setLocalContentAndPlay(String titleId, String titleName, String titleSubtitle,
            String titleType, String subtype, boolean isChannel, boolean isStartOver, String url,
            String token, String licenseUrl, int seasonNumber, int episodeNumber, int episodeId,
            long playOffset, boolean isLive, boolean restrictMobile, boolean isDrm,
            boolean isTrailer, String channelLogoUrl) {
        // Passes false for showBlackBackground, then builds the UI and plays right away, unlike
        // setLocalContent, which only records the content.
        setLocalContent(titleId, titleName, titleSubtitle, titleType, subtype, isChannel, isStartOver, url, token, licenseUrl,
                seasonNumber, episodeNumber, episodeId, playOffset, isLive,
                false, restrictMobile, isDrm, isTrailer, channelLogoUrl);
        //start player
        startLocalPlayer();
        playLocalContent();
    }

    /**
     * Pre-mark to play a content on remote set top box (don't sent play command)
     * @param box             Set top box object
     * @param playingContent  Playing content
     * @param showDownloading If set top box is downloading.
     * @param restrictHome    Whether the content is playable on this device
     */
    public void setRemoteContent(SetTopBox box, PlayingContent playingContent,
            boolean showDownloading, boolean restrictHome) {
        //internal data
        setTopBox = box;
        // contentId is compared with NowPlayingResponse ids later; contentTitle and the other
        // content fields are inherited and shared with the local player path, so a remote call
        // replaces any stored local title.
        contentId = playingContent.getItemId();
        contentTitle = playingContent.getTitleName();
        contentType = playingContent.getPlaybackType();
        contentSubtype = playingContent.getPlaybackSubType();
        this.showDownloading = showDownloading;
        // The parameter name says restrictHome, but its value is stored as-is as
        // playableOnThisDevice.
        this.playableOnThisDevice = restrictHome;

        // Setting remote play clears the local flag but keeps the download flag, so a download bar
        // stays visible next to the remote bar.
        setPlayRemotely();
    }

    /**
     * Play content on remote set top box
     * @param box             Set top box object
     * @param playingContent  Playing content
     * @param showDownloading If set top box is downloading.
     * @param restrictHome    Whether the content is playable on this device
     */
    public void setRemoteContentAndPlay(SetTopBox box, PlayingContent playingContent,
            boolean showDownloading, boolean restrictHome) {
        // The downloading state is passed on directly, so the loading indicator matches the
        // argument and not any earlier value of the field.
        setRemoteContent(box, playingContent, showDownloading, restrictHome);
        //start remote player
        startRemotePlayerController(showDownloading);
    }

    /**
     * Pre-mark to download a content. (don't start download)
     * @param titleId Content id
     */
    public void setDownloadContent(String titleId) {
        //internal data
        this.downloadContentId = titleId;
        // Only sets the flag; the bar appears when startDownloadController or a download event
        // calls showDownloadUI.
        setDownloading();
    }

    /**
     * Download specified content locally
     * @param titleId Content id
     */
    public void setDownloadContentAndDownload(String titleId) {
        // Records the id first so that isDownloading is already true when the bar is built and
        // shiftDown sees it.
        setDownloadContent(titleId);
        //start download controller
        startDownloadController();
    }

    /**
     * Hides the remote bar first; its shiftDown may then be skipped if a download is still shown,
     * and showLocalPlayerUI does not shift at all.
     */
    private void startLocalPlayer() {
        //ui
        showRemotePlayerUI(false);
        showLocalPlayerUI(true, false);
    }

    /**
     * The local player window is hidden and the player stopped before the remote bar is shown, so
     * only one player is active. Both UI calls leave the flags unchanged; setRemoteContent has
     * already set them.
     */
    private void startRemotePlayerController(boolean showDownloading) {
        //stop local player
        showLocalPlayerUI(false,false);
        // getInstance with no argument can return null when no local player has been created, so
        // each use here is guarded.
        if (LocalPlayerManager.getInstance() != null) {
            LocalPlayerManager.getInstance().stopPlayer();
        }

        //set data for ui
        initRemotePlayerUI();

        //ui
        showRemotePlayerUI(true);

        // Chooses between the loading indicator and the normal remote control icon, both drawn in
        // the same remote bar.
        if (showDownloading) {
            showRemotePlayerInDownloadingState();
        } else {
            hideRemotePlayerDownloadingState();
        }
    }

    /**
     * Reads the counts from DownloadManager, shows the current or next queued item, wires the
     * pause toggle, close and bar-tap listeners, and finally shows the bar. The downloaded count
     * is shifted by one so the text names the item in progress: for example, with 2 of 5 items
     * already done it shows 3 and 5.
     */
    private void startDownloadController() {
        final CoreActivity activity = getCoreActivity();

        //init and set data
        downloadingText.setText(String.format(
                getString(R.string.label_downloading_slash),
                DownloadManager.getInstance().getDownloadedItemNumberSinceLastTime(activity) + 1,//start from 1
                DownloadManager.getInstance().getAllDownloadItemsNumberSinceLastTime(activity)));

        // Null when nothing is downloading or queued; then the title keeps whatever text it had
        // before.
        DownloadItem item  = DownloadManager.getInstance().
                getDownloadingOrFirstQueuedItem(getCoreActivity());
        if (item != null) {
            downloadTitle.setText(item.getItemName());
        }

        // Also undoes the hiding done by updateDownloadingComplete, so a bar reused after a
        // completed batch shows the title and pause button again.
        downloadTitle.setVisibility(View.VISIBLE);
        downloadControlLayout.setVisibility(View.VISIBLE);
        // These listeners are replaced each time the controller is started, so repeated starts do
        // not add extra handlers.
        downloadControlLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The toggle is ignored when there is no current or queued item, so the pause
                // state cannot be changed with an empty queue.
                if (DownloadManager.getInstance().
                        getDownloadingOrFirstQueuedItem(activity) != null) {

                    //Toggle pause status
                    DownloadManager.getInstance().setDownloadPauseStatus(!
                            DownloadManager.getInstance().isDownloadPausedByUser());

                    //update ui
                    updateDownloadControllerPauseStatus();
                }
            }
        });

        // The complete button stays hidden until updateDownloadingComplete shows it.
        downloadCompleteBtn.setVisibility(View.GONE);

        // Closing the bar only hides it; the download flag in mediaLayerState stays set, so the
        // downloading branches elsewhere still treat a download as active.
        downloadDismissedBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The dismissed mark is stored only while items remain, so that
                // onDownloadEventReceived does not show the bar again on the next progress event;
                // after a finished batch no mark is needed.
                if (!DownloadManager.getInstance().allItemsDownloaded(activity)) {
                    DownloadManager.getInstance().setDownloadDismissedByUser(true);
                }

                showDownloadUI(false);
            }
        });

        //when users click download bar
        downloadParentLayout.setOnClickListener(new View.OnClickListener() {
            // The activity is fetched again when the tap happens instead of reusing the one
            // captured when the controller was set up.
            @Override public void onClick(View v) {
                CoreActivity coreActivity = getCoreActivity();
                // A tap on a finished batch first removes the bar, then still opens the downloads
                // page.
                if (DownloadManager.getInstance().allItemsDownloaded(coreActivity)) {
                    destroyDownloadControllerUI();
                }
                // Avoids stacking a second downloads page when it is already the main fragment.
                if (coreActivity.getMainFragment() instanceof DownloadsLandingPage) {
                    //do nothing
                }
                else {
                    IntentManager.getInstance().intentLaunchDownloadLandingPage(coreActivity);
                }
            }
        });
        //set ui
        showDownloadUI(true);
    }

    /**
     * The pause button icon shows the action a tap will do next: the download icon while paused
     * and the pause icon while running. When running, the title goes back to the current item's
     * name, if there is one.
     */
    private void updateDownloadControllerPauseStatus() {
        if (DownloadManager.getInstance().isDownloadPausedByUser()) {
            downloadControlBtn.setImageResource(R.drawable.icon_download_bar_download);
            downloadTitle.setText(getString(R.string.label_paused));
        }
        else {
            downloadControlBtn.setImageResource(R.drawable.icon_download_bar_pause);
            if (DownloadManager.getInstance().getDownloadingOrFirstQueuedItem(getCoreActivity()) != null) {
                downloadTitle.setText(DownloadManager.getInstance().getDownloadingOrFirstQueuedItem(getCoreActivity()).getItemName());
            }
        }
    }

    /**
     * Shows the finished state: the "complete" text, a full progress bar and the complete button,
     * with the title and pause controls hidden. It calls showDownloadUI first, which also clears
     * any user pause.
     */
    private void updateDownloadingComplete() {
        //set ui
        showDownloadUI(true);
        // This is the same refresh call that updateDownloadingInfo makes when its count drops
        // below one; it runs here before the bar is drawn as complete.
        DownloadManager.getInstance().updateLastTimeDownloadedList(getCoreActivity());

        downloadingText.setText(getString(R.string.label_downloading_complete));
        downloadTitle.setVisibility(View.GONE);
        downloadControlLayout.setVisibility(View.GONE);
        downloadCompleteBtn.setVisibility(View.VISIBLE);

        // Sets the bar to 100 directly, since the last event may have reported less than full
        // progress.
        updateProgressBar(progressBar, 100);
    }

    /**
     * Updates the title, the progress and the count text from one download event and decides
     * whether the bar should go away, be shown as complete, or keep counting. Progress is drawn
     * only for the Downloading state, so queued, deleted or bulk events leave the bar where it
     * was.
     */
    private void updateDownloadingInfo(int itemState, int progress) {
        CoreActivity activity = getCoreActivity();
        //set ui
        DownloadItem item = DownloadManager.getInstance().
                getDownloadingOrFirstQueuedItem(activity);
        // While the user has paused, the title keeps the paused label set by
        // updateDownloadControllerPauseStatus instead of the item name.
        if (item != null) {
            if (!DownloadManager.getInstance().isDownloadPausedByUser()) {
                downloadTitle.setText(item.getItemName());
            }
            downloadTitle.setVisibility(View.VISIBLE);
        }

        downloadControlLayout.setVisibility(View.VISIBLE);
        downloadCompleteBtn.setVisibility(View.GONE);
        if (itemState == ItemState.Downloading.getValue()) {
            updateProgressBar(progressBar, progress);
        }

        // Same counting rule as startDownloadController: the number of finished items plus one.
        // For example, 3 finished of 3 gives 4 against 3, which falls into the completed branch
        // below.
        int downloadedNo = DownloadManager.getInstance().
                getDownloadedItemNumberSinceLastTime(activity) + 1;
        int toDownloadNo = DownloadManager.getInstance().
                getAllDownloadItemsNumberSinceLastTime(activity);

        //nothing left to download
        if (toDownloadNo == 0) {
            //remove ui
            destroyDownloadControllerUI();
        }
        else if (downloadedNo > 1 && downloadedNo > toDownloadNo){
            //whole download completed
            updateDownloadingComplete();
        }
        else {
            // the downloaded number is out of range, refresh the counts
            if (downloadedNo < 1) {
                // A count below one means the downloaded number came back negative; refreshing the
                // list and reading both counts again brings it back into range before it is
                // displayed.
                DownloadManager.getInstance().
                        updateLastTimeDownloadedList(activity);
                downloadedNo = DownloadManager.getInstance().
                        getDownloadedItemNumberSinceLastTime(activity) + 1;//start from 1
                toDownloadNo = DownloadManager.getInstance().
                        getAllDownloadItemsNumberSinceLastTime(activity);

            }

            //not completed all download
            if (downloadedNo > toDownloadNo) {
                // Keeps the shown text from reading like 4 of 3: the total is raised to the
                // current number when the two run past each other.
                toDownloadNo = downloadedNo;
            }
            // The string resource receives two integers, the current item number and the total.
            String displayText = String.format(getString(R.string.label_downloading_slash),
                    downloadedNo, toDownloadNo);
            downloadingText.setText(displayText);
        }
    }

    /**
     * Changes only visibility, and changes the state flags only when setVariable is true; restore
     * paths pass false so that drawing the UI does not rewrite the state it was built from. Does
     * nothing before initViews has run.
     */
    private void showLocalPlayerUI(boolean show, boolean setVariable) {
        if (localPlayerLayout != null) {
            if (show) {
                localPlayerLayout.setVisibility(View.VISIBLE);
                // Setting local play this way also clears the remote flag in mediaLayerState.
                if (setVariable) {
                    setPlayingLocally();
                }
            }
            else {
                localPlayerLayout.setVisibility(View.GONE);

                // Hiding the player also hides its parental lock and loading overlays, so neither
                // stays on screen without the player behind it.
                if (parentalLockView != null && parentalLockView.getVisibility() == View.VISIBLE) {
                    parentalLockView.setVisibility(View.GONE);
                }

                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (setVariable) {
                    clearPlayingLocally();
                }
            }
        }
    }

    /**
     * Showing shifts the layer up and clears a user pause; hiding shifts down and resets the
     * progress bar to zero, so the next show starts empty.
     */
    private void showDownloadUI(boolean show) {
        if (downloadParentLayout != null) {
            if (show) {
                // The shift happens before the bar becomes visible; shiftUp skips itself while a
                // full local player without pip is showing.
                shiftUp();
                downloadParentLayout.setVisibility(View.VISIBLE);

                //reset pause status
                if (DownloadManager.getInstance().isDownloadPausedByUser()) {
                    // Showing the bar always resumes a download the user had paused, which is why
                    // updateDownloadingComplete and startDownloadController also resume it.
                    DownloadManager.getInstance().setDownloadPauseStatus(false);
                }
            }
            else {
                // shiftDown keeps the margin while another part still needs it, so callers clear
                // the download flag before calling this when the bar is going away for good.
                shiftDown();
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
                downloadParentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the remote bar from setTopBox and contentTitle and wires its three tap targets; it
     * needs setTopBox, so it is only reached after setRemoteContent.
     */
    private void initRemotePlayerUI() {
        //init view
        if (remoteSTBNameTV != null) {
            remoteSTBNameTV.setText(setTopBox.getName());
        }

        if (remotePlayingName != null) {
            remotePlayingName.setText(contentTitle);
        }

        // The remote control icon works as a toggle: when the remote control screen is already the
        // main fragment, back leaves it and the light style returns; otherwise the bar turns dark
        // and the remote control screen opens.
        if (remotePlayerLayout != null) {
            remotePlayerLayout.findViewById(R.id.remote_control_icon_layout)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (getCoreActivity().getMainFragment() instanceof ControlHomeFragment) {
                                getCoreActivity().onBackPressed();
                                setRemotePlayerBackgroundAndTextColor(false);
                            } else {
                                setRemotePlayerBackgroundAndTextColor(true);
                                IntentManager.getInstance().intentLaunchRemoteControl(getCoreActivity());
                            }

                        }
                    });

            ((LinearLayout) remotePlayerLayout.findViewById(R.id.remote_player_exit_layout))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            destroyRemotePlayerUI();
                        }
                    });

            // Tapping the content area opens the player bottom sheet for what is playing remotely,
            // using the parameters held by RemotePlayerManager, and does nothing when there are
            // none.
            fragmentView.findViewById(R.id.remote_content_clickable).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final RemotePlayerManager manager = RemotePlayerManager.getInstance();
                    if (manager.getRemotePlayingParameters() != null) {
                        IntentManager.getInstance().intentLaunchPlayerBottomSheet(getCoreActivity(),
                                manager.getRemotePlayingParameters(),
                                getCoreActivity().getMainFragment(), playableOnThisDevice);
                    }
                }
            });
        }
    }

    /**
     * The shift mirrors the visibility change, and shiftDown may keep the margin if a download or
     * pip still needs it.
     */
    private void showRemotePlayerUI(boolean show) {
        if (remotePlayerLayout != null) {
            if (show) {
                shiftUp();
                remotePlayerLayout.setVisibility(View.VISIBLE);
            }
            else {
                shiftDown();
                remotePlayerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the pip controller and plays the content in the local player window
     */
    @Override
    public void playLocalContent() {
        //remove pip
        if (pip_controller != null) {
            // The pip bar and the full player window are not shown together; initPipController
            // shows the bar again when the player is made small.
            pip_controller.setVisibility(View.GONE);
        }
        //show visible player window
        if (localPlayerLayout != null) {
            //set to visible
            localPlayerLayout.setVisibility(View.VISIBLE);

            // Playback starts only when the player window exists, so a call made before the view
            // is built does nothing.
            super.playLocalContent();
        }
    }

    /**
     * Handles the answers of the PIN screen and of the error screen that offers a retry. The
     * returned intent is extended with whether local play is active, so it is also valid when the
     * result arrived with no data.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Replaces a missing result with an empty intent, so the putExtra below and the later
        // reads of its extras have an object to work on.
        if (data == null) {
            data = new Intent();
        }
        data.putExtra("start_player_locally", isPlayingLocally());

        //confirm pin request
        if (requestCode == DataItemKey.VALIDATE_PIN) {
            // Only local play is handled here; a PIN result for anything else goes to the parent
            // player class.
            if (isPlayingLocally()) {
                if (resultCode == DataItemKey.SUCCESS) {
                    // On success the lock view becomes INVISIBLE instead of GONE, so it keeps its
                    // place in the layout; processPinResult then decides how playback continues.
                    showPlayer();
                    //remove views except pip controller
                    parentalLockView.setVisibility(View.INVISIBLE);

                    //process result data
                    processPinResult(data);
                }
                else if (resultCode == DataItemKey.FAILURE) {
                    // A failed PIN opens an error screen whose main button comes back to this
                    // fragment as ERROR_FRAGMENT_REQUEST_CONFIRM_PIN.
                    IntentManager.getInstance().IntentErrorFragment(getCoreActivity(), getString(R.string.label_play),
                            getString(R.string.label_incorrect_pin),
                            getString(R.string.label_please_check_and_try_again),
                            getString(R.string.label_retry), null, DataItemKey.ERROR_FRAGMENT_REQUEST_CONFIRM_PIN, CoreFragment.class);
                }
            }
            else {
                super.onResult(requestCode, resultCode, data);
            }
        }
        //retry from the error screen
        else if (requestCode == DataItemKey.ERROR_FRAGMENT_REQUEST_CONFIRM_PIN) {
            // The retry button on the error screen opens the PIN screen again and carries the
            // first_start_channel flag through.
            if (resultCode == DataItemKey.MAIN_BUTTON_REQUEST) {//means retry confirm pin
                boolean startFromFirstChannel = data.getBooleanExtra("first_start_channel", false);
                IntentManager.getInstance().IntentConfirmPinFragment(getCoreActivity(), MediaPlayer.class, startFromFirstChannel);
            }
        }
    }

    /**
     * Shows the loading indicator and replaces the title with the downloading label;
     * hideRemotePlayerDownloadingState or a matching StateResponse puts the title back.
     */
    private void showRemotePlayerInDownloadingState() {
        //hide and replace with loading process bar
        fragmentView.findViewById(R.id.remote_loading).setVisibility(View.VISIBLE);
        remotePlayingName.setText(getCoreActivity().getString(R.string.label_downloading));
    }

    /**
     * Puts back the stored contentTitle, not the title from the latest response.
     */
    private void hideRemotePlayerDownloadingState() {
        if (fragmentView != null) {
            //show icon and remove loading process bar
            fragmentView.findViewById(R.id.remote_loading).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.remote_control_icon).setVisibility(View.VISIBLE);
            remotePlayingName.setText(contentTitle);
        }
    }

    /**
     * Continues after a PIN check using the task_call_back extra. Success with a channel that was
     * not started from the first channel resumes it through the player's callback, and any other
     * success builds the player again. Each failure opens an error screen with its own request
     * code.
     */
    private void processPinResult(Intent data) {
        CoreActivity activity = getCoreActivity();
        // Returns early when there is no activity or no callback name, so valueOf below never sees
        // null; a name that is not a TaskCallback constant would still throw.
        if (activity == null || data == null || data.getStringExtra("task_call_back") == null) {
            return;
        }

        //get data
        TaskCallback taskCallBack = TaskCallback.valueOf(data.getStringExtra("task_call_back"));
        // Both texts can be null; they are only used in the error screens below.
        String errorTitle = data.getStringExtra("error_title");
        String errorMessage = data.getStringExtra("error_message");

        //hide loading process bar
        hideLoading();

        //remove parental lock view except the pip controller
        if (taskCallBack == TaskCallback.Successful) {
            // Again INVISIBLE rather than GONE, as in onResult.
            parentalLockView.setVisibility(View.INVISIBLE);

            // play channel
            if (isChannel && !data.getBooleanExtra("first_start_channel", true)) {
                // On small devices a resumed channel is forced into sensor landscape before
                // playback continues.
                if (activity.isSmallDevice()) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }

                // The player's callback is only told about success when one has been registered.
                if (LocalPlayerManager.getInstance(fragmentView).getSimpleCallbackForPlayer() != null) {
                    LocalPlayerManager.getInstance(fragmentView).getSimpleCallbackForPlayer().onEvent(TaskCallback.Successful);
                }
            }
            // play movie/tv
            else {
                // Used for movies and TV, and also for a channel whose first_start_channel extra
                // is missing or true.
                initialisePlayer();
            }

        } else {

            // Each failure type has its own request code, so the matching retry comes back to the
            // right handler.
            if (taskCallBack == TaskCallback.IncorrectPin) {

                IntentManager.getInstance().IntentErrorFragment(activity, getString(R.string.label_enter_pin),
                        getString(R.string.label_incorrect_pin),
                        getString(R.string.label_please_check_and_try_again),
                        getString(R.string.label_retry), null, DataItemKey.ERROR_FRAGMENT_REQUEST_CONFIRM_PIN, VisualOnPlayer.class);
            } else if (taskCallBack == TaskCallback.InvalidCookie) {

                // An invalid cookie leads to an error screen built from the returned title and
                // message, with the original result data passed on.
                IntentManager.getInstance().IntentErrorFragment(activity, getString(R.string.label_sign_in),
                        errorTitle,
                        errorMessage,
                        getString(R.string.label_retry),
                        null, DataItemKey.ERROR_INVALID_COOKIE, MediaPlayer.class, data);

            } else {

                // Any other failure, such as being offline, uses the same layout under
                // ERROR_ACTIVITY_OFFLINE.
                IntentManager.getInstance().IntentErrorFragment(activity, getString(R.string.label_sign_in),
                        errorTitle,
                        errorMessage,
                        getString(R.string.label_retry),
                        null, DataItemKey.ERROR_ACTIVITY_OFFLINE, MediaPlayer.class, data);
            }
        }
    }

    /**
     * Returns true only when the press was used here: either a visible parental lock closes
     * playback, or the local player handles back itself. With no local play, the press is left to
     * the caller.
     */
    @Override
    protected boolean onBackPressed() {
        boolean backPressed = false;

        // A visible lock means playback never started, so back stops the player and closes with a
        // notice instead of passing the press to the player.
        if (parentalLockView != null && parentalLockView.getVisibility() == View.VISIBLE) {
            //stop player
            if (LocalPlayerManager.getInstance() != null) {
                LocalPlayerManager.getInstance().stopPlayer();
            }
            finishWithNotification();
            backPressed = true;
        }
        else {

            // The local player decides first, for example whether to leave full screen; only when
            // it reports the press as handled does the layer hide or close.
            if (isPlayingLocally()) {
                if (LocalPlayerManager.getInstance() != null) {
                    backPressed = LocalPlayerManager.getInstance().onBackPressed();
                }
                // An active download keeps the fragment open with only the download bar left;
                // otherwise the whole fragment is removed.
                if (backPressed) {
                    if (isDownloading()) {
                        showLocalPlayerUI(false, true);
                    } else {
                        closeFragment();
                    }
                }
            }
        }
        return backPressed;
    }

	/**
	 * Cleans up the local player, removes this fragment as the activity's secondary fragment and,
	 * on small devices, goes back to portrait. It is the shared end point of every destroy path.
	 */
	@Override
	public void closeFragment() {
        // The cleanup is guarded because no local player may exist, for example when only the
        // remote bar or the download bar was shown.
        if (LocalPlayerManager.getInstance() != null) {
            LocalPlayerManager.getInstance().cleanup();
        }

        getCoreActivity().removeSecondaryFragment();

        // The local player paths can force landscape, so the orientation is reset whenever this
        // layer is closed.
        if (getCoreActivity().isSmallDevice()) {
            getCoreActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Hide local player ui
     * @param removePlayer When not downloading, whether to clean up the player and close
     */

    @Override
    public void destroyLocalPlayerUI(boolean removePlayer) {
        // While downloading only the window is hidden and the local flag cleared, so the download
        // bar stays visible; otherwise nothing happens unless removePlayer is true.
        if (isDownloading()) {
            showLocalPlayerUI(false, true);
        } else {
            // The cleanup here runs once more inside closeFragment.
            if (removePlayer) {
                if (LocalPlayerManager.getInstance() != null) {
                    LocalPlayerManager.getInstance().cleanup();
                }
                closeFragment();
            }
        }
    }

    /**
     * The remote flag is cleared before the bar is hidden so that shiftDown no longer counts
     * remote play when it decides whether to keep the margin.
     */
    public void destroyRemotePlayerUI() {
        // When no download is active, removing the remote bar leaves nothing to show, so the
        // fragment is closed.
        if (isDownloading()) {
            // clear remote playing state
            clearPlayingRemotely();

            showRemotePlayerUI(false);
        }
        else {
            closeFragment();
        }
    }

    /**
     * When no player is active the whole fragment is closed; otherwise only the bar goes away and
     * the download flag is cleared first, so that shiftDown can drop the margin.
     */
    public void destroyDownloadControllerUI() {
        if (!isPlayingLocally() && !isPlayingRemotely()) {
            closeFragment();
        }
        else {
            clearDownloading();

            showDownloadUI(false);
        }
    }

    /************************************************************************************************/
    private void initPipController() {


        // Called through shiftUpAndInitPip when the player becomes small. It shows the pip bar and
        // sets its title, play/pause button and close button from the current local player.
        if (pip_controller != null) {
            pip_controller.setVisibility(View.VISIBLE);
            // Maximises only while the local player is on; a tap after playback stopped does
            // nothing.
            pip_controller.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocalPlayerManager instance = LocalPlayerManager.getInstance();

                    if (instance != null && instance.isLocalPlayerOn()) {
                        final MediaPlayerFrameLayout player = instance.getPlayer();
                        player.maximize();
                    }
                }
            });

            // Channels and start-over programmes use the title plus the programme subtitle;
            // episodes use the season and episode label followed by the title; anything else uses
            // the title alone.
            currentPipTitle = (TextViewFetchTv) fragmentView.findViewById(R.id.pip_title);
            currentPipTitle.setVisibility(View.VISIBLE);
            String mPipText;
            // This getInstance call is not null-checked, so a LocalPlayerManager is expected to
            // exist whenever the pip bar is built.
            if (isChannel || LocalPlayerManager.getInstance().isStartOver()) {
                //if the title contains a colon, cut it before the colon and append the subtitle
                if (contentTitle.contains(":")) {
                    // The end index is the first colon, so the text before that colon is kept.
                    mPipText = contentTitle.substring(0, contentTitle.indexOf(":")) + " - " + contentSubtitle;
                }
                //otherwise title and subtitle
                else {
                    mPipText = contentTitle + " - " + contentSubtitle;
                }
            }
            else {

                // A null subtype skips the episode format and uses the title alone.
                if (contentSubtype != null &&
                        contentSubtype.equalsIgnoreCase(ContentSubType.Episode.getValue())) {

                    // Season and episode numbers are the inherited integers set by setLocalContent
                    // and filled into the label_s_and_ep format before the title.
                    mPipText = String.format(getString(R.string.label_s_and_ep),
                            seasonNumber, episodeNumber) + " - " + contentTitle;
                }
                else {
                    mPipText = contentTitle;
                }

            }

            // updateProgramInfo later replaces this text when the channel's programme changes.
            currentPipTitle.setText(mPipText);

            pipPausePlayButton = (ImageView) fragmentView.findViewById(R.id.pip_play_pause);

            // The play/pause controls are wired only when a player frame exists; otherwise the
            // button keeps its layout default.
            final MediaPlayerFrameLayout mediaPlayerFrameLayout = LocalPlayerManager.getInstance().getPlayer();
            if (mediaPlayerFrameLayout != null) {

                // Live channels have no pause, so the play/pause area is hidden for them.
                if (isChannel) {
                    fragmentView.findViewById(R.id.pip_play_pause_layout).setVisibility(View.GONE);
                }
                else {
                    fragmentView.findViewById(R.id.pip_play_pause_layout).setVisibility(View.VISIBLE);
                }

                // The initial icon shows the opposite of the current state: pause while playing
                // and play while paused.
                if (mediaPlayerFrameLayout.isPlaying()){
                    pipPausePlayButton.setImageResource(R.drawable.icon_remote_pause_dark);
                }
                else {
                    pipPausePlayButton.setImageResource(R.drawable.icon_remote_play_dark);
                }

                fragmentView.findViewById(R.id.pip_play_pause_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The icon is chosen from the state before the toggle: a playing player is
                        // about to pause, so the play icon is set first.
                        if (mediaPlayerFrameLayout.isPlaying()){
                            pipPausePlayButton.setImageResource(R.drawable.icon_remote_play_dark);
                        }
                        else {
                            pipPausePlayButton.setImageResource(R.drawable.icon_remote_pause_dark);
                        }

                        mediaPlayerFrameLayout.togglePlayPause();
                    }
                });
            }

            // Closing the pip stops and releases the player, then either keeps the fragment for
            // the download bar or closes it, the same way destroyLocalPlayerUI does.
            fragmentView.findViewById(R.id.pip_close_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LocalPlayerManager.getInstance() != null) {
                        LocalPlayerManager.getInstance().stopPlayerAndCleanUp();
                    }
                    if (isDownloading()) {
                        showLocalPlayerUI(false, true);
                    } else {
                        closeFragment();
                    }
                }
            });

        }

    }

    /**
     * The pip bar is set up before the shift, so the shift check sees whether the pip is showing.
     */
    @Override
    public void shiftUpAndInitPip() {
        initPipController();
        shiftUp();
    }


    /**
     * Raises the media layer by the navigation bar height, at most once, tracked by isShiftedUp.
     * While a local player is shown full size without pip the layer stays at the bottom, so no
     * margin is added.
     */
    @Override
    public void shiftUp() {

        boolean doNotShiftUpMediaLayer = false;
        //When the user is playing locally without pip we have to pin the media controller to the bottom
        if ((isPlayingLocally()) && LocalPlayerManager.getInstance()!=null && !LocalPlayerManager.getInstance().isShowingPip()) {
            doNotShiftUpMediaLayer = true;
        }

        // Each later shiftUp does nothing until shiftDown has reset isShiftedUp, so the margin is
        // never added twice.
        if (media_layer_holder != null) {
            if (!isShiftedUp && !doNotShiftUpMediaLayer) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                        media_layer_holder.getLayoutParams();
                // The margin is measured again on each shift, so a change in navigation bar size
                // between shifts is picked up.
                layoutParams.bottomMargin = getSoftButtonsBarHeight();
                media_layer_holder.setLayoutParams(layoutParams);
                isShiftedUp = true;
            }
        }
    }

    /**
     * Set pause button when it enters pause state.
     * @param action {@link au.com.velriria.library.video.util.type.PlayerAction}
     */
    @Override
    public void onPlayerAction(PlayerAction action) {

        if (pipPausePlayButton != null) {
            if (action == PlayerAction.Pause) {
                pipPausePlayButton.setImageResource(R.drawable.icon_play_dark);
            }
            else if (action == PlayerAction.Resume) {
                pipPausePlayButton.setImageResource(R.drawable.icon_pause_dark);
            }
        }
    }

    /**
     * Removes the margin unless something still needs it. That check only runs when there is no
     * LocalPlayerManager or when the pip is showing; with a player shown without pip the margin is
     * always removed.
     */
    @Override
    public void shiftDown() {
        if (media_layer_holder != null) {
            if (isShiftedUp) {

                // Defaults to removing the margin; the checks below can only keep it.
                boolean shiftDownMediaLayer = true;
                //Keep the offset while a download bar, remote player or pip is still shown
                if (LocalPlayerManager.getInstance()==null || LocalPlayerManager.getInstance().isShowingPip()) {
                    // Recomputes the pip state separately because this branch is also reached when
                    // there is no LocalPlayerManager at all.
                    boolean showingPip = LocalPlayerManager.getInstance()!=null && LocalPlayerManager.getInstance().isShowingPip();
                    // With no player manager and nothing downloading or playing remotely, the
                    // margin goes back to zero.
                    if (isDownloading() || isPlayingRemotely() || showingPip) {
                        shiftDownMediaLayer = false;
                    }
                }


                // isShiftedUp is reset only when the margin really goes, so a kept margin can
                // still be removed by a later shiftDown.
                if (shiftDownMediaLayer) {

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                            media_layer_holder.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                    media_layer_holder.setLayoutParams(layoutParams);
                    isShiftedUp = false;
                }
            }
        }
    }

    /*********************************************************************************/
    private int getSoftNavigationBarHeightForOlderSDK() {
        // Looks up the platform's navigation_bar_height dimension by name and returns 0 when the
        // resource does not exist.
        Resources resources = getCoreActivity().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, so any positive id means the
        // dimension can be read.
        if (resourceId > 0) {
            //The device has a navigation bar
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * true gives the dark style used while the remote control screen is open, false the light
     * style used otherwise; both are chosen by the remote control icon listener.
     */
    public void setRemotePlayerBackgroundAndTextColor(boolean remoteControlIconPressed) {
        if (remoteControlIconPressed) {
            remotePlayerLayout.setBackgroundColor(ContextCompat.getColor(getCoreActivity(), R.color.black));
            remoteSTBNameTV.setTextColor(ContextCompat.getColor(getCoreActivity(), R.color.divider));
            remotePlayingName.setTextColor(ContextCompat.getColor(getCoreActivity(), R.color.divider));
        }
        else {
            remotePlayerLayout.setBackgroundColor(ContextCompat.getColor(getCoreActivity(), R.color.grey_95_transparent));
            remoteSTBNameTV.setTextColor(ContextCompat.getColor(getCoreActivity(), R.color.text_black));
            remotePlayingName.setTextColor(ContextCompat.getColor(getCoreActivity(), R.color.text_black));
        }
    }

    /**
     * Same style choice for the pip bar; it needs initPipController to have run, because
     * currentPipTitle is set there.
     */
    public void setLocalPIPBackgroundAndTextColor(boolean menuVisible) {
        if (menuVisible) {
            pip_controller.setBackgroundColor(ContextCompat.getColor(getCoreActivity(), R.color.black));
            currentPipTitle.setTextColor(ContextCompat.getColor(getCoreActivity(), R.color.divider));
        } else {
            pip_controller.setBackgroundColor(ContextCompat.getColor(getCoreActivity(), R.color.grey_95_transparent));
            currentPipTitle.setTextColor(ContextCompat.getColor(getCoreActivity(), R.color.text_black));
        }
    }

    /**
     * @param pause    true to pause the download, false to resume it
     */
    public void pauseOrResumeDownload(boolean pause) {
        // Ignored while no download is flagged, so download events cannot change the pause state
        // or redraw a bar that is not in use.
        if (isDownloading()) {
            DownloadManager.getInstance().setDownloadPauseStatus(pause);
            updateDownloadControllerPauseStatus();
        }
    }

    //getRealMetrics needs API 17, older versions use the navigation bar dimension
    private int getSoftButtonsBarHeight() {
        // Works out the navigation bar height as the difference between the real screen height and
        // the usable height, and returns 0 when detached from an activity. For example, a real
        // height of 1920 and a usable height of 1794 give a margin of 126 pixels.
        if (getActivity() != null) {
            WindowManager wm = (WindowManager) getCoreActivity().getSystemService(Context.WINDOW_SERVICE);
            // getRealMetrics exists from API 17; older devices use the platform dimension instead.
            if (Build.VERSION.SDK_INT >= 17) {
                if (wm == null) {
                    wm = (WindowManager) getCoreActivity().getSystemService(Context.WINDOW_SERVICE);
                }

                //get the size of the 'usable' screen, in pixels
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                // getMetrics reports the area apps can draw in, which excludes the navigation bar.
                int usableHeight = metrics.heightPixels; //usableHeight is the screen height without the bar

                // When portrait was requested but the metrics still come out wider than tall, the
                // width is taken as the usable height so the two readings are compared along the
                // same side.
                if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT &&
                        metrics.heightPixels < metrics.widthPixels) {
                    //swap the width and height values in case of landscape mode
                    usableHeight = metrics.widthPixels;
                }

                //get the real size of device's screen
                wm.getDefaultDisplay().getRealMetrics(metrics);

                // The same metrics object is filled again, now with the full display size, which
                // includes the navigation bar.
                int realHeight = metrics.heightPixels;
                // When the usable height is not smaller than the real height there is no bottom
                // bar to clear, so the result is 0.
                if (realHeight > usableHeight) {
                    return realHeight - usableHeight;
                }
                else return 0;

            } else {
                return getSoftNavigationBarHeightForOlderSDK();
            }
        }
        // Reached only when the fragment has no activity; no margin is applied then.
        return 0;
    }

    /**
     * Changes the stored title and subtitle used by the pip title and by the remote bar, and
     * updates the visible pip title only if the pip bar has been set up.
     */
    public void updateProgramInfo(String showName, String programName, String snapshotUrl) {
        //internal data
        contentTitle = showName;
        contentSubtitle = programName;

        //ui
        if (currentPipTitle != null) {
            currentPipTitle.setText(showName + " - " + programName);
        }
    }

    /**
     * Real-time tracing of remote video player
     * @param event video playing state changes
     */
    @Subscribe
    public void onMediaStateChanged(@NonNull StateResponse event) {
        // Reacts only while playing remotely and only to responses from the box
        // RemotePlayerManager reports as playing; responses from other boxes are ignored.
        String senderAddress = event.getSenderAddress();
        if (isPlayingRemotely() && !ObjectTool.isNullOrEmpty(senderAddress)) {
            if (senderAddress != null && RemotePlayerManager.getInstance().
                    getRemotePlayingSetTopBox() != null &&
                    senderAddress.equals(RemotePlayerManager.getInstance().
                            getRemotePlayingSetTopBox().getAddress())){

                BoxSettings boxSettings = event.getBoxSettings();
                // A box in standby ends remote play: the playing box is cleared in
                // RemotePlayerManager and the whole fragment closes, even if a download bar is
                // shown.
                if (boxSettings != null && boxSettings.isStandBy) {
                    RemotePlayerManager.getInstance().setRemotePlayingSetTopBox(null);
                    closeFragment();
                }
                else {
                    // A response without playing content leaves the bar unchanged; with content,
                    // the play-on-box timer for that item is stopped, the title is updated and the
                    // loading indicator gives way to the control icon.
                    PlayingContent playingContent = event.getPlayingContent();
                    if (playingContent != null) {

                        //stop the play on box timer
                        getCoreActivity().getCoreFragment().destroyPlayOnBoxTimer(playingContent.getItemId(), senderAddress);

                        //show the playing title
                        remotePlayingName.setText(playingContent.getTitleName());

                        //hide loading process bar if it is
                        fragmentView.findViewById(R.id.remote_loading).setVisibility(View.GONE);
                        fragmentView.findViewById(R.id.remote_control_icon).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Subscribe
    public void onSetTargetSetTopBoxEventReceived(SetTargetSetTopBoxEvent event) {
    }

    @Subscribe
    public void onPlayingContentChanged(@NonNull NowPlayingResponse event) {
        // Unlike onMediaStateChanged, this matches the sender against the setTopBox field stored
        // by setRemoteContent.
        String senderAddress = event.getSenderAddress();
        // isNullOrEmpty runs first, so equals below is never called on a null sender address.
        if (isPlayingRemotely() && !ObjectTool.isNullOrEmpty(senderAddress)
                && setTopBox != null
                && senderAddress.equals(setTopBox.getAddress())) {

            //change content title ui
            ((TextView) fragmentView.findViewById(R.id.textView_contentName)).
                    setText(event.getPlayingContent().getTitleName());

            // The timer is stopped only when the box reports the content this layer asked for;
            // other content only changes the shown title.
            if (contentId.equals(event.getPlayingContentId())) {
                //stop the play on box timer
                getCoreActivity().getCoreFragment().destroyPlayOnBoxTimer(contentId, setTopBox.getAddress());
            }
        }
    }

    /**
     * Real-time update of the download status reported by the set top box
     *
     * @param event download status response
     */
    @Subscribe
    public void onDownloadStatusChanged(@NonNull DownloadStatusResponse event) {
        // Events without a title or sender cannot be matched to the remote playback, so they are
        // dropped.
        if (ObjectTool.isNullOrEmpty(event.getTitleId()) || ObjectTool.isNullOrEmpty(event.getSenderAddress())) {
            return;
        }

        SetTopBox stb = RemotePlayerManager.getInstance().getRemotePlayingSetTopBox();
        // Acts only when both the box address and the title id match what RemotePlayerManager is
        // playing.
        if (stb != null && stb.getAddress().equals(event.getSenderAddress()) &&
                RemotePlayerManager.getInstance().getRemotePlayingParameters() != null &&
                event.getTitleId().equals(RemotePlayerManager.getInstance().getRemotePlayingParameters().getTitleId())) {

            // DownloadCreated means the box is downloading the item first, so the play-on-box
            // timer is stopped and the bar shows its loading state; DownloadPlayable puts back the
            // normal control icon and title.
            if (event.getStatus() == STBDownloadStatus.DownloadCreated) {
                //The content is downloading on the set top box
                //1. stop the play on box timer
                getCoreActivity().getCoreFragment().destroyPlayOnBoxTimer(event.getTitleId(), event.getSenderAddress());

                //2. show downloading
                showRemotePlayerInDownloadingState();
            }
            else if (event.getStatus() == STBDownloadStatus.DownloadPlayable) {
                //The content is now playable on the set top box

                //hide loading layer
                hideRemotePlayerDownloadingState();
            }
        }
    }

    /**
     * Show or hide the mini player layer
     * @param event - broadcast
     */
    @Subscribe
    public void onMediaPlayerVisibilityChanged(@NonNull MediaPlayerVisibilityChangedEvent event) {
        // Hides the whole media layer, including the local, remote and download parts, without
        // changing any state flags.
        media_layer_holder.setVisibility(event.showMiniPlayer() ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onDownloadEventReceived(DownloadEvent event) {
        // The branches are tested in order, so an event handled by an earlier branch never reaches
        // a later one. The first two keep the bar's pause state in step with pauses made
        // elsewhere; the others show progress, completion or removal.
        if (event != null) {
            CoreActivity coreActivity = getCoreActivity();

            // A Paused event while the bar thinks it is running marks the download as paused here
            // too; pauseOrResumeDownload ignores it when no download is flagged.
            if (event.getItemState() == ItemState.Paused.getValue() &&
                    !DownloadManager.getInstance().isDownloadPausedByUser()) {
                //paused outside the download controller
                pauseOrResumeDownload(true);
            }
            else if (event.getItemState() == ItemState.UnPaused.getValue() &&
                    DownloadManager.getInstance().isDownloadPausedByUser()){
                // The matching resume case for an UnPaused event arriving while the bar shows
                // paused.
                pauseOrResumeDownload(false);
            }

            else if ((!DownloadManager.getInstance().isDownloadPausedByUser() &&
                    event.getItemState() == ItemState.Downloading.getValue()) ||
                    event.getItemState() == ItemState.Queued.getValue()) {

                //show the download bar again unless the user dismissed it
                if (!DownloadManager.getInstance().isDownloadDismissedByUser()
                        && downloadParentLayout != null && downloadParentLayout.getVisibility() != View.VISIBLE) {
                    // The bar comes back for a running or queued item unless the user closed it
                    // while items remained; showing it also clears a user pause.
                    showDownloadUI(true);
                }

                // The event's progress is cast to int before being drawn; only the Downloading
                // state actually moves the bar.
                updateDownloadingInfo(event.getItemState(), (int) event.getProgress());

            }
            else if (!DownloadManager.getInstance().isDownloadPausedByUser() &&
                    event.getItemState() == ItemState.Downloaded.getValue()) {

                // The info update runs first, so the item count is refreshed before the complete
                // check.
                updateDownloadingInfo(event.getItemState(), (int) event.getProgress());

                // The complete state is shown only once every item is done, not after each
                // finished item.
                if (DownloadManager.getInstance().allItemsDownloaded(coreActivity)) {
                    updateDownloadingComplete();
                }

            } else if (event.getItemState() == ItemState.Deleted.getValue() ||
                    event.getItemState() == ItemState.Deleting.getValue()) {

                // After a delete: no items left removes the bar, all remaining items finished
                // shows it as complete, and otherwise the count is redrawn.
                if (DownloadManager.getInstance().
                        getAllDownloadItemsNumberSinceLastTime(coreActivity) <= 0 ) {
                    //remove ui
                    destroyDownloadControllerUI();
                }
                else if (DownloadManager.getInstance().allItemsDownloaded(coreActivity)) {
                    updateDownloadingComplete();
                }
                else {
                    updateDownloadingInfo(event.getItemState(), (int) event.getProgress());
                }
            }


        }
    }

    @Subscribe
    public void onDownloadBulkEventReceived(DownloadBulkEvent event) {
        // Handles only deletions from a bulk event, using the same three outcomes as single
        // deletions; progress is passed as 0 because one bar cannot show progress for many items.
        if (event != null) {
            CoreActivity coreActivity = getCoreActivity();

            DownloadManager.getInstance();

            if (event.getItemState() == ItemState.Deleted.getValue() ||
                    event.getItemState() == ItemState.Deleting.getValue()) {
                if (DownloadManager.getInstance().
                        getAllDownloadItemsNumberSinceLastTime(coreActivity) <= 0 ) {
                    //remove ui
                    destroyDownloadControllerUI();
                }
                else if (DownloadManager.getInstance().allItemsDownloaded(coreActivity)) {
                    updateDownloadingComplete();
                }
                else {
                    updateDownloadingInfo(event.getItemState(), 0);
                }
            }
        }
    }

    @Subscribe
    public void onCloseLocalPlayerUIEventReceived(CloseLocalPlayerUI event) {
        // While downloading, the player window is hidden and its flag cleared before the player is
        // cleaned up, so the fragment stays for the download bar; otherwise the fragment closes,
        // which also cleans up the player.
        if (isDownloading()) {
            showLocalPlayerUI(false, true);
            if (LocalPlayerManager.getInstance() != null) {
                LocalPlayerManager.getInstance().cleanup();
            }
        }
        else {
            closeFragment();
        }
    }

    @Subscribe
    public void timeToSignOut(AboutToSignOutEvent event) {
        // On sign-out the download bar is removed, which closes the fragment when no player is
        // active.
        if (event != null && isDownloading()) {
            destroyDownloadControllerUI();
        }
    }

    @Subscribe
    public void onDestroyDownloadControllerEvent(DestroyDownloadController event) {
        // Acts only when the bar is actually visible; a dismissed bar keeps its download flag.
        if (event != null) {
            if (downloadParentLayout != null && downloadParentLayout.getVisibility() == View.VISIBLE) {
                destroyDownloadControllerUI();
            }
        }
    }

    /*************** DATA CLASS ***********************************************************************/

    //This is SHOWN VIEW state!!
    public static class MediaLayerState {
        //flag
        private static int IDLE                       = 0x00000000;

        /**
         * Each flag is one bit: 1 for local play, 2 for remote play and 4 for downloading. Local
         * and remote play clear each other in the setters, while downloading combines with either.
         */
        private static int SET_PLAYING_LOCALLY        = 0x000000001;
        //SET_PLAYING_REMOTELY will clear SET_PLAYING_LOCALLY
        private static int SET_PLAYING_REMOTELY       = 0x000000002;
        //SET_DOWNLOADING will not clear other flag
        private static int SET_DOWNLOADING            = 0x000000004;

        /**
         * Each CLEAR value keeps the other two bits: 6 keeps remote and download, 5 keeps local
         * and download, and 3 keeps local and remote.
         */
        private static int CLEAR_PLAYING_LOCALLY      = 0x000000006;
        private static int CLEAR_PLAYING_REMOTELY     = 0x000000005;
        private static int CLEAR_DOWNLOADING          = 0x000000003;


        /**
         * Starts with no flags set, so a new layer shows no part until a set... method runs.
         */
        private int status = IDLE;//set to idle when default

        MediaLayerState(){}

        private boolean isDownloading() {
            // The mask test checks only the download bit; for example, status 5 (local plus
            // download) gives 5 & 4 = 4, so it counts as downloading.
            return (status & SET_DOWNLOADING) == SET_DOWNLOADING;
        }

        private void setDownloading() {
            status |= SET_DOWNLOADING;
        }

        private void clearDownloading() {
            // Clearing the download bit from 6 (remote plus download) gives 6 & 3 = 2, so remote
            // play is left as it was.
            status = status & CLEAR_DOWNLOADING;
        }

        private boolean isPlayingLocally() {
            return (status & SET_PLAYING_LOCALLY) == SET_PLAYING_LOCALLY;
        }

        private void setPlayingLocally() {
            // The remote bit is removed before the local bit is added: from 6 (remote plus
            // download), 6 & 5 = 4, then 4 | 1 = 5.
            status = (status & CLEAR_PLAYING_REMOTELY) | SET_PLAYING_LOCALLY;
        }

        private void clearPlayingLocally() {
            status = status & CLEAR_PLAYING_LOCALLY;
        }

        private boolean isPlayingRemotely() {
            return (status & SET_PLAYING_REMOTELY) == SET_PLAYING_REMOTELY;
        }

        private void setPlayRemotely() {
            // The same pattern the other way round: from 5 (local plus download), 5 & 6 = 4, then
            // 4 | 2 = 6.
            status = (status & CLEAR_PLAYING_LOCALLY) | SET_PLAYING_REMOTELY;
        }

        private void clearPlayRemotely() {
            // Clears only the remote bit: from 6 it leaves 4, so a download flag survives the end
            // of remote play.
            status = status & CLEAR_PLAYING_REMOTELY;
        }
    }

}
