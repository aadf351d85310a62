/*
 * Shows two mobile data switches. The warning switch stores its setting as soon as it changes. The
 * usage switch updates an optional status label, changes download connectivity when on a non-wifi
 * network, and stores the setting. mobileEnabled follows the usage switch and is sent back as
 * "MOBILE_STATUS_BOOLEAN" with RESULT_OK when newInstance was given a target class. Leaving
 * through back or the toolbar arrow also sets the shared launch state to None and destroys the
 * fragment.
 */
package au.com.velriria.app.fragment.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.newui.SharedStateManager;
import au.com.velriria.app.service.MobileDataFragmentViewModel;
import au.com.velriria.app.service.MobileDataFragmentViewModelFactory;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.widget.SwitchFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;
import au.com.velriria.library.video.util.VisualOnManager;

/**
 * Toggle mobile data usage
 */
public class MobileDataFragment extends UtilityFragment{
    private MobileDataFragmentViewModel viewModel;
    private Activity activity;
    private View fragmentView = null;
    private TextViewFetchTv statusTextView;
    private boolean mobileEnabled = false;
    /**
     * Static, so these values are shared by every instance and the latest newInstance call wins.
     * resultTargetFragment is only ever checked against null.
     */
    private static Class<?> resultTargetFragment;
    protected static int requestCode;

    public static CoreFragment newInstance(Class<?> resultTargetFragment) {
        return newInstance(resultTargetFragment, 0);
    }

    public static CoreFragment newInstance(Class<?> resultTargetFrag, int reqCode) {
        CoreFragment fragment = new MobileDataFragment();
        requestCode = reqCode;
        resultTargetFragment = resultTargetFrag;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        fragmentView = inflater.inflate(R.layout.fragment_mobile_data, container, false);
        activity = getActivity();
        // The factory receives the VisualOnManager instance and the shared state manager; the view
        // model uses them for connectivity changes and the shared launch state.
        viewModel = ViewModelProviders.of(this,
                new MobileDataFragmentViewModelFactory(VisualOnManager.getInstance(activity.getApplication()),
                        SharedStateManager.Companion.getInstance())).get(MobileDataFragmentViewModel.class);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar appears here only on small devices with a non-zero request code.
        // newInstance(Class) passes 0, so that route gets no toolbar here, though setParameters
        // can add one later.
        if (isSmallDevice() && requestCode != 0) {
            setCustomizedToolbar(this,getString(R.string.label_mobile_data), R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView, false);
            fragmentView.findViewById(R.id.imageView_goback_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressedImpl();
                }
            });
        }
        SwitchFetchTv enableMobileDataWarningSwitch = (SwitchFetchTv)
                fragmentView.findViewById(R.id.switch_mobile_data_warning);
        // The stored value is applied before the listener is attached, so setting up the view does
        // not write the setting back.
        enableMobileDataWarningSwitch.setChecked(StateManager.getInstance().isMobileDataWarningEnabled(activity));
        enableMobileDataWarningSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                StateManager.getInstance().setEnableMobileDataWarning(
                        activity, isChecked);
            }
        });

        SwitchFetchTv enableMobileDataSwitch = (SwitchFetchTv)
                fragmentView.findViewById(R.id.switch_use_mobile_data);
        // Set before the listener is attached, so the initial state does not change download
        // connectivity. mobileEnabled starts from the stored setting and follows the switch.
        mobileEnabled = StateManager.getInstance().isMobileDataEnabled();
        enableMobileDataSwitch.setChecked(mobileEnabled);
        enableMobileDataSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // statusTextView is set only through setInitial; when setInitial was never called,
                // the label update is skipped but the rest still runs.
                if (statusTextView != null) {
                    String statusString = isChecked ? activity.getResources().
                            getString(R.string.label_mobile_data_on) : activity.getResources().
                            getString(R.string.label_mobile_data_off);
                    statusTextView.setText(statusString);
                }

                // Connectivity is changed before mobileEnabled and the stored setting are updated,
                // all from the same isChecked value.
                changeDownloadConnectivity(isChecked);
                mobileEnabled = isChecked;
                StateManager.getInstance().setEnableMobileData(activity, isChecked);
            }
        });
    }

    private void changeDownloadConnectivity(Boolean isChecked) {
        DeviceManager deviceManager = DeviceManager.getInstance();
        // Only acts when a network is available and it is not wifi; on wifi or offline nothing
        // changes now, although the caller still stores the new setting.
        if (deviceManager.isNetworkAvailable(activity)
                && !deviceManager.usingWifi(activity)) {
            viewModel.changeDownloadConnectivity(true, false, isChecked);
        }
    }

    @Override
    protected boolean onBackPressed() {
        onBackPressedImpl();
        // Always consumes the back press, whether or not a result is sent.
        return true;
    }

    private void onBackPressedImpl() {
        // A result goes to the parent only when a target class was given; the launch state is
        // reset and the fragment destroyed in every case.
        if(resultTargetFragment != null){
            Intent intent = new Intent();
            intent.putExtra("MOBILE_STATUS_BOOLEAN", mobileEnabled);
            result(getParentFragment(), this, requestCode, Activity.RESULT_OK, intent);
        }
        updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
    }

    public void setInitial(TextViewFetchTv tv)
    {
        statusTextView = tv;
    }

    /**
     * Sets up the toolbar with a back arrow on small devices
     */
    public void setParameters(Bundle extraBundle){
        // Same toolbar setup as onViewCreated but with the final flag true and no request code
        // check. fragmentView must already exist, so this must be called after onCreateView.
        if (isSmallDevice()) {
            setCustomizedToolbar(this,getString(R.string.label_mobile_data), R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView, true);
            //noinspection ConstantConditions
            fragmentView.findViewById(R.id.imageView_goback_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressedImpl();
                }
            });
        }
    }

    private void updateSharedFragmentLaunchState(
            ComposeFragmentLaunchState composeFragmentLaunchState) {
        viewModel.updateSharedFragmentLaunchState(composeFragmentLaunchState);
        // Destroys the fragment after the shared state is updated, so every exit through
        // onBackPressedImpl ends this fragment.
        destroyMe(this);
    }
}
