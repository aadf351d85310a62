/*
 * Shows terms text fetched from a URL chosen by the provider name, and settles on accept or
 * reject. onCreateView builds the view model, reads the request code and calls initializeUI, which
 * wires the toolbar and accept button and starts the fetch; TermsAndConditionsCallback then swaps
 * the loading view for the text. Accepting runs tandcsAccepted, which stores the status in
 * StateManager, reports SUCCESS to the parent, posts events and destroys the fragment. Back and
 * the toolbar "later" label both open showPopUp, whose buttons either click accept or run
 * logoutAndGoToHomePage, which reports FAILURE. The static requestCode is shared by every instance
 * and is overwritten from the arguments when each view is created.
 */
package au.com.velriria.app.activity.account;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.MainActivity;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.service.TermsAndConditionsViewModel;
import au.com.velriria.app.service.TermsAndConditionsViewModelFactory;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.notification.ISimpleCallback;
import au.com.velriria.library.app.notification.SimpleCallback;
import au.com.velriria.library.app.task.server.AuthenticateDevice;
import au.com.velriria.library.app.task.server.TermsAndConditionsFetcher;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.uistate.Event;
import au.com.velriria.library.utility.uistate.RefreshState;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

/**
 * TermsAndConditions displays the T&Cs and allows the user to accept/reject
 */
public class TermsAndConditions extends UtilityFragment {

    /**
     * Static, so every instance shares one value: newInstance writes it, and onCreateView rewrites
     * it from the instance's own arguments.
     */
    private static int requestCode;
    private static Class<?> resultTargetFragment;

    ButtonFetchTv acceptButton;
    TextViewFetchTv textViewTandCs;

    View fragmentView = null;
    LinearLayout dataView;
    RelativeLayout loadingView;
    boolean resultSent = false;
    private AppCompatActivity activity;
    private TermsAndConditionsViewModel viewModel;

    /**
     * Create a new instance of the "Terms and conditions" screen.
     *
     * @param resultFragment: the fragment the launcher fragment wants to know about the result of the action performed in this fragment
     * @return The new instance of "Terms and conditions" screen.
     */
    public static CoreFragment newInstance(Class<?> resultFragment) {
        // Uses a request code of 0.
        return newInstance(resultFragment, 0);
    }

    public static CoreFragment newInstance(Class<?> resultFrag, int reqCode) {
        CoreFragment fragment = new TermsAndConditions();
        Bundle arguments = new Bundle();
        arguments.putInt("REQUEST_CODE", reqCode);
        fragment.setArguments(arguments);
        // The code goes into both the arguments bundle and the static field; onCreateView takes
        // the bundle copy.
        requestCode = reqCode;
        resultTargetFragment = resultFrag;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (AppCompatActivity) getActivity();
        fragmentView = inflater.inflate(R.layout.terms_and_conditions, container, false);
        // The view model is scoped to this fragment, and its factory gets an AuthenticateDevice
        // that logoutAndGoToHomePage later uses to re-authenticate.
        viewModel = ViewModelProviders.of(this, new
                TermsAndConditionsViewModelFactory(new AuthenticateDevice(activity, new BookmarkRepository(activity.getApplication())))).get(TermsAndConditionsViewModel.class);
        // The request code comes from the arguments, which newInstance and Activation both set.
        requestCode = getArguments().getInt("REQUEST_CODE");
        initializeUI();
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        // If the terms were never accepted, leaving clears the session cookie; tandcsAccepted sets
        // the status to true before destroyMe, so accepting keeps the cookie.
        if (!StateManager.getInstance().getTandCsStatus())
            StateManager.getInstance().setCookie(null);

        // Resets the shared launch state recorded under this class name to None.
        coreFragmentViewModel.updateSharedFragmentLaunchState(getClass().getName(), ComposeFragmentLaunchState.None, false);
        super.onDestroy();
    }

    @Override
    protected boolean onBackPressed() {
        // Returns true so back is consumed and the fragment stays, leaving the choice to the
        // dialog.
        showPopUp();
        return true;
    }

    private void initializeUI() {
        View title = fragmentView.findViewById(R.id.tcstitle);
        if (title != null)
            title.setVisibility(View.GONE);    //hide the title inside the layout

        //get elements from resource
        acceptButton = fragmentView.findViewById(R.id.button_accept_tandcs);
        textViewTandCs = fragmentView.findViewById(R.id.textview_tandcs);
        loadingView = fragmentView.findViewById(R.id.layout_loading_view_tcs);
        dataView = fragmentView.findViewById(R.id.data_view);

        //customize actionbar
        setCustomizedToolbar(this, getString(R.string.label_tandcs), R.id.toolbar, R.layout.new_actionbar, R.id.gobackParent, R.id.actionBarTitle, fragmentView, false);
        // Hides the toolbar's back control and shows a "later" label in its place, which opens the
        // same dialog as back.
        customActionsOnToolbar(getString(R.string.label_later), R.id.gobackParent, R.id.actionBarSubTitle);

        View.OnClickListener onButtonClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tandcsAccepted();
            }
        };

        acceptButton.setOnClickListener(onButtonClick);

        String eulaUrl;

        // A case-insensitive substring match on the provider name picks the first EULA resource;
        // every other name, including one that only differs in case, still falls into the matching
        // rule, and all non-matching names get the second.
        if (StateManager.getInstance().getInternetServiceProvider().getName().toLowerCase().contains("optus")) {
            eulaUrl = getString(R.string.optus_eula);
        } else {
            eulaUrl = getString(R.string.non_optus_eula);
        }

        // Runs asynchronously; the text arrives in TermsAndConditionsCallback.
        new TermsAndConditionsFetcher(activity, eulaUrl, new TermsAndConditionsCallback()).execute();
    }

    private void tandcsAccepted() {
        resultSent = true;
        // Status is stored first so that result listeners and the later onDestroy check both see
        // it as accepted.
        StateManager.getInstance().setTandCsStatus(activity, true);
        result(getParentFragment(), this, requestCode, DataItemKey.SUCCESS, null);
        EventBus.getInstance().post(new TermsAndConditionsAcceptedEvent());
        PreferenceManager.getInstance(activity.getApplicationContext()).resetGatherSTBStatus();
        StateManager.getInstance().setEulaUrlChanged(false);

        // Publishes LOGGEDIN through RefreshState so subscribers refresh for a signed-in state.
        RefreshState.Companion.getInstance().getEventPublisher().onNext(Event.LOGGEDIN.INSTANCE);

        // Destroys the fragment only after the result and events have gone out.
        destroyMe(this);
    }

    private void logoutAndGoToHomePage() {
        // Re-authentication happens only when the EULA URL changed; the FAILURE result and
        // rejected event below are sent at once, without waiting for it.
        if (StateManager.getInstance().isEulaUrlChanged()) {
            viewModel.authenticateDevice(viewModel.getAuthenticateDevice(), true).observe(this, response -> {
                // The post-process turns the raw response into a SimpleCallback; only Successful
                // moves to the home tab, and other outcomes do nothing here.
                SimpleCallback callback = viewModel.authenticateDevicePostProcess(viewModel.getAuthenticateDevice(), response);
                if (callback.getTaskCallback() == TaskCallback.Successful) {
                    ((MainActivity) activity).goToHomeTab();
                }
            });
        }
        resultSent = true;
        result(getParentFragment(), this, requestCode, DataItemKey.FAILURE, null);
        EventBus.getInstance().post(new TermsAndConditionsRejectedEvent());
    }

    private void customActionsOnToolbar(String label, int layoutIdDoingAction, int layoutIdContainsLabel) {

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            View view = actionBar.getCustomView();

            // The custom view is assumed to be a LinearLayout holding both the back control and
            // the label.
            LinearLayout customActionBar = (LinearLayout) view;
            View goBackActionBar = customActionBar.findViewById(layoutIdDoingAction);
            goBackActionBar.setVisibility(View.GONE);

            TextView subTitleText = customActionBar.findViewById(layoutIdContainsLabel);
            subTitleText.setVisibility(View.VISIBLE);
            subTitleText.setText(label);

            if (subTitleText != null) {
                subTitleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopUp();
                    }
                });
            }

        }
    }

    private void showPopUp() {
        Notification popUp = Notification.getInstance();
        View dialogView = popUp.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
        final Dialog viewDialog = popUp.showViewDialog(activity, dialogView, Notification.NotificationDialogSize.SIZE_MEDIUM);

        View.OnClickListener okClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDialog.dismiss();
                // Clicking the accept button sends the dialog's OK down the same tandcsAccepted
                // path.
                acceptButton.performClick();
            }
        };

        View.OnClickListener cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDialog.dismiss();
                // Dismisses first, then rejects.
                logoutAndGoToHomePage();
            }
        };

        popUp.showAlertDialog(
                dialogView,
                getString(R.string.label_tandcs_cancel_notification_title),
                getString(R.string.label_tandcs_cancel_notification_message),
                getString(R.string.label_accept) + " " + getString(R.string.label_tandcs), okClickListener,
                getString(R.string.label_tandcs_cancel_notification_button), cancelClickListener);
    }

    /**
     * Field-less marker events posted on EventBus for accept and reject.
     */
    public static class TermsAndConditionsAcceptedEvent {
    }

    public static class TermsAndConditionsRejectedEvent {
    }


    private class TermsAndConditionsCallback implements ISimpleCallback {
        @Override
        public void onEvent(TaskCallback taskCallback, String Title, String Message) {
            // Loading view is hidden on every outcome; the text view is shown only on Successful.
            loadingView.setVisibility(View.GONE);
            if (taskCallback == TaskCallback.Successful) {
                dataView.setVisibility(View.VISIBLE);
                // The Message argument is passed through readFile and its string form shown as the
                // terms.
                textViewTandCs.setText(readFile(Message).toString());
            }
        }
    }


}
