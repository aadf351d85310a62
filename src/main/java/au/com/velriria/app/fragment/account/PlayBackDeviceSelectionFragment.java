/*
 * Lets the user pick the default playback target: always ask, this device, or the connected box.
 * onCreateView inflates the layout, builds the view model and fetches the PlaybackDeviceManager
 * singleton, then the three init methods mark whichever row matches the manager's current
 * selection. Each row's click listener clears all three rows through clearSelection, highlights
 * its own row, stores the choice in the manager and copies it into an optional caller TextView.
 * Leaving the screen either returns the chosen name to a result target fragment or closes the
 * screen through the shared view model or the PlayerActivity host.
 */
package au.com.velriria.app.fragment.account;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.R;
import au.com.velriria.app.activity.MainActivity;
import au.com.velriria.app.activity.player.PlayerActivity;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.recyclerviewobject.viewmodel.PlayBackDeviceSelectionFragmentViewModel;
import au.com.velriria.app.recyclerviewobject.viewmodel.PlayBackDeviceSelectionFragmentViewModelFactory;
import au.com.velriria.library.app.common.PlaybackDeviceManager;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public class PlayBackDeviceSelectionFragment extends UtilityFragment {

    private View fragmentView = null;
    private AppCompatActivity activity = null;
    private TextView playbackDeviceTextView = null;
    /**
     * Passed back through result() so the parent can tell which request this answer belongs to;
     * stays zero unless the two-argument factory sets it.
     */
    protected int requestCode = 0;
    /**
     * When non-null, back navigation reports the selection as a result instead of just closing;
     * only whether it is null is read here.
     */
    private Class<?> resultTargetFragment = null;

    /**
     * Singleton from PlaybackDeviceManager.getInstance; holds the current selection that both the
     * row highlights and the returned result read.
     */
    private PlaybackDeviceManager playbackDeviceManager = null;
    private RadioGroup alwaysAskRadioGroup = null;
    private RadioGroup thisDeviceRadioGroup = null;
    private RadioGroup connectedDeviceRadioGroup = null;

    private RelativeLayout alwaysAskLayout = null;
    private RelativeLayout thisDeviceLayout = null;
    private RelativeLayout connectedBoxLayout = null;

    /**
     * Both hold colour resource ids, not resolved colours; each use passes them through
     * ContextCompat.getColor. They stay zero until initialiseView assigns them.
     */
    private int defaultBackgroundColor = 0;
    private int selectedBackgroundColor = 0;

    private PlayBackDeviceSelectionFragmentViewModel viewModel;

    /**
     * Factory for the live-label case: each selection change is written straight into the given
     * TextView by setPlaybackDeviceTextView. No result target is set, so back goes through the
     * close path.
     */
    public static PlayBackDeviceSelectionFragment newInstance(TextView playbackDeviceTextView) {
        PlayBackDeviceSelectionFragment fragment = new PlayBackDeviceSelectionFragment();
        fragment.playbackDeviceTextView = playbackDeviceTextView;
        return fragment;
    }

    /**
     * Factory for the result case: on back, the selected device name is sent to the parent
     * fragment under this request code and also saved as the default playback preference.
     */
    public static PlayBackDeviceSelectionFragment newInstance(Class<?> resultTargetFragment, int requestCode) {
        PlayBackDeviceSelectionFragment fragment = new PlayBackDeviceSelectionFragment();
        fragment.requestCode = requestCode;
        fragment.resultTargetFragment = resultTargetFragment;
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        activity = (AppCompatActivity) getActivity();
        fragmentView = inflater.inflate(R.layout.fragment_playback_device_selection, container, false);
        // Registered here and unregistered in onDestroy, on the main thread in both places.
        EventBus.getInstance().registerOnMainThread(this);

        // Created before initialiseView because initMyConnectedDevice and the connected-box
        // listener ask it whether the device is restricted.
        viewModel = ViewModelProviders.of(this, new PlayBackDeviceSelectionFragmentViewModelFactory()).get(PlayBackDeviceSelectionFragmentViewModel.class);

        // Builds its own toolbar with a back arrow only on small screens when nested in a parent
        // fragment or hosted by PlayerActivity; passes false as the final flag, whereas
        // setParameters passes true.
        if ((isSmallDevice() && (getParentFragment() != null || getActivity() instanceof PlayerActivity))) {
            // We need to initialise toolbar
            setCustomizedToolbar(this, getString(R.string.label_default_playback), R.id.toolbar, R.layout.common_actionbar,
                    R.id.imageView_goback_parent, R.id.textview_title, fragmentView, false);

            fragmentView.findViewById(R.id.imageView_goback_parent).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onBackPressedImpl();
                }
            });
        }

        // Inside PlayerActivity on small screens, adds 55 pixels of top padding to the toolbar and
        // turns the title into a white back control with a leading back icon. The null check lets
        // layouts without a title view skip this.
        if ((isSmallDevice() && (activity instanceof PlayerActivity))) {
            fragmentView.findViewById(R.id.toolbar).setPadding(0, 55, 0, 0);
            TextViewFetchTv titleTextView = fragmentView.findViewById(R.id.title);
            if (titleTextView != null) {
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back, 0, 0, 0);
                titleTextView.setTextColor(ContextCompat.getColor(activity, R.color.white));
                titleTextView.setOnClickListener(view -> onBackPressedImpl());
            }
        }

        setLoadingView(fragmentView.findViewById(R.id.progressBar_loading));
        // The loading view is registered but hidden at once; nothing in this class shows it again.
        hideLoading();
        // Must be fetched before initialiseView, since every init method reads the current
        // selection from it.
        playbackDeviceManager = PlaybackDeviceManager.getInstance(activity);
        initialiseView();

        return fragmentView;
    }

    @Override
    protected boolean onBackPressed() {
        onBackPressedImpl();
        return true;
    }

    /**
     * Two exits. With a result target, the selected device name goes into the intent under
     * "selected_playback_device", is saved through PreferenceManager as the default playback, and
     * is sent with RESULT_OK to the parent fragment. Without one, a MainActivity host resets the
     * shared popup state to None, and any other host is treated as a PlayerActivity that removes
     * this fragment.
     */
    private void onBackPressedImpl() {
        if (resultTargetFragment != null) {
            // Pass the selected device back to the caller
            Intent intent = new Intent();
            intent.putExtra("selected_playback_device", playbackDeviceManager.getSelectedPlaybackDevice().getName());
            PreferenceManager preferenceManager = PreferenceManager.getInstance(activity.getApplicationContext());
            preferenceManager.setDefaultPlayback(playbackDeviceManager.getSelectedPlaybackDevice().getName());
            result(getParentFragment(), this, requestCode, Activity.RESULT_OK, intent);
        } else {
            if (activity instanceof MainActivity) {
                updateSharedViewModelPopupState(ComposeFragmentLaunchState.None);
            } else {
                ((PlayerActivity) activity).removePlaybackDeviceSelectionFragment();
            }
        }
    }

    /**
     * Lets an existing instance adopt a label after construction; only selections made afterwards
     * update it.
     */
    public void setInitial(TextView playbackDeviceTextView) {
        this.playbackDeviceTextView = playbackDeviceTextView;
    }

    /**
     * Null when no label was supplied, in which case selection changes only update the manager.
     */
    private void setPlaybackDeviceTextView() {
        if (playbackDeviceTextView != null) {
            playbackDeviceTextView.setText(playbackDeviceManager.getSelectedPlaybackDevice().getName());
        }
    }

    private void initialiseView() {
        // The colour ids must be set before the init calls, since each init resolves them when
        // marking its row.
        defaultBackgroundColor = R.color.black_main_background;
        selectedBackgroundColor = R.color.dark_banner_background;
        initAlwaysAsk();
        initThisDevice();
        initMyConnectedDevice();
    }

    /**
     * Shared by the row layout and its radio button so tapping either selects the same option.
     * clearSelection runs first so exactly one row ends highlighted and checked.
     */
    private View.OnClickListener alwaysAskOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearSelection();
            alwaysAskLayout.setBackgroundColor(ContextCompat.getColor(activity, selectedBackgroundColor));
            alwaysAskRadioGroup.check(R.id.radioButton_always_ask);
            playbackDeviceManager.setSelectedPlaybackDevice(PlaybackDeviceManager.PlaybackDevice.AlwaysAsk);
            setPlaybackDeviceTextView();
        }
    };

    private void initAlwaysAsk() {
        alwaysAskLayout = fragmentView.findViewById(R.id.relativeLayout_always_ask);
        alwaysAskLayout.setOnClickListener(alwaysAskOnClickListener);
        // This local shadows the field of the same name; it is the row label, not the caller's
        // label.
        TextView playbackDeviceTextView = fragmentView.findViewById(R.id.textView_always);
        playbackDeviceTextView.setText(PlaybackDeviceManager.PlaybackDevice.AlwaysAsk.name);
        alwaysAskRadioGroup = fragmentView.findViewById(R.id.radioGroup_always_ask);
        fragmentView.findViewById(R.id.radioButton_always_ask).setOnClickListener(alwaysAskOnClickListener);
        // The label was just set from the enum constant's name, so this compares the manager's
        // current selection with AlwaysAsk by name. For example, if the stored selection is
        // ThisDevice, this row gets the default background and an unchecked group.
        if (playbackDeviceManager.getSelectedPlaybackDevice().getName().equals(playbackDeviceTextView.getText().toString())) {
            alwaysAskLayout.setBackgroundColor(ContextCompat.getColor(activity, selectedBackgroundColor));
            alwaysAskRadioGroup.check(R.id.radioButton_always_ask);
        } else {
            alwaysAskLayout.setBackgroundColor(ContextCompat.getColor(activity, defaultBackgroundColor));
            alwaysAskRadioGroup.clearCheck();
        }
    }

    private View.OnClickListener thisDeviceOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearSelection();
            thisDeviceLayout.setBackgroundColor(ContextCompat.getColor(activity, selectedBackgroundColor));
            // The "low_quality" ids belong to the this-device row here and are used as named.
            thisDeviceRadioGroup.check(R.id.radioButton_low_quality);
            playbackDeviceManager.setSelectedPlaybackDevice(PlaybackDeviceManager.PlaybackDevice.ThisDevice);
            setPlaybackDeviceTextView();
        }
    };

    /**
     * Same pattern as initAlwaysAsk, applied to the ThisDevice option.
     */
    private void initThisDevice() {
        thisDeviceLayout = fragmentView.findViewById(R.id.relativeLayout_low_quality);
        thisDeviceLayout.setOnClickListener(thisDeviceOnClickListener);
        TextView playbackDeviceTextView = fragmentView.findViewById(R.id.textView_low_quality);
        playbackDeviceTextView.setText(PlaybackDeviceManager.PlaybackDevice.ThisDevice.name);
        thisDeviceRadioGroup = fragmentView.findViewById(R.id.radioGroup_low_quality);
        fragmentView.findViewById(R.id.radioButton_low_quality).setOnClickListener(thisDeviceOnClickListener);
        if (playbackDeviceManager.getSelectedPlaybackDevice().getName().equals(playbackDeviceTextView.getText().toString())) {
            thisDeviceLayout.setBackgroundColor(ContextCompat.getColor(activity, selectedBackgroundColor));
            thisDeviceRadioGroup.check(R.id.radioButton_low_quality);
        } else {
            thisDeviceLayout.setBackgroundColor(ContextCompat.getColor(activity, defaultBackgroundColor));
            thisDeviceRadioGroup.clearCheck();
        }
    }

    private View.OnClickListener connectedBoxOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On a restricted device the tap is ignored entirely: no selection change, no
            // highlight, and the label is left alone.
            if (!viewModel.isRestrictedDevice()) {
                clearSelection();
                connectedBoxLayout.setBackgroundColor(ContextCompat.getColor(activity, selectedBackgroundColor));
                connectedDeviceRadioGroup.check(R.id.radioButton_connected_device);
                playbackDeviceManager.setSelectedPlaybackDevice(PlaybackDeviceManager.PlaybackDevice.MyConnectedBox);
                setPlaybackDeviceTextView();
            }
        }
    };

    private void initMyConnectedDevice() {
        connectedBoxLayout = fragmentView.findViewById(R.id.relativeLayout_medium_quality);
        connectedBoxLayout.setOnClickListener(connectedBoxOnClickListener);
        TextView playbackDeviceTextView = fragmentView.findViewById(R.id.textView_my_connected_device);
        playbackDeviceTextView.setText(PlaybackDeviceManager.PlaybackDevice.MyConnectedBox.name);
        connectedDeviceRadioGroup = fragmentView.findViewById(R.id.radioGroup_connected_device);
        fragmentView.findViewById(R.id.radioButton_connected_device).setOnClickListener(connectedBoxOnClickListener);

        // On restricted devices the row text, change-box area and radio button are dimmed to 40%
        // opacity and the radio button is disabled. This branch skips the selected-state check, so
        // the row keeps whatever background and check state the layout gives it.
        if (viewModel.isRestrictedDevice()) {
            fragmentView.findViewById(R.id.textView_my_connected_device).setAlpha(0.4f);
            fragmentView.findViewById(R.id.layout_change_box).setAlpha(0.4f);
            fragmentView.findViewById(R.id.radioButton_connected_device).setAlpha(0.4f);
            fragmentView.findViewById(R.id.radioButton_connected_device).setEnabled(false);
        } else {
            fragmentView.findViewById(R.id.textView_my_connected_device).setAlpha(1);
            fragmentView.findViewById(R.id.layout_change_box).setAlpha(1);
            fragmentView.findViewById(R.id.radioButton_connected_device).setAlpha(1);
            fragmentView.findViewById(R.id.radioButton_connected_device).setEnabled(true);

            // Only reached when unrestricted; it makes the same name comparison as the other rows,
            // against MyConnectedBox.
            if (playbackDeviceManager.getSelectedPlaybackDevice().getName().equals(playbackDeviceTextView.getText().toString())) {
                connectedBoxLayout.setBackgroundColor(ContextCompat.getColor(activity, selectedBackgroundColor));
                connectedDeviceRadioGroup.check(R.id.radioButton_connected_device);
            } else {
                connectedBoxLayout.setBackgroundColor(ContextCompat.getColor(activity, defaultBackgroundColor));
                connectedDeviceRadioGroup.clearCheck();
            }

        }

        // The change-box area is hidden when exactly one set-top box is known and shown for any
        // other count, zero included.
        fragmentView.findViewById(R.id.layout_change_box).setVisibility(SetTopBoxManager.getInstance(activity).getNumberOfSTB() == 1 ? View.GONE : View.VISIBLE);


    }

    /**
     * Resets all three groups and backgrounds; callers then mark a single row, so at most one
     * option appears selected on screen.
     */
    private void clearSelection() {
        alwaysAskRadioGroup.clearCheck();
        thisDeviceRadioGroup.clearCheck();
        connectedDeviceRadioGroup.clearCheck();

        alwaysAskLayout.setBackgroundColor(ContextCompat.getColor(activity, defaultBackgroundColor));
        thisDeviceLayout.setBackgroundColor(ContextCompat.getColor(activity, defaultBackgroundColor));
        connectedBoxLayout.setBackgroundColor(ContextCompat.getColor(activity, defaultBackgroundColor));
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregisterOnMainThread(this);
        // On small screens inside PlayerActivity, sensor landscape orientation is requested again
        // as this screen is destroyed.
        if (isSmallDevice()) {
            if (activity != null && activity instanceof PlayerActivity) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
        super.onDestroy();
    }

    /**
     * Reads fragmentView, so it must be called after onCreateView; the bundle argument is not
     * read. It sets up the toolbar on any small screen, with true as the final flag.
     */
    public void setParameters(Bundle bundle) {
        if (isSmallDevice()) {
            // We need to initialise toolbar
            setCustomizedToolbar(this, getString(R.string.label_default_playback), R.id.toolbar, R.layout.common_actionbar,
                    R.id.imageView_goback_parent, R.id.textview_title, fragmentView, true);

            fragmentView.findViewById(R.id.imageView_goback_parent).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onBackPressedImpl();
                }
            });
        }
    }

    /**
     * Publishes the new launch state through the view model, then removes this fragment via
     * destroyMe.
     */
    private void updateSharedViewModelPopupState(ComposeFragmentLaunchState composeFragmentLaunchState) {
        viewModel.updateSharedFragmentLaunchState(composeFragmentLaunchState);
        destroyMe(this);
    }
}
