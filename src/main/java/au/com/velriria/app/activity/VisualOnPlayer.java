/*
 * Prepares and starts playback of one content item, a live or virtual channel, a recording, a
 * start-over programme, a VOD title, a trailer or a downloaded file, through the shared
 * LocalPlayerManager. setLocalContent must run first. It stores the item's details, swaps in a
 * downloaded file when one exists, and decides whether concurrency validation and activation are
 * needed. playLocalContent then resolves the VCAS URL, gates rated or blocked content behind a PIN
 * screen, validates concurrency, activates the item if needed and starts the channel or VOD
 * player. Every exit path sends a local broadcast with the item id and bookmark.
 */
package au.com.velriria.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.R;
import au.com.velriria.app.fragment.control.ControlUtilityFragment;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.service.LocalPlayerManager;
import au.com.velriria.app.service.RemotePlayerManager;
import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.library.app.common.ConcurrencyManager;
import au.com.velriria.library.app.common.EntitlementManager;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.notification.ILong;
import au.com.velriria.library.app.notification.ISimpleCallback;
import au.com.velriria.library.app.task.server.ActivateItem;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.entity.authenticate.Entitlement;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.type.Status;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;
import au.com.velriria.library.video.download.repo.DownloadedItem;
import au.com.velriria.library.video.download.repo.DownloadedRepository;
import au.com.velriria.library.video.util.VisualOnManager;
import au.com.velriria.library.video.util.type.PlayerAction;

import java.util.List;

public class VisualOnPlayer extends ControlUtilityFragment implements ISimpleCallback {

    /**
     * Set from setLocalContent; a trailer never triggers a download lookup or concurrency check,
     * and its flag is sent in the exit broadcast.
     */
    private boolean isTrailer;
    /**
     * True when playback uses a downloaded file; setLocalContent can turn it on after finding a
     * completed download, which also disables the concurrency check.
     */
    private boolean isLocal;

    /**
     * Start position handed to the player and echoed back in the exit broadcast as
     * bookmark_position.
     */
    private long bookmarkValue;

    RelativeLayout localPlayerLayout;
    View parentalLockView;
    View loadingView;

    protected View fragmentView = null;
    private String contentId;

    protected boolean isChannel = false;
    protected String contentType;
    protected String contentSubtype = null;
    protected String contentTitle;
    protected String contentSubtitle;
    protected int episodeNumber;
    protected String seasonNumber;
    private String parentId;
    private String url;
    private String vcasUrl;
    private int rating;
    private boolean ccSupported;
    private boolean fastLaunchPlayer;
    private boolean recordingPlaybackSeekDisabled;

    private String recordingChannelId;

    /**
     * Stays empty unless changed elsewhere; it is only passed through to startChannel.
     */
    String currentProgramId = "";

    private boolean isStartOver;
    private boolean supportStartOver;

    /**
     * Computed at the end of setLocalContent from the blocked channel ids; initialize only
     * consults it when the rating is above zero.
     */
    private boolean isBlockedChannel;

    private boolean shouldCheckConcurrency = false;
    /**
     * True only when an entitlement exists for the item and its activated value is zero or less;
     * playVideo then activates before starting VOD playback.
     */
    private boolean shouldCallActivate = false;

    /**
     * Category sent with concurrency validation and disabling: "channel" for channels, virtual
     * channels, start-over and recordings, otherwise "vod".
     */
    private String concurrencyContentType = "vod";

    /**
     * Entry point reached through playLocalContent after setLocalContent. The VCAS URL comes from
     * preferences or, when empty and online, from the internet service provider, and it replaces
     * any vcasUrl passed to setLocalContent. It is pushed to VisualOnManager even if it is still
     * empty. With no playback URL the player exits at once. Otherwise, for example, rating 15
     * against parental level 10 goes to the PIN check, while rating 8 plays directly.
     */
    protected void initialize() {
        CoreActivity activity = getCoreActivity();
        vcasUrl = PreferenceManager.getInstance().getMobileHlsVcasUrl(activity);

        if(ObjectTool.isNullOrEmpty(vcasUrl)) {
            if(DeviceManager.getInstance().isNetworkAvailable(activity)) {
                vcasUrl = StateManager.getInstance().getInternetServiceProvider().getHlsVCASUrl();
            }
        }

        VisualOnManager.getInstance(activity.getApplication()).setVCASUrl(vcasUrl);

        if(ObjectTool.isNullOrEmpty(url)) {
            finishWithNotification();
        }
        else {
            // A rating of zero or less skips the parental gate entirely, including the
            // blocked-channel check.
            if (rating > 0) {
                int parentalLevel = StateManager.getInstance().getParentalLevel(getCoreActivity()).getValue();

                if (rating > parentalLevel || isBlockedChannel) {
                    checkPin();
                }
                else {
                    initialisePlayer();
                }
            } else {
                initialisePlayer();
            }
        }
    }

    public void setRecordingChannelId(String recordingChannelId) {
        this.recordingChannelId = recordingChannelId;
    }

    public void setRecordingPlaybackSeekDisabled(boolean recordingPlaybackSeekDisabled) {
        this.recordingPlaybackSeekDisabled = recordingPlaybackSeekDisabled;
    }

    /**
     * Stores everything the later steps need and derives the playback mode; it does not start
     * playback. Any player already running is stopped before the download lookup so the new item
     * replaces it. Order matters: the download lookup can set isLocal, which the concurrency
     * decision reads next.
     */
    public void setLocalContent(
        String contentId,
        String parentId,
        String contentTitle,
        String contentSubtitle,
        String seasonNumber,
        int episodeNumber,
        String url,
        boolean isTrailer,
        boolean isLocal,
        String vcasUrl,
        String contentType,
        String contentSubtype,
        int rating,
        long bookmarkValue,
        boolean fastLaunchPlayer,
        boolean ccSupported,
        boolean isStartOver,
        boolean supportStartOver,
        String programDuration) {

        this.contentId = contentId;

        this.parentId = parentId;

        this.contentTitle = contentTitle;

        this.seasonNumber = seasonNumber;
        this.episodeNumber = episodeNumber;

        // For episodes the subtitle becomes the formatted season and episode label, then " - ",
        // then the passed subtitle; otherwise it is used unchanged.
        if(contentSubtype != null && contentSubtype.equals(ContentSubType.Episode.getValue())) {
            this.contentSubtitle = String.format(
                    getCoreActivity().getResources().getString(R.string.label_s_and_ep), seasonNumber, episodeNumber);
            this.contentSubtitle += " - " + contentSubtitle;
        }
        else {
            this.contentSubtitle = contentSubtitle;
        }

        this.url = url;

        this.isTrailer = isTrailer;
        this.isLocal = isLocal;
        this.vcasUrl = vcasUrl;

        if (isTrailer) {
            // A title "X" becomes "X Trailer"; the concurrency title check further down still
            // reads the unsuffixed parameter.
            this.contentTitle += " Trailer";
        }

        this.contentType = contentType;
        this.contentSubtype = contentSubtype;

        this.rating = rating;

        // Decide which concurrency content type to use
        ContentType type = ContentType.toType(contentType);
        if(type == ContentType.Channel || type == ContentType.VirtualChannel) {
            concurrencyContentType = "channel";
            isChannel = true;
        }
        else if (type == ContentType.StartOver || type == ContentType.Recorded) {
            concurrencyContentType = "channel";
            isChannel = false;
        }
        else {
            concurrencyContentType = "vod";
            isChannel = false;
        }

        this.ccSupported = ccSupported;

        this.isStartOver = isStartOver;
        this.supportStartOver = supportStartOver;

        this.bookmarkValue = bookmarkValue;
        this.fastLaunchPlayer = fastLaunchPlayer;

        this.programDuration = programDuration;

        // LocalPlayerManager is keyed by this fragment cast to MediaBottomBarFragment, so every
        // instance must be one or the cast throws ClassCastException.
        if(LocalPlayerManager.getInstance((MediaBottomBarFragment) this).playerExist()) {
            LocalPlayerManager.getInstance((MediaBottomBarFragment) this).stopPlayer();
        }
        // Downloads are looked up for non-channel, non-trailer items, or whenever the caller
        // already marked the item local.
        if((!isChannel && !isTrailer) || isLocal) {
            checkIfHasDownloadedContent();
        }

        // Concurrency is checked only for a logged-in user, a non-trailer, non-local item, and,
        // for channels, a title without the "now showing" label; this.isLocal may already reflect
        // a download found above.
        if(!StateManager.getInstance().isLoggedOut() &&
            !isTrailer &&
            !this.isLocal &&
            (!isChannel || !contentTitle.contains(getCoreActivity().getString(R.string.label_now_showing)))) {

            // For a channel whose remote entity has a current programme, that programme decides;
            // otherwise validation is required.
            if(isChannel && RemotePlayerManager.getInstance().getRemotePlayingChannelEntity() != null
                && RemotePlayerManager.getInstance().getRemotePlayingChannelEntity().getCurrentProgram() != null) {
                    shouldCheckConcurrency = RemotePlayerManager.getInstance().getRemotePlayingChannelEntity().getCurrentProgram().doesChannelRequireConcurrency();
            }
            else  {
                shouldCheckConcurrency = true;
            }
        }
        else {
            shouldCheckConcurrency = false;
        }

        // Check if the content has been activated
        Entitlement entitlement = EntitlementManager.getInstance().getEntitlement(contentId);
        shouldCallActivate = entitlement != null && entitlement.getActivated() <= 0;

        isBlockedChannel = ChannelsManager.getInstance().getBlockedChannelIds().contains(contentId);
    }

    public void onPlayerAction(PlayerAction action) {

    }

    /**
     * Sends the local broadcast "visual_on_player_exit" with item id, bookmark, fast-launch flag
     * and trailer flag, then asks for the player UI to be torn down with considerPip true.
     */
    protected void finishWithNotification() {
        Intent intent = new Intent("visual_on_player_exit");
        intent.putExtra("item_id", contentId);
        intent.putExtra("bookmark_position", bookmarkValue);
        intent.putExtra("visual_player_long_click_launch", fastLaunchPlayer);
        intent.putExtra("visual_player_is_trailer", isTrailer);
        LocalBroadcastManager.getInstance(getCoreActivity().getApplicationContext()).sendBroadcast(intent);
        destroyLocalPlayerUI(true);
    }

    // check if we have any downloaded content before trying to launch content locally
    private void checkIfHasDownloadedContent() {
        // blockingGet waits on the calling thread until the repository answers; only the first
        // returned item is considered.
        List<DownloadedItem> items = (List<DownloadedItem>) DownloadedRepository.Companion.getInstance(getCoreActivity().getApplication()).getDownloadedItem(contentId).blockingGet();
        if(items.isEmpty()) {
            return;
        }
        DownloadedItem downloadedItem = items.get(0);
        // The download is used only when fully DOWNLOADED with a non-empty local path; its rating
        // then replaces the passed rating for the parental gate.
        if(downloadedItem != null && downloadedItem.getState() == Status.DOWNLOADED) {
            String localItemPath = downloadedItem.getLocalURL();

            if(!ObjectTool.isNullOrEmpty(localItemPath)) {
                url = localItemPath;
                isLocal = true;
                rating = downloadedItem.getRating();
            }
        }
    }


    /**
     * A PIN is skipped only when the network is available and the session is logged out or a
     * restricted account; offline, the unlock view always appears.
     */
    private void checkPin () {
        if(DeviceManager.getInstance().isNetworkAvailable(getCoreActivity()) && (StateManager.getInstance().isLoggedOut() || StateManager.getInstance().isRestrictedAccount())) {
            initialisePlayer();
        }
        else {
            showUnlockView(contentTitle);
        }
    }

    public void playLocalContent() {
        initialize();
    }

    /**
     * Passes the stored bookmark as the start position.
     */
    private void playVideoAfterBookmarkFetch() {
        playVideo(bookmarkValue);
    }

    public void showPlayer () {

        // The layout may be null before the view is bound, in which case nothing is shown.
        if(localPlayerLayout != null) {
            localPlayerLayout.setVisibility(View.VISIBLE);
            showLoading();
        }
    }

    /**
     * Shows the player and loading state first, then plays directly or after a successful
     * concurrency validation; without network, validation is skipped.
     */
    protected void initialisePlayer()  {

        showPlayer();

        if(shouldCheckConcurrency && DeviceManager.getInstance().isNetworkAvailable(getCoreActivity())) {
            String id = contentId;
            // The id validated is the recording's channel for recordings with a channel id, the
            // parent id for virtual channels and start-over, otherwise the item id.
            if(ContentType.Recorded.getValue().equals(contentType) && recordingChannelId != null){
                id = recordingChannelId;
            } else if(contentType.equals(ContentType.VirtualChannel.getValue()) || isStartOver) {
                id = parentId;
            }

            // Copied into a final local so the callback can disable concurrency for the same id it
            // validated.
            final String concurrencyId = id;
            ConcurrencyManager.getInstance().validateConcurrency(getCoreActivity(), id, contentTitle, concurrencyContentType, null, false, new ILong() {
                @Override
                public void onCallback(TaskCallback taskCallback, long value) {

                    if (taskCallback == TaskCallback.Successful) {
                        playVideoAfterBookmarkFetch();
                    } else {
                        // Any non-successful result disables concurrency for the validated id and
                        // exits the player.
                        ConcurrencyManager.getInstance().disableConcurrency(getCoreActivity(), concurrencyId, concurrencyContentType, false, null);
                        finishWithNotification();
                    }
                }
            });
        }
        else {
            playVideoAfterBookmarkFetch();
        }

    }

    /**
     * The parameter shadows the field of the same name, so both startVod calls, including the one
     * inside the activation callback, use the value passed in.
     */
    void playVideo(long bookmarkValue) {

        // Channels start without activation; VOD, recordings and start-over go through startVod,
        // preceded by ActivateItem when shouldCallActivate is set.
        if(isChannel) {
            LocalPlayerManager.getInstance((MediaBottomBarFragment) this).startChannel(this, localPlayerLayout, contentTitle, contentId, parentId, currentProgramId, url, vcasUrl, contentType, contentSubtype, fastLaunchPlayer, ccSupported, isStartOver, supportStartOver, bookmarkValue, isTrailer, programDuration, shouldCheckConcurrency);
            hideLoading();
        }
        else {
            if(shouldCallActivate) {
                new ActivateItem(getCoreActivity(), contentId, new ISimpleCallback() {
                    @Override
                    public void onEvent(TaskCallback taskCallback, String title, String message) {
                        if(taskCallback == TaskCallback.Successful) {
                            LocalPlayerManager.getInstance((MediaBottomBarFragment) VisualOnPlayer.this).startVod(VisualOnPlayer.this, localPlayerLayout, isLocal, isTrailer, contentTitle, contentSubtitle, contentId, parentId, recordingChannelId, url, vcasUrl, bookmarkValue, contentType, contentSubtype, fastLaunchPlayer, ccSupported, programDuration, shouldCheckConcurrency, recordingPlaybackSeekDisabled);
                            hideLoading();
                        }
                        else {
                            // A failed activation leaves the loading state and only exits after
                            // the user taps the alert.
                            Notification.getInstance().showAlertDialog(getCoreActivity(), "Error", "Activation Failed", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finishWithNotification();
                                }
                            }, Notification.NotificationDialogSize.SIZE_MEDIUM);
                        }
                    }
                }).execute();
            }
            else {
                LocalPlayerManager.getInstance((MediaBottomBarFragment) this).startVod(this, localPlayerLayout, isLocal, isTrailer, contentTitle, contentSubtitle, contentId, parentId, recordingChannelId, url, vcasUrl, bookmarkValue, contentType, contentSubtype, fastLaunchPlayer, ccSupported, programDuration, shouldCheckConcurrency, recordingPlaybackSeekDisabled);
                hideLoading();
            }
        }
    }

    /**
     * Wording depends on whether the account has any set-top boxes. The alert is scheduled with a
     * delay of 200, but the exit broadcast is sent straight away without waiting for it.
     */
    public void showSubscriptionRequired() {
        CoreActivity activity = getCoreActivity();

        String noProduct = activity.getString(R.string.label_not_entitled_standalone);
        if (SetTopBoxManager.getInstance(activity).getNumberOfSTB() > 0) {
            noProduct = activity.getString(R.string.label_not_entitled);
        }

        Notification.getInstance().showAlertDialogWithDelay(
                activity,
                activity.getString(R.string.label_action_unavailable),
                noProduct,
                activity.getString(R.string.label_ok),
                null,
                null,
                null,
                Notification.NotificationDialogSize.SIZE_MEDIUM, 200);

        finishWithNotification();
    }

    public void closeFragment () {
    }

    public void shiftUpAndInitPip() {
    }
    public void destroyLocalPlayerUI (boolean considerPip) {
    }

    public void shiftDown () {

    }

    public void shiftUp () {

    }

    /**
     * Only TaskCallback.WifiGone produces a response; every other callback is ignored, and the
     * incoming title and message are replaced by the Wi-Fi text.
     */
    @Override
    public void onEvent(TaskCallback taskCallback, String eventTitle, String eventMessage) {
        String title = eventTitle;
        String message = eventMessage;
        final CoreActivity activity = getCoreActivity();
        boolean displayWifiAlert = false;

        if(taskCallback == TaskCallback.WifiGone) {
            displayWifiAlert = true;
            title = "Wifi is Gone";
            message = "We don't think it is wise to watch on your mobile data";
        }

        if (displayWifiAlert) {
            Notification notification = Notification.getInstance();
            View alertDialogLayout = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
            final Dialog alertDialog = notification.showViewDialog(activity, alertDialogLayout, Notification.NotificationDialogSize.SIZE_MEDIUM);
            // Dismissing the dialog and exiting the player both happen on the single OK tap.
            View.OnClickListener buttonOnclick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    finishWithNotification();
                }
            };

            notification.showAlertDialog(alertDialogLayout, title, message, getString(R.string.label_ok), buttonOnclick);
        }
    }

    /**
     * Replaces the hidden player with the parental lock screen; small devices are first forced to
     * sensor landscape.
     */
    private void showUnlockView(String title) {
        if (isSmallDevice()) {
            getCoreActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // enter full screen and hide the player layout
        getCoreActivity().enableFullScreenDisplay();

        if(localPlayerLayout != null) {
            localPlayerLayout.setVisibility(View.GONE);
        }
        // Set up only when the lock view is not already visible, so repeated calls don't rebind
        // its listeners.
        if(parentalLockView != null && parentalLockView.getVisibility() != View.VISIBLE) {
            parentalLockView.setVisibility(View.VISIBLE);

            // Consuming every touch stops it from reaching views beneath the lock screen.
            parentalLockView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            TextViewFetchTv textViewContentName = parentalLockView.findViewById(R.id.textView_content_title);
            textViewContentName.setText("\"" + title + "\"");

            ButtonFetchTv unlockButton = parentalLockView.findViewById(R.id.button_unlock);
            unlockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the PIN confirmation screen for this player class, passing true and
                    // the current isLocal flag.
                    IntentManager.getInstance()
                            .IntentInPlayerConfirmPinFragment(getCoreActivity(), VisualOnPlayer.class, true, isLocal);
                }
            });
        }
    }

    /**
     * May return a downloaded file path rather than the original URL once setLocalContent has
     * swapped it.
     */
    public String getLocalPlayingContentUrl() {
        return url;
    }

    /**
     * Set by setLocalContent and passed unchanged to startChannel and startVod.
     */
    String programDuration;
}
