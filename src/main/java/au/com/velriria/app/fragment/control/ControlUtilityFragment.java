/*
 * Base for control-screen fragments. It sends remote-control commands to the set-top box on a
 * worker thread and shows a dialog if sending fails. For a channel-changer target it starts the
 * change timer before sending and cancels the change when offline or on failure. The fragment is
 * subscribed to the event bus from onCreate until onDestroy, and keeps a pending command and a
 * signing-in target that the login-event handler uses to resend.
 */
package au.com.velriria.app.fragment.control;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.events.LoginFromRemoteCommandEvent;
import au.com.velriria.library.app.type.AccountType;
import au.com.velriria.library.communication.commands.outgoing.CommandSender;
import au.com.velriria.library.communication.commands.outgoing.OutgoingCommand;
import au.com.velriria.library.utility.app.AsyncTask;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.events.EventBus;

public class ControlUtilityFragment extends UtilityFragment {

    public enum LoadingViewStatus {
        SHOWING,
        PENDING,
        HIDDEN,
    }

    private OutgoingCommand outgoingCommand;

    /**
     * Compared with the incoming target by toString() in onLoginFromRemoteCommandReceivedImpl to
     * decide whether the login event concerns this fragment.
     */
    public ControlUtilityFragment signingInTargetFragment;
    private ChannelChangerFragment channelChangerFragment;
    public LoadingViewStatus loadingViewStatus;
    private Activity activity;
    /**
     * Created with the fragment and bound to the constructing thread's looper. It carries send
     * failures from the worker back to that thread.
     */
    public Handler handler = new Handler();

    private View stbLoadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured here so that onLoginFromRemoteCommandReceivedImpl has an activity for
        // SetTopBoxManager and for resending.
        activity = getActivity();

        EventBus.getInstance().registerOnMainThread(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregisterOnMainThread(this);

        super.onDestroy();
    }

    /**
     * Offline: nothing is sent, and a channel-changer target has its change cancelled. Online with
     * an inactive account: nothing happens. Online with an active account: the timer starts, the
     * pending command is cleared and the send runs on the pool.
     */
    public void sendRemoteControlCommand(final Activity activity, final OutgoingCommand command, final ControlUtilityFragment targetFragment) {
        if(!Functionality.isMobileAvailable(activity) && !Functionality.isWifiAvailable(activity)) {
            if(targetFragment instanceof ChannelChangerFragment) {
                ((ChannelChangerFragment)targetFragment).cancelChannelChangeCommand();
            }
        } else {
            StateManager sessionManager = StateManager.getInstance();
            if(sessionManager.isActiveAccount()) {
                if(targetFragment instanceof ChannelChangerFragment) {
                    ((ChannelChangerFragment)targetFragment).setChannelChangeTimer();
                }


                outgoingCommand = null;

                // Sending happens on the pool so the UI thread never waits. On any exception the
                // alert is posted back through the handler, and it is skipped if the fragment is
                // no longer added.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CommandSender.getDefault().sendCommandToSTB(command);
                        } catch (Exception e) {

                            ControlUtilityFragment.this.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(isAdded()) {

                                        Notification.getInstance().showAlertDialog(
                                                activity,
                                                getString(R.string.label_action_unavailable),
                                                getString(R.string.label_could_not_complete_action),
                                                getString(R.string.label_ok),
                                                Notification.NotificationDialogSize.SIZE_MEDIUM);

                                        if (targetFragment instanceof ChannelChangerFragment) {
                                            ((ChannelChangerFragment) targetFragment).cancelChannelChangeCommand();
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns true only when the account type is MINI.
     */
    public boolean isAccountConnectedToMiniBox(Activity activity) {
        AccountType accountType = SetTopBoxManager.getInstance(activity).getAccountType();
        return accountType == AccountType.MINI;
    }

    /**
     * Acts only when the target matches signingInTargetFragment. If a target box is now set, the
     * pending command is resent with a null target, so no channel-changer timer starts. Otherwise
     * a channel-changer target's change is cancelled and the reason is logged.
     */
    public void onLoginFromRemoteCommandReceivedImpl(final LoginFromRemoteCommandEvent event, ControlUtilityFragment target) {
        if (target == null) return;

        if (signingInTargetFragment != null) {
            if (target.toString().equals(signingInTargetFragment.toString())) {
                SetTopBoxManager setTopBoxManager = SetTopBoxManager.getInstance(activity);

                if (setTopBoxManager.getTargetSetTopBox() != null) {
                    if(outgoingCommand != null) {
                        sendRemoteControlCommand(activity, outgoingCommand, null);
                    }
                } else {

                    if(signingInTargetFragment instanceof ChannelChangerFragment) {
                        ((ChannelChangerFragment)signingInTargetFragment).cancelChannelChangeCommand();
                    }

                    int num = setTopBoxManager.getNumberOfSTB();
                    if (num > 0) {
                        Log.d(ControlUtilityFragment.class.getSimpleName(), "STB-onLoginFromRemoteCommandReceived, but no target SetTopBox set, ignore commands");
                    } else {
                        Log.d(ControlUtilityFragment.class.getSimpleName(), "STB-onLoginFromRemoteCommandReceived, but no SetTopBox detect now, ignore commands");
                    }
                }
            }
        }
    }

    /**
     * Stores the loading view and the channel changer and resets the loading status to HIDDEN
     * before delegating to the parent.
     */
    public void generateUIAccordingToBoxState(View view, ChannelChangerFragment channelChangerFragment, ViewGroup parentBannerLayout, CoreFragment parentFragment, boolean firstLaunchRemote, boolean firstLaunchTVGuide) {
        this.channelChangerFragment = channelChangerFragment;
        this.loadingViewStatus = LoadingViewStatus.HIDDEN;
        this.stbLoadingView = view;
        super.generateUIAccordingToBoxState(parentBannerLayout, parentFragment, firstLaunchRemote, firstLaunchTVGuide);
    }
}
