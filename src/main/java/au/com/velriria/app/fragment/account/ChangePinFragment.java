/*
 * Runs the change-PIN flow inside the account screen, coordinating child screens through request
 * and result codes delivered to onResult. The button opens PIN confirmation. A correct current PIN
 * makes processPinResult open the parent's change-PIN screen. A new PIN then shows a loader and
 * runs doChangePinTask, whose ChangePinCallback calls callSignIn on success to re-authenticate
 * with that PIN. Each failure opens an error fragment whose request code routes its retry back
 * through onResult. pinLoginAgain carries the PIN entered between these steps.
 */
package au.com.velriria.app.fragment.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.MainActivity;
import au.com.velriria.app.activity.account.ManageAccountFragment;
import au.com.velriria.app.miscellaneous.APIParameterImpl;
import au.com.velriria.app.navigation.FragmentViewHelper;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.recyclerviewobject.viewmodel.ChangePinFragmentViewModel;
import au.com.velriria.app.recyclerviewobject.viewmodel.ChangePinFragmentViewModelFactory;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.notification.ISimpleCallback;
import au.com.velriria.library.app.notification.SimpleCallback;
import au.com.velriria.library.app.task.server.AuthenticateDevice;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;
import au.com.velriria.library.video.download.repo.DownloadedItem;
import au.com.velriria.library.video.download.repo.DownloadedRepository;
import au.com.velriria.library.video.util.VisualOnCommonFunctionality;
import au.com.velriria.library.video.util.VisualOnManager;
import au.com.velriria.network.repository.ConcurrencyRepository;

import java.util.List;

public class ChangePinFragment extends UtilityFragment {

    private Activity activity;
    private ChangePinFragmentViewModel viewModel;
    private View fragmentView = null;

    /**
     * Set from the "pin" extra of successful VALIDATE_PIN and SET_PIN results, and cleared when
     * the flow restarts. callSignIn sends it, so after SET_PIN it holds the new PIN.
     */
    private String pinLoginAgain = "";
    LinearLayout mainActivityLayout = null;
    FragmentViewHelper fragmentViewHelper = new FragmentViewHelper();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only on the first call; later calls return the cached tree without rebuilding
        // the view model or the button listener.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_change_pin, container, false);
            activity = getActivity();

            // The factory receives the API parameters, the VisualOn manager, the download
            // repository and an AuthenticateDevice task; callSignIn later gets that same task back
            // from the view model.
            viewModel = ViewModelProviders.of(this,
                    new ChangePinFragmentViewModelFactory(
                            new APIParameterImpl(activity),
                            VisualOnManager.getInstance(activity.getApplication()),
                            DownloadedRepository.Companion.getInstance(activity.getApplication()),
                            new AuthenticateDevice(activity, new BookmarkRepository(activity.getApplication())))).get(ChangePinFragmentViewModel.class);

            mainActivityLayout = (LinearLayout) fragmentViewHelper.findTopView(activity, fragmentView);
            changePinFragmentImpl();
        }

        return fragmentView;
    }

    @Override
    public void onResult(final int requestCode, final int resultCode, final Intent data) {
        // Branches are checked in order, so a specific code pair matches before the general
        // RESULT_CANCELED branch at the end.
        if (requestCode == DataItemKey.VALIDATE_PIN) {
            if (resultCode == DataItemKey.SUCCESS) {
                processPinResult(data);
                // Stored after processPinResult has already opened the next screen;
                // processPinResult does not read this field.
                pinLoginAgain = data.getStringExtra("pin");
            } else if (resultCode == DataItemKey.FAILURE) { // no pin or incorrect pin
                // Retry on this error comes back as ERROR_ACTIVITY_REQUEST_SET_PIN with
                // MAIN_BUTTON_REQUEST, which reopens PIN confirmation.
                IntentManager.getInstance().IntentErrorFragment(ChangePinFragment.this, R.id.childFragmentLayoutChangePin,
                        getResources().getString(R.string.label_enter_pin),
                        getResources().getString(R.string.label_incorrect_pin),
                        getResources().getString(R.string.label_please_check_and_try_again),
                        getResources().getString(R.string.label_retry),
                        null,
                        DataItemKey.ERROR_ACTIVITY_REQUEST_SET_PIN, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            }
        } else if (requestCode == DataItemKey.SET_PIN && resultCode == DataItemKey.SUCCESS) {
            // The main view stays hidden behind the loader until callSignIn succeeds or an offline
            // or cancelled result restores it.
            fragmentViewHelper.hideMainView(activity, fragmentView);
            fragmentViewHelper.showLoader(activity, fragmentView);
            // Called before the change task starts; its counterpart pinChangedOnThisDevice runs
            // only after the re-sign-in succeeds.
            StateManager.getInstance().startedChangingPinOnThisDevice(activity);
            doChangePinTask(activity, data, new ChangePinCallback());
            // The new PIN is saved so that callSignIn can authenticate with it once the change
            // task reports success.
            pinLoginAgain = data.getStringExtra("pin");
        } else if (requestCode == DataItemKey.ERROR_FRAGMENT_REQUEST_CONFIRM_PIN && resultCode == DataItemKey.MAIN_BUTTON_REQUEST) { //from confirm pin
            gotoConfirmPinFromManagement(activity, R.id.childFragmentLayoutChangePin);
        } else if (requestCode == DataItemKey.ERROR_ACTIVITY_REQUEST_SET_PIN && resultCode == DataItemKey.MAIN_BUTTON_REQUEST) { //from change pin
            gotoConfirmPinFromManagement(activity, R.id.childFragmentLayoutChangePin);
        } else if (requestCode == DataItemKey.SET_PIN && resultCode == DataItemKey.FAILURE) { // incorrect pin
            IntentManager.getInstance().IntentErrorFragment(
                    ChangePinFragment.this,
                    R.id.childFragmentLayoutChangePin,
                    getResources().getString(R.string.label_choose_new_pin),
                    activity.getResources().getString(R.string.label_incorrect_pin),
                    activity.getResources().getString(R.string.label_error_incorrect_pin_msg),
                    activity.getResources().getString(R.string.label_retry),
                    null,
                    DataItemKey.ERROR_ACTIVITY_REQUEST_SET_PIN, new Intent(),
                    CoreFragment.FragmentLaunchType.DEFAULT);
        } else if (requestCode == DataItemKey.ERROR_INVALID_COOKIE && resultCode == DataItemKey.MAIN_BUTTON_REQUEST) { // result from sign in fail
            ((MainActivity) activity).goToHomeTab();
        } else if ((requestCode == DataItemKey.ERROR_ACTIVITY_OFFLINE && resultCode == DataItemKey.MAIN_BUTTON_REQUEST) || (resultCode == Activity.RESULT_CANCELED)) {

            // RESULT_CANCELED matches here for any request code not caught above, undoing the
            // loader and hidden view set up for SET_PIN.
            fragmentViewHelper.hideLoader(activity, fragmentView);
            fragmentViewHelper.showMainView(activity, fragmentView);
        }
    }

    private void changePinFragmentImpl() {
        TextViewFetchTv title = fragmentView.findViewById(R.id.textView_menu_header);
        if (title != null) {
            title.setText(getResources().getString(R.string.label_change_pin));
        }

        ButtonFetchTv changePinBtn = fragmentView.findViewById(R.id.button_change_pin);
        // setButtonWidth returns the same button, which allows the listener to be chained on.
        setButtonWidth(changePinBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any PIN left from an earlier attempt before confirmation starts again.
                pinLoginAgain = "";
                gotoConfirmPinFromManagement(activity, R.id.childFragmentLayoutChangePin);
            }
        });
    }

    private void callSignIn() {
        // Re-authenticates with the stored activation code and the new PIN. The LiveData is
        // observed with this fragment as its lifecycle owner, so responses are only delivered
        // while the fragment's lifecycle is active.
        viewModel.authenticateDevice(
                viewModel.getAuthenticateDevice(),
                StateManager.getInstance().getActivationCode(),
                pinLoginAgain,
                false).observe(this, response -> {

            // Post-processing turns the raw response into one TaskCallback with a title and
            // message for the error screens.
            SimpleCallback simpleCallback = viewModel.authenticateDevicePostProcess(viewModel.getAuthenticateDevice(), response);

            // On success the loader is cleared and a toast shown. Invalid cookie leads to an error
            // whose retry sends the user to the home tab. Any other outcome uses
            // ERROR_ACTIVITY_OFFLINE, whose retry restores the main view.
            if (simpleCallback.getTaskCallback() == TaskCallback.Successful) {

                fragmentViewHelper.hideLoader(activity, fragmentView);
                fragmentViewHelper.showMainView(activity, fragmentView);

                Toast.makeText(
                        activity,
                        activity.getResources().getString(R.string.label_pin_change_successful_message), Toast.LENGTH_LONG
                ).show();

                pinChangedOnThisDevice(activity);
            } else if (simpleCallback.getTaskCallback() == TaskCallback.InvalidCookie) {
                IntentManager.getInstance().IntentErrorFragment(ChangePinFragment.this, R.id.childFragmentLayoutChangePin,
                        getString(R.string.label_sign_in), simpleCallback.getTitle(), simpleCallback.getMessage(),
                        getString(R.string.label_retry), null, DataItemKey.ERROR_INVALID_COOKIE, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            } else {
                IntentManager.getInstance().IntentErrorFragment(ChangePinFragment.this, R.id.childFragmentLayoutChangePin,
                        getString(R.string.label_sign_in), simpleCallback.getTitle(), simpleCallback.getMessage(),
                        getString(R.string.label_retry), null, DataItemKey.ERROR_ACTIVITY_OFFLINE, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            }
        });
    }

    /* Function to handle the result of the pin entry
     * If the pin was accepted, the change pin screen is opened
     * if not the user is shown an error as per result received
     */
    private void processPinResult(Intent data) {
        // Without an attached activity or result data there is nothing to show, so the result is
        // dropped.
        if (getActivity() == null) {
            return;
        }

        if (data == null) {
            return;
        }

        // Enum.valueOf throws if the extra is missing or names no TaskCallback constant.
        TaskCallback taskCallback = TaskCallback.valueOf(data.getStringExtra("task_call_back"));
        String errorTitle = data.getStringExtra("error_title");
        String errorMessage = data.getStringExtra("error_message");

        // Task callbacks other than the four checked below fall through and do nothing.
        if (isAdded()) {
            if (taskCallback == TaskCallback.Successful) {
                ((ManageAccountFragment) getParentFragment()).goToChangePin(activity, ((ManageAccountFragment) getParentFragment()), ((ManageAccountFragment) getParentFragment()).getChildFragmentLayout(), CoreFragment.FragmentLaunchType.POP_UP);
            } else if (taskCallback == TaskCallback.InvalidCookie) {
                // case : Invalid Cookie: Go to sign in page again
                IntentManager.getInstance().IntentErrorFragment(ChangePinFragment.this, R.id.childFragmentLayoutChangePin,
                        getString(R.string.label_sign_in),
                        errorTitle,
                        errorMessage,
                        getString(R.string.label_retry),
                        null,
                        DataItemKey.ERROR_INVALID_COOKIE,
                        new Intent(),
                        CoreFragment.FragmentLaunchType.DEFAULT);

            } else if (taskCallback == TaskCallback.IncorrectPin) {
                // case : incorrect pin : enter pin again
                IntentManager.getInstance().IntentErrorFragment(ChangePinFragment.this, R.id.childFragmentLayoutChangePin,
                        getString(R.string.label_enter_pin),
                        errorTitle,
                        errorMessage,
                        getString(R.string.label_retry),
                        null,
                        DataItemKey.ERROR_FRAGMENT_REQUEST_CONFIRM_PIN,
                        new Intent(),
                        CoreFragment.FragmentLaunchType.DEFAULT);
            } else if (taskCallback == TaskCallback.Error) {
                // case : failed connection : Try Again
                IntentManager.getInstance().IntentErrorFragment(ChangePinFragment.this, R.id.childFragmentLayoutChangePin,
                        getString(R.string.label_sign_in),
                        errorTitle,
                        errorMessage,
                        getString(R.string.label_retry),
                        null,
                        DataItemKey.ERROR_ACTIVITY_OFFLINE,
                        new Intent(),
                        CoreFragment.FragmentLaunchType.DEFAULT);
            }
        }
    }

    private void reCheckConcurrencyForDownloadItems() {
        List<DownloadedItem> listDownload = viewModel.getAllDownloadedItemsList(DownloadedRepository.Companion.getInstance(activity.getApplication()));
        if (listDownload == null || listDownload.isEmpty()) {
            return;
        }
        viewModel.reCheckConcurrencyForDownloadItems(
                VisualOnCommonFunctionality.getDRMUniqueIdentifier(activity),
                DeviceManager.getInstance().getLabel(activity),
                DeviceManager.getInstance().getOs(activity),
                new ConcurrencyRepository()).observe(this, concurrencyResponse -> {
            if (concurrencyResponse == null) {
                return;
            }

            if (!(concurrencyResponse.getMeta().getError() != null)) {
                return;
            }

            viewModel.deleteDownloadItems(VisualOnCommonFunctionality.getDRMUniqueIdentifier(activity),
                            DeviceManager.getInstance().getLabel(activity),
                            DeviceManager.getInstance().getOs(activity))
                    .observe(this, deleteResponse -> {
                        if (deleteResponse == null || deleteResponse.getMeta().getError() != null) {
                            viewModel.releaseConcurrencyFailForDownload();
                        } else {
                            viewModel.releaseConcurrencySuccessForDownload();
                        }
                    });
        });
    }

    /**
     * Receives the outcome of doChangePinTask, started from the SET_PIN branch of onResult.
     */
    private class ChangePinCallback implements ISimpleCallback {

        @Override
        public void onEvent(TaskCallback taskCallback, String title, String message) {
            if (taskCallback == TaskCallback.Successful) {
                // Success alone is not the end of the flow; the device must sign in again with the
                // new PIN before the change is reported.
                callSignIn();
            } else if (taskCallback == TaskCallback.InvalidCookie) {
                //case : invalid cookie: Go to sign in
                IntentManager.getInstance().IntentErrorFragment(ChangePinFragment.this, R.id.childFragmentLayoutChangePin,
                        getString(R.string.label_sign_in),
                        title,
                        message,
                        getString(R.string.label_retry),
                        null,
                        DataItemKey.ERROR_INVALID_COOKIE,
                        new Intent(),
                        CoreFragment.FragmentLaunchType.DEFAULT);
            } else {
                //case : failure
                IntentManager.getInstance().IntentErrorFragment(ChangePinFragment.this, R.id.childFragmentLayoutChangePin,
                        ChangePinFragment.this.getResources().getString(R.string.label_enter_pin),
                        title,
                        message,
                        activity.getResources().getString(R.string.label_retry),
                        null,
                        DataItemKey.ERROR_ACTIVITY_REQUEST_SET_PIN,
                        new Intent(),
                        CoreFragment.FragmentLaunchType.DEFAULT);
            }
        }
    }

}
