/*
 * Shows the terms and conditions text in a fragment. It sets up the toolbar, then, when a mobile
 * or Wi-Fi connection is present, starts an asynchronous fetch of an EULA asset and shows a
 * loading view. The callback then either shows the text or opens an error fragment in a child
 * layout. The static request code and generic flag are set by the newInstance factories or by
 * setParameters, and they decide which code back navigation reports and whether the app bar stays
 * visible. A view model built on the shared state manager tells whether a Compose screen launched
 * this page, and in that case the custom toolbar is skipped.
 */
package au.com.velriria.app.fragment.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.newui.SharedStateManager;
import au.com.velriria.app.service.TAndCManageFragmentViewModel;
import au.com.velriria.app.service.TAndCManageFragmentViewModelFactory;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.notification.ISimpleCallback;
import au.com.velriria.library.app.task.server.TermsAndConditionsFetcher;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.google.android.material.appbar.AppBarLayout;

public class TermsAndConditionsManageFragment extends UtilityFragment {

    /**
     * This is static, so every instance shares it; each newInstance or setParameters call
     * overwrites it, and back navigation reports results under it.
     */
    protected static int requestCode;
    /**
     * This static flag is read after the app bar may have been hidden; when true it forces the bar
     * visible again in both initializeUI and setParameters.
     */
    static boolean genericTandCs=false;

    TextViewFetchTv textViewTandCs;
    RelativeLayout loadingView;
    LinearLayout dataView, acceptButtonLayout;

    private static Class<?> resultTargetFragment;
    private Activity activity;
    private View fragmentView = null;
    AppBarLayout appbarLayout;

    private TAndCManageFragmentViewModel viewModel;

    /**
     * Delegates with request code 0; genericTandCs keeps whatever value an earlier call left,
     * because only the three-argument factory sets it.
     */
    public static CoreFragment newInstance(Class<?> resultTargetFragment) {

        return newInstance(resultTargetFragment, 0);
    }

    public static CoreFragment newInstance(Class<?> resultTargetFrag, int reqCode) {
        TermsAndConditionsManageFragment tandc_fragment = new TermsAndConditionsManageFragment();
        requestCode = reqCode;
        resultTargetFragment = resultTargetFrag;
        return tandc_fragment;
    }

    /**
     * Works like the two-argument form but also sets the static generic flag that controls app bar
     * visibility.
     */
    public static CoreFragment newInstance(Class<?> resultTargetFrag, int reqCode, boolean isGenericTandCs) {
        TermsAndConditionsManageFragment tandc_fragment = new TermsAndConditionsManageFragment();
        requestCode = reqCode;
        resultTargetFragment = resultTargetFrag;
        genericTandCs=isGenericTandCs;
        return tandc_fragment;
    }


    /**
     * Reads the "REQUEST_CODE" and "generic_t&c" keys; absent keys yield Bundle's defaults of 0
     * and false.
     */
    private void setAllParameters(Bundle parameter){
        requestCode = parameter.getInt("REQUEST_CODE");
        genericTandCs = parameter.getBoolean("generic_t&c");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.terms_and_conditions, container, false);

        this.activity = getActivity();

        // The factory receives the shared state manager singleton, and the model is scoped to this
        // fragment.
        viewModel = ViewModelProviders.of(this, new TAndCManageFragmentViewModelFactory(SharedStateManager.Companion.getInstance())).get(TAndCManageFragmentViewModel.class);

        // The toolbar and its back arrow are wired here only when the page is neither loaded
        // sideways nor launched from Compose; the arrow uses the request code as it stands at this
        // moment.
        if(!getLoadSideWays()&&!viewModel.launchedByCompose()) {
            setCustomizedToolbar(this, getString(R.string.label_tandcs),
                    R.id.toolbar,
                    R.layout.common_actionbar,
                    R.id.imageView_goback_parent,
                    R.id.textview_title,
                    fragmentView,
                    false);
            customActionsGoToResultTargFragBackArrow(this.getParentFragment(), this, R.id.imageView_goback_parent, requestCode, false);
        }

        return fragmentView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Passing false sets up the toolbar without the back-arrow flag; setParameters later
        // repeats the setup with true.
        initializeUI(false);

    }


    //region Private Methods

    private void initializeUI(Boolean isBackArrowVisible) {
        acceptButtonLayout = this.fragmentView.findViewById(R.id.button_accept_tandcs_layout);
        appbarLayout = this.fragmentView.findViewById(R.id.appbar);

        // On larger devices outside Compose the toolbar is set up but the app bar is hidden; the
        // generic check below may show it again, so the two steps must stay in this order.
        if (!isSmallDevice()&&!viewModel.launchedByCompose()) {
            setCustomizedToolbar(this,
                    getResources().getString(R.string.label_tandcs),
                    R.id.toolbar,
                    R.layout.common_actionbar,
                    R.id.imageView_goback_parent,
                    R.id.textview_title,
                    fragmentView,
                    isBackArrowVisible);

            appbarLayout.setVisibility(View.GONE);
        }

        if(genericTandCs){
            appbarLayout.setVisibility(View.VISIBLE);

        }

        // The accept button stays hidden on this page in every case.
        acceptButtonLayout.setVisibility(View.GONE);

        textViewTandCs = this.fragmentView.findViewById(R.id.textview_tandcs);
        loadingView = this.fragmentView.findViewById(R.id.layout_loading_view_tcs);
        dataView = this.fragmentView.findViewById(R.id.data_view);

        // With neither connection the message is shown at once and no fetch starts, so the
        // callback never runs.
        if (!Functionality.isMobileAvailable(activity) && !Functionality.isWifiAvailable(activity)) {
            loadingView.setVisibility(View.GONE);
            dataView.setVisibility(View.VISIBLE);
            textViewTandCs.setText("Internet is not available, please try again later.");
        } else {
            loadingView.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
            String assetName = getString(R.string.non_optus_eula);

            // If the lowercased provider name contains the fixed substring, the alternate EULA
            // asset string replaces the default one.
            if (StateManager.getInstance().getInternetServiceProvider().getName().toLowerCase().contains("optus")) {
                assetName = getString(R.string.optus_eula);
            }

            // The fetch is asynchronous. TermsAndConditionsCallback hides the loading view when it
            // finishes, if the page is still shown.
            TermsAndConditionsFetcher task = new TermsAndConditionsFetcher(activity, assetName, new TermsAndConditionsCallback());
            task.execute();
        }


    }

    /**
     * Pushes the new launch state to the view model first, then removes this fragment.
     */
    private void updateSharedFragmentLaunchState(ComposeFragmentLaunchState state) {
        viewModel.updateSharedFragmentLaunchState(state);
        destroyMe(this);
    }

    //endregion


    //region UtilityFragment Extensions

    @Override
    protected boolean onBackPressed() {
        // Back always reports RESULT_CANCELED with no intent to the parent; returning true marks
        // the press as handled.
        result(this.getParentFragment(), this, TermsAndConditionsManageFragment.requestCode, Activity.RESULT_CANCELED, null);
        return true;
    }

    /**
     * This uses fragmentView, appbarLayout and viewModel, so it must run after onCreateView and
     * initializeUI have set them.
     */
    public void setParameters(Bundle pararmeters) {
        setCustomizedToolbar(this,
                getString(R.string.label_tandcs),
                R.id.toolbar,
                R.layout.common_actionbar,
                R.id.imageView_goback_parent,
                R.id.textview_title,
                this.fragmentView,
                true);
        // The bundle is applied first, so the back arrow reports under its request code.
        setAllParameters(pararmeters);
        customActionsGoToResultTargFragBackArrow(this.getParentFragment(), this, R.id.imageView_goback_parent, requestCode, true);
        // Uses the same hide-then-maybe-show order as initializeUI, so a generic page keeps its
        // app bar visible.
        if (!isSmallDevice()&&!viewModel.launchedByCompose()) {
            setCustomizedToolbar(this,
                    getResources().getString(R.string.label_tandcs),
                    R.id.toolbar,
                    R.layout.common_actionbar,
                    R.id.imageView_goback_parent,
                    R.id.textview_title,
                    this.fragmentView,
                    true);
            appbarLayout.setVisibility(View.GONE);
        }

        if(genericTandCs){
            appbarLayout.setVisibility(View.VISIBLE);

        }
    }

    //endregion

    //region Classes

    private class TermsAndConditionsCallback implements ISimpleCallback {
        /**
         * On success the fetched message is passed to readFile and the result's text is shown; any
         * other outcome opens the error page instead.
         */
        @Override
        public void onEvent(TaskCallback type, String title, String message) {
            // The fetch is not cancelled when the user leaves, so the answer may find the page gone.
            if (!isAdded() || getView() == null) {
                return;
            }

            // The loading view is hidden on success and on failure alike.
            loadingView.setVisibility(View.GONE);

            if (type == TaskCallback.Successful) {
                dataView.setVisibility(View.VISIBLE);
                textViewTandCs.setText(readFile(message).toString());
            }  else {
                // The error fragment goes into the child layout, with the error label, the task's
                // title and message, a retry label and the offline error key.
                IntentManager.getInstance().IntentErrorFragment(TermsAndConditionsManageFragment.this, R.id.childFragmentLayoutTermsAndCond, getString(R.string.label_error), title, message, getString(R.string.label_retry), null, DataItemKey.ERROR_ACTIVITY_OFFLINE, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);
            }
        }
    }

    //endregion

}
