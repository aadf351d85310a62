/*
 * Shows a reminder popup for a notification delivered as an Intent and, on request, starts
 * playback of the channel it names. The popup needs a non-empty program description and offers
 * Watch now only when an HLS URL is present. Watch now plays at once if signed in; otherwise it
 * authenticates through the view model and either plays or shows an alert for an invalid cookie or
 * required upgrade. The static alert flag and dialog are shared by all instances, and each path
 * that ends the flow runs updateSharedFragmentLaunchState, which resets the shared launch state
 * and removes the fragment.
 */
package au.com.velriria.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.R;
import au.com.velriria.app.activity.player.PlayContent;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.newui.SharedStateManager;
import au.com.velriria.app.service.NotificationHandlerViewModel;
import au.com.velriria.app.service.NotificationHandlerViewModelFactory;
import au.com.velriria.app.widget.NotificationHelper;
import au.com.velriria.library.app.common.RecordingManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.notification.SimpleCallback;
import au.com.velriria.library.app.task.server.AuthenticateDevice;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.events.EventBus;

import java.util.Collections;
import java.util.Objects;

public class NotificationHandler extends UtilityFragment {
    View fragmentView = null;
    Intent receivedIntent;
    private AppCompatActivity activity;
    /**
     * True from onCreateView until a path clears it: playback while signed in, Close, the OK of
     * any alert other than InvalidCookie, or a missing description. Read by other code through
     * getIsInAppAlertVisible.
     */
    private static boolean isAlertVisible = false;
    /**
     * At most one dialog is tracked; showPopUp dismisses a leftover one before showing its own.
     */
    private static Dialog mainDialog = null;

    private NotificationHandlerViewModel viewModel;

    /**
     * Intent and activity are kept in fields, not in arguments; with a null intent, onCreateView
     * inflates the layout without showing a popup.
     */
    public static NotificationHandler newInstance(final AppCompatActivity activity, final Intent intent) {
        NotificationHandler fragment = new NotificationHandler();
        fragment.initialise(activity, intent);

        return fragment;
    }

    protected void initialise(final AppCompatActivity mActivity, final Intent intent) {
        activity = mActivity;
        receivedIntent = intent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the activity given to initialise with the one the fragment is attached to.
        activity = (AppCompatActivity) getActivity();
        // Set on every call, before any popup is shown.
        isAlertVisible = true;
        // View and view model are built once; a later onCreateView returns the same view and does
        // not show the popup again.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.notification_handler, container, false);

            // The view model is scoped to this fragment, and the factory supplies a device
            // authenticator backed by a bookmark repository plus the shared state manager
            // singleton.
            viewModel = ViewModelProviders.of(this,
                    new NotificationHandlerViewModelFactory(
                            new AuthenticateDevice(activity,
                                    new BookmarkRepository(activity.getApplication())
                            ),
                            SharedStateManager.Companion.getInstance()
                    )
            ).get(NotificationHandlerViewModel.class);
            if (receivedIntent != null) {
                initialiseViewsAndListeners();
            }
        }
        return fragmentView;
    }

    public static boolean getIsInAppAlertVisible() {
        return isAlertVisible;
    }

    public static void setIsInAppAlertVisible(boolean pIsAlertVisible) {
        NotificationHandler.isAlertVisible = pIsAlertVisible;
    }

    private void initialiseViewsAndListeners() {
        LinearLayout relativeLayout = fragmentView.findViewById(R.id.notification_handler_root);
        relativeLayout.setOnClickListener(null);
        showPopUp();
    }

    /**
     * Each call registers its own observer, tied to this fragment's lifecycle; each response is
     * post-processed into a callback, title and message, then passed to validateCallback.
     */
    private void login(final Intent parentIntent) {
        AuthenticateDevice authenticateDevice = viewModel.getAuthenticateDevice();
        viewModel.authenticateDevice(authenticateDevice).observe(this, authResponse -> {
            SimpleCallback simpleCallback = viewModel.authenticateDevicePostProcess(viewModel.getAuthenticateDevice(), authResponse);
            validateCallback(simpleCallback.getTaskCallback(), simpleCallback.getTitle(), simpleCallback.getMessage(), parentIntent);
        });
    }

    /**
     * Only InvalidCookie and UpgradeRequired raise an alert; every other result goes to
     * playChannel, which checks sign-in again.
     */
    private void validateCallback(TaskCallback taskCallback, String title, String message, Intent parentIntent) {
        if (taskCallback == TaskCallback.InvalidCookie || taskCallback == TaskCallback.UpgradeRequired) {
            showAlert(taskCallback, title, message, parentIntent);
        } else {
            playChannel(parentIntent);
        }
    }

    /**
     * OK retries login for InvalidCookie; for any other callback it clears the alert flag. Both
     * branches then reset the launch state and remove this fragment.
     */
    private void showAlert(final TaskCallback taskCallback, final String title, final String message, final Intent parentIntent) {
        final Notification notification = Notification.getInstance();
        View dialogView = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
        final Dialog viewDialog = NotificationHandler.mainDialog = notification.showViewDialog(activity, dialogView, Notification.NotificationDialogSize.SIZE_MEDIUM);

        View.OnClickListener gotoListener = new View.OnClickListener() {
            public void onClick(View v) {
                viewDialog.dismiss();
                NotificationHandler.mainDialog = null;
                if (taskCallback == TaskCallback.InvalidCookie) {
                    login(parentIntent);
                } else {
                    viewDialog.dismiss();
                    NotificationHandler.isAlertVisible = false;
                }
                updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
            }
        };

        notification.showAlertDialog(dialogView, title,
                message,
                activity.getString(R.string.label_ok), gotoListener);
    }

    /**
     * The channel id fills both of the first two PlayContent fields, with position 0 and type
     * Channel/CatchUpProgram. The player is told a stream URL exists when hls_url is non-null. If
     * not signed in, an Error alert is shown, and its OK clears the flag and closes.
     */
    private void playChannel(Intent receivedIntent) {
        if (StateManager.getInstance().isLoggedIn()) {
            NotificationHandler.isAlertVisible = false;
            PlayContent playContent = new PlayContent(receivedIntent.getStringExtra("channel_id"),
                    receivedIntent.getStringExtra("channel_id"),
                    receivedIntent.getStringExtra("program_info"), receivedIntent.getStringExtra("hls_url"),
                    0L, ContentType.Channel, ContentSubType.CatchUpProgram, false, 0, Collections.emptyList());
            IntentManager.getInstance(activity).intentLaunchPlayerBottomSheet(activity, playContent, receivedIntent.getStringExtra("hls_url") != null);
            updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
        } else {
            showAlert(TaskCallback.Error, activity.getString(R.string.label_sign_in_required),
                    activity.getString(R.string.label_please_sign_in_to_complete_this_action), receivedIntent);
        }
    }

    /**
     * Runs only when notification_id is 0 or more; -1 stands for an absent extra. The stored copy
     * is found by a hash of channel id, program id and start time, removed with the system
     * notification, and a NotificationRemoved event is posted.
     */
    private void consumeNotification(Intent pIntent) {
        if (pIntent.getIntExtra("notification_id", -1) > -1) {
            String notificationHash = NotificationHelper
                    .getNotificationHash(pIntent.getStringExtra("channel_id"),
                            pIntent.getStringExtra("PROGRAM_ID"),
                            pIntent.getStringExtra(DataItemKey.PROGRAM_START_TIME));
            NotificationHelper.getInstance().deleteNotificationFromPreferences(activity, notificationHash);
            NotificationHelper.getInstance().removeNotificationFromAndroidSystem(activity, pIntent.getIntExtra("notification_id", -1));
            EventBus.getInstance().post(new NotificationRemoved());
        }
    }

    /**
     * Example: description "x" with empty hls_url shows only Close; a null or empty description
     * skips the dialog, clears the flag and closes the fragment.
     */
    private void showPopUp() {
        if (NotificationHandler.mainDialog != null) {
            NotificationHandler.mainDialog.dismiss();
            NotificationHandler.mainDialog = null;
        }

        if (receivedIntent != null && (receivedIntent.getStringExtra("program_description") != null
                && !Objects.requireNonNull(receivedIntent.getStringExtra("program_description")).isEmpty())) {

            final Notification notification = Notification.getInstance();
            View dialogView = notification.getAlertDialogLayout(getActivity(), Notification.NotificationDialogSize.SIZE_MEDIUM);
            NotificationHandler.mainDialog = notification.showViewDialog(getActivity(), dialogView, Notification.NotificationDialogSize.SIZE_MEDIUM);

            // Starts playback or login before consuming the notification and dismissing; the alert
            // flag is left to those paths to clear.
            View.OnClickListener watchNowListener = new View.OnClickListener() {
                public void onClick(View v) {
                    if (StateManager.getInstance().isLoggedIn()) {
                        playChannel(receivedIntent);
                    } else {
                        login(receivedIntent);
                    }
                    consumeNotification(receivedIntent);
                    NotificationHandler.mainDialog.dismiss();
                    NotificationHandler.mainDialog = null;
                }
            };

            // Besides closing, posts RecordingListUpdated so subscribers refresh their recording
            // lists.
            View.OnClickListener closeListener = new View.OnClickListener() {
                public void onClick(View v) {
                    consumeNotification(receivedIntent);
                    NotificationHandler.mainDialog.dismiss();
                    NotificationHandler.mainDialog = null;
                    NotificationHandler.isAlertVisible = false;
                    EventBus.getInstance().post(new RecordingManager.RecordingListUpdated());
                    updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
                }
            };
            if (receivedIntent.getStringExtra("hls_url") != null &&
                    !receivedIntent.getStringExtra("hls_url").isEmpty()
            ) {
                notification.showAlertDialog(dialogView, getString(R.string.label_reminder),
                        receivedIntent.getStringExtra("program_description"),
                        getString(R.string.label_close), closeListener, getString(R.string.label_watch_now),
                        watchNowListener);
            } else {
                notification.showAlertDialog(dialogView, getString(R.string.label_reminder),
                        receivedIntent.getStringExtra("program_description"),
                        getString(R.string.label_close), closeListener);
            }
        } else {
            NotificationHandler.isAlertVisible = false;
            updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
        }
    }

    /**
     * Builds a fresh intent from four bundle keys. With no notification_id in it,
     * consumeNotification does nothing for these popups. It needs onCreateView to have run, since
     * it reads fragmentView and the listeners use the view model.
     */
    public void setParameters(final Bundle parameters) {
        receivedIntent = new Intent();
        receivedIntent.putExtra("channel_id", parameters.getString("channel_id"));
        receivedIntent.putExtra("program_info", parameters.getString("program_info"));
        receivedIntent.putExtra("hls_url", parameters.getString("hls_url"));
        receivedIntent.putExtra("program_description", parameters.getString("program_description"));
        initialiseViewsAndListeners();
    }

    /**
     * Every exit path passes here, updating the view model first and then removing the fragment.
     */
    private void updateSharedFragmentLaunchState(ComposeFragmentLaunchState state){
        viewModel.updateSharedFragmentLaunchState(state);
        destroyMe(NotificationHandler.this);
    }

    public static class NotificationCreated {
    }

    /**
     * Posted by consumeNotification after a notification is deleted.
     */
    public static class NotificationRemoved {
    }
}
