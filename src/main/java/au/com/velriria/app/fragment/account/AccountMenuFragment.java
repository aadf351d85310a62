/*
 * Shows the account settings menu and keeps its status text current. The layout is inflated once
 * and kept in fragmentView. On first setup, each row's layout id is replaced by an AccountMenuType
 * value, so the parent's listener can tell rows apart by v.getId(). Each time the fragment resumes
 * or becomes visible to the user, setInitMenuStatus re-reads state from the shared managers and
 * the view model and rewrites every row's label. onDestroy reports a page-viewed event using the
 * time stamped when the view was created.
 */
package au.com.velriria.app.fragment.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.account.ManageAccountFragment;
import au.com.velriria.app.service.AccountMenuFragmentViewModel;
import au.com.velriria.app.service.AccountMenuFragmentViewModelFactory;
import au.com.velriria.library.app.common.DownloadQualityManager;
import au.com.velriria.library.app.common.PlaybackDeviceManager;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.task.analytics.SplunkMessageKt;
import au.com.velriria.library.app.type.AccountMenuType;
import au.com.velriria.library.app.type.AccountType;
import au.com.velriria.library.app.type.ParentalLevel;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.utility.SubscriptionManager;
import au.com.velriria.library.utility.type.SubscriptionState;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public class AccountMenuFragment extends CoreFragment {

    /**
     * Callback for row taps; the view passed in carries an AccountMenuType value as its id, not
     * the layout's R.id.
     */
    public interface OnMenuItemSelectedListener {
        void onMenuItemSelected(View view);
    }

    private Activity activity;
    private OnMenuItemSelectedListener onMenuItemSelectedListener;
    private AccountMenuFragmentViewModel viewModel;
    /**
     * Kept across onCreateView calls so the same view tree is returned each time, with its
     * rewritten row ids and attached listeners.
     */
    private View fragmentView = null;

    /**
     * Stamped in onCreateView and handed to the page-viewed event in onDestroy, so the event is
     * measured from the most recent view creation.
     */
    public long fragmentStartTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A null parent casts without error and leaves the listener null, which the click
            // lambda checks. A parent of another type throws here and is rethrown with a message
            // naming the context.
            onMenuItemSelectedListener = (ManageAccountFragment) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnMenuItemSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates; later calls skip this and reuse the cached tree.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_account_menu, container, false);
        }

        viewModel = ViewModelProviders.of(this,
                new AccountMenuFragmentViewModelFactory()).get(AccountMenuFragmentViewModel.class);

        // Reset on every view creation, so a recreated view restarts the page-viewed timer.
        fragmentStartTime = System.currentTimeMillis();

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The status setters use this activity for manager lookups and resources, so they depend
        // on this assignment having run.
        activity = getActivity();
        setClickListener(v -> {
            if (onMenuItemSelectedListener != null) {
                onMenuItemSelectedListener.onMenuItemSelected(v);
            }
        });

        // Looks the row up by its AccountMenuType id, so this must follow setClickListener, which
        // does the renaming.
        if (isSmallDevice()) {
            fragmentView.findViewById(AccountMenuType.ACCOUNT.getValue()).setBackgroundColor(
                    ContextCompat.getColor(getContext(), R.color.dark_banner_background));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes every label, so changes made in a sub-screen show when the user returns here.
        setInitMenuStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SplunkMessageKt.generatePageViewedEvent("Settings", null, "Settings", fragmentStartTime);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers pager-style hosts where the fragment stays resumed but is switched into view.
        if (isVisibleToUser) {
            setInitMenuStatus();
        }
    }

    /**
     * Each setter reads its own source and writes only its own row, so they do not depend on one
     * another's results.
     */
    public void setInitMenuStatus() {
        setAccountStatus();
        setSubscriptionStatus();
        setMobileDataStatus();
        seVibrationStatus();
        setParentalLevelStatus();
        setControlBoxStatus();
        setSharedContinueWatchingStatus();
        setPlaybackDeviceStatus();
        setDownloadQualityStatus();
        setApplicationVersion();
    }

    private void setAccountStatus() {
        TextViewFetchTv textViewAccountStatus = fragmentView.findViewById(R.id.textView_account_status);
        textViewAccountStatus.setText(accountStatusConverter());

        // The restricted label is toggled on every refresh, so it follows changes to the view
        // model's restricted state.
        setVisibility(fragmentView.findViewById(R.id.restricted_label), viewModel.isRestrictedAccount());
    }

    private void setSubscriptionStatus() {
        TextViewFetchTv textViewSubscriptionStatus = fragmentView.findViewById(R.id.textView_subscription_status);
        SubscriptionState.getValue(activity, SubscriptionManager.getInstance().getSubscriptionState());
        textViewSubscriptionStatus.setText("");
    }

    private void setMobileDataStatus() {
        TextViewFetchTv textViewMobileDataStatus = fragmentView.findViewById(R.id.textView_mobile_data_status);
        int resId = StateManager.getInstance().isMobileDataEnabled() ?
                R.string.label_mobile_data_on : R.string.label_mobile_data_off;
        textViewMobileDataStatus.setText(getString(resId));
    }

    private void seVibrationStatus() {
        TextViewFetchTv textViewVibrationStatus = fragmentView.findViewById(R.id.textView_vibration_status);
        int resId = PreferenceManager.getInstance(activity.getApplicationContext()).getVibrationStatus() ?
                R.string.label_vibration_on : R.string.label_vibration_off;
        textViewVibrationStatus.setText(getString(resId));
    }

    private void setParentalLevelStatus() {
        TextViewFetchTv textViewParentalLevelStatus = fragmentView.findViewById(R.id.textView_parental_level_status);
        ParentalLevel parentalLevel = StateManager.getInstance().getParentalLevel();
        String[] strings = getResources().getStringArray(R.array.account_parental_level);
        // The level value is turned into an index into the string array; for example, level 65
        // becomes index 1, the second entry.
        textViewParentalLevelStatus.setText(strings[getConvertedLevel(parentalLevel.getValue())]);
    }

    private void setControlBoxStatus() {
        LinearLayout linearLayoutControlBox = fragmentView.findViewById(R.id.linearLayout_box_settings);
        // The row shows only when more than one set-top box is known. If no target box is
        // returned, the previous text stays.
        if (SetTopBoxManager.getInstance(activity).getNumberOfSTB() > 1) {
            linearLayoutControlBox.setVisibility(View.VISIBLE);
            TextViewFetchTv textViewControlBox = fragmentView.findViewById(R.id.textView_control_box_type);
            SetTopBox targetSetTopBox = SetTopBoxManager.getInstance(activity).getTargetSetTopBox();
            if (targetSetTopBox != null) {
                textViewControlBox.setText(targetSetTopBox.getType());
            }
        } else {
            linearLayoutControlBox.setVisibility(View.GONE);
        }
    }

    private void setSharedContinueWatchingStatus() {
        TextViewFetchTv continueWatchingTextView = fragmentView.findViewById(R.id.textView_continue_watching_status);
        int resId = StateManager.getInstance().useHouseholdBookmarks() ?
                R.string.label_enabled_cap : R.string.label_disabled_cap;
        continueWatchingTextView.setText(getString(resId));
    }

    private void setPlaybackDeviceStatus() {
        SetTopBoxManager setTopBoxManager = SetTopBoxManager.getInstance(activity);
        // Looked up by the AccountMenuType id, because setClickListener has already replaced the
        // layout id R.id.linearLayout_default_playback.
        LinearLayout linearLayoutPlaybackDevice = fragmentView.findViewById(AccountMenuType.PLAYBACK_DEVICE.getValue());

        // Mobile-only accounts hide the row. Other accounts show it, and keep the old label if no
        // playback device is selected.
        if (setTopBoxManager.getAccountType() != AccountType.MOBILE_ONLY) {
            linearLayoutPlaybackDevice.setVisibility(View.VISIBLE);
            TextViewFetchTv textViewPlaybackDeviceStatus = fragmentView.findViewById(R.id.textView_target_playback_device);

            PlaybackDeviceManager.PlaybackDevice playbackDevice = PlaybackDeviceManager.getInstance(activity).getSelectedPlaybackDevice();

            if (playbackDevice != null) {
                textViewPlaybackDeviceStatus.setText(playbackDevice.name);
            }
        } else {
            linearLayoutPlaybackDevice.setVisibility(View.GONE);
        }
    }

    private void setDownloadQualityStatus() {
        TextViewFetchTv textViewSelectedQuality = fragmentView.findViewById(R.id.textView_selected_quality);
        DownloadQualityManager.DownloadQuality downloadQuality = DownloadQualityManager.getInstance(activity).getSelectedDownloadQuality();

        // A null selection leaves whatever text the view last had.
        if (downloadQuality != null) {
            textViewSelectedQuality.setText(downloadQuality.name);
        }


    }

    private void setApplicationVersion() {
        TextViewFetchTv textViewAppVersion = fragmentView.findViewById(R.id.textView_app_version);
        // Version and build number are joined with the build in parentheses; for example, "3.2"
        // and "145" give "3.2(145)".
        String version = String.format("%s(%s)", getVersion(), getBuildNumber());
        textViewAppVersion.setText(version);
    }

    /**
     * Each row's id is replaced by its AccountMenuType value, and every row shares the one click
     * listener. After the first run the R.id lookups no longer match, which is what the early
     * return below relies on.
     */
    private void setClickListener(View.OnClickListener onClickListener) {
        View linearLayoutAccount = fragmentView.findViewById(R.id.linearLayout_account);
        // A reused view tree already has its row ids and listeners from the first run.
        if (linearLayoutAccount == null) {
            return;
        }
        // From here on, R.id.linearLayout_account no longer finds this view; only the
        // AccountMenuType id does.
        linearLayoutAccount.setId(AccountMenuType.ACCOUNT.getValue());
        linearLayoutAccount.setOnClickListener(onClickListener);

        View linearLayoutSubscription = fragmentView.findViewById(R.id.linearLayout_subscription);
        linearLayoutSubscription.setId(AccountMenuType.SUBSCRIPTION.getValue());
        linearLayoutSubscription.setOnClickListener(onClickListener);

        View linearLayoutMergeAccount = fragmentView.findViewById(R.id.linearLayout_merge_account);
        // The merge row is shown and wired only when release settings exist, merging is enabled in
        // them and the view model allows it. Otherwise it is hidden and keeps its layout id with
        // no listener.
        if (StateManager.getInstance().getReleaseSettings() != null) {
            if (StateManager.getInstance().getReleaseSettings().isMergingEnabled() && viewModel.isMergeAccountEnabled()) {
                linearLayoutMergeAccount.setVisibility(View.VISIBLE);
                linearLayoutMergeAccount.setId(AccountMenuType.MERGE_ACCOUNT.getValue());
                linearLayoutMergeAccount.setOnClickListener(onClickListener);
            } else {
                linearLayoutMergeAccount.setVisibility(View.GONE);
            }
        } else {
            linearLayoutMergeAccount.setVisibility(View.GONE);
        }

        // The rows from here on are always retagged and wired, with no visibility check.
        View Layout_change_pin = fragmentView.findViewById(R.id.linearLayout_change_pin);
        Layout_change_pin.setId(AccountMenuType.CHANGE_PIN.getValue());
        Layout_change_pin.setOnClickListener(onClickListener);

        View layout_mobile_data = fragmentView.findViewById(R.id.linearLayout_mobile_data);
        layout_mobile_data.setId(AccountMenuType.MOBILE_DATA.getValue());
        layout_mobile_data.setOnClickListener(onClickListener);

        View layout_vibration = fragmentView.findViewById(R.id.linearLayout_vibration);
        layout_vibration.setId(AccountMenuType.VIBRATION.getValue());
        layout_vibration.setOnClickListener(onClickListener);

        View layout_tandcs = fragmentView.findViewById(R.id.linearLayout_tandcs);
        layout_tandcs.setId(AccountMenuType.TERMS_AND_CONDITIONS.getValue());
        layout_tandcs.setOnClickListener(onClickListener);

        View layout_3rd_party_notice = fragmentView.findViewById(R.id.linearLayout_3rd_party_notice);
        layout_3rd_party_notice.setId(AccountMenuType.THIRD_PARTY_NOTICES.getValue());
        layout_3rd_party_notice.setOnClickListener(onClickListener);

        View layout_parental_level = fragmentView.findViewById(R.id.linearLayout_parental_level);
        layout_parental_level.setId(AccountMenuType.PARENTAL_LEVEL.getValue());
        layout_parental_level.setOnClickListener(onClickListener);

        View layout_control_box = fragmentView.findViewById(R.id.linearLayout_control_box);
        layout_control_box.setId(AccountMenuType.STB_LIST.getValue());
        layout_control_box.setOnClickListener(onClickListener);

        View layout_shared_continue_watching = fragmentView.findViewById(R.id.linearLayout_shared_continue_watching);
        layout_shared_continue_watching.setId(AccountMenuType.SHARED_CONTINUE_WATCHING.getValue());
        layout_shared_continue_watching.setOnClickListener(onClickListener);

        View layout_playback = fragmentView.findViewById(R.id.linearLayout_default_playback);
        layout_playback.setId(AccountMenuType.PLAYBACK_DEVICE.getValue());
        layout_playback.setOnClickListener(onClickListener);

        View layout_download_quality = fragmentView.findViewById(R.id.linearLayout_download_quality);
        layout_download_quality.setId(AccountMenuType.DOWNLOAD_QUALITY.getValue());
        layout_download_quality.setOnClickListener(onClickListener);

        View layout_help = fragmentView.findViewById(R.id.linearLayout_help);
        layout_help.setId(AccountMenuType.HELP.getValue());
        layout_help.setOnClickListener(onClickListener);

        View layout_feedback = fragmentView.findViewById(R.id.linearLayout_feedback);
        layout_feedback.setId(AccountMenuType.FEEDBACK.getValue());
        layout_feedback.setOnClickListener(onClickListener);
    }

    // Maps a parental level value to its index in R.array.account_parental_level
    private int getConvertedLevel(int parentalLevelNumber) {
        // 70→0, 65→1, 60→2, 40→3. The value 20 and any unlisted value, such as 50, both fall
        // through to index 4.
        switch (parentalLevelNumber) {
            case 40:
                return 3;
            case 60:
                return 2;
            case 65:
                return 1;
            case 70:
                return 0;
            case 20:
            default:
                return 4;
        }
    }
}
