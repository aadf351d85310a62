/*
 * Shows the account subscription screen and runs the cancellation flow. The layout variant depends
 * on the set-top-box account type and the current subscription state. The cancel path runs as a
 * confirm dialog, then pin entry through gotoConfirmPinFromManagement, then onResult and
 * processPinResult, then UnsubscribeTask, unsubscribeCallback and finally callSignIn, whose
 * success refreshes the UI and shows a success dialog. Each failure branch opens an error fragment
 * with a request code that returns through onResult. The success text picked in showPopUp stays in
 * a field until showSuccessfulPopUp shows and clears it.
 */
package au.com.velriria.app.fragment.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.MainActivity;
import au.com.velriria.app.navigation.FragmentViewHelper;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.service.SubscriptionFragmentViewModel;
import au.com.velriria.app.service.SubscriptionFragmentViewModelFactory;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.notification.ISimpleCallback;
import au.com.velriria.library.app.notification.SimpleCallback;
import au.com.velriria.library.app.task.analytics.DeviceAnalytics;
import au.com.velriria.library.app.task.server.AuthenticateDevice;
import au.com.velriria.library.app.task.server.UnsubscribeTask;
import au.com.velriria.library.app.type.AccountType;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.utility.SubscriptionManager;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.type.SubscriptionState;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Subscription screen hosted under the utility fragment navigation, reporting back to whichever
 * fragment class newInstance recorded.
 */
public class SubscriptionFragment extends UtilityFragment
{
    /**
     * Static, so every instance shares it, and each newInstance call overwrites it; onBackPressed
     * sends it back as the request code of the result.
     */
    protected static int requestCode = 0;

    // results targeted default to null. Used for intent result
    private static Class<?> resultTargetFragment = null;

    /**
     * Created in onCreateView through a factory so that sign-in can run through AuthenticateDevice
     * and its results can be observed with this fragment as lifecycle owner.
     */
    private SubscriptionFragmentViewModel viewModel;

    private View fragmentView = null;

    private Activity activity = null;

    /**
     * Plan identifier passed unchanged to UnsubscribeTask by doUnsubscribeTask.
     */
    private String planId = null;

    private boolean isMobile = true;

    /**
     * View supplied from outside through setInitial; it may stay null, so
     * changeSubscriptionUIStandAloneApp checks it before clearing it.
     */
    private TextViewFetchTv statusTextView;

    ButtonFetchTv cancelButton;
    ButtonFetchTv manageSubscriptionsButton;
    TextViewFetchTv stateTextView;
    TextViewFetchTv stateTextViewHeader;
    TextViewFetchTv descriptionTextView;

    /**
     * DAY, MONTH, YEAR and NOOFDAYS are slot indexes 0 to 3 into the four-element array built by
     * getTrialDateString.
     */
    private final int DAY = 0;
    private final int MONTH = 1;
    private final int YEAR = 2;
    private final int NOOFDAYS = 3;

    LinearLayout mainActivityLayout = null;

    FragmentViewHelper fragmentViewHelper = new FragmentViewHelper();

    /**
     * Pin cached from the pin screen result so that a later sign-in can reuse it; callSignIn
     * clears it once it has been passed on.
     */
    String pinNumber = null;
    /**
     * Success message chosen by showPopUp for the current state; showSuccessfulPopUp displays it
     * and then resets it to empty.
     */
    String label_cancel_successful_msg = "";
    
    public static CoreFragment newInstance(Class<?> resultTargetFragment)
    {
        // Delegates with request code 0, which onBackPressed then reports back.
        return newInstance(resultTargetFragment, 0);
    }
    
    public static CoreFragment newInstance(Class<?> resultTargetFrag, int requestCode)
    {
        // The target and request code are written to static fields rather than the instance, so
        // the most recent call decides them for all instances.
        SubscriptionFragment fragment = new SubscriptionFragment();
        SubscriptionFragment.requestCode = requestCode;
        SubscriptionFragment.resultTargetFragment = resultTargetFrag;
        
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        activity = getActivity();
        fragmentView = inflater.inflate(R.layout.fragment_subscription, container, false);

        // The factory builds an AuthenticateDevice backed by a BookmarkRepository on the
        // application context; the provider returns the existing view model for this fragment if
        // one is already retained.
        viewModel = ViewModelProviders.of(this, new SubscriptionFragmentViewModelFactory(new AuthenticateDevice(activity, new BookmarkRepository(activity.getApplication()))))
                .get(SubscriptionFragmentViewModel.class);

        // The fragment owns its toolbar and back arrow only when it is not loaded sideways;
        // onBackPressed makes the same check.
        if (!getLoadSideWays())
        {
            setCustomizedToolbar(this, getString(R.string.label_subscription), R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView, false);
            customActionsGoToResultTargFragBackArrow(getParentFragment(), this, R.id.imageView_goback_parent, 0, false);
        }

        // Registration is undone in onDestroy; the two calls must stay paired so the bus does not
        // keep a destroyed fragment.
        EventBus.getInstance().registerOnMainThread(this);

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Looked up after the view exists, because findTopView walks from the inflated
        // fragmentView.
        mainActivityLayout = (LinearLayout) fragmentViewHelper.findTopView(activity, fragmentView);

        // The views must be bound before listeners are attached, because initializeListeners
        // dereferences the buttons found here.
        initializeUI();
        initializeListeners();
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data)
    {
        // A result for request code 12003 with resultCode 0 falls through to the last branch,
        // which just restores the main view. Any nonzero code is handed to processPinResult.
        if (requestCode == 12003 && resultCode != 0)
        {
            processPinResult(data);

            // get the pin number for use with the siging in subscribe
            // pin is cached so that if sign in fails, we can retry with the cached pin
            pinNumber = data.getStringExtra("pin");
        }
        else if (requestCode == 15003  &&  resultCode == 15001) { gotoConfirmPinFromManagement(activity, R.id.childFragmentLayoutSubscription); }
        else if (requestCode == 15006  &&  resultCode == 15001)
        {
            // went back from the pin page. so leave the sign in page and return to the first tab
            MainActivity main = (MainActivity) activity;
            // Assumes the host activity is a MainActivity; another host would make the cast throw
            // ClassCastException.
            main.goToHomeTab();
        }

        else if ((requestCode == 15005  &&  resultCode == 15001) || resultCode == 0)
        {
            // The catch-all for any request whose resultCode is 0, and for request 15005 with
            // result 15001. It brings back the main view hidden by an earlier loader.
            fragmentViewHelper.hideLoader  (activity, fragmentView);
            fragmentViewHelper.showMainView(activity, fragmentView);
        }
    }

    @Override
    protected boolean onBackPressed()
    {
        // When the fragment is standalone, it reports resultCode 0 to the parent and consumes the
        // back press. When it is loaded sideways, it returns false so the back press passes on.
        if (!getLoadSideWays())
        {
            result(getParentFragment(), this, requestCode, 0, null);
            return true;
        }

        return false;
    }

    /**
     * Clears the supplied view right away; changeSubscriptionUIStandAloneApp clears it again
     * whenever the UI is refreshed.
     */
    public void setInitial(TextViewFetchTv statusTextView){
        this.statusTextView = statusTextView;
        statusTextView.setText("");
    }

    private void initializeUI(){
        stateTextViewHeader = fragmentView.findViewById(R.id.textView_state_header);
        stateTextView = fragmentView.findViewById(R.id.textView_state);
        descriptionTextView = fragmentView.findViewById(R.id.textView_description);

        cancelButton = fragmentView.findViewById(R.id.button_cancel_subscription);
        // setButtonWidth returns the button to use, so the field is reassigned with its return
        // value.
        cancelButton = setButtonWidth(cancelButton);

        manageSubscriptionsButton = fragmentView.findViewById(R.id.button_manage_subscription);
        manageSubscriptionsButton = setButtonWidth(manageSubscriptionsButton);

        // Runs after every view field is bound, since both UI variants write to them without null
        // checks.
        updateUI();
    }

    private void updateUI(){
        // MOBILE_ONLY accounts get the variant with a manage button; every other account type,
        // including null, gets the standalone variant.
        AccountType accountType = SetTopBoxManager.getInstance(activity).getAccountType();
        if (accountType == AccountType.MOBILE_ONLY) {
            changeSubscriptionUIMobileOnlyApp();
        } else {
            changeSubscriptionUIStandAloneApp();
        }
    }

    /**
     * Standalone variant: only the header reflects whether the state is Active. The body text is
     * fixed, the description is hidden, and the cancel button is hidden.
     */
    private void changeSubscriptionUIStandAloneApp(){
        SubscriptionState subscriptionState = SubscriptionManager.getInstance().getSubscriptionState();
        stateTextViewHeader.setText("Current "+ getString(R.string.label_subscription));
        if(statusTextView != null){
            statusTextView.setText("");
        }
        // The switch replaces the header set just above, so Active selects the active message and
        // every other state selects the inactive one.
        switch(subscriptionState){
            case Active:
                stateTextViewHeader.setText(getString(R.string.label_you_have_active_subscription));
                break;
            default:
                stateTextViewHeader.setText(getString(R.string.label_dont_you_have_active_subscription));
                break;
        }
        stateTextViewHeader.setVisibility(View.VISIBLE);
        descriptionTextView.setVisibility(View.GONE);
        stateTextView.setText(getString(R.string.label_subscription_text));
        cancelButton.setVisibility(View.GONE);
    }

    /**
     * Mobile-only variant: the Active state shows the manage button and hides the body text. Any
     * other state hides the button and shows text pointing to the website. The cancel button is
     * hidden in both cases.
     */
    private void changeSubscriptionUIMobileOnlyApp(){
        SubscriptionState subscriptionState = SubscriptionManager.getInstance().getSubscriptionState();
        switch(subscriptionState){
            case Active:
                stateTextViewHeader.setText(getString(R.string.label_you_have_active_subscription));
                manageSubscriptionsButton.setVisibility(View.VISIBLE);
                stateTextView.setVisibility(View.GONE);
                break;
            default:
                stateTextViewHeader.setText(getString(R.string.label_dont_you_have_active_subscription));
                manageSubscriptionsButton.setVisibility(View.GONE);
                stateTextView.setText(getString(R.string.label_manage_subscription_website));
                stateTextView.setVisibility(View.VISIBLE);
                break;
        }
        stateTextViewHeader.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
    }

    private void callSignIn()
    {
        String  activationCode =  StateManager.getInstance().getActivationCode();

        // The pin is read here as an argument, so clearing pinNumber after this call does not
        // change the request already made. The observer is tied to this fragment's lifecycle.
        viewModel.authenticateDevice(viewModel.getAuthenticateDevice(), activationCode, pinNumber, false).observe(this, response ->
        {
            // Post-processing turns the raw response into a TaskCallback with a title and message,
            // and the branches below switch on that.
            SimpleCallback simpleCallback = viewModel.authenticateDevicePostProcess(viewModel.getAuthenticateDevice(), response);

            if (simpleCallback.getTaskCallback() == TaskCallback.Successful)
            {
                // On success the analytics event is logged, updateUI rereads the subscription
                // state, and the success dialog uses the message stored by showPopUp.
                DeviceAnalytics.add(AnalyticsEvent.AccountActivateSuccess);

                updateUI();
                showSuccessfulPopUp();
            }
            else if (simpleCallback.getTaskCallback() == TaskCallback.AuthFailed)
            {
                // error message activation code failed
                String title = getResources().getString(R.string.label_error_header_activation_code_failed);
                // Activation-code failure shows fixed strings rather than the callback's own title
                // and message, under request code 15000, which onResult only handles through the
                // resultCode 0 branch.
                String message =  getResources().getString(R.string.label_error_header_activation_code_failed_message);

                IntentManager.getInstance().IntentErrorFragment(this, R.id.childFragmentLayoutSubscription, getResources().getString(R.string.label_sign_in), title, message, getResources().getString(R.string.label_retry), null, 15000, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            }
            // if the sign in failed because of an invalid cookie, go to the enter pin page.
            else if (simpleCallback.getTaskCallback() == TaskCallback.InvalidCookie)
            {
                //Go to Enter pin screen
                IntentManager.getInstance().IntentErrorFragment(this, R.id.childFragmentLayoutSubscription, getResources().getString(R.string.label_enter_pin), simpleCallback.getTitle(), simpleCallback.getMessage(), activity.getResources().getString(R.string.label_retry), null, 15006, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            }
            else
            {
                // Any other outcome uses request code 15005; when that returns with 15001,
                // onResult restores the main view.
                IntentManager.getInstance().IntentErrorFragment(this, R.id.childFragmentLayoutSubscription, getResources().getString(R.string.label_sign_in), simpleCallback.getTitle(), simpleCallback.getMessage(), getResources().getString(R.string.label_retry), null, 15005, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            }
        });

        // Clears the cached pin so that a later sign-in cannot reuse it.
        pinNumber = null;
    }

    private void initializeListeners(){
        // Both handlers delegate to named methods so the click logic stays outside the anonymous
        // classes.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelButtonOnClickListenerImpl(v);
            }
        });
        manageSubscriptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageButtonOnClickListenerImpl(v);
            }
        });
    }

    /**
     * Turns an expiry time in epoch milliseconds into day, month and year in Sydney time, plus
     * whole days left according to server time.
     */
    private int[] getTrialDateString(Long date)
    {

        int []dateArray = new int[4];
        // The number of milliseconds in one day (24 × 60 × 60 × 1000).
        Long MILLISEC = 86400000L;
        Date expiryDate = new Date(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");

        // Fixing the zone means the calendar fields come out the same whatever zone the device is
        // set to.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Australia/Sydney"));

        // The pattern dd/MM/yyyy is fixed width, so characters 0–2 are the day, 3–5 the month and
        // 6–10 the year. A year outside four digits would break these offsets.
        dateArray[DAY] = Integer.parseInt(simpleDateFormat.format(expiryDate).substring(0,2));
        dateArray[MONTH] = Integer.parseInt(simpleDateFormat.format(expiryDate).substring(3,5));
        dateArray[YEAR] = Integer.parseInt(simpleDateFormat.format(expiryDate).substring(6,10));

        Date today = new Date(Functionality.currentTimeAccordingToServer());

        // Long division truncates toward zero. A gap of 129,600,000 ms gives 1 day, and a gap of
        // −43,200,000 ms (expired half a day ago) gives 0, not −1.
        Long diff = (expiryDate.getTime() - today.getTime())/MILLISEC;

        Long dd = diff;

        // To get date wise difference
        dateArray[NOOFDAYS] = dd.intValue();

        return dateArray;
    }

    /**
     * Confirmation dialog for cancelling: the positive button only dismisses it, and the negative
     * button dismisses it and opens pin confirmation, which leads on to the unsubscribe.
     */
    private void showPopUp()
    {
        Notification notification = Notification.getInstance();
        View alertDialogLayout = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM_VERTICAL_BUTTONS);
        Dialog viewDialog = notification.showViewDialog(activity, alertDialogLayout, Notification.NotificationDialogSize.SIZE_MEDIUM_VERTICAL_BUTTONS);

        View.OnClickListener OnBackClickListener = new View.OnClickListener() { @Override public void onClick(View v) {  viewDialog.dismiss();      }};
        // Dismissing before navigating keeps the dialog from staying over the pin screen.
        View.OnClickListener OnCancelClickListener  = new View.OnClickListener() { @Override public void onClick(View v) { viewDialog.dismiss(); gotoConfirmPinFromManagement(activity, R.id.childFragmentLayoutSubscription); }};

        String alertTitle ="";
        String alertMsg = "";
        String positiveButtonText = "";
        String negativeButtonText = "";

        // Set the appropriate message and button label based on the current state
        SubscriptionState subscriptionState = SubscriptionManager.getInstance().getSubscriptionState();
        // Only Active and FreeTrial set texts. For any other state the message and button labels
        // stay empty and the stored success message keeps its previous value.
        switch(subscriptionState){
            case Active:
                alertMsg = getString(R.string.label_cancel_sub_msg);
                positiveButtonText = getString(R.string.label_continue_subscription);
                negativeButtonText = getString(R.string.label_cancel_subscription);
                // Stored now but shown only after unsubscribe and the sign-in that follows both
                // succeed.
                label_cancel_successful_msg = getString(R.string.label_cancel_subscription_successful_message);
                break;

            case FreeTrial:
                alertMsg = getString(R.string.label_cancel_trial_msg);
                positiveButtonText = getString(R.string.label_continue_trial);
                negativeButtonText = getString(R.string.label_cancel_trial);
                label_cancel_successful_msg = getString(R.string.label_cancel_trial_successful_message);
                break;
        }

        alertTitle = getString(R.string.label_are_you_sure);
        notification.showAlertDialog(alertDialogLayout, alertTitle, alertMsg, positiveButtonText, OnBackClickListener, negativeButtonText, OnCancelClickListener);
    }

    /**
     * Single-button dialog announcing the cancellation, using the message chosen in showPopUp.
     */
    private void showSuccessfulPopUp()
    {
        Notification notification = Notification.getInstance();
        View alertDialogLayout = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
        Dialog viewDialog = notification.showViewDialog(activity, alertDialogLayout, Notification.NotificationDialogSize.SIZE_MEDIUM);

        View.OnClickListener OnBackClickListener = new View.OnClickListener() { @Override public void onClick(View v) {  viewDialog.dismiss(); }};

        String alertTitle ="";
        String alertMsg = "";
        String positiveButtonText = "";

        alertTitle = getString(R.string.label_cancellation_successful);
        alertMsg = label_cancel_successful_msg;
        positiveButtonText = getString(R.string.label_ok);
        notification.showAlertDialog(alertDialogLayout, alertTitle, alertMsg, positiveButtonText, OnBackClickListener);

        // Reset after use so that a later success without a new confirmation shows an empty
        // message, not an old one.
        label_cancel_successful_msg = "";
    }

    /**
     * Maps a pin-check outcome the same way processPinResult maps a pin result from an intent:
     * success unsubscribes, and each failure opens an error fragment with its own request code.
     */
    private class checkPinCallBack implements ISimpleCallback {

        @Override public void onEvent(TaskCallback taskCallback, String title, String message) {

            // Success goes straight on to the unsubscribe request.
            if (taskCallback == TaskCallback.Successful) { doUnsubscribeTask(); }

            else if (taskCallback == TaskCallback.IncorrectPin)
            {
                //Go to Enter pin screen
                IntentManager.getInstance().IntentErrorFragment(SubscriptionFragment.this, R.id.childFragmentLayoutSubscription, getString(R.string.label_enter_pin), title, message, getString(R.string.label_retry), null, 15003, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            }
            else if (taskCallback == TaskCallback.InvalidCookie)
            {
                //Go to Enter pin screen
                IntentManager.getInstance().IntentErrorFragment(SubscriptionFragment.this, R.id.childFragmentLayoutSubscription, getResources().getString(R.string.label_enter_pin), title,message, activity.getResources().getString(R.string.label_retry), null, 15006, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            }
            else
            {
                // Error fragments opened here return through onResult with request codes 15003,
                // 15006 or 15005.
                IntentManager.getInstance().IntentErrorFragment(SubscriptionFragment.this, R.id.childFragmentLayoutSubscription, getString(R.string.label_sign_in), title, message, getString(R.string.label_retry), null, 15005, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            }
        }

    }


    // get the result from the pin entered. Act appropriately based on the result
    private void processPinResult(Intent data)
    {
        // Without an attached activity the resources and navigation used below are unavailable, so
        // the result is dropped.
        if (getActivity() == null  || data == null) { return; }

        String resultStr = data.getStringExtra("task_call_back");
        // Enum.valueOf throws when the extra is missing (NullPointerException) or names no
        // TaskCallback constant (IllegalArgumentException), so the pin screen must always set
        // task_call_back.
        TaskCallback result = TaskCallback.valueOf(resultStr);

        String errorTitle = data.getStringExtra("error_title");
        String errorMessage = data.getStringExtra("error_message");

        // do unsubscribe on success
        if (result == TaskCallback.Successful) { doUnsubscribeTask(); }

        // if the pin was incorrect, go to enter pin popsback
        else if (result == TaskCallback.IncorrectPin)
        {
            // Request code 15003 comes back to onResult, which with result 15001 reopens pin
            // confirmation for another try.
            IntentManager.getInstance().IntentErrorFragment(this, R.id.childFragmentLayoutSubscription, getString(R.string.label_enter_pin), errorTitle, errorMessage, getString(R.string.label_retry), null, 15003, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
        }

        else if (result == TaskCallback.InvalidCookie)
        {
            //Go to Enter pin screen
            IntentManager.getInstance().IntentErrorFragment(this, R.id.childFragmentLayoutSubscription, getResources().getString(R.string.label_enter_pin), errorTitle,errorMessage, activity.getResources().getString(R.string.label_retry), null, 15006, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
        }

        // all other result are error. go to error popsback
        else { IntentManager.getInstance().IntentErrorFragment(this, R.id.childFragmentLayoutSubscription, getString(R.string.label_sign_in), errorTitle, errorMessage, getString(R.string.label_retry), null, 15005, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT); }
    }

    /**
     * Handles the outcome of UnsubscribeTask; success is followed by a fresh sign-in rather than
     * ending the flow.
     */
    private class unsubscribeCallback implements ISimpleCallback
    {
        @Override
        public void onEvent(TaskCallback taskCallback, String title, String message)
        {
            if (taskCallback == TaskCallback.Successful)
            {
                // The loader is dismissed before sign-in starts, and the sign-in observer later
                // refreshes the UI and shows the success dialog.
                fragmentViewHelper.hideLoader  (activity, fragmentView);
                fragmentViewHelper.showMainView(activity, fragmentView);

                //Add call to api to create authentication token.
                callSignIn();
            }
            else if (taskCallback == TaskCallback.InvalidCookie)
            {
                    // error message cookie failed
                IntentManager.getInstance().IntentErrorFragment(SubscriptionFragment.this, R.id.childFragmentLayoutSubscription, getResources().getString(R.string.label_enter_pin), title,message, activity.getResources().getString(R.string.label_retry), null, 15006, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            }
            else
            {
                // error message
                IntentManager.getInstance().IntentErrorFragment(SubscriptionFragment.this, R.id.childFragmentLayoutSubscription, activity.getResources().getString(R.string.label_error), title, message, activity.getResources().getString(R.string.label_retry), null, 15005, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            }
        }
    }

    /**
     * Starts the unsubscribe request for planId; its outcome arrives in a new unsubscribeCallback.
     */
    public void doUnsubscribeTask() { new UnsubscribeTask(activity, planId, new unsubscribeCallback()).execute(); }

    /**
     * Opens the confirmation dialog; unsubscribing happens only after confirmation and a
     * successful pin check.
     */
    private void cancelButtonOnClickListenerImpl(View v)
    {
        showPopUp();
    }

    private void manageButtonOnClickListenerImpl(View v)
    {
        // Builds a path carrying the activation code and the current auth cookie as segments, then
        // hands the full address to the system for viewing.
        String endpoint = "/account/settings/package-management";
        String activationCode =  StateManager.getInstance().getActivationCode();
        String psid = "/act_code/"+ activationCode;
        String cookie =  StateManager.getInstance().getCookie();
        String auth_cookie = "/auth_cookie/"+ cookie;

        String url = "https://www.streamco.example" + endpoint + psid + auth_cookie;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // ACTION_VIEW needs an app able to open the address; if none is installed, startActivity
        // throws ActivityNotFoundException.
        startActivity(browserIntent);
    }

    @Override
    public void onDestroy()
    {
        // Matches the registration made in onCreateView, and runs before the superclass teardown.
        EventBus.getInstance().unregisterOnMainThread(this);
        super.onDestroy();
    }

}
