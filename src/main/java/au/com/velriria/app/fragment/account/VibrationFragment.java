/*
 * Lets the user switch vibration on or off, backed by a stored preference, and hands the final
 * choice back when the user leaves. Each toggle writes the preference immediately, updates an
 * optional status label supplied through setInitial, and records the value in isEnabled. Leaving
 * by the system back press, or by the toolbar arrow on small devices, returns RESULT_OK with a
 * "VIBRATION_STATUS" extra when a result target class is set. Otherwise it defers to the
 * activity's own back handling.
 */
package au.com.velriria.app.fragment.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.utility.widget.SwitchFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public class VibrationFragment extends UtilityFragment {
    /**
     * This is static, so it is shared by every instance and overwritten by each newInstance call.
     */
    protected static int requestCode;
    /**
     * Only its nullness is checked; it decides whether leaving sends a result or simply calls the
     * activity's back handling.
     */
    private static Class<?> resultTargetFragment;

    private Activity activity;
    private View fragmentView = null;
    private boolean isEnabled;

    private TextViewFetchTv statusTextView;
    private SwitchFetchTv switchView;

    /**
     * Delegates with request code 0.
     */
    public static CoreFragment newInstance(Class<?> resultTargetFragment) {

        return newInstance(resultTargetFragment, 0);
    }

    public static CoreFragment newInstance(Class<?> resultTargetFrag, int reqCode) {
        VibrationFragment vibration_fragment = new VibrationFragment();
        requestCode = reqCode;
        resultTargetFragment = resultTargetFrag;
        return vibration_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_vibration, container, false);

        // Only small devices get the toolbar from here, and its arrow runs the same exit path as
        // the system back press.
        if (isSmallDevice()) {
            setCustomizedToolbar(this,
                    getString(R.string.label_vibration),
                    R.id.toolbar,
                    R.layout.common_actionbar,
                    R.id.imageView_goback_parent,
                    R.id.textview_title,
                    fragmentView,
                    false);

            fragmentView.findViewById(R.id.imageView_goback_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressedImpl();
                }
            });
        }

        return fragmentView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The activity is assigned here, and the switch listener and onBackPressedImpl rely on it
        // being set.
        activity = getActivity();

        switchView = (SwitchFetchTv) fragmentView.findViewById(R.id.switch_vibration);
        // The stored value is applied before the listener is attached, so it causes no write.
        // isEnabled starts from the stored value and follows each toggle.
        isEnabled = PreferenceManager.getInstance(activity.getApplicationContext()).getVibrationStatus();
        switchView.setChecked(isEnabled);
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The label is null until setInitial is called; until then, toggles still update
                // isEnabled and the preference.
                if (statusTextView != null) {
                    String statusText = isChecked
                            ? activity.getResources().getString(R.string.label_vibration_on)
                            : activity.getResources().getString(R.string.label_vibration_off);

                    statusTextView.setText(statusText);
                }
                isEnabled = isChecked;
                // Because the write happens on each toggle, the choice persists even if no result
                // is ever delivered.
                PreferenceManager.getInstance(activity.getApplicationContext()).setVibrationStatus(isChecked);
            }
        });
    }

    @Override
    protected boolean onBackPressed() {
        onBackPressedImpl();
        // Returning true marks the back press as handled here.
        return true;
    }


    private void onBackPressedImpl() {
        // For example, if the switch is turned off and the user goes back with a target set, the
        // parent gets the request code, RESULT_OK and VIBRATION_STATUS set to false.
        if (resultTargetFragment != null) {
            Intent intent = new Intent();
            intent.putExtra("VIBRATION_STATUS", isEnabled);

            this.result(this.getParentFragment(), this, VibrationFragment.requestCode, Activity.RESULT_OK, intent);
        } else {
            activity.onBackPressed();
        }
    }

    /**
     * Stores a label created elsewhere; it is not filled with the current state here, only updated
     * on later toggles.
     */
    public void setInitial(TextViewFetchTv statusTextView) {
        this.statusTextView = statusTextView;
    }

}
