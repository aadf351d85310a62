/*
 * Runs the account screen, which shows the account status, a restricted-account label, a link to
 * sign out of all devices, a sign-out button and a button that reveals the activation code. Each
 * of these actions first records a pending UserAction and then opens PIN confirmation. onResult
 * receives the PIN outcome and, through processPinResult and handlePinActions, carries out the
 * recorded action. Failures open error fragments whose request codes come back through onResult to
 * retry the PIN, go to the home page or restore the main view. State is shared through userAction,
 * pinLoginAgain, the static fields set by newInstance and the StateManager singleton's
 * logging-out-all-devices flag.
 */
package au.com.velriria.app.fragment.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.NavigationItem;
import au.com.velriria.app.miscellaneous.APIParameterImpl;
import au.com.velriria.app.navigation.FragmentViewHelper;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.newui.SharedStateManager;
import au.com.velriria.app.viewmodel.AccountFragmentViewModel;
import au.com.velriria.app.viewmodel.AccountFragmentViewModelFactory;
import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.common.VolumeManager;
import au.com.velriria.library.app.notification.SimpleCallback;
import au.com.velriria.library.app.task.analytics.DeviceAnalytics;
import au.com.velriria.library.app.task.analytics.SplunkMessageKt;
import au.com.velriria.library.app.task.server.AuthenticateDevice;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.common.ApiHandler;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.uistate.RefreshState;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;
import au.com.velriria.library.video.download.repo.DownloadedRepository;
import au.com.velriria.library.video.util.VisualOnManager;
import au.com.velriria.network.repository.AccountRepository;

public class AccountFragment extends UtilityFragment {

    /**
     * Static, so one value serves every instance; newInstance overwrites it and onBackPressed
     * returns it as the request code.
     */
    protected static int requestCode = 0;
    /**
     * Static target written by newInstance; like requestCode, a later newInstance call replaces it
     * for any existing instance.
     */
    private static Class<?> resultTargetFragment;
    /**
     * Read and cleared by checkSignoutAllDevices on resume: the popup variant asks for
     * confirmation before PIN entry, the other variant goes straight to PIN confirmation.
     */
    public boolean signOutAllDevicesWithPopup = false;
    public boolean signOutAllDevicesWithoutPopop = false;
    FragmentViewHelper fragmentViewHelper = new FragmentViewHelper();
    private Activity activity;
    private View fragmentView = null;
    /**
     * PIN returned by the confirm-PIN screen in onResult; cleared before each logout flow starts
     * and sent by callSignIn.
     */
    private String pinLoginAgain = "";
    private ButtonFetchTv activationCodeButton = null;
    private LinearLayout activationCodeLayout = null;
    /**
     * Pending action chosen before PIN confirmation; handlePinActions runs it after a successful
     * PIN and genLogoutErrorEvent uses it to tag failures.
     */
    private UserAction userAction = UserAction.NONE;
    private AccountFragmentViewModel viewModel;

    /**
     * Uses request code 0 when the caller supplies none.
     */
    public static CoreFragment newInstance(Class<?> resultTargetFrag) {
        return newInstance(resultTargetFrag, 0);
    }

    /**
     * The arguments are stored in static fields rather than on the fragment, so they are shared by
     * all instances.
     */
    public static CoreFragment newInstance(Class<?> resultTargetFrag, int reqCode) {

        AccountFragment fragment = new AccountFragment();
        requestCode = reqCode;
        resultTargetFragment = resultTargetFrag;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();

        // The factory supplies the repositories and managers the view model needs;
        // ViewModelProviders scopes the view model to this fragment.
        viewModel = ViewModelProviders.of(this, new AccountFragmentViewModelFactory(au.com.velriria.app.BuildConfig.BASE_URL,new APIParameterImpl(activity),
                new AccountRepository(),
                VisualOnManager.getInstance(activity.getApplication()),
                DownloadedRepository.Companion.getInstance(activity.getApplication()),
                new AuthenticateDevice(activity,new BookmarkRepository(activity.getApplication())),
                SharedStateManager.Companion.getInstance(),StateManager.getInstance())).get(AccountFragmentViewModel.class);
        fragmentView = inflater.inflate(R.layout.fragment_account, container, false);
        // Paired with the unregister call in onDestroy.
        EventBus.getInstance().registerOnMainThread(this);

       // The toolbar and the back arrow are set up only for a normal launch; onBackPressed
       // likewise opts out when the fragment is loaded sideways.
       if(!getLoadSideWays()) {

           setCustomizedToolbar(this, getString(R.string.label_account), R.id.toolbar,
                   R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView,false);
           customActionsGoToResultTargFragBackArrow(getParentFragment(),this, R.id.imageView_goback_parent,0, false);
       }

        //loading view setup
        setLoadingView(fragmentView.findViewById(R.id.loadingLayout));
        // The loading view is registered and then hidden, so the screen first shows its content.
        hideLoading();

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fetched again because onCreateView may have run against an earlier attach.
        activity = getActivity();
        activationCodeLayout = (LinearLayout) fragmentView.findViewById(R.id.linearLayout_activate_code_layout);
        TextViewFetchTv textViewAccountStatus = (TextViewFetchTv) fragmentView.findViewById(R.id.textView_account_status);
        TextViewFetchTv textViewLabel = (TextViewFetchTv) fragmentView.findViewById(R.id.textView_account_textview_1);
        TextViewFetchTv textViewSignOutAllDevices = (TextViewFetchTv) fragmentView.findViewById(R.id.textView_security_sign_out);
        // Without LinkMovementMethod, the ClickableSpan in the styled text would never receive
        // taps.
        textViewSignOutAllDevices.setMovementMethod(LinkMovementMethod.getInstance());
        textViewSignOutAllDevices.setText(getStyledSpannableString());
        textViewAccountStatus.setText(accountStatusConverter());
        // The restricted label is shown or hidden according to the view model.
        setVisibility(fragmentView.findViewById(R.id.restricted_label), viewModel.isRestrictedAccount());
        textViewLabel.setText(R.string.label_fetch_id);

        ButtonFetchTv buttonSignOut = (ButtonFetchTv) fragmentView.findViewById(R.id.button_sign_out);

        // setButtonWidth returns the same button, which allows the listener to be chained.
        setButtonWidth(buttonSignOut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Clears any earlier PIN so this logout flow starts from a fresh entry.
                pinLoginAgain = "";
                showLogoutPopUp();
            }
        });

        activationCodeButton = setButtonWidth((ButtonFetchTv) fragmentView.findViewById(R.id.button_show_activation_code));
        activationCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the action so that a successful PIN reveals the code in
                // handlePinActions.
                userAction = UserAction.SHOW_ACTIVATION_CODE;
                gotoConfirmPinFromManagement(activity, R.id.childFragmentLayoutAccount);
            }
        });

        // Every view creation starts with the code hidden and its reveal button visible.
        hideActivationCode();
        // Clears the flag that callSignOutAllDevices sets, so a fresh screen never starts in the
        // logging-out state.
        StateManager.getInstance().setIsLoggingOutAllDevices(false);
    }

    @Override
    public void onResult(int reqCode, int resultCode, Intent data) {

        // For a PIN result, a cancel skips processing; any other result code is expected to carry
        // the "pin" and "task_call_back" extras.
        if (reqCode == DataItemKey.VALIDATE_PIN) {
            if(resultCode != Activity.RESULT_CANCELED){
                pinLoginAgain = data.getStringExtra("pin");
                processPinResult(data);
            }
            // Runs after every PIN result, cancel included: if the launch asked to sign out
            // without the popup, the shared parameter is reset to the settings-fragment state.
            Bundle parameter = SharedStateManager.Companion.getInstance().getSharedStateParameter();
            if(parameter != null &&  parameter.getBoolean("SIGNOUT_WITHOUT_POPUP",false)){
                SharedStateManager.Companion.getInstance().resetParameter(ComposeFragmentLaunchState.ShowSettingsFragment.name());
            }

        } else if (reqCode == DataItemKey.ERROR_FRAGMENT_REQUEST_CONFIRM_PIN && resultCode == DataItemKey.MAIN_BUTTON_REQUEST) {
            // The main button of the incorrect-PIN error returns to PIN confirmation, and the
            // earlier userAction is kept, so the same action retries.
            gotoConfirmPinFromManagement(activity, R.id.childFragmentLayoutAccount);
        } else if (reqCode == DataItemKey.ERROR_INVALID_COOKIE && resultCode == DataItemKey.MAIN_BUTTON_REQUEST) {
            // The main button of the invalid-cookie error leads to the home page through the same
            // cleanup as a successful sign-out.
            gotoHomePage();
        } else if ((reqCode == DataItemKey.ERROR_ACTIVITY_OFFLINE && resultCode == DataItemKey.MAIN_BUTTON_REQUEST) || (resultCode == Activity.RESULT_CANCELED)) {

            // Restores the screen after the offline error or after any cancel that no earlier
            // branch matched; a cancelled PIN result is caught by the first branch and never
            // reaches this one.
            fragmentViewHelper.hideLoader(activity, fragmentView);
            fragmentViewHelper.showMainView(activity, fragmentView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flags set while the fragment was away take effect here, each time the fragment resumes.
        checkSignoutAllDevices();
    }

    public void checkSignoutAllDevices() {

        // The popup flag is checked first, so if both flags are set, only the popup path runs on
        // this resume; the other flag stays true and runs on the next resume.
        if (signOutAllDevicesWithPopup) {
            userAction = UserAction.LOGOUT_ALL_DEVICES;
            showSignOutAllDevicesConfirmationFromDownloads(activity);
            signOutAllDevicesWithPopup = false;
        } else if (signOutAllDevicesWithoutPopop) {
            userAction = UserAction.LOGOUT_ALL_DEVICES;
            gotoConfirmPinFromManagement(activity, R.id.childFragmentLayoutAccount);
            signOutAllDevicesWithoutPopop = false;
        }
    }

    @Override
    protected boolean onBackPressed() {

        //if loaded as sideway fragment do opt out of back arrow behavior
        if(getLoadSideWays()){
            return false;
        }

        // Reports a cancel to the parent using the static requestCode.
        result(getParentFragment(),this, requestCode, Activity.RESULT_CANCELED, null);
        return true;
    }

    private SpannableString getStyledSpannableString() {
        SpannableString ss = new SpannableString(getString(R.string.label_if_you_are_having_a_security_issue));
        // underline, link and colour the fixed character range of the message
        ss.setSpan(new UnderlineSpan(), 43, 64, 0);
        // The link clears the stored PIN and opens the confirmation popup, which sets
        // LOGOUT_ALL_DEVICES only if the user presses OK.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                pinLoginAgain = "";
                showPopUpSignOutAllDevices();
            }
        };
        // The clickable span uses the same range as the underline; the end index is exclusive, so
        // characters 43 to 63 are covered.
        ss.setSpan(clickableSpan, 43, 64, 0);
        // Colours the same range and returns the styled text; all three spans must match the
        // string resource.
        return ApiHandler.setPrimaryColor(getContext(), ss, 43, 64, 0);
    }


    /**
     * Hides the content behind the loader, then observes the authentication request with the
     * fragment as lifecycle owner. Success leads to the home page. An invalid cookie opens an
     * error with ERROR_INVALID_COOKIE, whose main button also leads home through onResult. Any
     * other outcome opens an error with ERROR_ACTIVITY_OFFLINE, whose main button restores the
     * main view.
     */
    private void callSignout() {
        fragmentViewHelper.showLoader(activity, fragmentView);
        fragmentViewHelper.hideMainView(activity, fragmentView);

        viewModel.authenticateDevice(viewModel.getAuthenticateDevice(),true).observe(AccountFragment.this, response -> {
            // The view model post-processes the raw response into a SimpleCallback carrying the
            // outcome, title and message.
            SimpleCallback simpleCallback = viewModel.authenticateDevicePostProcess(viewModel.getAuthenticateDevice(),response);
            if(simpleCallback.getTaskCallback() == TaskCallback.Successful){
                gotoHomePage();
            }else if(simpleCallback.getTaskCallback() == TaskCallback.InvalidCookie){
                IntentManager.getInstance().IntentErrorFragment(AccountFragment.this,R.id.childFragmentLayoutAccount, getString(R.string.label_enter_pin),simpleCallback.getTitle(), simpleCallback.getMessage(),activity.getString(R.string.label_retry),null,DataItemKey.ERROR_INVALID_COOKIE,new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            }else{
                IntentManager.getInstance().IntentErrorFragment(AccountFragment.this,R.id.childFragmentLayoutAccount, activity.getString(R.string.label_error), simpleCallback.getTitle(), simpleCallback.getMessage(),activity.getString(R.string.label_retry),null,DataItemKey.ERROR_ACTIVITY_OFFLINE,new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            }
        });
    }

    private void gotoHomePage(){
        // Clears all states with the home route as the destination, then removes this fragment.
        viewModel.cleanUpAllStates(NavigationItem.Home.INSTANCE.getRoute());
        destroyMe(this);
    }
    /**
     * Sends the stored activation code and pinLoginAgain; success restores the view, an invalid
     * cookie opens the cookie error, and any other outcome calls this method again with the same
     * values.
     */
    private void callSignIn() {

        fragmentViewHelper.hideMainView(activity, fragmentView);
        fragmentViewHelper.showLoader(activity, fragmentView);

        viewModel.authenticateDevice(viewModel.getAuthenticateDevice(),StateManager.getInstance().getActivationCode(),pinLoginAgain,false).observe(AccountFragment.this, response -> {

            SimpleCallback simpleCallback = viewModel.authenticateDevicePostProcess(viewModel.getAuthenticateDevice(),response);

            if (simpleCallback.getTaskCallback() == TaskCallback.Successful) {
                fragmentViewHelper.hideLoader(activity, fragmentView);
                fragmentViewHelper.showMainView(activity, fragmentView);
                // On success, the terms-and-conditions status is marked as accepted before the
                // confirmation toast is shown.
                StateManager.getInstance().setTandCsStatus(activity, true);
                Toast.makeText(activity, activity.getString(R.string.label_pin_change_successful_message), Toast.LENGTH_LONG).show();
            }else if(simpleCallback.getTaskCallback() == TaskCallback.InvalidCookie){
                IntentManager.getInstance().IntentErrorFragment(AccountFragment.this, R.id.childFragmentLayoutAccount, getString(R.string.label_enter_pin),simpleCallback.getTitle(), simpleCallback.getMessage(),activity.getString(R.string.label_retry),null,DataItemKey.ERROR_INVALID_COOKIE,new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            }else{
                callSignIn();
            }
        });
    }

    /**
     * Sets the logging-out-all-devices flag before the request, then maps the reply to a
     * TaskCallback. A null reply becomes InvalidCookie with a generic message. A null meta error
     * becomes Successful. An error of "not_authenticated" in any letter case becomes
     * InvalidCookie. Any other error becomes Error. In both error cases the server message is
     * kept.
     */
    private void callSignOutAllDevices() {
        fragmentViewHelper.hideMainView(activity, fragmentView);
        fragmentViewHelper.showLoader(activity, fragmentView);
        StateManager.getInstance().setIsLoggingOutAllDevices(true);
        viewModel.logoutAllDevices().observe(this, response -> {
            TaskCallback taskCallback;
            String title = null;
            String message = null;
            if(response!=null){
                if(response.getMeta().getError() == null){
                    taskCallback = TaskCallback.Successful;
                }else {
                    if(response.getMeta().getError().equalsIgnoreCase("NOT_AUTHENTICATED")){
                        taskCallback = TaskCallback.InvalidCookie;
                        title = getString(R.string.label_error);
                        message = response.getMeta().getMessage();
                    }else{
                        taskCallback = TaskCallback.Error;
                        title = getString(R.string.label_error);
                        message = response.getMeta().getMessage();
                    }
                }

            }else{
                // A missing reply is handled like an expired session, so retrying from its error
                // leads to the home page.
                taskCallback = TaskCallback.InvalidCookie;
                title = getString(R.string.label_error);
                message = getString(R.string.label_oops_something_went_wrong);
            }

            // All outcomes go to one place so that the flag reset and the error routing stay
            // together.
            logoutAllDeviceResult(taskCallback,title,message);
        });

    }

    /**
     * The code is read from StateManager at display time rather than cached in the fragment.
     */
    private void setActivationCode() {
        TextViewFetchTv textActivationCode = (TextViewFetchTv) fragmentView.findViewById(R.id.textView_activation_code);
        textActivationCode.setText(StateManager.getInstance().getActivationCode());
    }

    /**
     * Also clears the loader, because this runs at the end of the PIN flow.
     */
    private void showActivationCode() {
        fragmentViewHelper.hideLoader(activity, fragmentView);
        fragmentViewHelper.showMainView(activity, fragmentView);
        activationCodeButton.setVisibility(View.GONE);
        activationCodeLayout.setVisibility(View.VISIBLE);
        setActivationCode();
    }

    /**
     * The reverse of showActivationCode; the loader is not touched here.
     */
    private void hideActivationCode() {
        activationCodeButton.setVisibility(View.VISIBLE);
        activationCodeLayout.setVisibility(View.GONE);
    }

    /**
     * OK sets LOGOUT_ITSELF and moves to PIN entry; "not now" only dismisses the dialog and leaves
     * userAction as it was.
     */
    private void showLogoutPopUp() {

        View dialogLayout = Notification.getInstance().getAlertDialogLayout(getActivity(), Notification.NotificationDialogSize.SIZE_SMALL);
        final Dialog viewDialog = Notification.getInstance().showViewDialog(getActivity(), dialogLayout, Notification.NotificationDialogSize.SIZE_SMALL);

        View.OnClickListener positiveListenerOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                viewDialog.dismiss();
                userAction = UserAction.LOGOUT_ITSELF;
                logoutImpl();
            }
        };

        View.OnClickListener negativeListenerOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewDialog.dismiss();
            }
        };

        Notification.getInstance().showAlertDialog(dialogLayout, getString(R.string.label_sign_out_header), getString(R.string.label_sign_out_message),
                getString(R.string.label_not_now), negativeListenerOnClickListener, getString(R.string.label_ok), positiveListenerOnClickListener);
    }

    /**
     * Any loader is hidden before PIN entry opens on top of this screen.
     */
    private void logoutImpl(){
        hideLoading();
        gotoConfirmPinFromManagement(activity, R.id.childFragmentLayoutAccount);
    }

    /**
     * Clears the stored set-top box target, the box manager, the current channel and the volume
     * level; it runs before both sign-out paths: directly for LOGOUT_ITSELF and from the success
     * popup after all devices are signed out.
     */
    private void resetRemoteControlInfo() {
        PreferenceManager.getInstance(activity.getApplicationContext()).clearTargetSetTopBoxPreference();
        SetTopBoxManager.getInstance(activity).clearEverything();
        ChannelsManager.getInstance().resetCurrentChannelId();
        VolumeManager.getInstance().resetVolumeLevel();
    }

    /**
     * Same pattern as showLogoutPopUp but with a medium dialog; OK records LOGOUT_ALL_DEVICES
     * before PIN entry.
     */
    private void showPopUpSignOutAllDevices() {

        View dialogLayout = Notification.getInstance().getAlertDialogLayout(getActivity(), Notification.NotificationDialogSize.SIZE_MEDIUM);
        final Dialog viewDialog = Notification.getInstance().showViewDialog(getActivity(), dialogLayout, Notification.NotificationDialogSize.SIZE_MEDIUM);

        View.OnClickListener positiveListenerOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                viewDialog.dismiss();
                userAction = UserAction.LOGOUT_ALL_DEVICES;
                logoutImpl();
            }
        };

        View.OnClickListener negativeListenerOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewDialog.dismiss();
            }
        };

        Notification.getInstance().showAlertDialog(dialogLayout, getString(R.string.label_sign_out_all_devices_header), getString(R.string.label_sign_out_all_devices_header_message),
                getString(R.string.label_close), negativeListenerOnClickListener, getString(R.string.label_ok), positiveListenerOnClickListener);
    }

    /**
     * Reached through checkSignoutAllDevices, which has already set LOGOUT_ALL_DEVICES. Both
     * buttons send the hide-bottom-sheet event; cancel sends it before dismissing, while confirm
     * dismisses first and then opens PIN entry.
     */
    private void showSignOutAllDevicesConfirmationFromDownloads(final Activity activity){
        View dialogLayout = Notification.getInstance().getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
        final Dialog viewDialog = Notification.getInstance().showViewDialog(activity, dialogLayout, Notification.NotificationDialogSize.SIZE_MEDIUM);

        Notification.getInstance().showAlertDialog(dialogLayout, activity.getString(R.string.label_signout_all_devices), activity.getString(R.string.label_signout_all_devices_downloads),
                activity.getString(R.string.label_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewModel.sendHideBottomSheetEvent(RefreshState.Companion.getInstance());
                        viewDialog.dismiss();
                    }
                }, activity.getString(R.string.label_signout_all_devices_title), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewDialog.dismiss();
                        viewModel.sendHideBottomSheetEvent(RefreshState.Companion.getInstance());
                        gotoConfirmPinFromManagement(activity, R.id.childFragmentLayoutAccount);
                    }
                });
    }

    /**
     * OK is the only button: it resets the remote-control data and runs callSignout, so the local
     * sign-out follows the all-devices logout only through this popup.
     */
    private void showLogoutAllDevicesSuccessfulPopup() {
        View dialogLayout = Notification.getInstance().getAlertDialogLayout(getActivity(), Notification.NotificationDialogSize.SIZE_MEDIUM);
        final Dialog viewDialog = Notification.getInstance().showViewDialog(getActivity(), dialogLayout, Notification.NotificationDialogSize.SIZE_MEDIUM);

        View.OnClickListener positiveListenerOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                viewDialog.dismiss();
                resetRemoteControlInfo();
                callSignout();
            }
        };

        Notification.getInstance().showAlertDialog(dialogLayout, getString(R.string.label_success), getString(R.string.label_signout_all_dev__successful_msg),
                getString(R.string.label_ok), positiveListenerOnClickListener);
    }

    /**
     * Does nothing without an attached activity or result data. TaskCallback.valueOf throws if the
     * "task_call_back" extra is missing or holds an unknown name. Each failure opens an error
     * whose request code decides what onResult does next: ERROR_FRAGMENT_REQUEST_CONFIRM_PIN
     * retries the PIN, ERROR_INVALID_COOKIE goes home, and ERROR_ACTIVITY_OFFLINE restores the
     * main view.
     */
    private void processPinResult(Intent data ) {

        if (getActivity() != null && data != null) {

            TaskCallback taskCallback = TaskCallback.valueOf(data.getStringExtra("task_call_back"));
            String errorTitle = data.getStringExtra("error_title");
            String errorMessage = data.getStringExtra("error_message");
            if (taskCallback == TaskCallback.Successful) {
                handlePinActions();
            } else if (taskCallback == TaskCallback.IncorrectPin) {
                genLogoutErrorEvent(data.getStringExtra("pin"), taskCallback);
                IntentManager.getInstance().IntentErrorFragment(this,R.id.childFragmentLayoutAccount, getString(R.string.label_enter_pin),errorTitle, errorMessage,getString(R.string.label_retry),null,DataItemKey.ERROR_FRAGMENT_REQUEST_CONFIRM_PIN,new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            }else if(taskCallback == TaskCallback.InvalidCookie){
                genLogoutErrorEvent(data.getStringExtra("pin"), taskCallback);
                IntentManager.getInstance().IntentErrorFragment(this,R.id.childFragmentLayoutAccount, getString(R.string.label_enter_pin),errorTitle,errorMessage,activity.getString(R.string.label_retry),null,DataItemKey.ERROR_INVALID_COOKIE,new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            } else {
                genLogoutErrorEvent(data.getStringExtra("pin"), taskCallback);
                IntentManager.getInstance().IntentErrorFragment(this,R.id.childFragmentLayoutAccount, getString(R.string.label_sign_in),errorTitle,errorMessage,getString(R.string.label_retry),null,DataItemKey.ERROR_ACTIVITY_OFFLINE,new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            }
        }
    }

    private void handlePinActions() {

        // NONE has no case, so a successful PIN with no recorded action does nothing.
        switch (userAction) {
            case LOGOUT_ITSELF:
                // The logout event is tagged as a single-device logout before the local data is
                // reset and the sign-out request is sent.
                SplunkMessageKt.generateLogoutEvent(AnalyticsDataKey.Itself.getValue());
                resetRemoteControlInfo();
                callSignout();
                break;

            case LOGOUT_ALL_DEVICES:
                // Records the all-devices analytics event before the request is sent.
                DeviceAnalytics.add(AnalyticsEvent.LogOutAllDevices, true);
                callSignOutAllDevices();
                break;

            case SHOW_ACTIVATION_CODE:
                showActivationCode();
                break;
        }
    }

    /**
     * Logs only for the two logout actions; SHOW_ACTIVATION_CODE and NONE produce no event, and
     * the tag follows userAction.
     */
    private void genLogoutErrorEvent(String inputPin, TaskCallback taskCallback) {
        if (userAction == UserAction.LOGOUT_ITSELF || userAction == UserAction.LOGOUT_ALL_DEVICES) {
            SplunkMessageKt.generateLogoutErrorEvent("", taskCallback.name(), userAction == UserAction.LOGOUT_ITSELF ? AnalyticsDataKey.Itself.getValue() : AnalyticsDataKey.AllDevices.getValue());
        }
    }

    /**
     * On success, the device is marked as logged out and the success popup is shown, with the
     * logging-out flag still set until the next view creation. Both failure paths clear that flag
     * before opening their error.
     */
    private void logoutAllDeviceResult(TaskCallback taskCallback,String title,String message) {
        if (taskCallback == TaskCallback.Successful) {
            StateManager.getInstance().deviceHasBeenLoggedOut(activity);
            showLogoutAllDevicesSuccessfulPopup();
        }else if(taskCallback == TaskCallback.InvalidCookie){
            genLogoutErrorEvent(StateManager.getInstance().getPin(), taskCallback);
            StateManager.getInstance().setIsLoggingOutAllDevices(false);
            IntentManager.getInstance().IntentErrorFragment(this,R.id.childFragmentLayoutAccount, getString(R.string.label_enter_pin),title,message,activity.getString(R.string.label_retry),null,DataItemKey.ERROR_INVALID_COOKIE,new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
        } else {
            genLogoutErrorEvent(StateManager.getInstance().getPin(), taskCallback);
            StateManager.getInstance().setIsLoggingOutAllDevices(false);
            IntentManager.getInstance().IntentErrorFragment(this,R.id.childFragmentLayoutAccount, activity.getString(R.string.label_error),title,message,activity.getString(R.string.label_retry),null,DataItemKey.ERROR_ACTIVITY_OFFLINE,new Intent(),CoreFragment.FragmentLaunchType.DEFAULT);
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreateView so the bus no longer delivers to a destroyed
        // fragment.
        EventBus.getInstance().unregisterOnMainThread(this);
        super.onDestroy();
    }

    /**
     * Actions that PIN confirmation can lead to; NONE is the starting value.
     */
    private enum UserAction {
        LOGOUT_ITSELF, LOGOUT_ALL_DEVICES, SHOW_ACTIVATION_CODE, NONE
    }
}
