/*
 * Shows a restricted-account screen and reports the user's choice back to the parent fragment as a
 * result code through result(). Callers may put a request code and a result target class in static
 * fields through newInstance(Class, int), and may also pass arguments. onCreateView reads the
 * "no_entitlements" and "REQUEST_CODE" arguments, then builds the views, then attaches the
 * listeners. That order matters because the listeners use buttons that initializeUI looks up.
 */
package au.com.velriria.app.activity.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public class AccountRestricted extends UtilityFragment {

    ButtonFetchTv continueButton;
    ButtonFetchTv signInWithNewActCodeButton;
    TextViewFetchTv headerMessage;
    /**
     * Stays false unless the "no_entitlements" argument is true. When true, it changes the header
     * text and the continue button's label, and makes continue call callSignout instead of
     * returning RESULT_OK.
     */
    private boolean noEntitlements = false;
    /**
     * Static, so every instance shares it, and the latest newInstance(Class, int) call or
     * "REQUEST_CODE" argument sets it.
     */
    protected static int requestCode;//For the fragment that gets the return result
    private static Class<?> resultTargetFragment;//For the fragment that gets the return result

    public static CoreFragment newInstance() {
        return new AccountRestricted();
    }

    //Stores the request code and the target fragment for the returned result.
    public static CoreFragment newInstance(Class<?> resultTargetFrag, int reqCode) {
        CoreFragment fragment = newInstance();
        requestCode = reqCode;
        resultTargetFragment = resultTargetFrag;
        return fragment;
    }

    /**
     * Set in onCreateView before initializeUI runs, because every findViewById call in
     * initializeUI reads from it.
     */
    View fragmentView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_restricted_account, container, false);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            noEntitlements = bundle.getBoolean("no_entitlements", false);
            // When arguments exist but lack "REQUEST_CODE", the static code set by
            // newInstance(Class, int) is kept.
            requestCode = bundle.getInt("REQUEST_CODE", requestCode);
        }
        // Must come before initializeListeners, since continueButton and
        // signInWithNewActCodeButton are null until initializeUI assigns them.
        initializeUI();
        initializeListeners();
        return fragmentView;
    }

    @Override
    protected boolean onBackPressed() {
        // Back press sends RESULT_CANCELED, the same code as the back arrow and the activate
        // button, and returns true to mark the press as handled.
        result(getParentFragment(), this, requestCode, Activity.RESULT_CANCELED, null);
        return true;
    }

    private void initializeUI() {
        String toolbarTitle = (getResources().getString(R.string.label_account_restricted));
        setCustomizedToolbar(this, toolbarTitle, R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView, false);
        customActionsGoToResultTargFragBackArrow(getParentFragment(), this, R.id.imageView_goback_parent, Activity.RESULT_CANCELED, false);
        headerMessage = (TextViewFetchTv) fragmentView.findViewById(R.id.textView_restricted_account_header_message);
        continueButton = (ButtonFetchTv) fragmentView.findViewById(R.id.button_restricted_account_continue);
        signInWithNewActCodeButton = (ButtonFetchTv) fragmentView.findViewById(R.id.button_restricted_account_activate);
        // Without the flag, the header and continue button keep the text set in the layout.
        if (noEntitlements) {
            headerMessage.setText(getString(R.string.label_account_restricted_header_message_no_entitlements));
            continueButton.setText(getString(R.string.label_sign_out));
        }
    }

    private void initializeListeners() {
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The noEntitlements value read in onCreateView decides the branch on each click.
                if (noEntitlements) {
                    callSignout();
                } else {
                    result(getParentFragment(), AccountRestricted.this, requestCode, Activity.RESULT_OK, null);
                }
            }
        });

        signInWithNewActCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the same RESULT_CANCELED code as a back press, so this result and a back
                // press carry the same code.
                result(getParentFragment(), AccountRestricted.this, requestCode, Activity.RESULT_CANCELED, null);
            }
        });
    }

    /**
     * Performs no sign-out itself; it only sends DataItemKey.FAILURE as the result code, unlike
     * the RESULT_OK and RESULT_CANCELED codes sent elsewhere.
     */
    private void callSignout() {
        // 12001 is the sign-out result code
        result(getParentFragment(), AccountRestricted.this, requestCode, DataItemKey.FAILURE, null);
    }
}
