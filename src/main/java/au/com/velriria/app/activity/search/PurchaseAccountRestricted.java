/*
 * Shows an account-restricted screen naming the provider and offering sign-out or activation with
 * a new code. Sign-out re-authenticates through the view model: success reports 0 to the parent
 * and calls goBackToHome, while failures open an error fragment. Activation is launched with
 * request code 15007, and onResult maps child results onto codes reported to the parent. The
 * static requestCode is shared by all instances.
 */
package au.com.velriria.app.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.service.PurchaseAccountRestrictedViewModel;
import au.com.velriria.app.service.PurchaseAccountRestrictedViewModelFactory;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.notification.SimpleCallback;
import au.com.velriria.library.app.task.server.AuthenticateDevice;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public class PurchaseAccountRestricted extends UtilityFragment {

    TextViewFetchTv headerMessage;
    ButtonFetchTv signInWithNewActCodeButton;
    ButtonFetchTv signoutButton;

    View fragmentView = null;
    private Activity activity;
    /**
     * Static and set only by the two-argument newInstance; the no-argument newInstance leaves
     * whatever value was stored before.
     */
    protected static int requestCode = 0;
    private static Class<?> resultTargetFragment;
    private PurchaseAccountRestrictedViewModel viewModel;

    /**
     * Create a new instance of the PurchaseAccountRestricted fragment
     *
     * @return The new instance of "Account restricted" screen.
     */
    public static CoreFragment newInstance() {
        return new PurchaseAccountRestricted();
    }

    /**
     * Create a new instance of the PurchaseAccountRestricted fragment
     *
     * @param resultFragment: the fragment the launcher fragment wants to know about the result of the action performed in this fragment
     * @return The new instance of "Account restricted" screen.
     */
    public static CoreFragment newInstance(Class<?> resultFragment) {
        return newInstance(resultFragment, 0);
    }

    public static CoreFragment newInstance(Class<?> resultFrag, int reqCode) {
        // No arguments bundle is set, so the request code lives only in the static field.
        CoreFragment fragment = newInstance();
        requestCode = reqCode;
        resultTargetFragment = resultFrag;
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        fragmentView = inflater.inflate(R.layout.fragment_purchase_restricted_account, container, false);
        viewModel = ViewModelProviders.of(this, new
                PurchaseAccountRestrictedViewModelFactory(new AuthenticateDevice(activity, new BookmarkRepository(activity.getApplication())))).get(PurchaseAccountRestrictedViewModel.class);
        initializeUI();
        initializeListeners();

        return fragmentView;
    }

    @Override
    protected void onResult(int requestCode, int resultCode, Intent data) {
        // Result code 15001 matches for any request code and reports 0; request 15007 with result
        // 12000 reports -1; request 14000 with result 0 reports 0; any other pair is ignored.
        if (resultCode == 15001) {
            result(getParentFragment(), PurchaseAccountRestricted.this, requestCode, 0, null);
            goBackToHome();
        }
        else if (requestCode == 15007 && resultCode == 12000) {
            result(getParentFragment(), PurchaseAccountRestricted.this, requestCode, -1, null);
            goBackToHome();
        } else if (requestCode == 14000 && resultCode == 0) {
            result(getParentFragment(), PurchaseAccountRestricted.this, requestCode, 0, null);
            goBackToHome();
        }

    }

    @Override
    protected boolean onBackPressed() {
        // Consumes back and reports 0 to the parent.
        result(getParentFragment(), this, requestCode, 0, null);
        return true;
    }

    private void initializeUI() {
        String pageTitle = getResources().getString(R.string.label_account_restricted);
        setCustomizedToolbar(this, pageTitle, R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView, false);
        customActionsGoToResultTargFragBackArrow(getParentFragment(), this, R.id.imageView_goback_parent, 0, false);

        headerMessage = fragmentView.findViewById(R.id.textView_restricted_account_header_message);
        signoutButton = fragmentView.findViewById(R.id.button_purchase_restricted_account_signout);
        signInWithNewActCodeButton = fragmentView.findViewById(R.id.button_restricted_account_activate);

        String currentISP = StateManager.getInstance().getInternetServiceProvider().getName();
        // A provider name equal to a fixed standalone name, ignoring case, is replaced by the
        // generic phrase "your service provider" in the message.
        currentISP = currentISP.equalsIgnoreCase("Mobile Standalone") ? "your service provider" : currentISP;
        headerMessage.setText(getString(R.string.label_purchase_account_restricted_header_message, currentISP));
    }

    private void initializeListeners() {
        signoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               callSignOut();
            }
        });

        signInWithNewActCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Activation opens in the parent's child layout with request code 15007, the code
                // the onResult branch checks for.
                IntentManager.getInstance(getActivity())
                        .intentActivation((CoreFragment) getParentFragment(),
                                ((CoreFragment) getParentFragment()).getChildFragmentLayout(),
                                15007);
            }
        });
    }

    private void callSignOut() {
        // Observed with this fragment as lifecycle owner, so the callback runs only while it is
        // active.
        viewModel.authenticateDevice(viewModel.getAuthenticateDevice(), true).observe(this, response -> {
            SimpleCallback callback = viewModel.authenticateDevicePostProcess(viewModel.getAuthenticateDevice(), response);
            if (callback.getTaskCallback() == TaskCallback.Successful) {
                result(getParentFragment(), PurchaseAccountRestricted.this, requestCode, 0, null);
                goBackToHome();
            } else if (callback.getTaskCallback() == TaskCallback.InvalidCookie) {
                // InvalidCookie and other failures show the same sign-in error screen with a retry
                // label and differ only in request code, 15006 versus 15005.
                IntentManager.getInstance().IntentErrorFragment(this, R.id.childFragmentLayoutPurchaseRestrict, getString(R.string.label_sign_in), callback.getTitle(), callback.getMessage(), getString(R.string.label_retry), null, 15006, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            }
            else {
                IntentManager.getInstance().IntentErrorFragment(this, R.id.childFragmentLayoutPurchaseRestrict, getString(R.string.label_sign_in), callback.getTitle(), callback.getMessage(), getString(R.string.label_retry), null, 15005, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            }
        });
    }

    private void goBackToHome() {

    }
}
