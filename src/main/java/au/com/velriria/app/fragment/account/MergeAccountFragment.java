/*
 * Lets the user enter another account's activation code and merge that account into the current
 * one. The next button is enabled only while the code field has text. A click compares the entry
 * with the stored activation code: a match shows an error page, and any other value moves on to a
 * PIN confirmation step. When that step returns VALIDATE_PIN with a result other than cancelled,
 * onResult replaces the form with a loader and doMergeAccountTask runs MergeAccountTask with the
 * entered code and the returned PIN. Its callback either signs in again in the background and
 * shows a success popup, or opens an error page whose result comes back through onResult; in both
 * cases it records an analytics event.
 */
package au.com.velriria.app.fragment.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.FindCodeInstructions;
import au.com.velriria.app.activity.MainActivity;
import au.com.velriria.app.navigation.FragmentViewHelper;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.service.MergeAccountFragmentViewModel;
import au.com.velriria.app.service.MergeAccountFragmentViewModelFactory;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.notification.ISimpleCallback;
import au.com.velriria.library.app.task.analytics.DeviceAnalytics;
import au.com.velriria.library.app.task.server.AuthenticateDevice;
import au.com.velriria.library.app.task.server.MergeAccountTask;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;
import au.com.velriria.network.model.AuthResponse;

import java.util.HashMap;

/**
 * Merge account fragment
 */
public class MergeAccountFragment extends UtilityFragment{
    private MergeAccountFragmentViewModel viewModel;
    private View fragmentView = null;
    private ButtonFetchTv nextButton;
    /**
     * Values for the current merge attempt. newActivationCode is set on each next click and read
     * later by doMergeAccountTask and by the analytics map, so a merge uses whatever code was
     * entered at the last click.
     */
    String pin = "", newActivationCode = "";
    EditText activationEdit = null;
    private String title;
    LinearLayout mainActivityLayout = null;
    FragmentViewHelper fragmentViewHelper = new FragmentViewHelper();
    private Activity activity;
    /**
     * Static, so every instance shares these values and each newInstance call overwrites them.
     */
    private static Class<?> resultTargetFragment;
    protected static int requestCode;
    private TextViewFetchTv textViewFetchTv;

    public static CoreFragment newInstance(Class<?> resultTargetFragment) {
        return newInstance(resultTargetFragment, 0);
    }

    /**
     * The request code and target class go into static fields rather than fragment arguments, so
     * they stay set for any later instance until newInstance is called again.
     */
    public static CoreFragment newInstance(Class<?> resultTargetFrag, int reqCode) {
        CoreFragment fragment = new MergeAccountFragment();
        requestCode = reqCode;
        resultTargetFragment = resultTargetFrag;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        fragmentView = inflater.inflate(R.layout.fragment_merge_account, container, false);
        activity = getActivity();
        // The view model is scoped to this fragment, and its factory receives an
        // AuthenticateDevice built over a BookmarkRepository for the application;
        // callSignInBackground uses it after a successful merge.
        viewModel = ViewModelProviders.of(this,
                new MergeAccountFragmentViewModelFactory(new AuthenticateDevice(activity,
                        new BookmarkRepository(activity.getApplication())))).get(MergeAccountFragmentViewModel.class);
        mainActivityLayout = (LinearLayout) fragmentViewHelper.findTopView(activity,fragmentView);
        // The toolbar and back arrow are set up only when the fragment is not loaded sideways;
        // onBackPressed checks the same flag.
        if(!getLoadSideWays()) {
            setCustomizedToolbar(this,getString(R.string.label_merge_account), R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView,false);
            customActionsGoToResultTargFragBackArrow(getParentFragment(), this,R.id.imageView_goback_parent, 0,false);
        }
        // Paired with the unregister call in onDestroy, so bus registration lasts from view
        // creation until the fragment is destroyed.
        EventBus.getInstance().registerOnMainThread(this);
        return fragmentView;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data)
    {
        // The merge starts only for VALIDATE_PIN with a non-cancelled result, and data must be
        // non-null and carry a "pin" extra because doMergeAccountTask reads it. The loader is
        // shown before the task starts and is hidden again by the callback or by a later branch
        // here.
        if(requestCode == DataItemKey.VALIDATE_PIN && resultCode != Activity.RESULT_CANCELED) {
            fragmentViewHelper.hideMainView(activity,fragmentView);
            fragmentViewHelper.showLoader(activity,fragmentView);
            doMergeAccountTask(data);
        } else if(requestCode == DataItemKey.ERROR_FRAGMENT_REQUEST_CONFIRM_PIN && resultCode == DataItemKey.MAIN_BUTTON_REQUEST){
            // Retry on the incorrect-PIN error page goes back to PIN confirmation instead of
            // restoring the form.
            goToConfirmMergeAccountFromManagement(activity,R.id.childFragmentLayoutMergeAccount);
        }else if(requestCode == DataItemKey.ERROR_INVALID_COOKIE && resultCode == DataItemKey.MAIN_BUTTON_REQUEST) {
            // Goes to HomeTab of MainActivity
            ((MainActivity) getActivity()).goToHomeTab();
        } else if((requestCode == DataItemKey.ERROR_ACTIVITY_OFFLINE && resultCode == DataItemKey.MAIN_BUTTON_REQUEST) || resultCode == Activity.RESULT_CANCELED){
            // Reached by the retry button of pages opened with ERROR_ACTIVITY_OFFLINE, or by any
            // cancelled result that no earlier branch took. It undoes the loader so the form can
            // be used again.
            fragmentViewHelper.hideLoader(activity,fragmentView);
            fragmentViewHelper.showMainView(activity,fragmentView);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setData();
    }

    @Override
    protected boolean onBackPressed() {
        // When loaded sideways, returns false and sends no result. Otherwise it reports
        // RESULT_CANCELED with the static requestCode to the parent and consumes the press.
        if(getLoadSideWays()) {
            return false;
        }else {
            result(getParentFragment(), this, requestCode, Activity.RESULT_CANCELED, null);
            return true;
        }
    }

    /**
     * Set up the data and listeners
     */
    private void setData(){
        activationEdit = (EditText) fragmentView.findViewById(R.id.activation_code_editText);
        nextButton = fragmentView.findViewById(R.id.next_button);
        // Starts disabled; ButtonEnableListener enables it once the field has text. setButtonWidth
        // returns the button that is kept in nextButton.
        nextButton.setEnabled(false);
        nextButton = setButtonWidth(nextButton);
        nextButton.setOnClickListener(view -> {
            // Both values are cleared on each click so a PIN or code from an earlier attempt is
            // not carried into this one.
            pin = newActivationCode = "";
            newActivationCode = activationEdit.getText().toString();
            // The comparison ignores case, so entering "abc123" while the stored code is "ABC123"
            // counts as the same account and shows the cannot-merge-itself page. That page uses
            // ERROR_ACTIVITY_OFFLINE, so its retry restores the form in onResult.
            if (newActivationCode.equalsIgnoreCase(StateManager.getInstance().getActivationCode())) {
                IntentManager.getInstance().IntentErrorFragment(this, R.id.childFragmentLayoutMergeAccount, getString(R.string.label_merge_account), getString(R.string.label_could_not_merge), getString(R.string.label_cannot_merge_itself), getString(R.string.label_retry),null, DataItemKey.ERROR_ACTIVITY_OFFLINE, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            } else {
                goToConfirmMergeAccountFromManagement(activity,R.id.childFragmentLayoutMergeAccount);
            }
        });
        activationEdit.addTextChangedListener(new ButtonEnableListener());
        ((TextViewFetchTv) fragmentView.findViewById(R.id.textView_where_is_code)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The instructions screen opens in the same child container with request code 0.
                bundle.putInt("REQUEST_CODE", 0);
                loadChildFragment(FindCodeInstructions.class, R.id.childFragmentLayoutMergeAccount, bundle, FragmentLaunchType.DEFAULT);
            }
        });
    }

    /**
     * Background sign in with the stored activation code and pin
     */
    private void callSignInBackground(){
        // Authenticates again with the stored activation code and PIN. Observing with this
        // fragment as lifecycle owner means post-processing runs only while the fragment is at
        // least started, and the observer is removed when the fragment is destroyed.
        LiveData<AuthResponse> response = viewModel.authenticateDevice(viewModel.getAuthenticateDevice(), StateManager.getInstance().getActivationCode(), StateManager.getInstance().getPin(), false);
        response.observe(this, response1 -> viewModel.authenticateDevicePostProcess(viewModel.getAuthenticateDevice(), response1));
    }

    /**
     * Popup with a title, message and an OK button
     * @param title - Title for popup
     * @param message - Message for popup
     */
    private void showPopUp(String title, String message){
        Notification notification = Notification.getInstance();
        View view = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
        // The dialog is shown before its content is filled in; the OK listener dismisses this same
        // dialog instance.
        Dialog notificationDialog = notification.showViewDialog(activity, view, Notification.NotificationDialogSize.SIZE_MEDIUM);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationDialog.dismiss();
            }
        };
        notification.showAlertDialog(view, title, message, getResources().getString(R.string.label_ok), listener);
    }

    /**
     * Merge account callback implementation
     */
    private class mergeAccountCallback implements ISimpleCallback {
        /**
         * Only the success and unable-to-merge branches hide the loader here; the error pages'
         * results restore it in onResult. The two message checks compare against
         * string resources and run before the type checks. So a matching message wins over
         * InvalidCookie or MergeFailed.
         */
        @Override
        public void onEvent(TaskCallback taskCallback, String title, String message){
            AnalyticsEvent analyticsEvent;
            // On success the form is restored before the background sign-in and the popup, so no
            // loader stays on screen behind the dialog.
            if(taskCallback == TaskCallback.Successful) {
                fragmentViewHelper.hideLoader(activity,fragmentView);
                fragmentViewHelper.showMainView(activity,fragmentView);
                analyticsEvent = AnalyticsEvent.AccountMergeSuccess;
                callSignInBackground();
                showPopUp(activity.getResources().getString(R.string.label_acc_merge_successful), activity.getResources().getString(R.string.label_acc_merge_successful_msg));
            }
            else{
                analyticsEvent = AnalyticsEvent.AccountMergeFailed;
                // Incorrect-PIN case: the error page uses ERROR_FRAGMENT_REQUEST_CONFIRM_PIN, so
                // its retry sends the user back to PIN confirmation through onResult.
                if(activity.getResources().getString(R.string.label_unable_to_invalidate_authentication).equals(message))
                    IntentManager.getInstance().IntentErrorFragment(MergeAccountFragment.this, R.id.childFragmentLayoutMergeAccount,  activity.getResources().getString(R.string.label_enter_pin), activity.getResources().getString(R.string.label_incorrect_pin), activity.getResources().getString(R.string.label_please_check_and_try_again), activity.getResources().getString(R.string.label_retry),null, DataItemKey.ERROR_FRAGMENT_REQUEST_CONFIRM_PIN, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
                else if(activity.getResources().getString(R.string.label_unable_to_merge).equals(message)){
                    fragmentViewHelper.hideLoader(activity,fragmentView);
                    fragmentViewHelper.showMainView(activity,fragmentView);
                    showPopUp(activity.getResources().getString(R.string.label_could_not_merge), activity.getResources().getString(R.string.label_could_not_merge_message));
                }
                else if(taskCallback == TaskCallback.InvalidCookie) {
                    // Shows the title and message from the callback. The ERROR_INVALID_COOKIE
                    // request code makes its main button go to the home tab through onResult.
                    IntentManager.getInstance().IntentErrorFragment(MergeAccountFragment.this, R.id.childFragmentLayoutMergeAccount, getResources().getString(R.string.label_enter_pin), title, message, activity.getResources().getString(R.string.label_retry),null, DataItemKey.ERROR_INVALID_COOKIE, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
                }
                else if(taskCallback == TaskCallback.MergeFailed){
                    // The restricted-to-active message is shown when purchase is not enabled, and
                    // the active-to-active message otherwise. Both pages use
                    // ERROR_ACTIVITY_OFFLINE, so retry restores the form.
                    if (!StateManager.getInstance().isPurchaseEnabled())
                        IntentManager.getInstance().IntentErrorFragment(MergeAccountFragment.this, R.id.childFragmentLayoutMergeAccount, getString(R.string.label_merge_account), getString(R.string.label_could_not_merge), getString(R.string.label_restricted_to_active), getString(R.string.label_retry),null, DataItemKey.ERROR_ACTIVITY_OFFLINE, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
                    else
                        IntentManager.getInstance().IntentErrorFragment(MergeAccountFragment.this, R.id.childFragmentLayoutMergeAccount, getString(R.string.label_merge_account), getString(R.string.label_could_not_merge), getString(R.string.label_active_to_active), getString(R.string.label_retry),null, DataItemKey.ERROR_ACTIVITY_OFFLINE, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);

                }
                else{
                    // Any other failure shows the message from the callback itself under the
                    // generic could-not-merge heading.
                    IntentManager.getInstance().IntentErrorFragment(MergeAccountFragment.this, R.id.childFragmentLayoutMergeAccount, getString(R.string.label_merge_account), getString(R.string.label_could_not_merge), message, getString(R.string.label_retry),null, DataItemKey.ERROR_ACTIVITY_OFFLINE, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
                }
            }
            // send analytics event with success or failure tag
            DeviceAnalytics.add(analyticsEvent, new HashMap<AnalyticsDataKey, String>(){{
                // Records both the current account's code and the code that was entered, for
                // success and failure alike.
                put(AnalyticsDataKey.CurrentAccount, StateManager.getInstance().getActivationCode());
                put(AnalyticsDataKey.MergeAccount, newActivationCode);
            }});
        }
    }

    /**
     * Enables the next button when an activation code is entered
     */
    private class ButtonEnableListener implements TextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            // Enabled whenever the field holds at least one character; a single space counts, and
            // the self-merge check at click time does not look at whitespace.
            nextButton.setEnabled(activationEdit.getText().length() > 0);
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    }

    public void doMergeAccountTask(Intent data){
        // Needs a non-null intent with a "pin" extra, and uses newActivationCode from the last
        // next click, so it must only run after that click.
        pin = data.getStringExtra("pin");
        new MergeAccountTask(activity, newActivationCode, pin, new MergeAccountFragment.mergeAccountCallback()).execute();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreateView.
        EventBus.getInstance().unregisterOnMainThread(this);
        super.onDestroy();
    }
}
