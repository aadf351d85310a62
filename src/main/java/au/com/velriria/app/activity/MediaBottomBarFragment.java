/*
 * Runs a bottom bar with two separate panels. One follows a set-top box that is playing content
 * remotely; the other shows the progress of downloads on this device. Either panel or both can be
 * visible. Callers first record content with setRemoteContent or setDownloadContent, which set
 * bits in a MediaLayerState, and onCreateView reads those bits to decide which panel to build.
 * Download progress arrives on Rx streams, and set-top box replies arrive as Otto events that are
 * filtered by sender address. Closing one panel clears only its bit while the other is still
 * active; the whole fragment is removed only when neither panel remains.
 */
package au.com.velriria.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.R;
import au.com.velriria.app.fragment.control.ControlHomeFragment;
import au.com.velriria.app.fragment.control.ControlUtilityFragment;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.service.RemotePlayerManager;
import au.com.velriria.app.viewmodel.MediaBottomBarViewModel;
import au.com.velriria.app.viewmodel.MediaBottomBarViewModelFactory;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.events.MediaPlayerVisibilityChangedEvent;
import au.com.velriria.library.communication.commands.parameters.incoming.DownloadStatusResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.NowPlayingResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.StateResponse;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.communication.entity.BoxSettings;
import au.com.velriria.library.communication.entity.PlayingContent;
import au.com.velriria.library.communication.type.STBDownloadStatus;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.events.DestroyDownloadController;
import au.com.velriria.library.utility.type.CurrentDownloadProgress;
import au.com.velriria.library.utility.type.CurrentDownloadState;
import au.com.velriria.library.utility.uistate.RefreshState;
import au.com.velriria.library.video.download.repo.DownloadedItem;
import au.com.velriria.library.video.download.repo.DownloadedRepository;
import au.com.velriria.library.video.util.VisualOnManager;

import com.squareup.otto.Subscribe;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Objects;

public class MediaBottomBarFragment extends ControlUtilityFragment {

    /**
     * These are copied from the PlayingContent given to setRemoteContent.
     * hideRemotePlayerDownloadingState restores the remote title to contentTitle after the
     * "downloading" label has replaced it.
     */
    protected String contentTitle, contentType, seasonNumber;
    protected String contentSubtype = null;

    /**
     * This is kept while the fragment lives, so a later onCreateView returns the same inflated
     * layout and the view references set by initViews instead of inflating again.
     */
    protected View fragmentView = null;

    /**
     * Takes no arguments. Content is supplied afterwards through setRemoteContent or
     * setDownloadContent, before or after the view exists.
     */
    public static MediaBottomBarFragment getInstance() {return new MediaBottomBarFragment();}

    /**
     * Set by setRemoteContent. When true, the remote panel opens with its loading spinner and a
     * "downloading" label instead of the content title.
     */
    private boolean showDownloading;
    /**
     * Passed through unchanged to the player bottom sheet opened from the remote panel.
     */
    private boolean playableOnThisDevice;
    /**
     * Item id of the remote content. onPlayingContentChanged compares it with the box's reported
     * id to decide whether to cancel the play-on-box timer.
     */
    private String contentId;
    /**
     * Item id whose name the download panel shows. When it is null, setDownloadTitle falls back to
     * the view model's current downloaded item.
     */
    private String downloadContentId;
    private TextView downloadingText;
    private ProgressBar progressBar;
    /**
     * The control button's tag holds the drawable id it currently shows. The click handler reads
     * this tag to tell whether the download is running or paused.
     */
    private ImageView downloadControlBtn, downloadCompleteBtn;
    private LinearLayout downloadControlLayout, downloadDismissedBtnLayout;
    RelativeLayout downloadParentLayout, remotePlayerLayout, pip_controller;
    RelativeLayout media_layer_holder;
    private TextView downloadTitle;
    private TextView remoteSTBNameTV, remotePlayingName;
    /**
     * Holds the Rx subscriptions for one view. It is cleared on each onCreateView and disposed in
     * onDestroy.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Records which panels are active, independent of what is currently visible. onCreateView
     * rebuilds the UI from these bits.
     */
    private MediaLayerState mediaLayerState = new MediaLayerState();
    /**
     * When true, the download panel opens showing the resume icon and the "paused" label instead
     * of the item title.
     */
    private boolean pauseDownloadByDefault = false;
    private MediaBottomBarViewModel viewModel;
    /**
     * The box given to setRemoteContent. initRemotePlayerUI reads its name, so it must be set
     * before the remote panel is built.
     */
    private SetTopBox setTopBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The factory supplies the player manager, the download repository and the shared
        // RefreshState, so every panel query and pause request goes through this view model.
        viewModel = ViewModelProviders.of(this, new MediaBottomBarViewModelFactory(VisualOnManager.getInstance(getCoreActivity().getApplication()), DownloadedRepository.Companion.getInstance(getActivity().getApplication()), RefreshState.Companion.getInstance())).get(MediaBottomBarViewModel.class);
        // Views are inflated and looked up only once. A recreated view reuses fragmentView and
        // keeps its listeners.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.media_player, container, false);
            initViews();
        }
        // The remote bit is only set by setRemoteContent, which also sets setTopBox, so
        // initRemotePlayerUI can safely read the box name here.
        if (isPlayingRemotely()) {
            startRemotePlayerController(showDownloading);
        } else {
            showRemotePlayerUI(false);
        }

        if (isDownloading()) {
            startDownloadController();
        } else {
            showDownloadUI(false);
        }

        // Subscriptions from an earlier view are released before new ones are added. The last set
        // is released in onDestroy.
        compositeDisposable.clear();
        registerDownloadEventReceiver();
        trackingDownloadProgress(viewModel.startTrackDownloadProgress());
        BaseActivity.dismissConnectionSnackbar();

        // Both observers are bound to the view lifecycle, so they stop when the view is destroyed
        // and are added again with the next view.
        viewModel.observeHideRemotePlayerEvent().observe(getViewLifecycleOwner(), b -> {
            if (b) {
                if (isPlayingRemotely()) {
                    destroyRemotePlayerUI();
                }
            }
        });

        viewModel.observeAboutToLogoutEvent().observe(getViewLifecycleOwner(), b -> {
            if (b) {
                aboutToSignOut();
            }
        });
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        // After dispose the container rejects new subscriptions. This is why onCreateView only
        // clears it.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    private void initViews() {
        downloadParentLayout = fragmentView.findViewById(R.id.relativeLayout_download);
        downloadingText = downloadParentLayout.findViewById(R.id.textView_downloading);
        downloadTitle = downloadParentLayout.findViewById(R.id.textView_downloadTitle);
        downloadControlBtn = downloadParentLayout.findViewById(R.id.button_downloadControl);
        downloadControlLayout = downloadParentLayout.findViewById(R.id.linearLayout_button_downloadControl);
        downloadCompleteBtn = downloadParentLayout.findViewById(R.id.button_downloadComplete);
        downloadDismissedBtnLayout = downloadParentLayout.findViewById(R.id.linearLayout_downloadClose);
        progressBar = downloadParentLayout.findViewById(R.id.progressBar_downloading);
        // The download panel starts hidden. showDownloadUI compares against this state to decide
        // whether a change must be announced.
        downloadParentLayout.setVisibility(View.GONE);

        remotePlayerLayout = fragmentView.findViewById(R.id.remotePlayer_main);
        remoteSTBNameTV = fragmentView.findViewById(R.id.textView_boxName);
        remotePlayingName = fragmentView.findViewById(R.id.textView_contentName);
        pip_controller = fragmentView.findViewById(R.id.pip_controller);
        media_layer_holder = fragmentView.findViewById(R.id.media_layer_holder);
    }

    /**
     * Applies download progress to the panel. DOWNLOADING moves the bar to the reported
     * percentage, for example 42.7 is truncated to 42, and DOWNLOADED switches to the completed
     * layout.
     */
    private void trackingDownloadProgress(BehaviorSubject<CurrentDownloadProgress> downloadProgressBehaviorSubject) {
        // A BehaviorSubject replays its latest value to each new subscriber. skip(1) drops that
        // replay, so only progress reported after subscribing changes the bar.
        compositeDisposable.add(downloadProgressBehaviorSubject.skip(1).subscribe(currentDownloadProgress -> {
            switch (currentDownloadProgress.getStatus()) {
                case DOWNLOADING:
                    // The subject may emit off the main thread, so the bar update is posted to the
                    // UI thread.
                    getActivity().runOnUiThread(() -> {
                        updateProgressBar(progressBar, (int) currentDownloadProgress.getProgress());
                    });
                    break;
                case DOWNLOADED:
                    updateDownloadingComplete();
                    break;
            }
        }, e -> {
            Log.e("", "error");
        }));
    }

    public boolean isPlayingRemotely() {
        return mediaLayerState.isPlayingRemotely();
    }

    public boolean isDownloading() {
        return mediaLayerState.isDownloading();
    }

    /**
     * Also clears the playing-locally bit. Remote and local playback are not recorded together.
     */
    private void setPlayRemotely() {
        mediaLayerState.setPlayRemotely();
    }

    private void setDownloading() {
        mediaLayerState.setDownloading();
    }

    private void clearPlayingRemotely() {
        mediaLayerState.clearPlayRemotely();
    }

    private void clearDownloading() {
        mediaLayerState.clearDownloading();
    }

    /**
     * Records the remote session and sets the remote bit without touching views, so it can be
     * called before the view exists. onCreateView then builds the panel.
     */
    public void setRemoteContent(SetTopBox setTopBox, PlayingContent playingContent, boolean showDownloading, boolean playableOnThisDevice) {
        this.setTopBox = setTopBox;
        contentId = playingContent.getItemId();
        contentTitle = playingContent.getTitleName();
        contentType = playingContent.getPlaybackType();
        contentSubtype = playingContent.getPlaybackSubType();
        this.showDownloading = showDownloading;
        this.playableOnThisDevice = playableOnThisDevice;
        setPlayRemotely();
    }

    /**
     * Unlike setRemoteContent, this builds and shows the panel at once, so the views from
     * initViews must already exist.
     */
    public void setRemoteContentAndPlay(SetTopBox setTopBox, PlayingContent playingContent, boolean showDownloading, boolean playableOnThisDevice) {
        setRemoteContent(setTopBox, playingContent, showDownloading, playableOnThisDevice);
        startRemotePlayerController(showDownloading);
    }

    /**
     * Only records the id, the paused flag and the downloading bit. The panel is built by
     * onCreateView or by setDownloadContentAndDownload.
     */
    public void setDownloadContent(String contentId,boolean pauseDownloadByDefault) {
        downloadContentId = contentId;
        setDownloading();
        this.pauseDownloadByDefault = pauseDownloadByDefault;
    }

    /**
     * Builds the download panel immediately, so the fragment's views must already be initialised.
     */
    public void setDownloadContentAndDownload(String contentId,boolean pauseDownloadByDefault) {
        this.setDownloadContent(contentId,pauseDownloadByDefault);
        startDownloadController();
    }

    /**
     * Fills the remote panel from the stored box and content, makes it visible, then chooses the
     * downloading or the normal title state.
     */
    private void startRemotePlayerController(boolean showDownloading) {
        initRemotePlayerUI();
        showRemotePlayerUI(true);

        if(showDownloading) {
            showRemotePlayerInDownloadingState();
        } else {
            hideRemotePlayerDownloadingState();
        }
    }

    private void updateDownloadingQueueText() {
        // Fills the "downloading" label with the view model's combined progress text for all
        // queued downloads.
        downloadingText.setText(String.format(getString(R.string.label_downloading_slash), viewModel.getAllDownloadingProgressString()));
    }

    /**
     * Chooses which item's name to show: the explicit downloadContentId first, then the view
     * model's current downloaded item. If both are missing the title is left unchanged.
     */
    private void setDownloadTitle() {
        if(downloadContentId != null) {
            setDownloadTitle(downloadContentId);
        } else {
            DownloadedItem downloadedItem = viewModel.retrieveCurrentDownloadedItem();
            if(downloadedItem != null) {
                setDownloadTitle(downloadedItem.getItemID());
            }
        }
    }

    /**
     * The name is only replaced when the repository knows the id. The control layout is always
     * shown and the complete button hidden, which undoes the completed layout.
     */
    private void setDownloadTitle(String contentId) {
        DownloadedItem currentDownloadedItem = viewModel.retrieveCurrentDownloadedItemWithId(contentId);

        if (currentDownloadedItem != null) {
            downloadTitle.setText(currentDownloadedItem.getItemName());
            downloadTitle.setVisibility(View.VISIBLE);
        }

        downloadControlLayout.setVisibility(View.VISIBLE);
        downloadCompleteBtn.setVisibility(View.GONE);
    }

    /**
     * The tag mirrors the image so the click handler can read the current state back. Both must
     * always be set together.
     */
    private void setDownloadButtonImage(int iconID) {
        downloadControlBtn.setImageResource(iconID);
        downloadControlBtn.setTag(iconID);
    }

    /**
     * Sets up the download panel for a new or resumed download: it resets progress, refreshes the
     * queue text, picks the paused or running look, wires the three click targets and shows the
     * panel.
     */
    private void startDownloadController() {
        resetProgressBar();
        updateDownloadingQueueText();
        downloadTitle.setVisibility(View.VISIBLE);
        downloadControlLayout.setVisibility(View.VISIBLE);

        // Paused by default shows the download (resume) icon; otherwise it shows the pause icon.
        setDownloadButtonImage(pauseDownloadByDefault ? R.drawable.icon_download_bar_download : R.drawable.icon_download_bar_pause);

        if (pauseDownloadByDefault) {
            downloadTitle.setText(getString(R.string.label_paused));
        } else {
            setDownloadTitle();
        }

        // A pause icon means the download is running, so a tap pauses it. Any other icon means it
        // is paused, so a tap resumes it. For example, starting with pauseDownloadByDefault true
        // sets the download icon, so the first tap calls
        // updateDownloadControllerPauseStatus(false).
        downloadControlLayout.setOnClickListener(view -> updateDownloadControllerPauseStatus(downloadControlBtn.getTag().toString().equals(String.valueOf(R.drawable.icon_download_bar_pause))));

        downloadCompleteBtn.setVisibility(View.GONE);

        // The close button removes only the download panel, or the whole fragment when no remote
        // session is active.
        downloadDismissedBtnLayout.setOnClickListener(view -> destroyDownloadControllerUI());

        downloadParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreActivity coreActivity = getCoreActivity();

                // When the queue count is 0 the panel is removed before navigating. The downloads
                // page is opened in either case unless it is already the main fragment.
                if (0 == viewModel.hasQueuedDownloads()) {
                    destroyDownloadControllerUI();
                }

                if (!(coreActivity.getMainFragment() instanceof DownloadsLandingPage)) {
                    IntentManager.getInstance().intentLaunchDownloadLandingPage(coreActivity);
                }
            }
        });

        showDownloadUI(true);
    }

    /**
     * Does nothing unless the downloading bit is set, so no pause request is sent while the
     * download panel is inactive.
     */
    public void pauseDownloadProgrammatically(boolean pause) {
        if(isDownloading()) {
            viewModel.pauseDownload(pause);
        }
    }

    /**
     * isPause true pauses straight away. Resuming first requires Wi-Fi or enabled mobile data;
     * without either, a dialog is shown and the view model is not called.
     */
    private void updateDownloadControllerPauseStatus(boolean isPause) {
        if (!isPause) {
            CoreActivity coreActivity = getCoreActivity();
            if (!DeviceManager.getInstance().usingWifi(coreActivity) && !StateManager.getInstance().isMobileDataEnabled()) {
                showUnableToDownloadPopup();
                return;
            }
        }

        viewModel.pauseDownload(isPause);
    }

    private void showUnableToDownloadPopup() {
        CoreActivity coreActivity = getCoreActivity();

        // The settings button removes the quaternary fragment, then opens mobile data settings:
        // directly on small devices, or through the management screen with mobile data selected
        // otherwise.
        View.OnClickListener settingsOnClick = view -> {
            coreActivity.removeQuaternaryFragment(false);
            if (coreActivity.isSmallDevice()) {
                IntentManager.getInstance().intentLaunchMobileDataFragment(coreActivity, null);
            } else {
                IntentManager.getInstance().intentLaunchManagementWithMobileDataSelected(coreActivity);
            }
        };

        Notification.getInstance().showAlertDialog(
                coreActivity, coreActivity.getString(R.string.label_unable_to_download), coreActivity.getString(R.string.label_unable_to_download_msg),
                coreActivity.getString(R.string.label_cancel),
                null,
                coreActivity.getString(R.string.label_settings),
                settingsOnClick,
                Notification.NotificationDialogSize.SIZE_MEDIUM);
    }

    /**
     * Returns early when the queue count is 0, so this never relabels an empty panel. Otherwise it
     * applies the paused or running title and the matching button icon.
     */
    private void updateDownloadUI(boolean isPause) {
        if (0 == viewModel.hasQueuedDownloads()) {
            return;
        }

        if (isPause) {
            downloadTitle.setText(getString(R.string.label_paused));
        } else {
            // A running download sets the downloading bit again, which keeps the panel active even
            // if it was only started through the download publisher.
            setDownloading();
            setDownloadTitle();
        }

        setDownloadButtonImage(isPause ? R.drawable.icon_download_bar_download : R.drawable.icon_download_bar_pause);
    }

    /**
     * Makes sure the panel is visible, swaps the title and control button for the complete button,
     * and fills the bar to 100.
     */
    private void updateDownloadingComplete() {
        showDownloadUI(true);
        downloadingText.setText(getString(R.string.label_downloading_complete));
        downloadTitle.setVisibility(View.GONE);
        downloadControlLayout.setVisibility(View.GONE);
        downloadCompleteBtn.setVisibility(View.VISIBLE);
        updateProgressBar(progressBar, 100);
    }

//region UI
    private void showDownloadUI(boolean show) {
        // Nothing happens before initViews has run. The update event is posted only on a real
        // visibility change, so repeated calls with the same value stay silent.
        if (null != downloadParentLayout) {
            if ((show && downloadParentLayout.getVisibility() != View.VISIBLE) || (!show && downloadParentLayout.getVisibility() == View.VISIBLE)) {
                viewModel.postMediaBottomBarUpdateEvent();
            }
            if (show) {
                downloadParentLayout.setVisibility(View.VISIBLE);
            } else {
                // Hiding also zeroes the bar, so the next time the panel is shown it does not
                // flash the old progress.
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
                downloadParentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each view is null-checked, so this is a no-op before initViews. It fills the box and title
     * text and wires the remote control, exit and content click targets.
     */
    private void initRemotePlayerUI() {
        if(remoteSTBNameTV != null) {
            remoteSTBNameTV.setText(setTopBox.getName());
        }

        if (remotePlayingName != null) {
            remotePlayingName.setText(contentTitle);
        }

        if(remotePlayerLayout != null) {
            remotePlayerLayout.findViewById(R.id.remote_control_icon_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the remote control screen is already the main fragment, the tap goes
                    // back out of it; otherwise it opens that screen.
                    if(getCoreActivity().getMainFragment() instanceof ControlHomeFragment) {
                        getCoreActivity().onBackPressed();
                    } else {
                        IntentManager.getInstance().intentLaunchRemoteControl(getCoreActivity());
                    }
                }
            });

            ((LinearLayout) remotePlayerLayout.findViewById(R.id.remote_player_exit_layout)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    destroyRemotePlayerUI();
                }
            });

            fragmentView.findViewById(R.id.remote_content_clickable).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RemotePlayerManager remotePlayerManager = RemotePlayerManager.getInstance();
                    // The bottom sheet opens only when RemotePlayerManager still holds playing
                    // parameters; otherwise the tap is ignored.
                    if(remotePlayerManager.getRemotePlayingParameters() != null) {
                        IntentManager.getInstance().intentLaunchPlayerBottomSheet(getCoreActivity(), remotePlayerManager.getRemotePlayingParameters(), playableOnThisDevice);
                    }
                }
            });
        }
    }

    private void showRemotePlayerUI(boolean show) {
        if(remotePlayerLayout != null) {
            // Like showDownloadUI, this posts the update event only when the visibility actually
            // changes.
            if ((show && remotePlayerLayout.getVisibility() != View.VISIBLE) || (!show && remotePlayerLayout.getVisibility() == View.VISIBLE)) {
                viewModel.postMediaBottomBarUpdateEvent();
            }
            remotePlayerLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResult(int resultCode, int responseCode, Intent data) {
        // A null result Intent is replaced by an empty one before it reaches the superclass.
        super.onResult(resultCode, responseCode, data == null ? new Intent() : data);
    }

    /**
     * Shows the loading spinner and replaces the content title with the "downloading" label until
     * hideRemotePlayerDownloadingState runs.
     */
    private void showRemotePlayerInDownloadingState() {
        fragmentView.findViewById(R.id.remote_loading).setVisibility(View.VISIBLE);
        remotePlayingName.setText(getCoreActivity().getString(R.string.label_downloading));
    }

    /**
     * Hides the spinner, shows the remote control icon and restores the stored content title.
     */
    private void hideRemotePlayerDownloadingState() {
        if(fragmentView != null) {
            fragmentView.findViewById(R.id.remote_loading).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.remote_control_icon).setVisibility(View.VISIBLE);
            remotePlayingName.setText(contentTitle);
        }
    }

    /**
     * Removes the secondary fragment and leaves full screen. On small devices it also locks
     * portrait orientation.
     */
    public void closeFragment() {
        CoreActivity coreActivity = getCoreActivity();
        // The view model is only created in onCreateView, so it is null if this runs before the
        // view was ever built.
        if(viewModel != null) {
            viewModel.postMediaBottomBarUpdateEvent();
        }
        coreActivity.removeSecondaryFragment();
        if (coreActivity.isSmallDevice()) {
            coreActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        coreActivity.exitFullScreenDisplay(coreActivity.getWindow());
    }

    /**
     * The box is always cleared from RemotePlayerManager, even when only this panel is hidden and
     * the fragment stays open.
     */
    public void destroyRemotePlayerUI() {
       RemotePlayerManager.getInstance().setRemotePlayingSetTopBox(null);

       // With a download still active, only the remote bit and panel are removed; otherwise
       // nothing would remain, so the fragment closes.
       if(isDownloading()) {
           clearPlayingRemotely();
           showRemotePlayerUI(false);
       } else {
           closeFragment();
       }
    }

   /**
    * Mirror of destroyRemotePlayerUI: the download bit and panel are dropped while a remote
    * session remains, otherwise the fragment closes.
    */
   private void destroyDownloadControllerUI() {
       if(isPlayingRemotely()) {
           clearDownloading();
           showDownloadUI(false);
       } else {
           closeFragment();
       }
   }

   /**
    * Reports actual visibility rather than the state bits, and is false before initViews.
    */
   public boolean isShowingDownloadView() {
        return downloadParentLayout != null && downloadParentLayout.getVisibility() == View.VISIBLE;
   }

   public boolean isShowingPlayerView() {
        return remotePlayerLayout != null && remotePlayerLayout.getVisibility() == View.VISIBLE;
   }

//endregion

//region Event Receiver
    /**
     * registerDownloadEventReceiver listen to any download change status calls
     */
    private void registerDownloadEventReceiver() {
        // Each state from RefreshState's publisher is handed to onDownloadEventReceived on the UI
        // thread. requireNonNull throws if the fragment is no longer attached to an activity.
        compositeDisposable.add(RefreshState.Companion.getInstance().getDownloadPublisher().subscribe(currentDownloadState -> {
            Objects.requireNonNull(getActivity()).runOnUiThread(() -> onDownloadEventReceived(currentDownloadState));
        }));
    }

    /**
     * onMediaStateChanged invoked when remote currently playing content get changed or a new remote playing session get started
     */
    @Subscribe
    public void onMediaStateChanged(final StateResponse stateResult) {
        String address = stateResult.getSenderAddress();
        // The event counts only when the remote bit is set and the sender matches the box
        // RemotePlayerManager is tracking. Replies from other boxes are ignored.
        if (isPlayingRemotely() && !ObjectTool.isNullOrEmpty(address) && address != null && RemotePlayerManager.getInstance().getRemotePlayingSetTopBox() != null && address.equals(RemotePlayerManager.getInstance().getRemotePlayingSetTopBox().getAddress())) {
            BoxSettings boxSettings = stateResult.getBoxSettings();

            if (boxSettings != null && boxSettings.isStandBy) {
                //Box is off when remote playing closes current fragment
                RemotePlayerManager.getInstance().setRemotePlayingSetTopBox(null);
                closeFragment();
                return;
            }

            // Any reported content means the box has answered, so the pending play-on-box timer
            // for that item and address is cancelled and the loading state ends.
            PlayingContent playingContent = stateResult.getPlayingContent();

            if (playingContent != null) {
                getCoreActivity().destroyPlayOnBoxTimer(playingContent.getItemId(), address, RemotePlayerManager.getInstance());
                remotePlayingName.setText(playingContent.getTitleName());
                fragmentView.findViewById(R.id.remote_loading).setVisibility(View.GONE);
                fragmentView.findViewById(R.id.remote_control_icon).setVisibility(View.VISIBLE);
            }

        }
    }

    @Subscribe
    public void onPlayingContentChanged(final NowPlayingResponse playingContentChangedResult) {
        String address = playingContentChangedResult.getSenderAddress();
        // This checks the sender against this fragment's own setTopBox, not the manager's box as
        // onMediaStateChanged does.
        if (isPlayingRemotely() && !ObjectTool.isNullOrEmpty(address) && setTopBox != null && address.equals(setTopBox.getAddress())) {

            TextView remotePlayerTitleTV = fragmentView.findViewById(R.id.textView_contentName);
            remotePlayerTitleTV.setText(playingContentChangedResult.getPlayingContent().getTitleName());

            // The timer is cancelled only when the box now plays the item this fragment asked for;
            // other titles only update the label.
            if(contentId.equals(playingContentChangedResult.getPlayingContentId())) {
                getCoreActivity().destroyPlayOnBoxTimer(contentId, setTopBox.getAddress(), RemotePlayerManager.getInstance());
            }
        }
    }

    @Subscribe
    public void onDownloadStatusChanged(final DownloadStatusResponse response) {
        // Replies without a title id or sender address are ignored.
        if (ObjectTool.isNullOrEmpty(response.getTitleId()) || ObjectTool.isNullOrEmpty(response.getSenderAddress())) {
            return;
        }

        SetTopBox playingRemotelySetTopBox = RemotePlayerManager.getInstance().getRemotePlayingSetTopBox();
        // Only the box and title currently playing remotely are acted on; status for other titles
        // or boxes is dropped.
        if(playingRemotelySetTopBox != null
            && playingRemotelySetTopBox.getAddress().equals(response.getSenderAddress())
            && RemotePlayerManager.getInstance().getRemotePlayingParameters() != null
            && response.getTitleId().equals(RemotePlayerManager.getInstance().getRemotePlayingParameters().getId())) {

            // DownloadCreated shows the downloading state and cancels the timer. DownloadPlayable
            // returns to the normal title. Other statuses change nothing.
            if (response.getStatus() == STBDownloadStatus.DownloadCreated) {
                getCoreActivity().destroyPlayOnBoxTimer(response.getTitleId(), response.getSenderAddress(), RemotePlayerManager.getInstance());
                showRemotePlayerInDownloadingState();
            } else if(response.getStatus() == STBDownloadStatus.DownloadPlayable) {
                hideRemotePlayerDownloadingState();
            }

        }
    }

    @Subscribe
    public void onMediaPlayerVisibilityChanged(final MediaPlayerVisibilityChangedEvent event) {
        // Shows the mini player holder when the event asks for it and hides it otherwise.
        media_layer_holder.setVisibility(event.showMiniPlayer() ? View.VISIBLE : View.GONE);
    }

    private void onDownloadEventReceived(CurrentDownloadState currentDownloadState) {
        // Maps each download state onto the panel. Only DOWNLOADED switches to the completed
        // layout; every other handled state keeps or relabels the normal layout.
        switch (currentDownloadState.getStatus()) {
            case READYFORDOWNLOAD:
                // A newly queued item starts from an empty bar with refreshed queue text.
                resetProgressBar();
                updateDownloadUIAfterAdded();
                break;
            case DOWNLOADING:
                //Maybe new content auto started downloading
                if (isDownloading()) {
                    downloadContentId = currentDownloadState.getItemID();
                    updateDownloadUIAfterAdded();
                    setDownloadTitle(currentDownloadState.getItemID());
                }
                // updateDownloadUI returns early on an empty queue, so this relabels and sets the
                // downloading bit only while downloads remain.
                updateDownloadUI(false);
                break;
            case PAUSED:
                updateDownloadUI(true);
                break;
            case DOWNLOADED:
                updateDownloadingComplete();
                break;
            case DELETED:
                //When deleting movie we need to update status
            case UNKNOWN:
                // Reached by DELETED through fall-through and by UNKNOWN. The panel closes once
                // the queue count reaches 0, and the bar is reset.
                updateDownloadUIAfterAdded();
                shouldDestroyDownloadUI();
                resetProgressBar();
                break;
            default:
                break;
        }
    }

    private void resetProgressBar() {
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
    }

    /**
     * Closes the download panel, or the fragment, only when the view model reports 0 queued
     * downloads.
     */
    private void shouldDestroyDownloadUI() {
        if(0 == viewModel.hasQueuedDownloads()) {
            destroyDownloadControllerUI();
        }
    }

    /**
     * Runs after an item is added, deleted or becomes unknown; only the queue text is refreshed.
     */
    private void updateDownloadUIAfterAdded() {
        this.updateDownloadingQueueText();
    }

    /**
     * Before sign-out, an active download panel is removed; the remote panel is left unchanged.
     */
    private void aboutToSignOut() {
        if(this.isDownloading()){
            this.destroyDownloadControllerUI();
        }
    }

    @Subscribe
    public void onDestroyDownloadControllerEvent(DestroyDownloadController controllerEvent) {
        // The event is acted on only while the download panel is visible, so a hidden or
        // uninitialised panel is not closed twice.
        if (null != controllerEvent && null != downloadParentLayout && downloadParentLayout.getVisibility() == View.VISIBLE) {
            this.destroyDownloadControllerUI();
        }
    }


//endregion

    public static class MediaLayerState {
        /**
         * Bits: 1 is playing locally, 2 is playing remotely, 4 is downloading. The CLEAR values
         * are masks: 3 (binary 011) drops the downloading bit, 5 (101) drops the remote bit, and 6
         * (110) drops the local bit.
         */
        private static int IDLE = 0;
        private static int SET_PLAYING_LOCALLY = 1;
        private static int SET_PLAYING_REMOTELY = 2;
        private static int SET_DOWNLOADING = 4;
        private static int CLEAR_DOWNLOADING = 3;
        private static int CLEAR_PLAYING_REMOTELY = 5;
        private static int CLEAR_PLAYING_LOCALLY = 6;

        /**
         * Starts at 0, meaning no panel is active. Each setter and clearer changes only its own
         * bit.
         */
        private int status = IDLE;

        MediaLayerState(){}

        /**
         * With status 6 (remote and downloading), 6 & 4 is 4, so this returns true.
         */
        private boolean isDownloading() {
            return (status & SET_DOWNLOADING) == SET_DOWNLOADING;
        }

        private void setDownloading() {
            status = status | SET_DOWNLOADING;
        }

        private void setIDLE() {
            status = IDLE;
        }

        /**
         * For example, status 6 & 3 gives 2, so the remote bit survives and the downloading bit is
         * gone.
         */
        private void clearDownloading() {
            status = status & CLEAR_DOWNLOADING;
        }

        private boolean isPlayingRemotely() {
            return (status & SET_PLAYING_REMOTELY) == SET_PLAYING_REMOTELY;
        }

        /**
         * Masking with 6 drops the local bit before OR-ing in the remote bit. For example, status
         * 5 (local and downloading) becomes 4 | 2 = 6.
         */
        private void setPlayRemotely() {
            status = (status & CLEAR_PLAYING_LOCALLY) | SET_PLAYING_REMOTELY;
        }

        /**
         * Masking with 5 keeps the local and downloading bits. For example, status 6 becomes 4.
         */
        private void clearPlayRemotely() {
            status = status & CLEAR_PLAYING_REMOTELY;
        }
    }
}
