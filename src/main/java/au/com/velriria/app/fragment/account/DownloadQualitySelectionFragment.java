/*
 * Shows four selectable rows (always ask, low, medium and high download quality) and saves the
 * tapped choice through DownloadQualityManager. onCreateView inflates the layout, gets the view
 * model, registers with the event bus and may build a toolbar. It then calls initialiseView, which
 * highlights the row whose label matches the manager's current quality. Each row's click listener
 * clears all four rows before highlighting its own and saving the choice, so only one row looks
 * selected. Going back either returns the chosen name to the requesting fragment or falls back to
 * the default back handling, then resets the shared launch state and destroys the fragment.
 */
package au.com.velriria.app.fragment.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.R;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.newui.SharedStateManager;
import au.com.velriria.app.service.DownloadQualitySelectionViewModel;
import au.com.velriria.app.service.DownloadQualitySelectionViewModelFactory;
import au.com.velriria.library.app.common.DownloadQualityManager;
import au.com.velriria.library.app.common.PlaybackDeviceManager;
import au.com.velriria.library.utility.events.EventBus;

public class DownloadQualitySelectionFragment extends UtilityFragment {

    /**
     * Null until onCreateView runs; the init methods and setParameters all read it, so they must
     * not run before the view is inflated.
     */
    private View fragmentView = null;
    private Activity activity;

    private RadioGroup alwaysAskRadioGroup;
    private RadioGroup lowQualityRadioGroup;
    private RadioGroup mediumQualityRadioGroup;
    private RadioGroup highQualityRadioGroup;

    /**
     * Zero unless the result-mode factory set it; on small devices onCreateView builds its toolbar
     * only when this is non-zero.
     */
    protected int requestCode = 0;
    /**
     * When non-null, onBackPressedImpl sends the selection back as a result instead of doing a
     * plain back; only the second factory sets it.
     */
    private Class<?> resultTargetFragment;
    private DownloadQualitySelectionViewModel viewModel;

    private RelativeLayout alwaysAskLayout;
    private RelativeLayout lowQualityLayout;
    private RelativeLayout mediumQualityLayout;
    private RelativeLayout highQualityLayout;

    /**
     * Label on the calling screen that mirrors the choice after each tap; it stays null in result
     * mode, and setDownloadQualityTextView then skips it.
     */
    private TextView downloadQualityTextView;
    private DownloadQualityManager downloadQualityManager;
    /**
     * Holds a color resource ID, not a resolved color; ContextCompat.getColor resolves it at every
     * use.
     */
    private int defaultBackgroundColor;
    private int selectedBackgroundColor;

    /**
     * Factory for the mode that mirrors the choice into a caller's label; requestCode stays 0 and
     * no result is returned on back.
     */
    public static DownloadQualitySelectionFragment newInstance(TextView downloadQualityStatusText) {
        DownloadQualitySelectionFragment fragment =  new DownloadQualitySelectionFragment();
        fragment.downloadQualityTextView = downloadQualityStatusText;
        return fragment;
    }

    /**
     * Factory for the mode that reports the selection to the parent fragment under requestCode
     * when the user goes back.
     */
    public static DownloadQualitySelectionFragment newInstance(Class<?> resultTargetFragment, int requestCode) {
        DownloadQualitySelectionFragment fragment =  new DownloadQualitySelectionFragment();
        fragment.requestCode = requestCode;
        fragment.resultTargetFragment = resultTargetFragment;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();

        fragmentView = inflater.inflate(R.layout.fragment_download_quality_selection, container, false);

        // The view model wraps the shared state manager singleton and is used only when the launch
        // state is reset on exit.
        viewModel = ViewModelProviders.of(this, new DownloadQualitySelectionViewModelFactory(SharedStateManager.Companion.getInstance())).get(DownloadQualitySelectionViewModel.class);

        // Paired with the unregister in onDestroy, not in a view callback, so registration lasts
        // for the whole fragment.
        EventBus.getInstance().registerOnMainThread(this);

        // Small devices launched for a result get their toolbar here; other launches rely on
        // setParameters, which passes true as the last argument.
        if (isSmallDevice() && requestCode != 0) {
            setCustomizedToolbar(this, getString(R.string.label_download_quality), R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView, false);

            fragmentView.findViewById(R.id.imageView_goback_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressedImpl();
                }
            });
        }
        // The loading indicator is wired up and hidden at once; nothing in this fragment shows it
        // again.
        setLoadingView(fragmentView.findViewById(R.id.progressBar_loading));
        hideLoading();

        // Must be fetched before initialiseView, because each init method reads the current
        // quality from it.
        downloadQualityManager = DownloadQualityManager.getInstance(activity);
        initialiseView();

        return fragmentView;
    }

    /**
     * Routes every back press through onBackPressedImpl and always returns true.
     */
    @Override
    protected boolean onBackPressed() {
        onBackPressedImpl();
        return true;
    }

    /**
     * Both branches then reset the shared launch state, which also destroys this fragment. So any
     * work after this call must not rely on the fragment still being attached.
     */
    private void onBackPressedImpl() {
        if (resultTargetFragment != null) {
            // Report the chosen quality back to the fragment that asked for it
            Intent data = new Intent();
            // The value is the name of the quality saved most recently. For example, after tapping
            // the medium row it is DownloadQuality.Medium's name.
            data.putExtra("selected_download_quality", downloadQualityManager.getSelectedDownloadQuality().getName());

            result(getParentFragment(), this, requestCode, Activity.RESULT_OK, data);
        }
        else {
            // Without a result target, back falls through to the inherited handling.
            super.onBackPressed();
        }

        // Runs after either branch, so the shared state is reset whether or not a result was sent.
        updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
    }

    /**
     * Lets a caller attach or replace the mirrored label after construction.
     */
    public void setInitial(TextView downloadQualityStatusText) {
        this.downloadQualityTextView = downloadQualityStatusText;
    }

    private void setDownloadQualityTextView() {
        // Null in result mode, where there is no label to update.
        if(downloadQualityTextView != null) {
            downloadQualityTextView.setText(downloadQualityManager.getSelectedDownloadQuality().getName());
        }
    }

    private void initialiseView() {
        // Only the resource IDs are stored here; each color is resolved at the moment it is
        // applied.
        defaultBackgroundColor = R.color.black_main_background;
        selectedBackgroundColor = R.color.dark_banner_background;

        // All four must run before any click, because clearSelection touches every group and
        // layout field these methods assign.
        initAlwaysAsk();
        initLowQuality();
        initMediumQuality();
        initHighQuality();
    }

    private void initAlwaysAsk() {
        alwaysAskLayout = (RelativeLayout) fragmentView.findViewById(R.id.relativeLayout_always_ask);
        // The same listener goes on the row and on its radio button, so a tap anywhere on the row
        // selects it.
        alwaysAskLayout.setOnClickListener(alwaysAskOnClickListener);

        TextView alwaysAskTextView = (TextView) fragmentView.findViewById(R.id.textView_always);
        alwaysAskTextView.setText(PlaybackDeviceManager.PlaybackDevice.AlwaysAsk.name);

        alwaysAskRadioGroup = (RadioGroup) fragmentView.findViewById(R.id.radioGroup_always_ask);
        RadioButton alwaysAskRadioButton = (RadioButton)fragmentView.findViewById(R.id.radioButton_always_ask);
        alwaysAskRadioButton.setOnClickListener(alwaysAskOnClickListener);

        // The row counts as selected only when the saved quality's name equals the label text just
        // written, compared as exact strings.
        if (downloadQualityManager.getSelectedDownloadQuality().getName().equals(alwaysAskTextView.getText().toString())) {
            alwaysAskLayout.setBackgroundColor(ContextCompat.getColor(activity, selectedBackgroundColor));
            alwaysAskRadioGroup.check(R.id.radioButton_always_ask);
        }
        else {
            alwaysAskLayout.setBackgroundColor(ContextCompat.getColor(activity, defaultBackgroundColor));
            // Each row has its own single-button group, so an unselected row must clear its group
            // explicitly.
            alwaysAskRadioGroup.clearCheck();
        }
    }

    private void initLowQuality() {
        lowQualityLayout = (RelativeLayout) fragmentView.findViewById(R.id.relativeLayout_low_quality);
        lowQualityLayout.setOnClickListener(lowQualityOnClickListener);

        TextView lowQualityTextView = (TextView) fragmentView.findViewById(R.id.textView_low_quality);
        // The label text is also the key for the match below, so changing the displayed name
        // changes which saved quality matches.
        lowQualityTextView.setText(DownloadQualityManager.DownloadQuality.Low.name);

        lowQualityRadioGroup = (RadioGroup) fragmentView.findViewById(R.id.radioGroup_low_quality);
        RadioButton lowQualityRadioButton = (RadioButton)fragmentView.findViewById(R.id.radioButton_low_quality);
        lowQualityRadioButton.setOnClickListener(lowQualityOnClickListener);

        // Same name comparison as the always-ask row, here against the low-quality label.
        if (downloadQualityManager.getSelectedDownloadQuality().getName().equals(lowQualityTextView.getText().toString())) {
            lowQualityLayout.setBackgroundColor(ContextCompat.getColor(activity, selectedBackgroundColor));
            lowQualityRadioGroup.check(R.id.radioButton_low_quality);
        }
        else {
            lowQualityLayout.setBackgroundColor(ContextCompat.getColor(activity, defaultBackgroundColor));
            lowQualityRadioGroup.clearCheck();
        }
    }

    private void initMediumQuality() {
        mediumQualityLayout = (RelativeLayout) fragmentView.findViewById(R.id.relativeLayout_medium_quality);
        mediumQualityLayout.setOnClickListener(mediumQualityOnClickListener);

        TextView mediumQualityTextView = (TextView) fragmentView.findViewById(R.id.textView_medium_quality);
        // The label text set here is what the current quality is compared against below.
        mediumQualityTextView.setText(DownloadQualityManager.DownloadQuality.Medium.name);

        mediumQualityRadioGroup = (RadioGroup) fragmentView.findViewById(R.id.radioGroup_medium_quality);
        RadioButton mediumQualityRadioButton = (RadioButton)fragmentView.findViewById(R.id.radioButton_medium_quality);
        mediumQualityRadioButton.setOnClickListener(mediumQualityOnClickListener);

        // Highlights this row only if the saved quality's name matches the medium label exactly.
        if (downloadQualityManager.getSelectedDownloadQuality().getName().equals(mediumQualityTextView.getText().toString())) {
            mediumQualityLayout.setBackgroundColor(ContextCompat.getColor(activity, selectedBackgroundColor));
            mediumQualityRadioGroup.check(R.id.radioButton_medium_quality);
        }
        else {
            mediumQualityLayout.setBackgroundColor(ContextCompat.getColor(activity, defaultBackgroundColor));
            mediumQualityRadioGroup.clearCheck();
        }
    }

    private void initHighQuality() {
        highQualityLayout = (RelativeLayout) fragmentView.findViewById(R.id.relativeLayout_high_quality);
        highQualityLayout.setOnClickListener(highQualityOnClickListener);

        TextView highQualityTextView = (TextView) fragmentView.findViewById(R.id.textView_high_quality);
        // The label text set here doubles as the match key for the high-quality row.
        highQualityTextView.setText(DownloadQualityManager.DownloadQuality.High.name);

        highQualityRadioGroup = (RadioGroup) fragmentView.findViewById(R.id.radioGroup_high_quality);
        RadioButton highQualityRadioButton = (RadioButton)fragmentView.findViewById(R.id.radioButton_high_quality);
        highQualityRadioButton.setOnClickListener(highQualityOnClickListener);

        // Highlights this row only if the saved quality's name matches the high label exactly.
        if (downloadQualityManager.getSelectedDownloadQuality().getName().equals(highQualityTextView.getText().toString())) {
            highQualityLayout.setBackgroundColor(ContextCompat.getColor(activity, selectedBackgroundColor));
            highQualityRadioGroup.check(R.id.radioButton_high_quality);
        }
        else {
            highQualityLayout.setBackgroundColor(ContextCompat.getColor(activity, defaultBackgroundColor));
            highQualityRadioGroup.clearCheck();
        }
    }

    private View.OnClickListener alwaysAskOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The four radio groups are independent, so checking one never unchecks another.
            // Without this reset, the earlier row would stay checked and highlighted.
            clearSelection();

            alwaysAskLayout.setBackgroundColor(ContextCompat.getColor(activity, selectedBackgroundColor));
            alwaysAskRadioGroup.check(R.id.radioButton_always_ask);
            // Saves the choice at once on tap; going back only reports it, it does not save it.
            downloadQualityManager.setDownloadQuality(DownloadQualityManager.DownloadQuality.AlwaysAsk);

            // Runs after the save so the mirrored label shows the new name.
            setDownloadQualityTextView();
        }
    };

    private View.OnClickListener lowQualityOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Resets every row first so that only this row ends up highlighted.
            clearSelection();

            lowQualityLayout.setBackgroundColor(ContextCompat.getColor(activity, selectedBackgroundColor));
            lowQualityRadioGroup.check(R.id.radioButton_low_quality);
            // Saves Low as soon as the row is tapped.
            downloadQualityManager.setDownloadQuality(DownloadQualityManager.DownloadQuality.Low);

            setDownloadQualityTextView();
        }
    };

    private View.OnClickListener mediumQualityOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Resets every row first so that only this row ends up highlighted.
            clearSelection();

            mediumQualityLayout.setBackgroundColor(ContextCompat.getColor(activity, selectedBackgroundColor));
            mediumQualityRadioGroup.check(R.id.radioButton_medium_quality);
            // Saves Medium as soon as the row is tapped.
            downloadQualityManager.setDownloadQuality(DownloadQualityManager.DownloadQuality.Medium);

            setDownloadQualityTextView();
        }
    };

    private View.OnClickListener highQualityOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Resets every row first so that only this row ends up highlighted.
            clearSelection();

            highQualityLayout.setBackgroundColor(ContextCompat.getColor(activity, selectedBackgroundColor));
            highQualityRadioGroup.check(R.id.radioButton_high_quality);
            // Saves High as soon as the row is tapped.
            downloadQualityManager.setDownloadQuality(DownloadQualityManager.DownloadQuality.High);

            setDownloadQualityTextView();
        }
    };

    /**
     * Puts every row back to unchecked with the default background. The click listeners call it
     * before marking their own row.
     */
    private void clearSelection() {
        alwaysAskRadioGroup.clearCheck();
        lowQualityRadioGroup.clearCheck();
        mediumQualityRadioGroup.clearCheck();
        highQualityRadioGroup.clearCheck();

        alwaysAskLayout.setBackgroundColor(ContextCompat.getColor(activity, defaultBackgroundColor));
        lowQualityLayout.setBackgroundColor(ContextCompat.getColor(activity, defaultBackgroundColor));
        mediumQualityLayout.setBackgroundColor(ContextCompat.getColor(activity, defaultBackgroundColor));
        highQualityLayout.setBackgroundColor(ContextCompat.getColor(activity, defaultBackgroundColor));
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreateView.
        EventBus.getInstance().unregisterOnMainThread(this);
        super.onDestroy();
    }

    /**
     * Builds the toolbar for small devices with true as the last argument; it dereferences
     * fragmentView, so it needs onCreateView to have run.
     */
    public void setParameters(Bundle bundle) {
        if (isSmallDevice()) {
            setCustomizedToolbar(this, getString(R.string.label_download_quality), R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView, true);

            fragmentView.findViewById(R.id.imageView_goback_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressedImpl();
                }
            });
        }
    }

    /**
     * The view model is updated before destroyMe tears the fragment down, so the shared state
     * changes while this fragment still holds its view model.
     */
    private void updateSharedFragmentLaunchState(ComposeFragmentLaunchState composeFragmentLaunchState) {
        viewModel.updateSharedFragmentLaunchState(composeFragmentLaunchState);
        destroyMe(this);
    }
}
