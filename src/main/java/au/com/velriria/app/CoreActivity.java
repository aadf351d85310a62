/*
 * Hosts the app's single-activity UI by stacking CoreFragment screens into layered containers
 * (main, secondary, tertiary, popup, slide-in details and tablet detail) and sending back presses,
 * key events, fragment results and new-intent requests to whichever layer is on top. The static
 * coreFragmentList mirrors the FragmentManager back stack and has to be pushed and popped in step
 * with it, while static queues hold tertiary, popup and details fragments waiting their turn.
 * onCreate sets up the view model, the VisualOn player SDK and the Otto, RxJava and LiveData
 * subscriptions; broadcast receivers are registered in onResume and unregistered in onPause.
 * Set-top-box, download, sign-out and rating-reminder events become dialogs, toasts, remote-player
 * launches and preference updates.
 */
package au.com.velriria.app;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import au.com.velriria.app.activity.DeepLinkManager;
import au.com.velriria.app.activity.DownloadsLandingPage;
import au.com.velriria.app.activity.MediaBottomBarFragment;
import au.com.velriria.app.activity.NotificationHandler;
import au.com.velriria.app.activity.RatingReminder;
import au.com.velriria.app.newui.home.viewmodel.RatingReminderStatus;
import au.com.velriria.app.activity.SetTopBoxDiscoveredFragment;
import au.com.velriria.app.activity.Splash;
import au.com.velriria.app.activity.account.ManageAccountFragment;
import au.com.velriria.app.activity.player.PlayContent;
import au.com.velriria.app.broadcastReceiver.AppAlertBroadcastReceiver;
import au.com.velriria.app.broadcastReceiver.NetworkBroadcastReceiver;
import au.com.velriria.app.broadcastReceiver.PushNotificationBroadcastReceiver;
import au.com.velriria.app.fetchepg.EPGDetailsGestureDetector;
import au.com.velriria.app.fragment.BottomSheetDialogDownloadQualityFragment;
import au.com.velriria.app.fragment.Home;
import au.com.velriria.app.miscellaneous.APIParameterImpl;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.service.CoreActivityViewModel;
import au.com.velriria.app.service.CoreActivityViewModelFactory;
import au.com.velriria.app.service.FBMessagingActionKey;
import au.com.velriria.app.service.RemotePlayerInterface;
import au.com.velriria.app.service.RemotePlayerManager;
import au.com.velriria.app.widget.NotificationHelper;
import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.library.app.common.EntitlementManager;
import au.com.velriria.library.app.common.PlaybackDeviceManager;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.common.VirtualChannelManager;
import au.com.velriria.library.app.events.MediaPlayerVisibilityChangedEvent;
import au.com.velriria.library.app.events.SignoutAllDevicesRequestEvent;
import au.com.velriria.library.app.task.DeviceAnalytics;
import au.com.velriria.library.app.task.server.AuthenticateDevice;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.commands.parameters.incoming.AuthenticateErrorEvent;
import au.com.velriria.library.communication.commands.parameters.incoming.ChannelUnavailableResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.DownloadStatusResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.NowPlayingResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.PinChangedResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingPendingDeletedResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingRestoredResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingUnavailableResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.StateResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.VODUnavailableResponse;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.communication.entity.PlayingContent;
import au.com.velriria.library.communication.events.RemoveForceToPortraitModeEvent;
import au.com.velriria.library.communication.events.SetTargetSetTopBoxEvent;
import au.com.velriria.library.communication.type.STBDownloadStatus;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.events.APIErrorEvent;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.favouriteChannelRepo.FavouriteChannelRepository;
import au.com.velriria.library.utility.type.CurrentDownloadState;
import au.com.velriria.library.utility.uistate.Event;
import au.com.velriria.library.utility.uistate.RefreshState;
import au.com.velriria.library.utility.uistate.RemotePlayerParameter;
import au.com.velriria.library.video.download.repo.DownloadedRepository;
import au.com.velriria.library.video.util.StringUtil;
import au.com.velriria.library.video.util.VisualOnCommonFunctionality;
import au.com.velriria.library.video.util.VisualOnManager;

import com.squareup.otto.Subscribe;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements the EPG details gesture callback so that a left-to-right swipe on the dimmed
 * background behind the details panel acts like a back press (see onLeftToRightSwipe).
 */
public class CoreActivity extends BaseActivity implements EPGDetailsGestureDetector.EPGDetailsGestureDetectorInterface {
    private static final String TAG = "CoreActivity";
    /**
     * Compared with the time between onPause and the next onResume: 3*60*60*1000 = 10,800,000 ms.
     */
    private static final long TIME_THREE_HOURS = 3*60*60*1000; // 3 hours in ms.

    /**
     * Set true in onCreate and cleared after the first rating-reminder event, so the reminder
     * counters move at most once per activity creation.
     */
    public boolean appRestarted;

    /**
     * Content of frameLayout_fragment_main; goBackDirectly and onNewFragmentIntent also reassign
     * it to the fragment on top of coreFragmentList.
     */
    private CoreFragment mainFragment = null;
    /**
     * Only one at a time: loadSecondaryFragment ignores a new fragment while this is set and only
     * re-shows the frame.
     */
    private CoreFragment secondaryFragment = null;
    /**
     * The tertiary layer shows one fragment; further requests wait in tertiaryFragmentLinkedList
     * until this one is removed.
     */
    private CoreFragment tertiaryFragment = null;
    /**
     * Top of the slide-in details stack kept in detailsFragmentLinkedList; non-null means the
     * details panel is visible (isQuaternaryFragmentVisible).
     */
    private CoreFragment mainDetailsFragment = null;
    /**
     * Current top popup; popupFragmentNumber counts how many popups are stacked on the back stack
     * beneath it.
     */
    private CoreFragment popupFragment = null;
    /**
     * Content of frameLayout_detail, kept so that goToHome can remove it.
     */
    private CoreFragment tabletDetailFragment = null;

    private View mainFragmentFrameLayout = null;
    private View secondaryFragmentFrameLayout = null;
    private View tertiaryFragmentFrameLayout = null;
    private View popupFragmentFrameLayout = null;
    private View popupFragmentBackgroundLayout = null;
    private View mainDetailsFragmentFrameLayout = null;
    private View mainDetailsFragmentBackgroundLayout;

    private BottomSheetDialogDownloadQualityFragment bottomSheetDialogDownloadQualityFragment;

    /**
     * Static handle returned by getInstance; set in onCreate and set to null in onDestroyImpl, so
     * callers can get null after destruction.
     */
    private static CoreActivity coreActivity;

    /**
     * Mirrors the fragment back stack for fragments loaded with addToCollection, index 0 being the
     * oldest. It is static, so it outlives one activity instance; initialiseView replaces it on
     * each onCreate.
     */
    private static List<CoreFragment> coreFragmentList;
    /**
     * Number of popups currently stacked: incremented in loadPopupFragment, decremented in
     * removePopupFragment and clamped at 0 in both.
     */
    private static int popupFragmentNumber;

    /**
     * Popups waiting to be shown once the popup layer is empty; removePopupFragment loads from the
     * head of this queue.
     */
    private static LinkedList <CoreFragment> popUpFragmentLinkedList;
    /**
     * FIFO of tertiary fragments requested while one was already showing; removeTertiaryFragment
     * loads the head next.
     */
    private static LinkedList <CoreFragment> tertiaryFragmentLinkedList;
    /**
     * Stack of details fragments in which the last element is the one shown; removing it shows the
     * previous one without animation.
     */
    private static LinkedList <CoreFragment> detailsFragmentLinkedList;
    /**
     * True while the close-all slide-out animation runs, so a second call to
     * removeAllQuaternaryFragmentsWithAnimation removes at once instead of starting another
     * animation.
     */
    private boolean quaternaryInAnimation = false;

    /**
     * Receivers are created anew in each onResume and unregistered in onPause.
     */
    private NetworkBroadcastReceiver networkBroadcastReceiver;
    private AppAlertBroadcastReceiver inAppAlertBroadcastReceiver;
    private PushNotificationBroadcastReceiver pushNotificationBroadcastReceiver;
    /**
     * Request code passed with the read and write storage permission request.
     */
    private static final int REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE = 1;
    private CoreActivityViewModel viewModel;
    /**
     * Holds the Rx subscriptions made in onCreate; disposed in onDestroyImpl so the publishers
     * stop calling into a destroyed activity.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Non-null while a single details fragment is sliding out; removeQuaternaryFragment uses it to
     * avoid starting a second slide-out mid-animation.
     */
    private TranslateAnimation slideOutAnimation;
    /**
     * Duration in ms of the details slide-out animations.
     */
    public static final int CLOSE_FRAGMENT_ANIMATION_DURATION = 500;

    public static CoreActivity getInstance() {return coreActivity;}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // After a force kill the activity relaunches Splash in a new task, finishes, and exits the
        // process before super.onCreate, so none of the setup below runs.
        if (Main.isForceKilled) {
            Intent intent = new Intent(this, Splash.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            Runtime.getRuntime().exit(0);
        }
        super.onCreate(savedInstanceState);
        // Published before the views and first fragments are set up, so getInstance already
        // returns this activity during that work.
        coreActivity = this;
        // Passes the favourite-channel repository to the ChannelsManager singleton; later calls in
        // this class use the no-argument getInstance.
        ChannelsManager.getInstance(this, new FavouriteChannelRepository(getApplication()));

        // Runtime permission prompts exist only from API 23 (M); older versions grant at install
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestExternalStoragePermission();
        }

        // The layout has to be set before initialiseView looks up the frame layouts by id.
        this.setContentView(R.layout.activity_core);
        exitFullScreenDisplay(getWindow());
        initialiseView();
        appRestarted = true;
        // The view model is created before the VisualOn connection status and registerReceivers
        // below, both of which call into it.
        instantiateViewModel();

        // The stored VisualOn version goes to checkVOVersion before prepareVOSDK runs below.
        String removeVisualOnKeyVersion = PreferenceManager.getInstance(getApplicationContext()).getHandledKeyRemovalRequiredVisualOnVersion();
        VisualOnManager.getInstance(getApplication()).checkVOVersion(removeVisualOnKeyVersion);
        // Download permission is derived from three inputs: a network is available, it is Wi-Fi,
        // and mobile-data downloads are enabled; changeDownloadConnectivity recomputes the same
        // triple when connectivity changes.
        VisualOnManager.getInstance(getApplication()).setConnectionStatus(
                viewModel.networkAndSettingsAllowDownload(DeviceManager.getInstance().isNetworkAvailable(this),
                        DeviceManager.getInstance().usingWifi(this),
                        StateManager.getInstance().isMobileDataEnabled()));
        // Licence server URL from preferences, handed to prepareVOSDK on the next line.
        String licenceServer = PreferenceManager.getInstance(getApplicationContext()).getMobileHlsVcasUrl();
        VisualOnManager.getInstance(getApplication()).prepareVOSDK(true, licenceServer);


        // Registers the @Subscribe methods below for main-thread delivery; undone in
        // onDestroyImpl.
        EventBus.getInstance().registerOnMainThread(this);

        registerReceivers();
    }

    /**
     * Sets up every view-model, Rx and LiveData subscription once per onCreate and runs the two
     * start-up checks (global download bar and rating reminder); the LiveData observers are bound
     * to this activity's lifecycle.
     */
    private void registerReceivers() {
        registerDownloadEventReceiver();
        checkGlobalDownloadBar();
        registerRatingReminderEventReceiver();
        registerSignOutAllDeviceEvent();
        checkRatingReminder();
        registerAboutToSignOutEventReceiver();
        registerRemotePlayerEvent();
        registerReminderEventReceiver();
        registerWakeUpSTBEventReceiver();
        registerCouldNotConnectSTBReceiver();
        registerSetPlayOnBoxTimerEvent();
        registerExitPipEvent();
        registerShowToastEvent();
        registerPlayerErrorEvent();
    }

    private void instantiateViewModel() {
        // The factory supplies VisualOn, download, bookmark and device-authentication
        // dependencies; ViewModelProviders hands back the same model to this owner across
        // configuration changes.
        this.viewModel = ViewModelProviders.of(this, new CoreActivityViewModelFactory(
                VisualOnManager.getInstance(getApplication()),
                DownloadedRepository.Companion.getInstance(getApplication()),
                new BookmarkRepository(getApplication()),
                new AuthenticateDevice(this, new BookmarkRepository(getApplication())),
                new APIParameterImpl(this).getHttpCapabilities()
        )).get(CoreActivityViewModel.class);
        // Starts the view model's tracking of download state before any download subscriber is
        // attached in registerReceivers.
        viewModel.trackDownloadStateChange();
        viewModel.setFirstTimeMobileDataAlert(StateManager.getInstance(), true);
    }

    /**
     * With isNewIntent set to true, an intent without a data URI goes to openNotificationHandler
     * instead of reloading Home.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleDeepLinking(intent, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks the app as in the foreground; onDestroy clears the flag.
        PreferenceManager.getInstance(this.getApplicationContext()).setAppInForeground(true);
    }

    @Override
    protected void onResume() {
        // Receivers are registered here and unregistered in onPause, so they are active only while
        // the activity is in the foreground.
        exitFullScreenDisplay(getWindow());
        registerInAppAlertReceiver();
        registerPushNotificationReceiver();
        registerNetworkReceiver();
        // Runs on every resume so downloads deleted while away are released once a session cookie
        // and device identity are available.
        releaseDeletedDownloadsIfAny();
        startDownloadCheck();
        // Larger devices are kept in landscape: a portrait configuration on a non-small device
        // requests landscape.
        if (!isSmallDevice() && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        Date d = new Date();
        // Example: paused at 10:00 and resumed at 13:30 gives 3.5 h, more than three hours, so
        // every layer is closed and Home is launched.
        if ((d.getTime() - PreferenceManager.getInstance(this.getApplicationContext()).getBackgroundTimestamp(this)) > TIME_THREE_HOURS) {
            goToHome();
        }
        // Reset after each check so the next gap is measured from the next onPause.
        PreferenceManager.getInstance(this.getApplicationContext()).setBackgroundTimestamp(this, 0);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Has to match the three registrations in onResume; unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered.
        unregisterActivityReceiver();
        // The pause time stored here is what onResume compares with TIME_THREE_HOURS.
        PreferenceManager.getInstance(this.getApplicationContext()).setBackgroundTimestamp(this, new Date().getTime());
        super.onPause();
    }

    /**
     * Clears the channel and virtual-programme data held by the singletons, drops the event-bus
     * subscription and the static instance, disposes the Rx subscriptions, then trims the static
     * fragment bookkeeping.
     */
    private void onDestroyImpl() {
        VirtualChannelManager.getInstance().clearVirtualProgramMap();
        ChannelsManager.getInstance().clearAllChannels(false);
        EventBus.getInstance().unregisterOnMainThread(this);
        this.coreActivity = null;
        this.compositeDisposable.dispose();
        this.clearAllFragmentsPointer();
    }

    @Override
    protected void onDestroy() {
        onDestroyImpl();
        PreferenceManager.getInstance(this.getApplicationContext()).setAppInForeground(false);
        super.onDestroy();
    }

    /**
     * Drops the layer references and resets the popup counter, then trims coreFragmentList to its
     * first entry; with an empty list the loop does nothing, and the fragments themselves stay in
     * FragmentManager.
     */
    private void clearAllFragmentsPointer() {
        this.secondaryFragment = null;
        this.popupFragment = null;
        this.popupFragmentNumber = 0;
        this.tertiaryFragment = null;
        this.mainDetailsFragment = null;

        while(this.coreFragmentList.size()>1){
            this.coreFragmentList.remove(this.coreFragmentList.size()-1);
        }
    }

    /**
     * The top layer chosen by getCoreFragment gets the key first; if it returns false the
     * inherited dispatch still runs.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        CoreFragment coreFragment = getCoreFragment();
        if (coreFragment != null) {
            result = coreFragment.dispatchKeyEvent(event);
        }

        return result || super.dispatchKeyEvent(event);

    }

    /**
     * Queued downloads start only while a network is available; the view model chooses which item
     * goes next.
     */
    private void startDownloadCheck() {
        if (!DeviceManager.getInstance().isNetworkAvailable(getApplicationContext())) {
            return;
        }

        viewModel.startNextQueuedDownload();
    }

    /**
     * Sends the DRM identifier, device label, OS and session cookie so the view model can release
     * downloads that were deleted but not yet handled; called on resume and whenever connectivity
     * returns.
     */
    private void releaseDeletedDownloadsIfAny() {
        viewModel.releaseUnHandledDownloads(VisualOnCommonFunctionality.getDRMUniqueIdentifier(this),
                DeviceManager.getInstance().getLabel(this),
                DeviceManager.getInstance().getOs(this),
                new APIParameterImpl(this).getCookie()
                );
    }

    private void registerDownloadEventReceiver() {
        // Download state changes arrive on the publisher's thread and are moved to the UI thread
        // before any view is touched.
        compositeDisposable.add(RefreshState.Companion.getInstance().getDownloadPublisher().subscribe(
                (final CurrentDownloadState downloadState) -> runOnUiThread(
                        () -> onDownloadEventReceived(downloadState)
                )
        ));

        // On the about-to-logout signal, downloads and reminders are cleared; the Boolean value
        // itself is ignored.
        compositeDisposable.add(RefreshState.Companion.getInstance().getAboutToLogoutPublisher().subscribe(
                (Boolean loggedOut) -> {
                    clearDownloads();
                    clearReminders(NotificationHelper.getInstance());
                }
        ));
    }

    private void registerReminderEventReceiver() {
        // Reminder intents from the view model open the same handler as in-app alerts.
        viewModel.registerReminderEvent().observe(this, (Intent intent) -> openNotificationHandler(intent));
    }

    private void registerCouldNotConnectSTBReceiver() {
        // Could-not-connect dialog: Cancel clears the remote target and its parameters and hides
        // the bottom sheet; Retry sends the play-on-box request again.
        viewModel.registerCouldNotConnectSTBEvent().observe(this, parameter -> {
                runOnUiThread(() -> {
                    // Fetched once, so the Cancel handler works on the manager instance that was
                    // current when the dialog was built.
                    RemotePlayerInterface tmpRemotePlayerManagerClass = RemotePlayerManager.getInstance();
                    Notification.getInstance().showAlertDialog(this,
                            getString(R.string.label_could_not_connect),
                            getString(R.string.label_please_check_box_and_try_again),
                            getString(R.string.label_cancel),
                            v -> {
                                tmpRemotePlayerManagerClass.setRemotePlayingSetTopBox(null);
                                viewModel.sendHideBottomSheetEvent(RefreshState.Companion.getInstance());
                                tmpRemotePlayerManagerClass.clearRemotePlayingParameters();
                            },
                            getString(R.string.label_retry),
                            v -> viewModel.playOnBox(RemotePlayerManager.getInstance(),
                                    PlaybackDeviceManager.getInstance(this),
                                    EntitlementManager.getInstance(),
                                    VirtualChannelManager.getInstance()),
                            Notification.NotificationDialogSize.SIZE_MEDIUM);
                });
        });
    }

    /**
     * Cancels the play-on-box wait for this item and box; called once the box confirms playback or
     * a download.
     */
    public void destroyPlayOnBoxTimer(String itemID, String senderAddress, RemotePlayerInterface localRemotePlayerManager) {
        viewModel.destroyPlayOnBoxTimer(itemID, senderAddress, localRemotePlayerManager);
    }

    private void registerWakeUpSTBEventReceiver() {
        // Standby dialog that names the type of the current remote box: Continue re-sends
        // play-on-box, while Cancel clears the remote target, hides the remote player and then the
        // bottom sheet.
        viewModel.registerWakeUpSTBEvent().observe(this, wakeUpEvent -> {
            runOnUiThread(() -> Notification.getInstance().showAlertDialogWithDelay(this,
                    getString(R.string.label_standby),
                    String.format(getString(R.string.label_box_in_in_standby_mode), RemotePlayerManager.getInstance().getRemotePlayingSetTopBox().getType()),
                    getString(R.string.label_cancel),
                    v -> {
                        RemotePlayerManager.getInstance().setRemotePlayingSetTopBox(null);
                        RemotePlayerManager.getInstance().clearRemotePlayingParameters();
                        viewModel.sendHideRemotePlayerEvent();
                        viewModel.sendHideBottomSheetEvent(RefreshState.Companion.getInstance());
                    },
                    getString(R.string.label_continue),
                    v -> viewModel.playOnBox(
                            RemotePlayerManager.getInstance(),
                            PlaybackDeviceManager.getInstance(this),
                            EntitlementManager.getInstance(),
                            VirtualChannelManager.getInstance()),
                    Notification.NotificationDialogSize.SIZE_MEDIUM, 200)
            );
        });
    }

    private void registerSetPlayOnBoxTimerEvent() {
        // Only asks the view model to register; no observer is attached here.
        viewModel.registerSetPlayOnBoxTimerEvent();
    }

    private void registerExitPipEvent() {
        // Only a true value shows the kick-out dialog; its message is formatted with an HTML
        // anchor.
        viewModel.registerExitPipEvent().observe(this, (Boolean shouldExit) -> {
            if (shouldExit) {
                runOnUiThread(() -> {
                    // The URL from the info_url resource is wrapped in double quotes so it forms a
                    // quoted href attribute.
                    String link = "\"" + getString(R.string.info_url) + "\"";
                    String hyperLink = "<a href=" + link + ">" + "\'tvservice.example/FAQs\'" + "</a>";
                    Notification.getInstance().showAlertDialog(this,
                            getString(R.string.player_kick_out_title),
                            String.format(getString(R.string.player_kick_out_msg), hyperLink),
                            getString(R.string.label_ok),
                            Notification.NotificationDialogSize.SIZE_MEDIUM);
                });
            }
        });
    }

    private void registerShowToastEvent() {
        viewModel.registerShowToastEvent().observe(this, (Integer message) -> {
            // Only positive values are treated as string resource ids; 0 and below show no toast.
            if (message > 0) {
                Toast.makeText(this, getString(message), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void registerPlayerErrorEvent() {
        // Only a true value shows the generic error dialog.
        viewModel.registerPlayerParameterErrorEvent().observe(this, (Boolean shouldExit) -> {
            if (shouldExit) {
                Notification.getInstance().showAlertDialog(this,
                        getString(R.string.label_error),
                        getString(R.string.label_oops_something_went_wrong),
                        getString(R.string.label_ok),
                        Notification.NotificationDialogSize.SIZE_MEDIUM);
            }
        });
    }

    private void registerRatingReminderEventReceiver() {
        // Any emitted value triggers the rating check; the payload is ignored.
        viewModel.registerRatingReminderEvent().observe(this, (Object shoudRemind) -> onCheckRatingReminderEventReceived());
    }

    private void registerSignOutAllDeviceEvent(){
        // A sign-out-all event launches the sign-out flow without a confirmation popup.
        compositeDisposable.add(viewModel.trackSignOutAllDevicesEvent().subscribe(event -> {
            IntentManager.getInstance().launchSignOutAllDevicesWithoutPopup(this);
        }));

        // Acted on only while the activity is at least RESUMED; an event that arrives in the
        // background is dropped, not replayed later.
        compositeDisposable.add(viewModel.trackSignoutByOtherDeviceEvent().subscribe((Boolean signedOut) -> {
            Lifecycle.State currentState = getLifecycle().getCurrentState();
            if (signedOut && currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                runOnUiThread(this::onLoggedOutByOtherDeviceEventReceived);
            }
        }));
    }

    private void registerAboutToSignOutEventReceiver() {
        // Only a true value clears downloads, bookmarks and reminders.
        viewModel.observeAboutToLogoutEvent().observe(this, (Boolean isAboutToLogout) -> {
            if (isAboutToLogout) {
                aboutToSignOut();
            }
        });
    }

    private void registerRemotePlayerEvent(){
        // Finds the target box by address and launches the remote controller with the content,
        // download flag and on-device playability carried in the parameter.
        viewModel.observeLaunchRemotePlayerEvent().observe(this, (RemotePlayerParameter remotePlayParameter) -> {
            SetTopBox setTopBox = SetTopBoxManager.getInstance().getSelectedBoxByAddress(remotePlayParameter.getStbAddress());
            IntentManager.getInstance().intentLaunchRemotePlayerController(this,
                    setTopBox,
                    new PlayingContent(remotePlayParameter.getItemId(),
                        remotePlayParameter.getTitleName(),
                        remotePlayParameter.getPlaybackType(),
                        remotePlayParameter.getPlaybackSubType(),
                        remotePlayParameter.getBaseType()),
                        remotePlayParameter.getShowDownloading(),
                        remotePlayParameter.getPlayableOnDevice());
        });

        viewModel.observeExitRemotePlayerEvent().observe(this, (Boolean removeRemotePlayer) -> {
            // Tears down the remote player UI only when getCoreFragment's top layer is a
            // MediaBottomBarFragment; otherwise getMediaLayerFragment returns null and nothing
            // happens.
            if (removeRemotePlayer && getMediaLayerFragment() != null) {
                getMediaLayerFragment().destroyRemotePlayerUI();
            }
        });
    }

    private void clearDownloads() {
        viewModel.clearDownloadsAfterSignOut();
    }

    /**
     * Does nothing if write permission is already granted; otherwise a non-cancelable explanation
     * appears first, and the system prompt for read and write storage comes only after OK.
     */
    void requestExternalStoragePermission() {

        if (ActivityCompat.checkSelfPermission(CoreActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(this)
                    .setTitle("Storage Permission")
                    .setMessage("The app needs write storage permission for playing content")
                    .setCancelable(false)
                    .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(CoreActivity.this,
                                    new String[]{Manifest.permission
                                            .READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE);
                        }
                    })
                    .show();
        }
    }

    /**
     * Returns the main container view looked up by id on each call.
     */
    public FrameLayout getMainView() {
        return findViewById(R.id.frameLayout_fragment_main);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change the secondary layer is resized to the new real display
        // size.
        if (this.secondaryFragment != null){
            this.showFullView(this.secondaryFragmentFrameLayout);
        }

        // An alert deferred through saveNotificationShowLater is shown once the configuration
        // change completes, then cleared so it shows only once.
        if (savedNotificationType != null) {
            switch (savedNotificationType) {
                case LOGOUT: showSignedOutAlert(); break;
                case RESTRICTED: showRestrictedAccountNotification(); break;
                case LOGINREQUIRED: showSignIn(); break;
            }
            savedNotificationType = null;
        }
    }

    /**
     * Used when a rotation is about to be requested (see onLoggedOutByOtherDeviceEventReceived),
     * so the alert appears in the new orientation.
     */
    public void saveNotificationShowLater(Notification.NotificationType type) {
        savedNotificationType = type;
    }

    public void showRestrictedAccountNotification(){
        Notification.getInstance().showAlertDialog(this,
                getString(R.string.label_account_restricted),
                getString(R.string.label_account_restricted_header_message),
                Notification.NotificationDialogSize.SIZE_MEDIUM);
    }

    /**
     * Cancel has no handler; Sign in opens the activation flow.
     */
    public void showSignIn(){
        Notification.getInstance().showAlertDialog(this,
                getString(R.string.label_sign_in_required),
                getString(R.string.label_please_sign_in_to_complete_this_action),
                getString(R.string.label_cancel),
                null,
                getString(R.string.label_sign_in_lowercase),
                v -> IntentManager.getInstance().intentActivation(this),
                Notification.NotificationDialogSize.SIZE_MEDIUM);
    }

    /**
     * Removes the tertiary layer only when it holds the set-top-box discovery screen;
     * removeTertiaryFragment then loads the next queued tertiary fragment, if any.
     */
    public void destroySetTopBoxDiscoveredFragment(){
        if (coreActivity.getTertiaryFragment() != null
                && coreActivity.getTertiaryFragment() instanceof SetTopBoxDiscoveredFragment) {
            this.removeTertiaryFragment();
        }
    }

    /**
     * A data URI goes to DeepLinkManager; a new intent without data goes to the notification
     * handler; a launch intent loads Home as the main fragment, with the flag telling Home whether
     * extras came with it.
     */
    protected void handleDeepLinking(Intent intent, boolean isNewIntent) {
        if (intent != null && intent.getData() != null) {
            DeepLinkManager.newInstance(this, intent.getData());
        } else if (isNewIntent) {
            openNotificationHandler(intent);
        } else {
            if (intent.getExtras() != null) {
                loadMainFragment(Home.newInstance(true, intent), false);
            } else {
                loadMainFragment(Home.newInstance(false, intent), false);
            }
        }
    }

    private void initialiseView(){
        // Fresh static lists on each creation, so entries from an earlier activity instance are
        // discarded.
        this.coreFragmentList = new ArrayList<CoreFragment>();

        this.popUpFragmentLinkedList = new LinkedList<CoreFragment>();
        this.tertiaryFragmentLinkedList = new LinkedList<CoreFragment>();
        this.detailsFragmentLinkedList = new LinkedList<CoreFragment>();

        this.mainFragmentFrameLayout = this.findViewById(R.id.frameLayout_fragment_main);
        this.secondaryFragmentFrameLayout = this.findViewById(R.id.frameLayout_fragment_secondary);
        this.tertiaryFragmentFrameLayout = this.findViewById(R.id.frameLayout_fragment_tertiary);
        this.mainDetailsFragmentFrameLayout = this.findViewById(R.id.frameLayout_fragment_main_details);
        this.mainDetailsFragmentBackgroundLayout = this.findViewById(R.id.relativeLayout_main_details);
        this.popupFragmentBackgroundLayout = this.findViewById(R.id.relativeLayout_popup);
        this.popupFragmentFrameLayout = this.findViewById(R.id.frameLayout_fragment_popup);

        // Pops any leftover back stack and empties the new list before the first fragment loads,
        // so coreFragmentList and FragmentManager start in step; needs the list created above.
        this.clearAllFragments();

        // Runs with the launch intent, so on a normal launch Home becomes the first main fragment.
        handleDeepLinking(getIntent(), false);

        CoreActivityKt.processNotificationFromIntent(this, getIntent());

        // Snackbars are anchored to the popup frame.
        this.setSnackView(this.popupFragmentFrameLayout);
    }

    /**
     * Brings a fragment class to the front: if an instance is in coreFragmentList, everything
     * above it is popped and it receives the intent. Example: stack [Home, A, B] and a request for
     * A pops B, then A gets onNewIntent and becomes mainFragment. With no match, a new instance is
     * created by reflection and pushed.
     */
    public void onNewFragmentIntent(Class<?> fragmentClass, Intent intent){
        // True means a new instance will be created and loaded; it is cleared only when an
        // existing fragment is reused.
        boolean isInstantiated = true;
        int index = this.getIndexInStack(fragmentClass.getName());
        if (index != -1) {
            // Pops one FragmentManager entry together with each list entry above index.
            this.removeFragmentsFromCollection(index);
            CoreFragment coreFragment = this.getCoreFragmentFromStack(index);
            if(coreFragment != null){
                if(coreFragment.isInstantiated()){
                    isInstantiated = false;
                    coreFragment.onNewIntent(intent);
                    this.mainFragment = coreFragment;
                }else{
                    // When the found fragment reports it is not instantiated, it is popped as well
                    // (everything above index - 1) and a fresh instance replaces it below.
                    this.removeFragmentsFromCollection(index - 1);
                    isInstantiated = true;
                }
            }
        }

        if (isInstantiated) {
            CoreFragment coreFragment = this.getNetInstance(fragmentClass);
            coreFragment.onNewIntent(intent);
            this.loadMainFragment(coreFragment, true);
        }
    }

    private void registerInAppAlertReceiver(){
        // A new receiver each resume; its LiveData forwards alerts to openNotificationHandler
        // while this activity's lifecycle is active.
        inAppAlertBroadcastReceiver = new AppAlertBroadcastReceiver();
        inAppAlertBroadcastReceiver.getData().observe(this,
                (Intent data) -> openNotificationHandler(data));

        // Registered system-wide for the action named by the action_notification string resource.
        IntentFilter intentFilter = new IntentFilter(getString(R.string.action_notification));
        registerReceiver(inAppAlertBroadcastReceiver, intentFilter);
    }

    private void registerPushNotificationReceiver() {
        // Shows an alert for push messages received while in the foreground.
        pushNotificationBroadcastReceiver = new PushNotificationBroadcastReceiver();
        pushNotificationBroadcastReceiver.getData().observe(this,
                (Intent data) -> showPushNotificationAlert(data));

        IntentFilter intentFilter = new IntentFilter(FBMessagingActionKey.VERSION_UPDATE.getKey());
        // Registered through LocalBroadcastManager, so only in-process broadcasts for the
        // version-update action reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushNotificationBroadcastReceiver, intentFilter);
    }

    private void registerNetworkReceiver(){
        this.networkBroadcastReceiver = new NetworkBroadcastReceiver();
        // On each connectivity broadcast the UI status is updated first, then the download state.
        this.networkBroadcastReceiver.getNetworkChange().observe(this, (Intent networkIntent) ->
        {
            updateNetworkStatus(networkIntent.getAction());
            // A null action becomes an empty string so equals in changeDownloadStatus does not
            // throw.
            changeDownloadStatus(networkIntent.getAction()!=null?networkIntent.getAction():"");
        });
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(this.networkBroadcastReceiver, intentFilter);
    }

    /**
     * Releases handled deletions when back online, then always recomputes download connectivity,
     * on or off.
     */
    private void changeDownloadStatus(String actionString){
        if (actionString.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (DeviceManager.getInstance().isNetworkAvailable(getApplicationContext())) {
                releaseDeletedDownloadsIfAny();
            }
            changeDownloadConnectivity();
        }
    }

    /**
     * Recomputes whether downloads may run from the current network, Wi-Fi and mobile-data
     * setting; public so other screens can call it after the setting changes.
     */
    public void changeDownloadConnectivity() {
        DeviceManager deviceManager = DeviceManager.getInstance();
        viewModel.changeDownloadConnectivity(deviceManager.isNetworkAvailable(getApplicationContext()),
                deviceManager.usingWifi(getApplicationContext()),
                StateManager.getInstance().isMobileDataEnabled());
    }

    private void unregisterActivityReceiver(){
        // Unregisters the same three receivers that onResume registered, each with its matching
        // manager.
        unregisterReceiver(this.networkBroadcastReceiver);
        unregisterReceiver(inAppAlertBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushNotificationBroadcastReceiver);
    }

    /**
     * Online shows a connection snackbar; offline shows a no-connection snackbar, refreshes Home
     * if it is the main fragment, or otherwise goes home. Either way the downloads page, when
     * main, updates its header icons and the activity refreshes.
     */
    private void updateNetworkStatus(String actionString){
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(actionString)) {
            boolean connectedOnNetwork = DeviceManager.getInstance().isNetworkAvailable(this.getApplicationContext());
            if (connectedOnNetwork) {
                showConnectionSnackbar(getString(R.string.label_connection_established),  getString(R.string.label_go_online));
            } else {
                showNoConnectionSnackbar();

                CoreFragment mainFragment = this.mainFragment;
                if(mainFragment instanceof Home){
                    mainFragment.refreshFragment();
                }else{
                    CoreFragment secondaryFragment = this.secondaryFragment;
                    // removePlayer is false exactly when the secondary layer is a
                    // MediaBottomBarFragment, so a playing media bar survives going home.
                    this.goToHome((secondaryFragment == null || !(secondaryFragment instanceof MediaBottomBarFragment)));
                }
            }
            CoreFragment coreFragment = this.mainFragment;
            if (coreFragment instanceof DownloadsLandingPage) {
                ((DownloadsLandingPage) coreFragment).updateHeaderIcons(connectedOnNetwork);
                this.refreshActivity();
            }
        }
    }

    /**
     * Delivers a result to the matching fragment in coreFragmentList (newest first). If there is
     * none, it goes to the secondary layer for MediaBottomBarFragment, else to the details
     * fragment, else to the top layer when CoreFragment.class is passed.
     */
    public void onFragmentResult(Class<?> fragmentClass, int requestCode, int resultCode, Intent data){
        CoreFragment coreFragment;
        int index;

        if (fragmentClass == null) {
            // Null class means the newest fragment in the collection; with an empty list this
            // gives -1 and the fallback branch runs.
            index = this.coreFragmentList.size() - 1;
        } else {
            String fragmentName = fragmentClass.getName();
            // Kotlin companion classes are named Outer$Companion; removing the suffix matches the
            // outer fragment, e.g. Foo$Companion becomes Foo.
            if(fragmentName.contains("$Companion")){
                String fragmentToDelete = "$Companion";
                fragmentName = fragmentName.replace(fragmentToDelete, "");
            }
            index = this.getIndexInStack(fragmentName);
        }

        if(index > -1){
            coreFragment = this.getCoreFragmentFromStack(index);
            if(coreFragment != null) {
                coreFragment.onResult(requestCode, resultCode, data);
            }
        }else{
            if (fragmentClass != null && fragmentClass.equals(MediaBottomBarFragment.class)) {
                if (this.secondaryFragment!=null) {
                    this.secondaryFragment.onResult(requestCode, resultCode, data);
                    return;
                }
            }

            if (this.mainDetailsFragment!=null) {
                this.mainDetailsFragment.onResult(requestCode, resultCode, data);
            }else if(fragmentClass == CoreFragment.class){
                coreFragment = this.getCoreFragment();
                coreFragment.onResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Top layer by precedence: popup, then secondary, then details, then main; the tertiary layer
     * is not considered.
     */
    public CoreFragment getCoreFragment(){
        return (this.popupFragment != null) ? this.popupFragment : ((this.secondaryFragment != null) ? this.secondaryFragment : ((this.mainDetailsFragment != null) ? this.mainDetailsFragment : this.mainFragment));
    }

    /**
     * Exact class match (subclasses do not match), searched from the oldest entry; -1 if absent,
     * unlike getIndexInStack, which matches by name from the newest.
     */
    public int getFragmentPositionInBackStack(Class fragmentClassType){
        for (int i = 0 ; i < this.coreFragmentList.size() ; i++){
            if(this.coreFragmentList.get(i).getClass().equals(fragmentClassType)){
                return i;
            }
        }

        return -1;
    }

    public CoreFragment getSecondaryFragment(){
        return this.secondaryFragment;
    }

    /**
     * Overload with animations off.
     */
    private void loadFragment(int resId, CoreFragment coreFragment, boolean addToBackstack, boolean addToCollection) {
        this.loadFragment(resId, coreFragment, addToBackstack, addToCollection, false);
    }

    /**
     * Replaces the contents of container resId, tagged with the canonical class name; the
     * back-stack entry is named with the binary class name. commitAllowingStateLoss allows this
     * after onSaveInstanceState, at the cost of the change being lost if state is restored.
     */
    private void loadFragment(int resId, CoreFragment coreFragment, boolean addToBackstack, boolean addToCollection, boolean enableAnimations) {
        // Set core activity.
        coreFragment.setCoreActivity(this);

        // get fragment transaction.
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();

        if (enableAnimations) {
            fragmentTransaction.setCustomAnimations(
                    R.anim.enter,
                    R.anim.exit,
                    R.anim.pop_enter,
                    R.anim.pop_exit);
        }

        // add fragment.
        fragmentTransaction.replace(resId, coreFragment, coreFragment.getClass().getCanonicalName());

        if(addToBackstack){
            fragmentTransaction.addToBackStack(coreFragment.getClass().getName());
        }

        // commit fragment.
        fragmentTransaction.commitAllowingStateLoss();

        // Adding to the collection is independent of addToBackstack: loadMainFragment with
        // addToBackstack false, as called from handleDeepLinking, still adds an entry.
        if(addToCollection) {
            this.addFragmentToCollection(coreFragment);
        }
    }

    /**
     * Used for the details panel; never touches the back stack or coreFragmentList, so details
     * navigation is tracked only in detailsFragmentLinkedList.
     */
    private void loadFragmentSlideInRight(int resId, CoreFragment coreFragment, Boolean animate) {
        // Set core activity.
        coreFragment.setCoreActivity(this);

        // get fragment transaction.
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();

        if (animate) {
            fragmentTransaction.setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.slide_out_right,
                    R.anim.slide_in_right,
                    R.anim.slide_out_right);
        }

        // add fragment.
        fragmentTransaction.replace(resId, coreFragment, coreFragment.getClass().getCanonicalName());

        // commit fragment.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Keeps one detail entry in the collection: when ManageAccountFragment's counter shows a
     * previous detail, it is decremented and the newest entry is popped before the new fragment is
     * pushed and the counter incremented. Example: counter 1 goes to 0, pop, push, back to 1. No
     * back-stack entry is added.
     */
    private void loadDetailFragment(int resId, CoreFragment coreFragment){
        // Set core activity.
        coreFragment.setCoreActivity(this);

        // get fragment transaction.
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();

        // add fragment.
        fragmentTransaction.replace(resId, coreFragment);

        // commit fragment.
        fragmentTransaction.commitAllowingStateLoss();

        // remove previous detail fragment from collection
        if (ManageAccountFragment.getDetailFragmentNumber() != null
                && ManageAccountFragment.getDetailFragmentNumber() > 0){
            ManageAccountFragment.decrementDetailFragmentNumber();
            this.popFragmentFromCollection();
        }
        this.addFragmentToCollection(coreFragment);
        ManageAccountFragment.incrementDetailFragmentNumber();
    }

    /**
     * A null fragment is a no-op.
     */
    private void removeFragment(CoreFragment coreFragment){
        if(coreFragment == null){
            return;
        }

        // get fragment transaction.
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();

        // remove fragment.
        fragmentTransaction.remove(coreFragment);

        // commit fragment.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Sizes the view to the real display metrics, which include the system bars; the view's layout
     * params must be RelativeLayout params or the cast throws ClassCastException.
     */
    private void showFullView(View view){
        view.setVisibility(View.VISIBLE);

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels;

        view.setLayoutParams(params);
    }

    /**
     * Right-hand panel: width is a third of the screen plus one padding unit, and x puts its right
     * edge on the screen edge. Example: 1920 px with a 16 px unit gives width 656 and x 1264.
     */
    private void showHalfScreenView(View view) {
        view.setVisibility(View.VISIBLE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        ViewGroup.LayoutParams layoutParameters = view.getLayoutParams();
        layoutParameters.height = displayMetrics.heightPixels;
        layoutParameters.width = (displayMetrics.widthPixels / 3) + getResources().getDimensionPixelSize(R.dimen.padding_one_unit);

        view.setX(displayMetrics.widthPixels - layoutParameters.width);
        view.setLayoutParams(layoutParameters);
    }

    /**
     * Used for the details panel on small devices, with metrics of the app window rather than the
     * real display.
     */
    private void showFullScreenView(View view){
        view.setVisibility(View.VISIBLE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        ViewGroup.LayoutParams layoutParameters = view.getLayoutParams();
        layoutParameters.height = displayMetrics.heightPixels + 500;
        layoutParameters.width = displayMetrics.widthPixels ;

        view.setLayoutParams(layoutParameters);
    }

    /**
     * Physical display size from getRealSize, system decorations included.
     */
    private Point getDeviceScreenSize() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        Point size = new Point();
        display.getRealSize(size);

        return size;
    }

    /**
     * Touches on the dimmed background go to EPGDetailsGestureDetector, which calls back into this
     * activity's onLeftToRightSwipe.
     */
    private void setupSwipeListenerForDetailsBackground() {
        final GestureDetector gestureDetector = new GestureDetector(this, new EPGDetailsGestureDetector(this));
        View.OnTouchListener touchListener = (view, motionEvent) -> gestureDetector.onTouchEvent(motionEvent);
        mainDetailsFragmentBackgroundLayout.setOnTouchListener(touchListener);
    }
    /**
     * On larger screens the popup takes half the width and three quarters of the height over a
     * full-screen background, e.g. 1920x1080 gives 960x810; otherwise the view fills the screen.
     */
    private void showView(View view, boolean isPopUp, boolean draggable, CoreFragment fragment){
        view.setVisibility(View.VISIBLE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        ViewGroup.LayoutParams layoutParameters = view.getLayoutParams();

        if (isPopUp && this.popupFragmentBackgroundLayout != null){
            this.popupFragmentBackgroundLayout.setVisibility(View.VISIBLE);

            // An empty listener makes the background clickable, so taps behind the popup are
            // consumed rather than reaching the layers underneath.
            this.popupFragmentBackgroundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) { }
            });

            ViewGroup.LayoutParams layoutParameter = this.popupFragmentBackgroundLayout.getLayoutParams();
            layoutParameter.width = displayMetrics.widthPixels;
            layoutParameter.height = displayMetrics.heightPixels;

            layoutParameters.height = (displayMetrics.heightPixels * 3) / 4;
            layoutParameters.width = displayMetrics.widthPixels / 2;

            // Dragging is set up only if fragment is already the current popupFragment;
            // loadPopupFragment sets it before calling showView.
            this.setPopupDragging(draggable, fragment);
        } else {
            layoutParameters.height = displayMetrics.heightPixels;
            layoutParameters.width = displayMetrics.widthPixels;
        }
        view.setLayoutParams(layoutParameters);
    }

    /**
     * The main layer always adds its fragment to coreFragmentList.
     */
    public void loadMainFragment(CoreFragment coreFragment, boolean addToBackstack) {
        this.mainFragment = coreFragment;
        this.loadFragment(R.id.frameLayout_fragment_main, coreFragment, addToBackstack, true);
    }

    /**
     * A second call while a secondary fragment exists only re-shows the frame; the new fragment is
     * not loaded.
     */
    public void loadSecondaryFragment(CoreFragment coreFragment) {
        if(this.secondaryFragment == null) {
            this.secondaryFragment = coreFragment;
            this.loadFragment(R.id.frameLayout_fragment_secondary, coreFragment, false, false);
        }

        this.showFullView(this.secondaryFragmentFrameLayout);
    }

    /**
     * Queued fragments are loaded one at a time, in request order, as each is removed.
     */
    public void loadTertiaryFragment(CoreFragment coreFragment){
        if(this.tertiaryFragment == null) {
            this.tertiaryFragment = coreFragment;
            this.showFullView(this.tertiaryFragmentFrameLayout);
            this.loadFragment(R.id.frameLayout_fragment_tertiary, coreFragment, false, false);
        } else {
            this.tertiaryFragmentLinkedList.add(coreFragment);
        }
    }

    public void loadTabletDetailFragment(CoreFragment coreFragment) {
        this.loadDetailFragment(R.id.frameLayout_detail, coreFragment);
        // Kept after loading so removeTabletDetailFragment and goToHome can find it.
        this.tabletDetailFragment = coreFragment;
    }

    /**
     * Not tracked in coreFragmentList, so only the transaction, the reference and the frame
     * visibility need undoing.
     */
    public void removeSecondaryFragment(){
        this.removeFragment(this.secondaryFragment);
        this.secondaryFragment = null;
        this.secondaryFragmentFrameLayout.setVisibility(View.GONE);
    }

    /**
     * After removal the next queued tertiary fragment is loaded if one exists; only when none is
     * queued is RemoveForceToPortraitModeEvent posted.
     */
    public void removeTertiaryFragment(){
        this.removeFragment(this.tertiaryFragment);

        this.tertiaryFragment = null;
        this.tertiaryFragmentFrameLayout.setVisibility(View.GONE);

        if (this.tertiaryFragment == null
                && CoreActivity.tertiaryFragmentLinkedList != null
                && CoreActivity.tertiaryFragmentLinkedList.size() > 0) {

            this.loadTertiaryFragment(CoreActivity.tertiaryFragmentLinkedList.removeFirst());

        } else {
            EventBus.getInstance().post(new RemoveForceToPortraitModeEvent());
        }
    }

    /**
     * Pops the collection entry that loadDetailFragment pushed.
     */
    public void removeTabletDetailFragment(){
        this.removeFragment(this.tabletDetailFragment);
        this.popFragmentFromCollection();
        this.tabletDetailFragment = null;
    }

    /**
     * Defaults: not draggable; the two-argument overload also turns animation on.
     */
    public void loadPopupFragment(CoreFragment coreFragment){ this.loadPopupFragment(coreFragment, false);}

    public void loadPopupFragment(CoreFragment coreFragment, boolean showDraggable){
        this.loadPopupFragment(coreFragment, true, showDraggable);
    }

    /**
     * True if any element is an instance of klass, subclasses included.
     */
    private boolean hasInstance(final Iterable<?> items, final Class<?> klass) {
        for (Object item : items) {
            if (klass.isInstance(item)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Refuses a popup whose class already has an instance in coreFragmentList, so the same screen
     * never stacks twice. Larger screens animate only when the previous top entry is also a popup
     * and shouldAnimate is set; small screens always animate.
     */
    public void loadPopupFragment(CoreFragment coreFragment, boolean shouldAnimate, boolean showDraggable) {

        if (this.coreFragmentList == null
                || hasInstance(this.coreFragmentList, coreFragment.getClass())) {
            return;
        }

        coreFragment.setAsPopUpFragment(true);

        // Clamped before counting so a negative count never carries over.
        if (this.popupFragmentNumber < 0) {
            this.popupFragmentNumber = 0;
        }
        this.popupFragmentNumber++;
        // Has to be set before showView, whose setPopupDragging compares the fragment with this
        // field.
        this.popupFragment = coreFragment;

        this.showView(this.popupFragmentFrameLayout, !isSmallDevice(), showDraggable, coreFragment);

        if(!isSmallDevice()) {
            if(this.coreFragmentList.size() > 0
                    && this.coreFragmentList.get(this.coreFragmentList.size()-1).isPopUpFragment() && shouldAnimate){
                this.loadFragment(R.id.frameLayout_fragment_popup, coreFragment, true, true, true);
            } else {
                this.loadFragment(R.id.frameLayout_fragment_popup, coreFragment, true, true, false);
            }
        } else {
            this.loadFragment(R.id.frameLayout_fragment_popup, coreFragment, true, true, true);
        }
    }

    /**
     * Defaults to popping the back stack immediately.
     */
    public boolean removePopupFragment(){
        return this.removePopupFragment(true);
    }

    /**
     * Decrements the popup count; at zero it hides the dimmed background on larger screens and
     * clears popupFragment. It then pops one back-stack entry with its collection entry, makes a
     * popup on top current, and if no popup remains, loads the head of the popup queue.
     */
    public boolean removePopupFragment(boolean immediate){
        this.popupFragmentNumber--;
        if (this.popupFragmentNumber <= 0) {
            this.popupFragmentNumber = 0;

            if(!this.isSmallDevice() && popupFragmentBackgroundLayout != null) {
                this.popupFragmentBackgroundLayout.setVisibility(View.GONE);
            }
            this.popupFragment = null;
        }

        boolean isPopUpLeft = false;

        // remove fragment.
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // With an empty back stack nothing is popped, though the counter has already been
        // decremented above.
        if(fragmentManager.getBackStackEntryCount() > 0){
            // popBackStackImmediate completes the pop before returning; popBackStack only
            // schedules it, while the collection entry is popped right away in both cases.
            if(immediate){
                fragmentManager.popBackStackImmediate();
            }else {
                fragmentManager.popBackStack();
            }
            this.popFragmentFromCollection();
            if (this.coreFragmentList != null
                    && this.coreFragmentList.size() >0
                    && !this.coreFragmentList.isEmpty()) {
                CoreFragment coreFragment = this.coreFragmentList.get(this.coreFragmentList.size() -1);

                if (coreFragment.isPopUpFragment()) {
                    // Example: with two stacked popups the count goes from 2 to 1, and after the
                    // pop the new top is a popup, so it becomes popupFragment and no queued popup
                    // is loaded.
                    isPopUpLeft = true;
                    this.popupFragment = coreFragment;
                }
            }
        }

        if (!isPopUpLeft
                && this.popupFragment == null
                && CoreActivity.popUpFragmentLinkedList != null
                && CoreActivity.popUpFragmentLinkedList.size() > 0) {

            this.loadPopupFragment(CoreActivity.popUpFragmentLinkedList.removeFirst());

        }
        return false;
    }

    public boolean hasPopUpFragment(){
        return (this.popupFragment != null);
    }

    public CoreFragment getPopupFragment(){ return this.popupFragment; }

    public CoreFragment getTertiaryFragment(){
        return this.tertiaryFragment;
    }

    /**
     * Pushes and shows a details fragment: the first in the stack slides in, later ones replace it
     * without animation.
     */
    public void loadQuaternaryFragment(CoreFragment coreFragment, boolean hidePrevious) {
        this.detailsFragmentLinkedList.add(coreFragment);
        this.showQuaternaryFragment(coreFragment, this.isFirstSlideInFragment(), hidePrevious);
    }

    /**
     * Called after the push, so a size of exactly 1 identifies the first details fragment.
     */
    public boolean isFirstSlideInFragment() {
        return this.detailsFragmentLinkedList.size() == 1;
    }

    public void loadQuaternaryFragment(CoreFragment coreFragment, boolean slideInAnimation, boolean hidePrevious) {
        this.detailsFragmentLinkedList.add(coreFragment);
        this.showQuaternaryFragment(coreFragment, slideInAnimation, hidePrevious);
    }

    /**
     * Sizes the details frame, loads the fragment and shows the background: dimmed and clickable
     * when hideMainFragment is true, so touches stop there; otherwise transparent and not
     * clickable.
     */
    public void showQuaternaryFragment(CoreFragment coreFragment, Boolean animate, Boolean hideMainFragment) {
        this.mainDetailsFragment = coreFragment;

        // getWidth is 0 until the frame has been laid out with a size, so sizing and the swipe
        // listener are set up once: full screen on small devices, right third elsewhere.
        if(this.mainDetailsFragmentFrameLayout.getWidth() <= 0) {
            if (this.isSmallDevice()) {
                this.showFullScreenView(this.mainDetailsFragmentFrameLayout);
            } else {
                this.showHalfScreenView(this.mainDetailsFragmentFrameLayout);
                setupSwipeListenerForDetailsBackground();
            }
        }

        this.loadFragmentSlideInRight(R.id.frameLayout_fragment_main_details, coreFragment, animate);
        this.mainDetailsFragmentBackgroundLayout.setVisibility(View.VISIBLE);

        if (hideMainFragment) {
            this.mainDetailsFragmentBackgroundLayout.setBackgroundColor(
                            ContextCompat.getColor(this, R.color.black_opacity_70));

            this.mainDetailsFragmentBackgroundLayout.setClickable(true);

        } else {
            this.mainDetailsFragmentBackgroundLayout.setClickable(false);
            this.mainDetailsFragmentBackgroundLayout.setBackgroundColor(
                            ContextCompat.getColor(this, R.color.transparent));
        }
    }

    /**
     * With one details fragment left it slides out to the right over 500 ms and is removed when
     * the animation ends. With more than two, the top is popped and the previous shown with a
     * dimmed background; with two (or none), dimming follows show.
     */
    public void removeQuaternaryFragment(final boolean show) {
        if (this.detailsFragmentLinkedList != null
                && this.detailsFragmentLinkedList.size() == 1) {

            if (this.mainDetailsFragment == null) {
                this.mainDetailsFragment = this.detailsFragmentLinkedList.get(0);
            }

            if (this.mainDetailsFragment == null) {
                this.mainDetailsFragment = this.detailsFragmentLinkedList.get(0);
            }

            // Calls made while a slide-out is already running are ignored.
            if (this.slideOutAnimation == null) {
                if (this.mainDetailsFragment != null
                        && this.mainDetailsFragment.getView() != null ) {
                    // Animates horizontally from the view's current translation to the main
                    // frame's width, i.e. off the right edge.
                    this.slideOutAnimation = new TranslateAnimation(
                            this.mainDetailsFragment.getView().getTranslationX(),
                            this.mainFragmentFrameLayout.getWidth(),
                            0,
                            0);
                    this.slideOutAnimation.setDuration(CoreActivity.CLOSE_FRAGMENT_ANIMATION_DURATION);
                    // fillAfter keeps the view in its end position until the fragment is removed,
                    // instead of snapping back.
                    this.slideOutAnimation.setFillAfter(true);
                    this.slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            slideOutAnimation = null;
                            // Removal waits for the end of the animation so the fragment stays
                            // visible while sliding.
                            removeQuaternaryFromFromListAndLoadPrevious(show);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    this.mainDetailsFragment.getView().startAnimation(this.slideOutAnimation);

                } else {
                    // With no view to animate, removal happens at once.
                    this.slideOutAnimation = null;
                    this.removeQuaternaryFromFromListAndLoadPrevious(show);
                }
            }

        } else if (CoreActivity.detailsFragmentLinkedList.size() > 2) {
            this.removeQuaternaryFromFromListAndLoadPrevious(true);
        } else {
            this.removeQuaternaryFromFromListAndLoadPrevious(show);
        }

    }

    /**
     * Removes the shown details fragment and the last stack entry; if others remain, the new last
     * one is shown without animation, otherwise the background is hidden.
     */
    public void removeQuaternaryFromFromListAndLoadPrevious(boolean show) {
        this.removeFragment(this.mainDetailsFragment);

        this.mainDetailsFragment = null;

        if (CoreActivity.detailsFragmentLinkedList != null
                && CoreActivity.detailsFragmentLinkedList.size() > 0) {

            CoreActivity.detailsFragmentLinkedList.removeLast();

            if (CoreActivity.detailsFragmentLinkedList.size() > 0) {
                this.showQuaternaryFragment(CoreActivity.detailsFragmentLinkedList.get(
                                CoreActivity.detailsFragmentLinkedList.size() - 1), false, show);
            } else {
                this.mainDetailsFragmentBackgroundLayout.setVisibility(View.GONE);
            }
        }
    }

    public boolean isQuaternaryInAnimation() {
        return this.quaternaryInAnimation;
    }

    /**
     * A call made while the animation runs removes everything at once; the later onAnimationEnd
     * then finds mainDetailsFragment null, so removeAllQuaternaryFragments does nothing the second
     * time.
     */
    public void removeAllQuaternaryFragmentsWithAnimation() {
        if (this.mainDetailsFragment!=null
                && this.mainDetailsFragment.getView() != null) {
            if (this.quaternaryInAnimation) {
                this.removeAllQuaternaryFragments();
                this.quaternaryInAnimation = false;
            } else {

                Animation endtAnimation = new TranslateAnimation(
                        this.mainDetailsFragment.getView().getTranslationX(),
                        this.mainFragmentFrameLayout.getWidth(),
                        0,
                        0);
                endtAnimation.setDuration(CoreActivity.CLOSE_FRAGMENT_ANIMATION_DURATION);
                endtAnimation.setFillAfter(true);
                endtAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Marks the animation as running for isQuaternaryInAnimation and the
                        // repeat-call check above.
                        quaternaryInAnimation = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        removeAllQuaternaryFragments();
                        quaternaryInAnimation = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                this.mainDetailsFragment.getView().startAnimation(endtAnimation);
            }
        }
    }

    /**
     * Runs only while the details fragment still has a view; otherwise nothing, not even the
     * stack, is cleared. Posts MediaPlayerVisibilityChangedEvent(true) once the panel is gone.
     */
    public void removeAllQuaternaryFragments() {
        if (this.mainDetailsFragment!=null
                && this.mainDetailsFragment.getView() != null) {
            this.removeFragment(this.mainDetailsFragment);
            this.mainDetailsFragment = null;
            CoreActivity.detailsFragmentLinkedList.clear();
            this.mainDetailsFragmentBackgroundLayout.setVisibility(View.GONE);
            EventBus.getInstance().post(new MediaPlayerVisibilityChangedEvent(true));
        }
    }
    @Override
    public void refreshActivity() {
        this.refreshActivityImpl();
    }

    /**
     * Dismisses the connection snackbar when back online, then asks the main fragment to reload
     * with a successful callback and no data.
     */
    private void refreshActivityImpl() {
        if (DeviceManager.getInstance().isNetworkAvailable(this)) {
            this.dismissConnectionSnackbar();
        }

        CoreFragment coreFragment = this.getMainFragment();
        if (coreFragment != null) {
            coreFragment.refreshData(TaskCallback.Successful, null, null);
        }
    }

    /**
     * Detaching and attaching in one transaction recreates the fragment's view while keeping the
     * same instance.
     */
    public void reAttachMainFragment() {
        if (mainFragment != null){
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.detach(mainFragment);
            fragmentTransaction.attach(mainFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
    /**
     * Each call closes the top popup or else the secondary layer, one per call; only when neither
     * exists does the activity really finish.
     */
    @Override public void finish(){
        if (this.popupFragment != null) {
            this.removePopupFragment();
        } else if (this.secondaryFragment != null) {
            this.removeSecondaryFragment();
        } else {
            super.finish();
        }
    }

    /**
     * Each layer's onBackPressed gets the event in order: details, popup, tertiary, secondary
     * (falling back to main), then main. If none handles it, goBackDirectly does the default
     * navigation.
     */
    @Override
    public void onBackPressed() {
        boolean backPressedHandled = false;

        if (this.mainDetailsFragment != null) {
            backPressedHandled = this.mainDetailsFragment.onBackPressed();
        } else if (this.popupFragment != null) {
            backPressedHandled = this.popupFragment.onBackPressed();
        } else if (this.tertiaryFragment != null) {
            backPressedHandled = this.tertiaryFragment.onBackPressed();
        } else if (this.secondaryFragment != null) {
            backPressedHandled = this.secondaryFragment.onBackPressed();
            if(!backPressedHandled) {
                if (this.mainFragment != null) {
                    backPressedHandled = this.mainFragment.onBackPressed();
                }
            }
        } else if (this.mainFragment != null) {
            backPressedHandled = this.mainFragment.onBackPressed();
        }

        if(!backPressedHandled) {
            this.goBackDirectly();
        }
    }

    /**
     * Closes the details panel first if one is open; otherwise it pops one back-stack entry with
     * its collection entry and makes the new top entry current. An emptied collection or an empty
     * back stack falls through to the inherited back handling.
     */
    public void goBackDirectly(){
        Log.d(TAG, "Go Back Directly is Called");

        if (this.isQuaternaryFragmentVisible()){
            this.removeQuaternaryFragment(false);
        }
        else{
            FragmentManager fragmentManager = this.getSupportFragmentManager();

            if(fragmentManager.getBackStackEntryCount() > 0){
                fragmentManager.popBackStackImmediate();
                this.popFragmentFromCollection();

                if (coreFragmentList.size() > 0 && !coreFragmentList.isEmpty()) {
                    CoreFragment coreFragment = coreFragmentList.get(coreFragmentList.size() - 1);

                    // While a popup is showing, the new top entry becomes popupFragment; otherwise
                    // it becomes mainFragment.
                    if (popupFragment != null) {
                        popupFragment = coreFragment;
                    } else {
                        mainFragment = coreFragment;
                    }
                } else {
                    super.onBackPressed();
                }
            } else {
                // Back stack empty: the collection is cleared before the inherited handling runs.
                if(coreFragmentList != null){
                    coreFragmentList.clear();
                }
                super.onBackPressed();
            }
        }
    }

    private void addFragmentToCollection(CoreFragment fragment){
        this.coreFragmentList.add(fragment);
    }

    /**
     * No-op on an empty list.
     */
    private void popFragmentFromCollection(){
        int pos = this.coreFragmentList.size() - 1;
        if(pos >= 0){
            this.coreFragmentList.remove(pos);
        }
    }

    /**
     * Pops one back-stack entry per removed collection entry, from the top down to but not
     * including rootIndex. Example: size 4 and rootIndex 1 remove indices 3 and 2.
     */
    private void removeFragmentsFromCollection(int rootIndex){
        for(int fragmentIndex = this.coreFragmentList.size() - 1 ; rootIndex < fragmentIndex ; fragmentIndex--){
            this.getSupportFragmentManager().popBackStackImmediate();
            this.coreFragmentList.remove(fragmentIndex);
        }
    }

    /**
     * Returns null for an index past the end; callers pass a non-negative index, as get throws for
     * negative ones.
     */
    private CoreFragment getCoreFragmentFromStack(int index){
        return index < this.coreFragmentList.size()? this.coreFragmentList.get(index) : null;
    }

    /**
     * Searches from newest to oldest so the most recent instance of a class is found; returns -1
     * if there is none.
     */
    private int getIndexInStack(String fragmentName){
        for(int index = this.coreFragmentList.size() - 1 ; index >= 0 ; index--){
            CoreFragment coreFragment = this.coreFragmentList.get(index);

            if(coreFragment != null) {
                Class fragmentClazz = coreFragment.getClass();
                if(fragmentClazz != null) {
                    String fragName = fragmentClazz.getName();
                    if(!StringUtil.isNullOrEmpty(fragName)) {
                        if (fragmentName.equals(fragName)) {
                            return index;
                        }
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Calls the first public constructor returned by getConstructors with no arguments; returns
     * null when there are no public constructors or construction fails, logging the exception.
     */
    private CoreFragment getNetInstance(Class<?> cls){
        Constructor[] coreFragmentClassTypes = cls.getConstructors();
        if(coreFragmentClassTypes.length > 0) {
            try {
                return (CoreFragment) coreFragmentClassTypes[0].newInstance();
            } catch (InstantiationException e) {
                Log.e(TAG, e.toString());
            } catch(IllegalAccessException e){
                Log.e(TAG, e.toString());
            } catch(InvocationTargetException e){
                Log.e(TAG, e.toString());
            }
        }

        return null;
    }

    public int getCoreFragmentListSize(){
        return this.coreFragmentList.size();
    }

    public boolean isQuaternaryFragmentVisible(){
       return (this.mainDetailsFragment != null);
    }

    public CoreFragment getQuaternaryFragment() {
        return this.mainDetailsFragment;
    }

    /**
     * Large view gives the secondary layer the real display size (system bars included); otherwise
     * the app-window size. Example: a 1080x2160 app area on a 1080x2280 display gives a height of
     * 2280 or 2160.
     */
    @Override
    public void onScreenSizeChanged(boolean isLargeView) {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        int fullHeight = metrics.heightPixels;
        int fullWidth = metrics.widthPixels;

        if(this.secondaryFragmentFrameLayout != null) {
            ViewGroup.LayoutParams params = this.secondaryFragmentFrameLayout.getLayoutParams();
            if(isLargeView) {
                params.height = fullHeight;
                params.width = fullWidth;
            }else{
                params.height = height;
                params.width = width;
            }

            this.secondaryFragmentFrameLayout.setLayoutParams(params);
        }
    }

    /**
     * Lets the user drag the popup vertically by touching view (the dimmed background). The top
     * margin stays between -(half height - one eighth) and one eighth of the screen height; for a
     * 1080 px height that is -405 to 135.
     */
    private void setDraggingOnPopUpLayout(final View view, boolean draggable) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        final float initialDistanceFromTop = displayMetrics.heightPixels/8;
        float maxBottomSpace = initialDistanceFromTop;
        final float halfHeight = displayMetrics.heightPixels/2;

        RelativeLayout.LayoutParams layoutParametrs = (RelativeLayout.LayoutParams) this.popupFragmentFrameLayout.getLayoutParams();
        // Starts centred in the parent; the first move switches to horizontal centring only, so
        // the top margin controls the vertical position.
        layoutParametrs.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        layoutParametrs.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);

        popupFragmentFrameLayout.setLayoutParams(layoutParametrs);

        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            int yDelta;
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final int Y = (int) event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popupFragmentFrameLayout.getLayoutParams();
                        // Offset between the finger and the current top margin, so the popup
                        // follows the finger instead of jumping to it.
                        yDelta = Y - layoutParams.topMargin;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        RelativeLayout.LayoutParams coreActivityLayoutParams = (RelativeLayout.LayoutParams) popupFragmentFrameLayout.getLayoutParams();
                        coreActivityLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                        coreActivityLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);

                        coreActivityLayoutParams.topMargin = Y - yDelta;


                        int topMargin = ((RelativeLayout.LayoutParams) popupFragmentFrameLayout.getLayoutParams()).topMargin;

                        // keep the popup between the upper limit and the initial distance from the top
                        if( (topMargin >= -(halfHeight - initialDistanceFromTop)) && (topMargin <= maxBottomSpace) ) {
                            popupFragmentFrameLayout.setLayoutParams(coreActivityLayoutParams);
                        } else {
                            // An out-of-range margin is pinned to the nearer limit: the upper one
                            // for negative margins, the initial distance from the top otherwise.
                            if (coreActivityLayoutParams.topMargin < 0) {
                                coreActivityLayoutParams.topMargin = (int) -(halfHeight - initialDistanceFromTop);
                            } else {
                                coreActivityLayoutParams.topMargin = (int) initialDistanceFromTop;
                            }


                        }

                        break;

                    case MotionEvent.ACTION_UP:
                        break;
                }
                // Returns true for every event so the view keeps getting the move events that
                // follow ACTION_DOWN.
                return true;
            }
        };
        // Passing null removes any drag listener set for an earlier popup.
        if(draggable) {
            view.setOnTouchListener(onTouchListener);
        } else {
            view.setOnTouchListener(null);
        }
    }
    public void setPopupDragging(boolean draggable, CoreFragment coreFragment) {

        // Ignored unless coreFragment is the current popup; small devices show popups full screen
        // without the background, so no dragging is set up there.
        if (!coreFragment.equals(this.popupFragment)) return;
        if (!this.isSmallDevice() && this.popupFragmentBackgroundLayout != null) {
            this.setDraggingOnPopUpLayout(popupFragmentBackgroundLayout, draggable);
        }
    }

    /**
     * Any visible in-app alert (held in the tertiary layer) is closed first; a NotificationHandler
     * is then loaded only when the intent carries a non-empty program_description extra, otherwise
     * the intent is ignored.
     */
    public void openNotificationHandler(Intent intent) {
        if (NotificationHandler.getIsInAppAlertVisible()) {
            NotificationHandler.setIsInAppAlertVisible(false);
            removeTertiaryFragment();
        }
        if (intent != null
                && intent.getExtras() != null
                && intent.getExtras() != null
                && intent.getStringExtra("program_description") != null
                && !intent.getStringExtra("program_description").isEmpty()) {

            CoreFragment coreFragment = NotificationHandler.newInstance(coreActivity, intent);
            this.loadTertiaryFragment(coreFragment);
        }
    }

    private void showPushNotificationAlert(Intent intent) {
        // Delegates to the Kotlin helper with this activity and the push intent.
        CoreActivityKt.showPushNotificationAlert(this, intent);
    }

    /**
     * Keeps at most one download-quality sheet open by dismissing the previous one before storing
     * the new one.
     */
    public void saveBottomSheetDownloadQualityFragment(BottomSheetDialogDownloadQualityFragment bottomSheetDialogDownloadQualityFragment) {
        if (this.bottomSheetDialogDownloadQualityFragment != null) {
            this.bottomSheetDialogDownloadQualityFragment.dismiss();
        }
        this.bottomSheetDialogDownloadQualityFragment = bottomSheetDialogDownloadQualityFragment;
    }

    @Override
    public void onLeftToRightSwipe() {
        // A swipe on the details background behaves exactly like a back press.
        onBackPressed();
    }

    /**
     * Pops every back-stack entry synchronously, then empties the collection, so both start empty.
     */
    public void clearAllFragments(){
        // clear old stack
        for (int i=getSupportFragmentManager().getBackStackEntryCount(); i>=1; i--){
            getSupportFragmentManager().popBackStackImmediate();
        }

        coreFragmentList.clear();
    }

    public CoreFragment getMainFragment(){
        return mainFragment;
    }

    public void setMainFragment(CoreFragment mainFragment){
        this.mainFragment = mainFragment;
    }

    /**
     * False unless the secondary layer is a MediaBottomBarFragment, which then answers.
     */
    public boolean isPlayingRemotely() {
        return this.getSecondaryFragment() == null || !(this.getSecondaryFragment() instanceof MediaBottomBarFragment) ? false : ((MediaBottomBarFragment) this.getSecondaryFragment()).isPlayingRemotely();
    }

    public boolean isDownloading() {
        return this.getSecondaryFragment() == null || !(this.getSecondaryFragment() instanceof MediaBottomBarFragment) ? false : ((MediaBottomBarFragment) this.getSecondaryFragment()).isDownloading();
    }

    /**
     * Non-null only when getCoreFragment's top layer is the media bar; a popup or details panel on
     * top gives null.
     */
    public MediaBottomBarFragment getMediaLayerFragment (){
        return (this.getCoreFragment()) instanceof MediaBottomBarFragment ? (MediaBottomBarFragment) this.getCoreFragment() : null;
    }

    /**
     * Ignored when not logged in, or when this device is itself signing out all devices or
     * changing the PIN. On a phone in landscape the alert is deferred to onConfigurationChanged
     * and portrait is requested; otherwise it shows now. The device is then logged out,
     * re-authenticated and sent home.
     */
    private void onLoggedOutByOtherDeviceEventReceived() {
        if (!StateManager.getInstance().isLoggedIn()
                || StateManager.getInstance().isLoggingOutAllDevices()
                || StateManager.getInstance().isChangingPin()) {
            return;
        }

        if(this.isSmallDevice()) {
            WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int rotation = windowManager.getDefaultDisplay().getRotation();
            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                this.saveNotificationShowLater(Notification.NotificationType.LOGOUT);
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                showSignedOutAlert();
            }
        } else {
            showSignedOutAlert();
        }

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 5000 ms later through a handler on the current (UI) thread's looper,
                // recording the other-device logout cause.
                addLogoutEvent(AnalyticsDataKey.OtherDevice.getValue());
            }
        }, 5000);

        // Subscribers of the event publisher hear of the logout before the state is forced to
        // logged out.
        RefreshState.Companion.getInstance().getEventPublisher().onNext(Event.ABOUTTOLOGOUT.INSTANCE);
        StateManager.getInstance().forceAppToLogout();

        // goToHome waits until the device authentication response has been post-processed.
        viewModel.authenticateDevice(viewModel.getAuthenticateDevice())
        .observe(this, response -> {
            viewModel.authenticateDevicePostProcess(viewModel.getAuthenticateDevice(), response);
            goToHome();
        });
    }
    public void addLogoutEvent(String cause) {
        viewModel.addLogoutEvent(cause);
    }

    public void goToHome() {
        this.goToHome(true);
    }

    /**
     * Closes layers from the top down: popup, tertiary, secondary (only with removePlayer),
     * details and tablet detail, then launches Home. Each remove call closes one instance; a
     * queued popup or tertiary fragment is loaded in its place.
     */
    public void goToHome(boolean removePlayer){
        if (popupFragment != null) {
            removePopupFragment();
        }
        if (tertiaryFragment != null) {
            removeTertiaryFragment();
        }
        if (secondaryFragment != null&& removePlayer) {
            removeSecondaryFragment();
        }
        if (mainDetailsFragment != null) {
            removeAllQuaternaryFragments();
        }
        if (tabletDetailFragment != null){
            removeTabletDetailFragment();
        }

        IntentManager.getInstance().intentLaunchHome(this);
    }

    private void showSignedOutAlert() {
        Notification.getInstance().showAlertDialog(this,
                getString(R.string.label_signed_out),
                getString(R.string.label_invalid_cookie),
                getString(R.string.label_ok),
                Notification.NotificationDialogSize.SIZE_MEDIUM);
    }

    public void setScreenOnFlag() {
        // Keeps the screen awake while a download runs; downloadFinished clears the flag.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void clearScreenOnFlag() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Clears downloads, bookmarks and reminders when the about-to-logout LiveData emits true.
     */
    private void aboutToSignOut() {
        clearDownloads();
        viewModel.deleteBookmarks();
        clearReminders(NotificationHelper.getInstance());
    }

    private void clearReminders(NotificationHelper helper) {
        helper.deleteAllReminders(this);
    }
    @Subscribe
    public void onPinChanged(final PinChangedResponse pinChanged) {
        // A PIN change started on this device is ignored, as is an empty PIN; otherwise the new
        // PIN is stored and SIGNOUTBYOTHERDEVICES is published.
        if (StateManager.getInstance().isChangingPin()) {
            return;
        }

        if (ObjectTool.isNullOrEmpty(pinChanged.getPin())) {
            return;
        }


        StateManager.getInstance().setPin(pinChanged.getPin());
        RefreshState.Companion.getInstance().getEventPublisher().onNext(Event.SIGNOUTBYOTHERDEVICES.INSTANCE);
    }

    @Subscribe
    public void onPlayingContentChanged(final NowPlayingResponse nowPlayingContent) {
        // Now-playing and state responses share playingContentChangedImpl.
        this.playingContentChangedImpl(nowPlayingContent.getSenderAddress(), nowPlayingContent.getPlayingContent());
    }

    /**
     * Launches the remote controller only when the reporting box is known, a remote target is set,
     * and the item matches the title this app asked the box to play; the pending play-on-box timer
     * for that item is cancelled first.
     */
    private void playingContentChangedImpl(String senderAddress, PlayingContent playingContent) {
        if (ObjectTool.isNullOrEmpty(senderAddress)) {
            return;
        }
        SetTopBox setTopBox = SetTopBoxManager.getInstance(CoreActivity.this).getSelectedBoxByAddress(senderAddress);
        if (setTopBox != null
                && (playingContent != null)
                && (playingContent.getItemId() != null)) {

            PlayContent StoredTitle = viewModel.getRemotePlayingParameters();

            // Unrequested or mismatched updates stop here.
            if (StoredTitle == null
                    || RemotePlayerManager.getInstance().getRemotePlayingSetTopBox() == null
                    || !playingContent.getItemId().equals(StoredTitle.getId())) return;

            boolean canPlayOnPMobile = viewModel.canPlayOnMobile(StoredTitle.getItemType());
            this.destroyPlayOnBoxTimer(playingContent.getItemId(), senderAddress, RemotePlayerManager.getInstance());
            IntentManager.getInstance().intentLaunchRemotePlayerController(CoreActivity.this,
                    setTopBox,
                    playingContent,
                    false,
                    canPlayOnPMobile);

        }
    }

    @Subscribe
    public void onSignOutAllDevicesRequested(final SignoutAllDevicesRequestEvent event) {
        IntentManager.getInstance().launchSignOutAllDevices(this);
    }

    @Subscribe
    public void onMediaStateChanged(final StateResponse stateResponse) {
        this.playingContentChangedImpl(stateResponse.getSenderAddress(), stateResponse.getPlayingContent());
    }

    /**
     * Acts only on DownloadCreated from the stored target box for the stored title: it cancels the
     * timer, hides the bottom sheet and launches the controller with the download flag set.
     */
    @Subscribe
    public void onDownloadStatusChanged(final DownloadStatusResponse downloadStatusResponse) {
        if (ObjectTool.isNullOrEmpty(downloadStatusResponse.getTitleId()) || ObjectTool.isNullOrEmpty(downloadStatusResponse.getSenderAddress())) {
            return;
        }

        SetTopBox storedTargetStb = viewModel.getRemotePlayingSetTopBox();
        PlayContent title = viewModel.getRemotePlayingParameters();

        if (storedTargetStb == null
                || !storedTargetStb.getAddress().equals(downloadStatusResponse.getSenderAddress())
                || !downloadStatusResponse.getTitleId().equals(title.getId())
                || downloadStatusResponse.getStatus() != STBDownloadStatus.DownloadCreated) {
            return;
        }


        this.destroyPlayOnBoxTimer(downloadStatusResponse.getTitleId(), downloadStatusResponse.getSenderAddress(), RemotePlayerManager.getInstance());

        // Checked again after cancelling the timer; the controller is launched only while a target
        // box is still set.
        if (viewModel.getRemotePlayingSetTopBox() != null) {
            viewModel.sendHideBottomSheetEvent(RefreshState.Companion.getInstance());
            IntentManager.getInstance().intentLaunchRemotePlayerController(this,
                    SetTopBoxManager.getInstance(this).getSelectedBoxByAddress(downloadStatusResponse.getSenderAddress()),
                    new PlayingContent(downloadStatusResponse.getTitleId(), title.getTitle(), title.getItemType().getValue(), title.getItemSubtype().getValue(), null),
                    true,
                    viewModel.canPlayOnMobile(title.getItemType()));
        }
    }

    private void downloadStarted() {
        setScreenOnFlag();
    }

    private void downloadFinished() {
        clearScreenOnFlag();
    }

    private void showDownloadBottomBar(String itemId, boolean queued) {
        IntentManager.getInstance().intentLaunchDownloadController(this, itemId, queued);
    }

    /**
     * DOWNLOADING keeps the screen on and shows the download bar; DOWNLOADED releases the screen
     * flag and shows the bar again; DELETED only releases the flag; other statuses are ignored.
     */
    private void onDownloadEventReceived(CurrentDownloadState status) {
        switch (status.getStatus()
        ) {
            case DOWNLOADING: {
                downloadStarted();
                showDownloadBottomBar(status.getItemID(), false);
                break;
            }
            case DOWNLOADED: {
                downloadFinished();
                showDownloadBottomBar(status.getItemID(), false);
                break;
            }
            case DELETED: {
                downloadFinished();
                break;
            }
            default:
                break;
        }
    }
    @Subscribe
    public void onChannelUnavailableReceived(final ChannelUnavailableResponse channelUnavailable) {
        if (channelUnavailable == null) {
            return;
        }
        String errorMessage;
        // A message containing both phrases means the box lacks the channel locally: it is
        // replaced by a localized string, the bottom sheet is hidden and a top-level media bar is
        // closed. Other messages are shown as received.
        if (channelUnavailable.getMessage().contains("Channel ID") && channelUnavailable.getMessage().contains("not found locally")) {
            errorMessage = getString(R.string.label_channel_not_found_on_box);
            viewModel.sendHideBottomSheetEvent(RefreshState.Companion.getInstance());
            if (this.getCoreFragment() instanceof MediaBottomBarFragment) {
                ((MediaBottomBarFragment) this.getCoreFragment()).closeFragment();
            }
        } else {
            errorMessage = channelUnavailable.getMessage();
        }
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }
    @Subscribe
    public void onVODUnavailableReceived(final VODUnavailableResponse vodUnavailable) {
        // Toasts the box's VOD-unavailable message as received.
        if (vodUnavailable == null) {
            return;
        }
        Toast.makeText(this, vodUnavailable.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Subscribe
    public void onRecordingUnavailableReceived(final RecordingUnavailableResponse recordingUnavailable) {
        // Toasts the box's recording-unavailable message as received.
        if (recordingUnavailable == null) {
            return;
        }
        Toast.makeText(this, recordingUnavailable.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * At start-up, shows the download bar in queued mode when the view model allows it under
     * current network conditions and an item is waiting.
     */
    private void checkGlobalDownloadBar() {
        String itemId = viewModel.getFirstDownloadItemId();
        DeviceManager deviceManager = DeviceManager.getInstance();
        if (viewModel.shouldShowGlobalDownloadBar(
                deviceManager.isNetworkAvailable(this),
                deviceManager.usingWifi(this),
                StateManager.getInstance().isMobileDataEnabled())
            && (itemId != null)) {
                showDownloadBottomBar(itemId, true);
        }
    }

    /**
     * Shows the rating dialog when the status is ShouldShow, with a transparent window background,
     * 95% of the screen width on small devices and 35% elsewhere. Example: 1080 px gives 1026,
     * 2560 px gives 896.
     */
    private void checkRatingReminder() {
        String state = PreferenceManager.getInstance(this.getApplicationContext()).getRatingReminderStatus();
        if (state.equals(RatingReminderStatus.ShouldShow.getValue())) {
            RatingReminder ratingReminder = new RatingReminder(this);
            ratingReminder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            ratingReminder.show();
            Display globalScreenwidth = CoreActivity.this.getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            globalScreenwidth.getSize(screenSize);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(ratingReminder.getWindow().getAttributes());
            float width;
            if (isSmallDevice()) {
                width = (float) 0.95;
            } else {
                width = (float) 0.35;
            }
            layoutParams.width = (int) (width * screenSize.x);
            // Attributes are applied after show, when the dialog window exists.
            ratingReminder.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Rating state machine run at most once per onCreate: Counting goes to checkCountingImpl;
     * RecountInFourMonths after the long interval goes back to Counting with a launch count of 1;
     * ShownResponded after the long interval and an app upgrade does the same.
     */
    private void onCheckRatingReminderEventReceived() {
        if (appRestarted) {
            String state = PreferenceManager.getInstance(this.getApplicationContext()).getRatingReminderStatus();
            Log.d(TAG, "CheckRatingReminderEvent received. Status = " + state);
            if (state.equals(RatingReminderStatus.Counting.getValue())) {
                checkCountingImpl();
            }
            else if (state.equals(RatingReminderStatus.RecountInFourMonths.getValue())
                        && feedbackPopupLongTimePassed()) {
                PreferenceManager.getInstance(this.getApplicationContext()).setRatingReminderStatus(RatingReminderStatus.Counting.getValue());
                PreferenceManager.getInstance(this.getApplicationContext()).setRatingReminderAppRelaunchedNumber(1);
            } else if (state.equals(RatingReminderStatus.ShownResponded.getValue())
                        && feedbackPopupLongTimePassed()
                        && isAppUpgraded()) {
                PreferenceManager.getInstance(this.getApplicationContext()).setRatingReminderStatus(RatingReminderStatus.Counting.getValue());
                PreferenceManager.getInstance(this.getApplicationContext()).setRatingReminderAppRelaunchedNumber(1);
            }
        }
        // Cleared unconditionally, so later events in the same activity do nothing.
        appRestarted = false;
    }

    /**
     * Time since the recount start, in ms, compared with the feedback-popup-long preference.
     */
    private boolean feedbackPopupLongTimePassed() {
        return (System.currentTimeMillis()
                - PreferenceManager.getInstance(this.getApplicationContext()).getRatingReminderRecountStartTime()
                    >= PreferenceManager.getInstance(this.getApplicationContext()).getFeedbackPopupLong());
    }

    /**
     * The versions are compared component by component as integers. Example: "4.10.2" vs "4.9.7"
     * compares 10 > 9, and "5.0" vs "4.30" compares 5 > 4.
     */
    private boolean isAppUpgraded() {
        String appVersion = Functionality.getAppVersion(CoreActivity.this);
        String previousVersion = PreferenceManager.getInstance(this.getApplicationContext()).getAppUpgradedVersion();
        String[] currentParts = appVersion.split("\\.");
        String[] previousParts = previousVersion.split("\\.");
        // Missing parts count as 0, so "4.2" against "4.2.0" compares equal and returns false.
        for (int i = 0; i < Math.max(currentParts.length, previousParts.length); i++) {
            int current = i < currentParts.length ? parseVersionPart(currentParts[i]) : 0;
            int previous = i < previousParts.length ? parseVersionPart(previousParts[i]) : 0;
            if (current != previous) {
                return current > previous;
            }
        }
        return false;
    }

    /**
     * Non-numeric parts such as "1-beta" parse as 0 rather than throwing.
     */
    private static int parseVersionPart(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Increments the launch count; once it reaches the feedback-opens threshold and the install is
     * older than the short interval, the status becomes ShouldShow, which checkRatingReminder acts
     * on in a later onCreate. Example: threshold 5 with 4 stored gives num 5.
     */
    private void checkCountingImpl() {
        int num = PreferenceManager.getInstance(this.getApplicationContext()).getRatingReminderAppRelaunchedNumber() + 1;
        Log.d(TAG, "Rating reminder: num = " + num);
        if (num >= PreferenceManager.getInstance(this.getApplicationContext()).getFeedbackOpens()) {
            long installTimestamp;
            try {
                installTimestamp = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown package counts as installed now, so the short interval is not yet
                // met.
                installTimestamp = Calendar.getInstance().getTimeInMillis();
            }
            if (System.currentTimeMillis() - installTimestamp
                    >= PreferenceManager.getInstance(this.getApplicationContext()).getFeedbackPopupShort(this)) {
                PreferenceManager.getInstance(this.getApplicationContext()).setRatingReminderStatus(RatingReminderStatus.ShouldShow.getValue());
            }
        }
        PreferenceManager.getInstance(this.getApplicationContext()).setRatingReminderAppRelaunchedNumber(num);
    }

    public void addLongPressAnalyticsEvent(final String programName) {

        // Records a LongPressed analytics event with the programme name.
        DeviceAnalytics.add(AnalyticsEvent.LongPressed, new HashMap<AnalyticsDataKey, String>(){{
            put(AnalyticsDataKey.ProgramName, programName);

        }});
    }

    @Subscribe
    public void onAuthenticateErrorResponse(AuthenticateErrorEvent event) {
        // Records AccountActivateFailed with the error message, stamped with server-adjusted time.
        if (event != null) {
            HashMap<AnalyticsDataKey, String> analyticsDataKV = new HashMap<AnalyticsDataKey, String>() {{
                put(AnalyticsDataKey.ErrorDescription, event.getErrorMsg());
            }};
            DeviceAnalytics.add(AnalyticsEvent.AccountActivateFailed,
                    analyticsDataKV,
                    true,
                    Functionality.currentTimeAccordingToServer());
        }
    }

    @Subscribe
    public void onRecordingsPendingDeleted(final RecordingPendingDeletedResponse recordingsPendingDeleted) {
        // Toast confirming that a recording was deleted.
        Toast.makeText(this, this.getString(R.string.label_recording_deleted), Toast.LENGTH_SHORT).show();
    }

    @Subscribe
    public void onRecordingsRestored(final RecordingRestoredResponse recordingsRestored) {
        // Toast confirming that a recording was restored.
        Toast.makeText(this, this.getString(R.string.label_recording_restored), Toast.LENGTH_SHORT).show();
    }

    @Subscribe
    public void onAPIErrorEvent(APIErrorEvent errorEvent)
    {
        // Records every API error with its URL and message.
        DeviceAnalytics.add(AnalyticsEvent.APIError, new HashMap<AnalyticsDataKey, String>(){{
            put(AnalyticsDataKey.APICall, errorEvent.getUrl());
            put(AnalyticsDataKey.causedBy, errorEvent.getMessage());
        }});
    }

    @Subscribe
    public void onSetTargetSTBEventReceived(final SetTargetSetTopBoxEvent setTargetSetTopBoxEvent) {
        if (setTargetSetTopBoxEvent == null) {
            return;
        }
        // The toast names the newly targeted set-top box.
        String strMessage = String.format(getString(R.string.label_target_box_set), setTargetSetTopBoxEvent.getTargetSetTopBox().getName());
        Toast.makeText(this, strMessage, Toast.LENGTH_SHORT).show();
    }
}
