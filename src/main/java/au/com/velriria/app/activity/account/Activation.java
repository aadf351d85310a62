/*
 * Collects an activation code, sends it with an optional PIN through the view model's device
 * authentication, and routes the returned status to child screens for setting a PIN, confirming a
 * PIN, a restricted account, terms and conditions, or an error message. Each child screen reports
 * back through onResult with its request code, and that result either restarts activation with a
 * PIN, signs out, retries, or finishes. The static requestCode decides how the fragment finishes:
 * zero clears the shared launch state, any other value passes the result to the parent fragment.
 * The view, the view model and the listeners are built once on the first onCreateView, and later
 * calls reuse the cached view.
 */
package au.com.velriria.app.activity.account;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.FindCodeInstructions;
import au.com.velriria.app.activity.MainActivity;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.newui.SharedStateManager;
import au.com.velriria.app.service.ActivationViewModel;
import au.com.velriria.app.service.ActivationViewModelFactory;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.notification.ISimpleCallback;
import au.com.velriria.library.app.notification.SimpleCallback;
import au.com.velriria.library.app.task.analytics.DeviceAnalytics;
import au.com.velriria.library.app.task.server.AuthenticateDevice;
import au.com.velriria.library.app.task.server.ChangePinTask;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Activation extends UtilityFragment {

    /**
     * Static, so the value set by the last newInstance call applies to every instance. Zero means
     * no caller asked for a result: result() then clears the shared launch state, and onCreateView
     * skips its own toolbar setup.
     */
    protected static int requestCode = 0;

    /**
     * Written by the two-argument newInstance; being static, one value is held for all instances.
     */
    private static Class<?> resultTargetFragment = null;

    EditText activationCodeEditText = null;

    private TextViewFetchTv whereIsCode = null;

    Button activateButton = null;

    /**
     * Read from the edit text when the activate button is clicked, then used by
     * isDefaultActivationCode and by every startActivation call, including PIN and household
     * retries.
     */
    String activationCode = "";

    /**
     * True while the pending authentication came from the PIN confirmation screen;
     * authenticateResponseProcess uses it to pick which AuthFailed error to show, and then resets
     * it.
     */
    private boolean callingConfirmPin = false;

    /**
     * Last PIN returned by the PIN screens; a Disabled status resends it with the household retry.
     */
    private String pinNumber = "";

    private AppCompatActivity activity;

    private ActivationViewModel viewModel;

    /**
     * Set once the user continues past the restricted account screen, so a later Successful status
     * goes straight to terms instead of showing that screen again.
     */
    boolean restrictedAccountContinue = false;

    /**
     * Set when a household activation is attempted and never cleared here; it stops a second
     * Disabled status from retrying again and sends the user to the restricted account screen
     * instead.
     */
    boolean restrictedAccountCreateHouseHold = false;

    /**
     * Assigned only on devices that are not small, in customActionsOnToolbar; it stays null
     * otherwise, so the loaders check it before hiding or showing the label.
     */
    private TextView cancelButtonTextView = null;

    /**
     * Cached so that onCreateView inflates and wires the layout only once per instance, even when
     * the view is requested again.
     */
    View fragmentView = null;

    public static CoreFragment newInstance() {
        return new Activation();
    }

    /**
     * @brief method is called if only request code and resultTargetFragment is given
     **/
    public static CoreFragment newInstance(Class<?> resultTargetFragment, int requestCode) {
        // Writes the static fields, which also changes requestCode for any instance that already
        // exists.
        CoreFragment fragment = newInstance();
        Activation.requestCode = requestCode;
        Activation.resultTargetFragment = resultTargetFragment;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model, loader views, toolbar and listeners are set up only on the first call;
        // later calls return the same view.
        if (null == fragmentView){
            activity = ((AppCompatActivity)getActivity());
            fragmentView = inflater.inflate(R.layout.fragment_activation, container, false);
            AuthenticateDevice authenticateDevice = new AuthenticateDevice(activity, new BookmarkRepository(activity.getApplication()));
            ActivationViewModelFactory viewModelFactory = new ActivationViewModelFactory(authenticateDevice, SharedStateManager.Companion.getInstance());
            // The factory supplies the authentication task and the shared state manager, so the
            // view model can both authenticate and update the launch state.
            viewModel = ViewModelProviders.of(this, viewModelFactory).get(ActivationViewModel.class);
            setMainView(fragmentView.findViewById(R.id.activity_activation_scroll_view));
            setLoadingView(fragmentView.findViewById(R.id.progressBar_loading));

            // With a non-zero request code the toolbar is set up here; a zero-code launch relies
            // on setParameters being called instead.
            if (requestCode != 0) {
                setCustomizedToolbar(this, getString(R.string.label_sign_in), R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView, false);
                customActionsOnToolbar(getString(R.string.label_later), R.id.imageView_goback_parent, R.id.textview_subtitle);
            }
            // Starts with the form visible; showLoader swaps it for the progress bar only while a
            // request is in flight.
            hideLoading();
            initialiseViews();
            initiateListeners();
        }
        // Registers on every call, including calls that reuse the cached view; onDestroy
        // unregisters.
        EventBus.getInstance().registerOnMainThread(this);
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so returning from a child screen refocuses the field, reopens the
        // keyboard and can fill in the code again from the clipboard.
        activationCodeEditText.requestFocus();
        showKeyboard(getContext(), activationCodeEditText);
        checkClipboardForActivationCode();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboardOnWindow(fragmentView);
    }

    /**
     * Handles results from the child screens this fragment opens. Each branch matches a request
     * code, and most also need a particular result code; the first match wins.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DataItemKey.VALIDATE_PIN) {
            // A cancelled or closed PIN check signs out without reporting back and returns to the
            // form.
            if (resultCode == Activity.RESULT_CANCELED || resultCode == DataItemKey.UPDATE_DUE_TO_CLOSE) {
                hideLoader();
                signOutInBackground(false);
            } else {
                // Stays empty when no intent comes back, so activation is retried without a PIN
                // and the stored pinNumber is left as it was.
                String currentPin = "";
                if (data != null) {
                    currentPin = data.getStringExtra("pin");
                    pinNumber = currentPin;
                }
                startActivation(currentPin, /** is household **/ false );
            }
        } else if (requestCode == DataItemKey.TERMS_CONDITIONS_REQUEST) {

            if (resultCode == DataItemKey.SUCCESS) {
                // Either way the fragment is destroyed: through updateSharedFragmentLaunchState,
                // or explicitly after the result goes to the parent with the static request code.
                if (viewModel.launchedFromSharedState()) {
                    updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
                } else {
                    result(getParentFragment(), this, Activation.requestCode, resultCode, data);
                    destroyMe(this);
                }
            } else if (resultCode == DataItemKey.FAILURE) {
                // Declining the terms signs out, and goBack=true then reports RESULT_CANCELED to
                // the caller.
                signOutInBackground(true);
            }

        } else if (requestCode == DataItemKey.SET_PIN && resultCode == DataItemKey.SUCCESS) {

            // The new PIN is first saved by ChangePinTask; only a Successful callback restarts
            // activation with it (see changePinCallBack).
            pinNumber = data.getStringExtra("pin");
            ISimpleCallback callback = new changePinCallBack(pinNumber);
            ChangePinTask changePinTask = new ChangePinTask(activity, pinNumber, callback);
            changePinTask.execute();

        } else if (requestCode == DataItemKey.ERROR_ACTIVITY_REQUEST_ACTIVATION_CODE && resultCode == DataItemKey.MAIN_BUTTON_REQUEST) {

            // The user acknowledged a rejected activation code, so the form and keyboard come back
            // for another try.
            hideLoader();
            activationCodeEditText.requestFocus();
            showKeyboard(getContext(), activationCodeEditText);

        } else if (requestCode == DataItemKey.ERROR_FRAGMENT_REQUEST_CONFIRM_PIN && resultCode == DataItemKey.MAIN_BUTTON_REQUEST) {

            // Retrying after a wrong PIN marks the next authentication as coming from PIN
            // confirmation again.
            callingConfirmPin = true;
            gotoConfirmPinFragment(activity, this, R.id.childFragmentLayoutActivation);

        } else if (requestCode == DataItemKey.ERROR_ACTIVITY_REQUEST_SET_PIN && resultCode == DataItemKey.MAIN_BUTTON_REQUEST) {

            goToChangePin(activity, this, R.id.childFragmentLayoutActivation, CoreFragment.FragmentLaunchType.DEFAULT);

        } else if (requestCode == DataItemKey.SET_PIN && resultCode == DataItemKey.FAILURE) {

            // Uses ERROR_ACTIVITY_REQUEST_SET_PIN so that pressing retry on this error reaches the
            // branch that reopens the PIN setup screen.
            IntentManager errorFragment = IntentManager.getInstance(activity);
            errorFragment.IntentErrorFragment(this, R.id.childFragmentLayoutActivation, getString(R.string.label_choose_new_pin), getString(R.string.label_incorrect_pin), getString(R.string.label_error_incorrect_pin_msg), getString(R.string.label_retry), null, DataItemKey.ERROR_ACTIVITY_REQUEST_SET_PIN, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);

        } else if (requestCode == DataItemKey.ACCOUNT_RESTRICTED) {
            // RESULT_OK continues to terms; RESULT_CANCELED signs out quietly and clears the typed
            // code; FAILURE signs out through callSignOut, which reports the outcome.
            if (resultCode == Activity.RESULT_OK) {
                restrictedAccountContinue = true;
                preprocessAndGoToTCS();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                hideLoader();
                signOutInBackground(false);
                if (activationCodeEditText != null) {
                    activationCodeEditText.getText().clear();
                }
            } else if (resultCode == DataItemKey.FAILURE) {
                hideLoader();
                callSignOut(false);
            }
        } else if (requestCode == DataItemKey.ERROR_INVALID_COOKIE && resultCode == DataItemKey.MAIN_BUTTON_REQUEST) {

            ((MainActivity)activity).goToHomeTab();

        } else if (requestCode == DataItemKey.ERROR_NOT_ACTIVATED && resultCode == DataItemKey.MAIN_BUTTON_REQUEST) {

            // The retry for a not-activated error runs defaultLogin, which shows another error
            // only if that call does not succeed.
            hideLoader();
            defaultLogin();

        } else if ((requestCode == DataItemKey.ERROR_ACTIVITY_OFFLINE && resultCode == DataItemKey.MAIN_BUTTON_REQUEST) || resultCode == Activity.RESULT_CANCELED) {

            // Also catches RESULT_CANCELED from any request code that no earlier branch matched,
            // e.g. a cancelled SET_PIN or invalid cookie error screen, and only restores the form.
            hideLoader();
        }
    }


    /**
     * Fills the field when the clipboard holds plain text whose first item passes
     * looksLikeAnActivationCode; otherwise the field is left as it is.
     */
    private void checkClipboardForActivationCode() {

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboard.hasPrimaryClip()) {
            ClipData primaryClip = clipboard.getPrimaryClip();

            if ((primaryClip != null) && (primaryClip.getItemCount() > 0) && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData.Item clipboardItem = primaryClip.getItemAt(0);

                if (clipboardItem != null) {
                    if ((clipboardItem.getText() != null)) {
                        // The check uses getText, but the inserted value comes from coerceToText
                        // on the same item.
                        if (looksLikeAnActivationCode(clipboardItem.getText().toString())) {
                            String potentialActivationCode = clipboardItem.coerceToText(activity).toString();

                            activationCodeEditText.setText(potentialActivationCode);
                        }
                    }
                }
            }
        }
    }

    private boolean looksLikeAnActivationCode(String clipboardPrimaryText) {
        // The pattern matches any character that is not an ASCII letter or digit, so a find() hit
        // rejects the text. Example: "AB12CD34" (8 characters) passes, "AB12-CD34" fails on the
        // hyphen, and "ABC1234" (7 characters) fails on length; only lengths 8 to 11 pass.
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
        Matcher matcher = pattern.matcher(clipboardPrimaryText);

        return ((clipboardPrimaryText != null) && (clipboardPrimaryText.length() > 7) && (clipboardPrimaryText.length() < 12)) && !matcher.find();
    }


    private void initialiseViews() {

        // Clearing the text here fires the watcher added later, but the button is also disabled
        // explicitly below.
        activationCodeEditText = (EditText) fragmentView.findViewById(R.id.activationCodeEditTxt);

        activationCodeEditText.getText().clear();

        activateButton = (Button) fragmentView.findViewById(R.id.button_activate);

        whereIsCode = fragmentView.findViewById(R.id.textView_where_is_code);

        // Stays disabled until the text watcher sees at least one character.
        activateButton.setEnabled(false);

    }


    private void initiateListeners() {

        activateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button always starts without a PIN; the server's response decides whether a
                // PIN screen follows.
                String pin = emptyString;
                callingConfirmPin = false;
                activationCode = activationCodeEditText.getText().
                        toString();

                // Codes listed in the default_activation_code_list resource are refused locally
                // with an error screen and are never sent for authentication.
                if (!isDefaultActivationCode()) {
                    startActivation(pin, false);
                } else {
                    hideKeyboardOnWindow(fragmentView);
                    IntentManager errorFragment = IntentManager.getInstance(activity);
                    errorFragment.IntentErrorFragment(Activation.this, R.id.childFragmentLayoutActivation, getString(R.string.label_activation), getString(R.string.label_error_header_activation_code_failed), getString(R.string.label_error_header_activation_code_failed_message), getString(R.string.label_retry), null, DataItemKey.ERROR_ACTIVITY_REQUEST_ACTIVATION_CODE, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
                }
            }
        });


        activationCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables the button; the format is not checked here.
                boolean hasActivationCode = activationCodeEditText.getText().toString().length() > 0;

                activateButton.setEnabled(hasActivationCode);
            }
        });


        activationCodeEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter or D-pad centre on key down acts like a click when the button is enabled,
                // and the key is consumed even when it is disabled; key-up events and other keys
                // pass through.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            if (activateButton.isEnabled()) {
                                activateButton.performClick();
                            }
                            return true;
                    }
                }
                return false;
            }
        });

        whereIsCode.setOnClickListener(view -> {

            Bundle bundle = new Bundle();
            // Request code 0 is passed to the instructions screen.
            bundle.putInt("REQUEST_CODE", 0);
            this.loadChildFragment(FindCodeInstructions.class, R.id.childFragmentLayoutActivation, bundle, FragmentLaunchType.DEFAULT);

        });


    }


    /**
     * Shows the loader, authenticates with the current activationCode and the given PIN, and
     * passes the post-processed status, title and message to authenticateResponseProcess.
     */
    private void startActivation(String pinNumber, boolean isHousehold) {

        showLoader();

        // Only a true value is stored, so once a household attempt is made the flag stays set for
        // this instance.
        if (isHousehold) {
            restrictedAccountCreateHouseHold = isHousehold;
        }

        viewModel.authenticateDevice(viewModel.getAuthenticateDevice(), activationCode, pinNumber, isHousehold).observe(this, response -> {
            SimpleCallback callback = viewModel.authenticateDevicePostProcess(viewModel.getAuthenticateDevice(), response);

            authenticateResponseProcess(callback.getTaskCallback(), callback.getTitle(), callback.getMessage());

        });
    }



    /**
     * Signs out through the authentication call's flag overload and lets signOutResponseProcess
     * either report the result or show an error screen.
     */
    private void callSignOut(boolean goBack) {

        viewModel.authenticateDevice(viewModel.getAuthenticateDevice(), true ).observe(this, response -> {
            SimpleCallback callback = viewModel.authenticateDevicePostProcess(viewModel.getAuthenticateDevice(), response);

            signOutResponseProcess(callback.getTaskCallback(), callback.getTitle(), callback.getMessage(), goBack);

        });
    }


    /**
     * Unlike callSignOut, the response status is not checked: with goBack the caller gets
     * RESULT_CANCELED whether or not sign-out worked.
     */
    private void signOutInBackground(boolean goBack){

        viewModel.authenticateDevice(viewModel.getAuthenticateDevice(), true ).observe(this, response -> {
            SimpleCallback callback = viewModel.authenticateDevicePostProcess(viewModel.getAuthenticateDevice(), response);

            if (goBack) {
                result(requestCode, Activity.RESULT_CANCELED, null);
            }
        });

    }


    /**
     * The terms screen answers with TERMS_CONDITIONS_REQUEST, which onResult handles.
     */
    private void goToTCs() {
        Bundle bundle = new Bundle();
        bundle.putInt("REQUEST_CODE", DataItemKey.TERMS_CONDITIONS_REQUEST);
        this.loadChildFragment(TermsAndConditions.class, R.id.childFragmentLayoutActivation, bundle, FragmentLaunchType.DEFAULT);
    }

    /**
     * noEntitlement is true after a repeated Disabled status and false when purchase is off after
     * success.
     */
    private void goToRestrictedAccount(Boolean noEntitlement) {

        Bundle bundle = new Bundle();
        bundle.putInt("REQUEST_CODE", DataItemKey.ACCOUNT_RESTRICTED);
        bundle.putBoolean("no_entitlements", noEntitlement);
        this.loadChildFragment(AccountRestricted.class, R.id.childFragmentLayoutActivation, bundle, FragmentLaunchType.DEFAULT);
    }


    /**
     * The cancel label is hidden while a request runs, so it cannot be tapped mid-request, and
     * shown again with the form.
     */
    private void hideLoader() {
        if (cancelButtonTextView != null) {
            cancelButtonTextView.setVisibility(View.VISIBLE);
        }
        hideLoading();
        showMainView();
    }

    private void showLoader() {
        if (cancelButtonTextView != null) {
            cancelButtonTextView.setVisibility(View.GONE);
        }
        hideMainView();
        showLoading();
    }

    /**
     * Used by the toolbar's back icon or label; ends the sign-in by clearing the shared launch
     * state, which also destroys the fragment.
     */
    private void exitSignIn() {
        hideKeyboardOnWindow(fragmentView);
        viewModel.hideKeyboardFromActivity();
        updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
    }

    /**
     * Small devices get the back icon as the exit control; other devices hide the icon and turn
     * the subtitle label into a text button showing title, which is remembered as
     * cancelButtonTextView.
     */
    private void customActionsOnToolbar(String title, int iconBackId, int labelBackId) {

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            LinearLayout customNav = (LinearLayout) actionBar.getCustomView();

            if (isSmallDevice()) {
                customNav.findViewById(iconBackId).setVisibility(View.VISIBLE);
                customNav.findViewById(iconBackId).setOnClickListener(v -> exitSignIn());
            } else {
                customNav.findViewById(iconBackId).setVisibility(View.GONE);
                customNav.findViewById(iconBackId).setPadding(11, 0, 0, 0);
                TextView textView = customNav.findViewById(labelBackId);

                if (textView != null) {
                    cancelButtonTextView = textView;
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(title);
                    textView.setOnClickListener(v -> exitSignIn());
                }
            }
        }
    }

    /**
     * Records the activation-success analytics event each time the flow moves on to terms.
     */
    private void preprocessAndGoToTCS() {
        DeviceAnalytics.add(AnalyticsEvent.AccountActivateSuccess);
        goToTCs();
    }

    /**
     * An exact, case-sensitive match against the resource list.
     */
    private boolean isDefaultActivationCode() {
        List<String> activation_code_list = Arrays.asList(activity.getResources().getStringArray(R.array.default_activation_code_list));
        return (activation_code_list != null && activation_code_list.contains(activationCode));
    }

    /**
     * Only a failed result is acted on, with an error screen; a successful result changes nothing
     * on screen here.
     */
    private void defaultLogin() {

        viewModel.authenticateDevice(viewModel.getAuthenticateDevice(), true ).observe(this, response -> {
            SimpleCallback callback = viewModel.authenticateDevicePostProcess(viewModel.getAuthenticateDevice(), response);

            if (callback.getTaskCallback() != TaskCallback.Successful) {
                // ERROR_ACTIVITY_OFFLINE as the request code means retry on this screen only
                // restores the form.
                IntentManager.getInstance(activity).IntentErrorFragment(this, R.id.childFragmentLayoutActivation, getString(R.string.label_sign_in), callback.getTitle(), callback.getMessage(), getString(R.string.label_retry), null, DataItemKey.ERROR_ACTIVITY_OFFLINE, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            }

        });
    }

    /**
     * Back always reports RESULT_CANCELED to the caller, or clears the shared state when
     * requestCode is zero, and consumes the event.
     */
    @Override
    protected boolean onBackPressed() {
        result(requestCode, Activity.RESULT_CANCELED, null);
        return true;
    }

    /**
     * Maps an authentication status to the next screen; every error screen is opened as a child
     * fragment whose request code brings the user's choice back to onResult.
     */
    private void authenticateResponseProcess(TaskCallback status, String title, String message) {
        if (status == TaskCallback.SetupPin) {
            goToChangePin(activity, this, R.id.childFragmentLayoutActivation, CoreFragment.FragmentLaunchType.DEFAULT);
        } else if (status == TaskCallback.PinRequired) {
            callingConfirmPin = true;
            gotoConfirmPinFragment(activity,this, R.id.childFragmentLayoutActivation);
        } else if (status == TaskCallback.Disabled) {
            // Trace: the first Disabled status retries as a household with the stored PIN, and
            // startActivation sets the household flag; a second Disabled status then opens the
            // restricted account screen with no_entitlements true.
            if (!restrictedAccountCreateHouseHold) {
                startActivation(pinNumber, true);
            } else {
                goToRestrictedAccount(true);
            }
        } else if(status == TaskCallback.Successful){
            // When purchase is disabled and the user has not yet accepted the restricted screen,
            // that screen is shown first; accepting it sets restrictedAccountContinue and goes on
            // to terms.
            if (!StateManager.getInstance().isPurchaseEnabled() && !restrictedAccountContinue) {
                goToRestrictedAccount(false);
            } else {
                preprocessAndGoToTCS();
            }
        }else {
            IntentManager intentManager;
            Map info = new HashMap<String, String>();

            hideKeyboardOnWindow(fragmentView);
            // A failure after PIN confirmation offers a PIN retry; otherwise the activation code
            // itself is reported as failed.
            if (status == TaskCallback.AuthFailed) {
                    if(callingConfirmPin){
                        callingConfirmPin = false;
                        IntentManager errorFragment = IntentManager.getInstance(activity);
                        errorFragment.IntentErrorFragment(this, R.id.childFragmentLayoutActivation,getString(R.string.label_enter_pin) , getString(R.string.label_incorrect_pin), getString(R.string.label_please_check_and_try_again), getString(R.string.label_retry), null, DataItemKey.ERROR_FRAGMENT_REQUEST_CONFIRM_PIN, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
                    }else{
                        IntentManager errorFragment = IntentManager.getInstance(activity);
                        errorFragment.IntentErrorFragment(this, R.id.childFragmentLayoutActivation, getString(R.string.label_activation), getString(R.string.label_error_header_activation_code_failed), getString(R.string.label_error_header_activation_code_failed_message), getString(R.string.label_ok), null, DataItemKey.ERROR_ACTIVITY_REQUEST_ACTIVATION_CODE, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
                    }


            } else if (status == TaskCallback.InvalidCookie) {
                intentManager = IntentManager.getInstance(activity);
                intentManager.IntentErrorFragment(this, R.id.childFragmentLayoutActivation, getString(R.string.label_sign_in), title, message, getString(R.string.label_retry), null, DataItemKey.ERROR_INVALID_COOKIE, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            } else if (status == TaskCallback.NotActivated) {
                intentManager = IntentManager.getInstance(activity);
                intentManager.IntentErrorFragment(this, R.id.childFragmentLayoutActivation, getString(R.string.label_sign_in), title, message, getString(R.string.label_retry), null, DataItemKey.ERROR_NOT_ACTIVATED, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            } else {
                intentManager = IntentManager.getInstance(activity);
                intentManager.IntentErrorFragment(this, R.id.childFragmentLayoutActivation, getString(R.string.label_sign_in), title, message, getString(R.string.label_retry), null, DataItemKey.ERROR_ACTIVITY_OFFLINE, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            }

        }
    }

    /**
     * After sign-out succeeds, goBack chooses between reporting RESULT_CANCELED and FAILURE to the
     * caller; other statuses show a retry error screen.
     */
    private void signOutResponseProcess(TaskCallback status, String title, String message, boolean goBack) {

        if (status == TaskCallback.Successful) {
            if (goBack) {
                result(requestCode, Activity.RESULT_CANCELED, null);
            } else {
                result(requestCode, DataItemKey.FAILURE, null);
            }
        } else if (status == TaskCallback.InvalidCookie) {
            IntentManager errorFragment = IntentManager.getInstance(activity);
            errorFragment.IntentErrorFragment(this, R.id.childFragmentLayoutActivation, getString(R.string.label_sign_in), title, message, getString(R.string.label_retry), null, DataItemKey.ERROR_INVALID_COOKIE, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
        } else {
            IntentManager errorFragment = IntentManager.getInstance(activity);
            errorFragment.IntentErrorFragment(this, R.id.childFragmentLayoutActivation, getString(R.string.label_sign_in),title, message, getString(R.string.label_retry), null, DataItemKey.ERROR_ACTIVITY_OFFLINE, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
        }
    }

    /**
     * A non-zero code sends the result to the parent fragment; zero clears the shared launch
     * state, which also destroys this fragment.
     */
    public void result(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 0) {
            result(getParentFragment(), this, requestCode, resultCode, intent);
        } else {
            updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
        }
    }


    /**
     * Unregisters from the event bus before clearing the shared launch state and removing this
     * fragment from the view model.
     */
    @Override
    public void onDestroy() {
        EventBus.getInstance().unregisterOnMainThread(this);
        updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
        viewModel.removeActivationFragment();
        super.onDestroy();
    }

    /**
     * Keeps the PIN that was saved so that, once ChangePinTask reports success, activation
     * restarts with that PIN.
     */
    private class changePinCallBack implements ISimpleCallback {

        String pin;

        changePinCallBack(String pinNumber) {
            pin = pinNumber;
        }

        @Override
        public void onEvent(TaskCallback status, String title, String message) {
            if (status == TaskCallback.Successful) {
                startActivation(pin, false);
            } else if (status == TaskCallback.InvalidCookie) {
                IntentManager errorFragment = IntentManager.getInstance(activity);
                errorFragment.IntentErrorFragment(Activation.this, R.id.childFragmentLayoutActivation, getString(R.string.label_sign_in), title, message, getString(R.string.label_retry), null, DataItemKey.ERROR_INVALID_COOKIE, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            } else {
                IntentManager errorFragment = IntentManager.getInstance(activity);
                errorFragment.IntentErrorFragment(Activation.this, R.id.childFragmentLayoutActivation, getString(R.string.label_sign_in), title, message, getString(R.string.label_retry), null, DataItemKey.ERROR_ACTIVITY_OFFLINE, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            }
        }
    }

    /**
     * Sets up the same toolbar that onCreateView sets for non-zero request codes, for launches
     * where that step was skipped.
     */
    public void setParameters(){
        setCustomizedToolbar(this, getString(R.string.label_sign_in), R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView, true);
        customActionsOnToolbar(getString(R.string.label_later), R.id.imageView_goback_parent, R.id.textview_subtitle);
    }

    /**
     * Every call also destroys this fragment, so clearing the launch state always ends the sign-in
     * screen.
     */
    private void updateSharedFragmentLaunchState(ComposeFragmentLaunchState composeFragmentLaunchState) {
        viewModel.updateSharedFragmentLaunchState(composeFragmentLaunchState);
        destroyMe(this);
    }
}
