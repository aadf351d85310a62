/*
 * Shows and edits the recording rules for a series tag, or for a team tag when the program is a
 * match with a selected team, and submits them through the RecordingManager singleton. A
 * newInstance factory or setParameters fills epgDetailWrapper and builds a working SeriesTag,
 * either copied from an existing tag or made from defaults. onCreateView then inflates the layout,
 * wires the option rows and buttons, and shows the values. Each row opens a child options list
 * whose choice comes back through onResult with a request code, updates the working tag and
 * redraws. Set, modify and cancel call RecordingManager and show loading; the view model's
 * series-tag update event later reaches onUpdateSeriesTagsResponse, which checks the outcome,
 * saves any new priority order and reports to the parent fragment once.
 */
package au.com.velriria.app.fragment.epg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.NotificationHandler;
import au.com.velriria.app.fetchepg.EPGUtils;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.recyclerviewobject.viewmodel.SeriesTagOptionsFragmentViewModel;
import au.com.velriria.app.recyclerviewobject.viewmodel.SeriesTagOptionsFragmentViewModelFactory;
import au.com.velriria.app.wrapper.EPGDetailWrapper;
import au.com.velriria.library.app.common.RecordingManager;
import au.com.velriria.library.app.task.analytics.DeviceAnalytics;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.type.SeriesTag;
import au.com.velriria.library.utility.type.SeriesTagsResponse;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Series Tag Options fragment
 */
public class SeriesTagOptionsFragment extends EpgOptionsParentFragment {
    /**
     * Static, so every instance shares it and each newInstance call overwrites the value set by
     * the previous one.
     */
    private static Class<?> resultTargetFragment;
    /**
     * True while a cancel request is in flight; onUpdateSeriesTagsResponse uses it to decide
     * whether an absent tag means success or a present tag does.
     */
    private boolean cancelationPending;
    /**
     * Set when the screen is opened from recording management; it relabels the buttons and hides
     * the program details in setupUserInterface.
     */
    private boolean fromRecordingManager;

    /**
     * epgDetailWrapper must be assigned before retrieveSeriesTag runs, because that method and
     * isMatch both read it.
     */
    public static SeriesTagOptionsFragment newInstance(Class<?> resultTargetFrag, EPGDetailWrapper epgDetailWrapper, boolean fromRecordingManager) {
        final SeriesTagOptionsFragment fragment = new SeriesTagOptionsFragment();
        SeriesTagOptionsFragment.resultTargetFragment = resultTargetFrag;
        fragment.fromRecordingManager = fromRecordingManager;
        fragment.epgDetailWrapper = epgDetailWrapper;
        fragment.retrieveSeriesTag();
        return fragment;
    }

    /**
     * Same as the three-argument factory with fromRecordingManager fixed to false.
     */
    public static SeriesTagOptionsFragment newInstance(Class<?> resultTargetFrag, EPGDetailWrapper epgDetailWrapper) {
        final SeriesTagOptionsFragment fragment = new SeriesTagOptionsFragment();
        SeriesTagOptionsFragment.resultTargetFragment = resultTargetFrag;
        fragment.fromRecordingManager = false;
        fragment.epgDetailWrapper = epgDetailWrapper;
        fragment.retrieveSeriesTag();
        return fragment;
    }

    /**
     * Builds the working tag into a new SeriesTag so picker edits change this object and not the
     * one RecordingManager returned. Team tags are looked up by selectedTeamId and series tags by
     * seriesLinkId.
     */
    private void retrieveSeriesTag() {
        seriesTag = new SeriesTag();
        SeriesTag seriesTemp =null;
        if(isMatch()){
            seriesTemp = RecordingManager.getInstance().getTeamTagByTeamId(epgDetailWrapper.selectedTeamId);
        }else {
            seriesTemp = RecordingManager.getInstance().getSeriesTagById(epgDetailWrapper.seriesLinkId);
        }

        // An existing tag keeps its saved lead, lag, storage and season values; team fields are
        // copied only in the match case.
        if (seriesTemp != null) {
            seriesTag.id = seriesTemp.id;
            seriesTag.name = seriesTemp.name;
            seriesTag.epgProgramId = seriesTemp.epgProgramId;
            seriesTag.leadTimeInMinutes = seriesTemp.leadTimeInMinutes;
            seriesTag.lagTimeInMinutes = seriesTemp.lagTimeInMinutes;
            seriesTag.episodesToKeep = seriesTemp.episodesToKeep;
            seriesTag.seasonOption = seriesTemp.seasonOption;
            seriesTag.channelId = seriesTemp.channelId;
            if(isMatch()) {
                seriesTag.teamId = seriesTemp.teamId;
                seriesTag.teamImage = seriesTemp.teamImage;
            }

        } else {
            // No saved tag was found, so the working tag is marked new and filled from the wrapper
            // plus the recording defaults.
            seriesTag.id = epgDetailWrapper.seriesLinkId;
            seriesTag.name = epgDetailWrapper.currentProgramName;
            seriesTag.epgProgramId = epgDetailWrapper.programId;
            // The default in seconds is turned into minutes and then into a stored offset. With a
            // 120-second default: 120 / 60 = 2, and getTrueLeadSetting(2) gives 2 - 2 = 0, so a
            // new tag stores an offset of 0.
            seriesTag.leadTimeInMinutes = getTrueLeadSetting(RecordingManager.getInstance().getDefaultRecordingLeadTimeInSeconds() / 60) ;
            seriesTag.lagTimeInMinutes = getTrueLagSettings(RecordingManager.getInstance().getDefaultRecordingLagTimeInSeconds()/ 60);
            seriesTag.episodesToKeep = RecordingManager.getInstance().getDefaultSeriesLinkStorageSetting();
            seriesTag.seasonOption = RecordingManager.getInstance().getDefaultSeriesLinkSeasonValue();
            // epgChannelId must hold a decimal number; otherwise Long.parseLong throws
            // NumberFormatException.
            seriesTag.channelId = Long.parseLong(epgDetailWrapper.epgChannelId);
            // isNew decides which buttons appear and whether getSeriesTags inserts this tag into
            // the priority list.
            seriesTag.isNew = true;
            seriesTag.id = epgDetailWrapper.seriesLinkId;
            // For a team tag the team name replaces the program name set above.
            if(isMatch()){
                seriesTag.teamId = epgDetailWrapper.selectedTeamId;
                seriesTag.teamImage = epgDetailWrapper.teamImageId;
                seriesTag.name = epgDetailWrapper.selectedTeamName;
            }
        }
    }

    /**
     * Inflated once and reused, so the same view tree comes back if the fragment's view is
     * recreated.
     */
    private View fragmentView = null;
    private AppCompatActivity activity;
    TextViewFetchTv recordOptionsStartTime = null;
    TextViewFetchTv recordOptionsEndTime = null;
    TextViewFetchTv storageSettingsDetails = null;
    TextViewFetchTv recordingPriorityText = null;
    ButtonFetchTv updateSeriesTagButton = null;

    private EPGDetailWrapper epgDetailWrapper;
    private SeriesTagOptionsFragmentViewModel viewModel;
    private SeriesTag seriesTag;
    /**
     * Priority-ordered tags. Built lazily by getSeriesTags and replaced by the reorder result in
     * onResult.
     */
    public List<SeriesTag> seriesTagList;
    /**
     * Guards against reporting the result to the parent more than once per request; reset before
     * each set or cancel request.
     */
    private boolean didCallOnResult = false;
    /**
     * Set by the set/modify click so that a successful response also saves the priority order.
     */
    private boolean reorderTags = false;
    private TextViewFetchTv seasonOptionsText;


    /**
     * Inflates the layout only on the first call, fetches the view model, and draws the UI only
     * once a working tag exists, which newInstance or setParameters supplies.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragmentView == null) {
            activity = (AppCompatActivity) getActivity();
            fragmentView = inflater.inflate(R.layout.fragment_series_tag_options, container, false);
            setMainView(fragmentView.findViewById(R.id.fragment_series_tag_options_main_view));
            setLoadingView(fragmentView.findViewById(R.id.progress_bar_layout));
        }

        // Fetched on every call; updateSharedFragmentLaunchState depends on it, so that runs only
        // after this method.
        viewModel = ViewModelProviders.of(this, new SeriesTagOptionsFragmentViewModelFactory()).get(SeriesTagOptionsFragmentViewModel.class);

        // setupUserInterface has to run before updateUI because it looks up the text views that
        // updateUI writes to.
        if (this.seriesTag != null) {
            setupUserInterface(false);
            updateUI();
        }

        // Pads the scroll area so the save buttons stay clear of the bottom bar; the media bottom
        // bar observer repeats this when the bar changes.
        setScrollViewPaddingBasedOnBottomBar(activity, fragmentView.findViewById(R.id.savebuttonlayout));

        // The observers follow this fragment's view lifecycle. isAdded stops
        // callbacks from touching a detached fragment.
        viewModel.observeMediaBottomBarUdpateEvent().observe(getViewLifecycleOwner(), updated -> {
            if (isAdded() && updated) {
                onMediaBottomBarUpdateEvent();
            }
        });

        viewModel.registerSeriesTagUpdateEvent().observe(getViewLifecycleOwner(), updateSeriesTags -> {
            if (isAdded()) {
                onUpdateSeriesTagsResponse(updateSeriesTags);
            }
        });

        return fragmentView;
    }

    /**
     * Receives the choice from a child options list. Each picker passes back its request code and
     * puts the chosen value under "SELECTED_OPTION_VALUE".
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // A null intent changes nothing and skips the redraw.
        if (data != null) {
            // Any confirmed choice enables the modify button, which stays as it was otherwise.
            if (resultCode == Activity.RESULT_OK) {
                updateSeriesTagButton.setEnabled(true);
            }

            if (requestCode == DataItemKey.RECORDING_OPTIONS_DETAILS_START) {
                // The picker returns the displayed minutes, which are turned into the stored
                // offset. With a 2-minute default, a choice of 5 stores 3, and updateUI adds the 2
                // back to show 5.
                seriesTag.leadTimeInMinutes = getTrueLeadSetting(data.getIntExtra("SELECTED_OPTION_VALUE", 0));

            } else if (requestCode == DataItemKey.RECORDING_OPTIONS_DETAILS_END) {
                seriesTag.lagTimeInMinutes = getTrueLagSettings(data.getIntExtra("SELECTED_OPTION_VALUE", 0));

            } else if (requestCode == DataItemKey.SERIES_TAG_OPTIONS_DETAILS_STORAGE_SETTINGS) {
                // If the extra is missing the fallback is 1, while lead, lag and season fall back
                // to 0.
                seriesTag.episodesToKeep = data.getIntExtra("SELECTED_OPTION_VALUE", 1);

            } else if (requestCode == DataItemKey.SERIES_TAG_OPTIONS_REORDER_PRIORITIES) {
                // The new order is taken only on RESULT_OK. It is held in seriesTagList and sent
                // to RecordingManager later, by saveSeriesTagsOrder, after a successful set.
                if (resultCode == Activity.RESULT_OK) {
                    seriesTagList = new ArrayList<>();
                    // Each entry is cast to SeriesTag, so the priority fragment must put SeriesTag
                    // objects under this key.
                    final Parcelable[] seriestTagArray = data.getParcelableArrayExtra("SERIES_TAG_LIST");
                    for (Parcelable item : seriestTagArray) {
                        final SeriesTag seriesTagItem = (SeriesTag) item;
                        seriesTagList.add(seriesTagItem);
                    }
                }
            }else if (requestCode == 17004) {
                // 17004 is the request code the season options row passes to its picker.
                seriesTag.seasonOption = data.getIntExtra("SELECTED_OPTION_VALUE", 0);
            }

            // Redraws every field after any request code, including those matched by no branch.
            updateUI();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause, so events reach the fragment only
        // while it is resumed.
        EventBus.getInstance().registerOnMainThread(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any pending request timeout so it cannot fire after the fragment leaves the
        // foreground.
        removeTimeoutHandler();

        EventBus.getInstance().unregisterOnMainThread(this);
        // Also passes this fragment to destroyMe, as onBackPressed does.
        updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
    }

    @Override
    protected boolean onBackPressed() {
        // Resets the shared launch state, then returns true.
        updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
        return true;
    }

    /**
     * resetSharedState is passed through to the top-layout helpers. setParameters passes true, and
     * onCreateView passes false.
     */
    private void setupUserInterface(Boolean resetSharedState) {
        EPGUtils.setMultiroomLocationTextAndIcon(activity, fragmentView, ContentType.SeriesTags, -1, seriesTag.terminal);
        // A team tag shows the team image as the header; a series tag uses the program image from
        // the wrapper.
        if(isMatch()){
            resetTeamImageSize(fragmentView, fragmentView.findViewById(R.id.image_tv_program));
            setProgramTopLayout(this, fragmentView, getTeamImageUrl(), resetSharedState);
        }else {
            resetRecordingTopImageSize(fragmentView, fragmentView.findViewById(R.id.image_tv_program));
            setProgramTopLayout(this, fragmentView, epgDetailWrapper, resetSharedState);
        }

        // From recording management the priority row gets a different label and the program
        // details block is hidden.
        if(fromRecordingManager) {
            TextViewFetchTv recordingStorage = fragmentView.findViewById(R.id.textView_recording_priority);
            recordingStorage.setText(getString(R.string.label_recording_priority));
            hideProgramDetails();
        }else {
            setProgramDetails(fragmentView, epgDetailWrapper);
        }

        if (isSmallDevice()) {
            setScrollingBehaviourFor1ft(this, fragmentView, epgDetailWrapper.currentProgramName, resetSharedState);
        }

        final LinearLayout recordingPriorityLayout = fragmentView.findViewById(R.id.layout_recording_priority);
        final LinearLayout seasonOptionsLayout = fragmentView.findViewById(R.id.layout_season_options);
        final LinearLayout storageSettingsLayout = fragmentView.findViewById(R.id.layout_storage_settings);
        storageSettingsDetails = fragmentView.findViewById(R.id.fragment_series_tag_storage_settings);

        seasonOptionsText=  fragmentView.findViewById(R.id.season_options_text);
        final LinearLayout recordOptionStartTime = fragmentView.findViewById(R.id.layout_record_start_time);
        final LinearLayout recordOptionEndTime = fragmentView.findViewById(R.id.layout_record_end_time);
        recordOptionsStartTime = fragmentView.findViewById(R.id.seriestag_options_detail_start_time);
        recordOptionsEndTime = fragmentView.findViewById(R.id.seriestag_options_detail_end_time);
        recordingPriorityText = fragmentView.findViewById(R.id.recording_priority_text_details);

        final ButtonFetchTv setSeriesTag = fragmentView.findViewById(R.id.fragment_series_tag_options_set);
        updateSeriesTagButton = fragmentView.findViewById(R.id.fragment_series_tag_options_modify);
        final ButtonFetchTv cancelSeriesTag = fragmentView.findViewById(R.id.fragment_series_tag_options_cancel);

        // changeButtonsName needs updateSeriesTagButton, which the lookup just above has assigned.
        if (fromRecordingManager) {
            //make save button
            changeButtonsName();
        }

        // This first call to getSeriesTags may build the list. With one tag or none there is
        // nothing to reorder, so the priority row is hidden.
        if (getSeriesTags().size() <= 1) {
            fragmentView.findViewById(R.id.series_tag_priority_container).setVisibility(View.GONE);
        } else {
            fragmentView.findViewById(R.id.series_tag_priority_container).setVisibility(View.VISIBLE);
        }

        // Computed once and passed to every child picker so each shows the same team header.
        final String teamImageUrl = getTeamImageUrl();

        seasonOptionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The initial selection is the position of the current season value in the values
                // array, or -1 when it is not listed.
                final CoreFragment optionsFragment = OptionsList.newInstance(SeriesTagOptionsFragment.class, R.array.season_options_values, R.array.season_options_texts,
                        17004, R.string.label_season_options, getSeasonSettingsInt(seriesTag.seasonOption), epgDetailWrapper, teamImageUrl);
                loadChildFragment(optionsFragment, R.id.childFragmentLayoutSeriesTag, CoreFragment.FragmentLaunchType.DEFAULT);
            }
        });

        // Series tag priority
        recordingPriorityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the size check so the priority screen never opens with fewer than two
                // tags.
                if (getSeriesTags().size() <= 1) {
                    return;
                }

                // The priority fragment receives the full list, including a new tag that
                // getSeriesTags inserted, and the current tag's id.
                final CoreFragment fragment = SeriesTagPriorityOptionsFragment.newInstance(SeriesTagOptionsFragment.class, getSeriesTags(),
                        seriesTag.id, DataItemKey.SERIES_TAG_OPTIONS_REORDER_PRIORITIES, epgDetailWrapper, teamImageUrl);
                loadChildFragment(fragment, R.id.childFragmentLayoutSeriesTag, CoreFragment.FragmentLaunchType.DEFAULT);
            }
        });

        // Storage settings
        storageSettingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The storage picker starts at the position of episodesToKeep in
                // storage_settings_values.
                final CoreFragment optionsFragment = OptionsList.newInstance(SeriesTagOptionsFragment.class, R.array.storage_settings_values, R.array.storage_settings_texts,
                        DataItemKey.SERIES_TAG_OPTIONS_DETAILS_STORAGE_SETTINGS, R.string.label_storage_settings, getStorageSettingsInt(seriesTag.episodesToKeep), epgDetailWrapper, teamImageUrl);
                loadChildFragment(optionsFragment, R.id.childFragmentLayoutSeriesTag, CoreFragment.FragmentLaunchType.DEFAULT);
            }
        });

        recordOptionStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The start-time picker starts at a position RecordOptionsFragment derives from
                // the lead time stored on the working tag.
                final CoreFragment fragment = OptionsList.newInstance(SeriesTagOptionsFragment.class, R.array.lead_lag_time_values, R.array.lead_time_texts,
                        DataItemKey.RECORDING_OPTIONS_DETAILS_START, R.string.label_start_time, RecordOptionsFragment.getLeadLagTimeSettingsInt(getContext(), seriesTag.leadTimeInMinutes), epgDetailWrapper, teamImageUrl);
                loadChildFragment(fragment, R.id.childFragmentLayoutSeriesTag, CoreFragment.FragmentLaunchType.DEFAULT);
            }
        });

        recordOptionEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CoreFragment fragment = OptionsList.newInstance(SeriesTagOptionsFragment.class, R.array.lead_lag_time_values, R.array.lag_time_texts,
                        DataItemKey.RECORDING_OPTIONS_DETAILS_END, R.string.label_end_time, RecordOptionsFragment.getLeadLagTimeSettingsInt(getContext(), seriesTag.lagTimeInMinutes), epgDetailWrapper, teamImageUrl);
                loadChildFragment(fragment, R.id.childFragmentLayoutSeriesTag, CoreFragment.FragmentLaunchType.DEFAULT);
            }
        });

        //Set Series Tag
        final UtilityFragment.TimeOutListener setListener = new UtilityFragment.TimeOutListener(activity, R.string.label_error_epg_series_tag_title, true, isMatch(),epgDetailWrapper.currentProgramName,
                epgDetailWrapper.programId, epgDetailWrapper.channelId,epgDetailWrapper.selectedTeamName, epgDetailWrapper.selectedTeamId,
                epgDetailWrapper.seriesLinkId, epgDetailWrapper.episodeName) {

            @Override
            public void onClick(View v) {
                // Runs the base TimeOutListener click before the network check and the request.
                super.onClick(v);
                if (!isNetworkAvailable()) {
                    showNoConnectionAlert();
                    return;
                }

                // Resets the per-request flags: the next response may report once, must find the
                // tag present to count as success, and should also save the order.
                didCallOnResult = false;
                reorderTags = true;
                cancelationPending = false;

                // Team tags and series tags use different RecordingManager calls; the series call
                // also sends the program id.
                if (isMatch()) {
                    RecordingManager.getInstance().setTeamTag(seriesTag);
                }else {
                    RecordingManager.getInstance().setSeriesTag(seriesTag, epgDetailWrapper.epgProgramId);
                }
                // The analytics event is logged as the request is sent, not on confirmed success.
                addSetSeriesTagEvent();
                showLoading();
            }
        };

        //Cancel Series Tag
        final View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable()) {
                    showNoConnectionAlert();
                    return;
                }

                showCancelSeriesTagConfirmPopup();
            }
        };

        // Set and modify share one listener; which of them is visible depends on isNew.
        setSeriesTag.setOnClickListener(setListener);
        updateSeriesTagButton.setOnClickListener(setListener);
        cancelSeriesTag.setOnClickListener(cancelListener);

        if (this.isMatch()) {
            setSeriesTag.setText(getString(R.string.label_set_team_tag));
            updateSeriesTagButton.setText(getString(R.string.label_modify_team_tag));
            cancelSeriesTag.setText(getString(R.string.label_cancel_team_tag));
            // Team tags have no season setting, so its container is hidden.
            fragmentView.findViewById(R.id.series_tag_season_container).setVisibility(View.GONE);

        }

        // A new tag offers only Set; an existing one offers only Modify and Cancel.
        if (seriesTag.isNew) {
            updateSeriesTagButton.setVisibility(View.GONE);
            cancelSeriesTag.setVisibility(View.GONE);
        }
        else {
            setSeriesTag.setVisibility(View.GONE);
        }
    }

    /**
     * Logs SeriesTagSet keyed by the wrapper's series link id, using an anonymous HashMap subclass
     * filled in its initializer.
     */
    private void addSetSeriesTagEvent() {

        DeviceAnalytics.add(AnalyticsEvent.SeriesTagSet, new HashMap<AnalyticsDataKey, String>() {{
            put(AnalyticsDataKey.SeriesLinkID, epgDetailWrapper.seriesLinkId);
        }});
    }

    /**
     * Asks before cancelling. Only the OK button sends the delete; Cancel just closes the dialog.
     */
    private void showCancelSeriesTagConfirmPopup() {
        final Notification notify = Notification.getInstance();
        final View alertDialogView = notify.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
        final Dialog viewDialog = notify.showViewDialog(activity, alertDialogView, Notification.NotificationDialogSize.SIZE_MEDIUM);
        String title;
        String message;

        if (this.isMatch()) {
            title = getString(R.string.label_cancel_team_tag);
            message = getString(R.string.dialog_message_cancel_team_tag);
        }else {
            title = getString(R.string.label_cancel_series_tag);
            message = getString(R.string.dialog_message_cancel_series_tag);
        }

        // false is passed to TimeOutListener where the set listener passes true, and an error
        // title for cancelling is used.
        final UtilityFragment.TimeOutListener okListener = new UtilityFragment.TimeOutListener(activity, R.string.label_error_epg_series_tag_cancel, false, isMatch(),epgDetailWrapper.currentProgramName,
                epgDetailWrapper.programId, epgDetailWrapper.channelId,epgDetailWrapper.selectedTeamName, epgDetailWrapper.selectedTeamId,
                epgDetailWrapper.seriesLinkId, epgDetailWrapper.episodeName)  {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                viewDialog.dismiss();

                didCallOnResult = false;
                // Marks the request as a cancel, so the response counts as success only when the
                // tag is gone.
                cancelationPending = true;
                // The delete goes by seriesLinkId in both the team and the series case.
                RecordingManager.getInstance().deleteSeriesTags(new ArrayList<String>() {{
                    add(epgDetailWrapper.seriesLinkId);
                }});
                showLoading();
            }
        };

        final View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDialog.dismiss();
            }
        };

        notify.showAlertDialog(alertDialogView, title, message, getString(R.string.label_cancel), cancelListener, getString(R.string.label_ok), okListener);
    }

    /**
     * Returns null when the tag is not a team tag. Otherwise it prefers teamImageUrl and falls
     * back to a landscape tile built from teamImageId.
     */
    private String getTeamImageUrl(){
        String url = null;
        if(isMatch()){
            if(epgDetailWrapper.teamImageUrl!=null){
                url = ImageHelper.getTeamImageUrl(activity, epgDetailWrapper.teamImageUrl);
            }else {
                url = ImageHelper.getTeamImageUrlLandscape(activity, epgDetailWrapper.teamImageId, ImageSize.TILE);
            }
        }
        return url;
    }

    /**
     * Team mode needs both the match flag and a non-empty selectedTeamId; a match with no team
     * chosen is handled as a series tag.
     */
    private boolean isMatch(){
        return epgDetailWrapper.isMatch && !ObjectTool.isNullOrEmpty(epgDetailWrapper.selectedTeamId);
    }

    /**
     * The cancel button doubles as delete in recording management; modify is relabelled as save.
     */
    private void changeButtonsName() {
        updateSeriesTagButton.setText(getString(R.string.label_save));
        final ButtonFetchTv deleteSeriesTag = fragmentView.findViewById(R.id.fragment_series_tag_options_cancel);
        deleteSeriesTag.setText(getString(R.string.label_delete_series_tag));
    }

    private void hideProgramDetails() {
        fragmentView.findViewById(R.id.linearLayout_epg_program_detail).setVisibility(View.GONE);
        fragmentView.findViewById(R.id.layout_divider).setVisibility(View.GONE);
    }

    /**
     * Converts stored offsets back to displayed minutes and writes every option field, so it needs
     * setupUserInterface to have looked up the views.
     */
    private void updateUI() {
        int leadTime = getDisplayedLeadSettings(seriesTag.leadTimeInMinutes);
        // Values above 60 are shown in whole hours by integer division: 90 shows as 1 hour, while
        // exactly 60 shows as 60 minutes.
        recordOptionsStartTime.setText(leadTime > 60 ? getString(R.string.label_lead_time_hour, String.valueOf(leadTime / 60)) : getString(R.string.label_lead_time_minute, String.valueOf(leadTime)));
        int lagTime = getDisplayedLagSettings(seriesTag.lagTimeInMinutes);
        recordOptionsEndTime.setText(lagTime > 60 ? getString(R.string.label_lag_time_hour, String.valueOf(lagTime / 60)) : getString(R.string.label_lag_time_minute, String.valueOf(lagTime)));
        storageSettingsDetails.setText(getStorageSettings(seriesTag.episodesToKeep));
        // Priority is the working tag's 1-based position, found with SeriesTag equality; if the
        // tag is not in the list, indexOf gives -1 and the position shows as 0.
        recordingPriorityText.setText(String.format(getResources().getString(R.string.recording_priority_details), String.valueOf(getSeriesTags().indexOf(seriesTag) + 1), String.valueOf(getSeriesTags().size())));
        seasonOptionsText.setText(getSeasonOptions(seriesTag.seasonOption));
    }

    /**
     * After a reorder, shows the values of the entry at the working tag's position in
     * seriesTagList. Those values are formatted by RecordOptionsFragment helpers with no
     * default-offset conversion, and the season text is left as it was.
     */
    private void updateUIBasedOnReorder() {
        recordOptionsStartTime.setText(RecordOptionsFragment.getLeadTimeSettings(getContext(), seriesTagList.get(getSeriesTags().indexOf(seriesTag)).leadTimeInMinutes));
        recordOptionsEndTime.setText(RecordOptionsFragment.getLagTimeSettings(getContext(), seriesTagList.get(getSeriesTags().indexOf(seriesTag)).lagTimeInMinutes));
        storageSettingsDetails.setText(getStorageSettings(seriesTagList.get(getSeriesTags().indexOf(seriesTag)).episodesToKeep));
        recordingPriorityText.setText(String.format(getResources().getString(R.string.recording_priority_details), String.valueOf(getSeriesTags().indexOf(seriesTag) + 1), String.valueOf(getSeriesTags().size())));
    }

    /**
     * Any series-tag update that arrives after a timeout is ignored. resultCode -1 equals
     * Activity.RESULT_OK and 0 means the outcome did not match the request.
     */
    private void onUpdateSeriesTagsResponse(SeriesTagsResponse seriesTagsResult) {
        if (timeOutHappens) {
            return;
        }

        int resultCode = 0;
        if(isMatch()){
            if(doesContainTeam(seriesTagsResult.getSeriesTags())){
                generateTeamTagScheduleCmd(AnalyticsEvent.TeamTagScheduleSuccess, epgDetailWrapper.selectedTeamName
                , epgDetailWrapper.selectedTeamId, epgDetailWrapper.currentProgramName, epgDetailWrapper.programId);
                // The team is present: this is success for a set request and not for a cancel.
                resultCode = cancelationPending ? 0 : -1;
            }else {
                generateTeamTagCancelCmd(AnalyticsEvent.TeamTagCancelSuccess, epgDetailWrapper.selectedTeamName != null ?
                        epgDetailWrapper.selectedTeamName : epgDetailWrapper.currentProgramName, epgDetailWrapper.selectedTeamId);
                // The team is absent: this is success only when a cancel was pending.
                resultCode = !cancelationPending ? 0 : -1;
            }
        }else {
            // The series case checks membership with SeriesTag equality against the working tag.
            if (seriesTagsResult.getSeriesTags().contains(seriesTag)) {
                generateSeriesTagScheduleCmd(AnalyticsEvent.SeriesTagScheduleSuccess, epgDetailWrapper.channelId,
                        epgDetailWrapper.currentProgramName, epgDetailWrapper.seriesLinkId, epgDetailWrapper.episodeName,
                        epgDetailWrapper.programId);
                resultCode = cancelationPending ? 0 : -1;
            } else {
                generateSeriesTagCancelCmd(AnalyticsEvent.SeriesTagCancelSuccess, epgDetailWrapper.channelId,
                        epgDetailWrapper.currentProgramName, epgDetailWrapper.seriesLinkId);
                resultCode = !cancelationPending ? 0 : -1;
            }
        }

        // A non-success result does nothing, so the loading view and the timeout stay until a
        // matching response or the timeout.
        if (resultCode == Activity.RESULT_OK) {
            removeTimeoutHandler();
            // The order is saved only after a successful set or modify; a reorder followed by
            // cancel is not sent.
            if (reorderTags) {
                saveSeriesTagsOrder();
                reorderTags = false;
            }

            final int finalResultCode = resultCode;
            // Posted to the UI thread; didCallOnResult makes repeated responses for the same
            // request report only once.
            activity.runOnUiThread(() -> {
                if (!didCallOnResult) {
                    didCallOnResult = true;
                    // Reports to the parent fragment with request code 17004 and posts
                    // NotificationCreated on the event bus.
                    result(getParentFragment(), SeriesTagOptionsFragment.this, 17004, finalResultCode, null);
                    EventBus.getInstance().post(new NotificationHandler.NotificationCreated());
                }
            });
        }
    }

    /**
     * Scans every tag, with no early exit, and matches on teamId equality; tags whose teamId is
     * null never match.
     */
    private boolean doesContainTeam(List<SeriesTag> seriesTags) {
        boolean containsTeam = false;
        for (SeriesTag item : seriesTags) {
            if (item.teamId != null && item.teamId.equals(seriesTag.teamId)) {
                containsTeam = true;
            }
        }
        return containsTeam;
    }

    /**
     * Skipped when no reorder result arrived or when the list has fewer than two tags.
     */
    private void saveSeriesTagsOrder() {
        if (seriesTagList != null && seriesTagList.size() > 1) {
            RecordingManager.getInstance().reorderSeriesTags(seriesTagList);
            updateUIBasedOnReorder();
        }
    }

    /**
     * Get series tag storage settings
     *
     * @param setting
     * @return text to represent series tag storage settings
     */
    public String getStorageSettings(int setting) {
        // Maps a stored episode count to its label by position: the value's index in
        // storage_settings_values selects the same index in storage_settings_texts.
        final List<Integer> ordinalValues = new ArrayList<>();
        final int[] storageSettingsValues = getResources().getIntArray(R.array.storage_settings_values);
        for (int storageSettingsValue : storageSettingsValues) {
            ordinalValues.add(storageSettingsValue);
        }

        // A value that is not in the array falls back to the default text below instead of
        // indexing out of range.
        if (ordinalValues.indexOf(Integer.valueOf(setting)) > -1) {
            return getResources().getStringArray(R.array.storage_settings_texts)[ordinalValues.indexOf(setting)];
        } else {
            final String DEFAULT_STORAGE_SETTINGS_TEXT = "";
            return DEFAULT_STORAGE_SETTINGS_TEXT;
        }
    }

    /**
     * Get series tag season option settings
     *
     * @param setting
     * @return text to represent season settings
     */
    public String getSeasonOptions(int setting) {
        final List<Integer> ordinalValues = new ArrayList<>();
        final int[] seasonSettingsValue = getResources().getIntArray(R.array.season_options_values);
        // Stops adding once the value matches, so the list ends at the first match and its index
        // equals the position in the full array. If nothing matches, every value is added and
        // indexOf returns -1.
        for (int i = 0; i < seasonSettingsValue.length; i++) {
            ordinalValues.add(seasonSettingsValue[i]);
            if (seasonSettingsValue[i] == setting) {
                break;
            }
        }

        // The found position selects the matching entry in season_options_texts.
        if (ordinalValues.indexOf(setting) > -1) {
            return getResources().getStringArray(R.array.season_options_texts)[ordinalValues.indexOf(setting)];
        } else {
            final String DEFAULT_SEASON_SETTINGS_TEXT = "";
            return DEFAULT_SEASON_SETTINGS_TEXT;
        }
    }

    /**
     * Get series tag storage settings that follows the position of the value in the
     * storage settings XML array set
     *
     * @param setting
     * @return the position of the storage settings in the XML array
     */
    private int getStorageSettingsInt(int setting) {
        // Gives the picker's initial selection; -1 when the value is not in the array.
        final List<Integer> ordinalValues = new ArrayList<>();
        final int[] storageSettingsValues = getResources().getIntArray(R.array.storage_settings_values);
        for (int storageSettingsValue : storageSettingsValues) {
            ordinalValues.add(storageSettingsValue);
        }

        return ordinalValues.indexOf(Integer.valueOf(setting));
    }

    /**
     * Same lookup as getStorageSettingsInt, but over season_options_values.
     */
    private int getSeasonSettingsInt(int setting) {
        final List<Integer> ordinalValues = new ArrayList<>();
        final int[] seasonSettingsValues = getResources().getIntArray(R.array.season_options_values);
        for (int seasonSettingsValue : seasonSettingsValues) {
            ordinalValues.add(seasonSettingsValue);
        }

        return ordinalValues.indexOf(setting);
    }

    /**
     * Builds the priority list on first use and caches it. Later calls return the same list, or
     * the reordered list set by onResult.
     */
    public List<SeriesTag> getSeriesTags() {
        if (seriesTagList == null) {
            seriesTagList = RecordingManager.getInstance().getSortedSeriesTagsList(); // the list already is sorted by priority
            // A new tag is inserted so that it has a priority to show: series tags at the end,
            // team tags at the front.
            if (seriesTag.isNew) {
                if (!isMatch()) {
                    seriesTagList.add(seriesTag);
                } else {
                    seriesTagList.add(0, seriesTag); // place it on top
                }
            }
        }
        return seriesTagList;
    }

    /**
     * Displayed minutes minus the default lead minutes gives the offset stored on the tag;
     * getDisplayedLeadSettings reverses it.
     */
    private int getTrueLeadSetting(int displayedTimes) {
        return displayedTimes - RecordingManager.getInstance().getDefaultRecordingLeadTimeInSeconds() / 60 ;
    }

    /**
     * Same conversion for lag: with a 180-second default, a displayed 10 stores 10 - 3 = 7.
     */
    private int getTrueLagSettings(int displayedTimes) {
        return displayedTimes - RecordingManager.getInstance().getDefaultRecordingLagTimeInSeconds()/ 60 ;
    }

    /**
     * Inverse of getTrueLeadSetting: stored offset plus default lead minutes.
     */
    private int getDisplayedLeadSettings(int localTime) {
        return localTime + RecordingManager.getInstance().getDefaultRecordingLeadTimeInSeconds() / 60 ;
    }

    /**
     * Inverse of getTrueLagSettings: a stored 7 with a 3-minute default shows 10.
     */
    private int getDisplayedLagSettings(int localTime) {
        return localTime + RecordingManager.getInstance().getDefaultRecordingLagTimeInSeconds()/ 60 ;
    }

    /**
     * Skipped when the view has not been inflated yet.
     */
    private void onMediaBottomBarUpdateEvent() {
        if (fragmentView != null) {
            setScrollViewPaddingBasedOnBottomBar(activity, fragmentView.findViewById(R.id.savebuttonlayout));
        }
    }

    //***************** Display Series Tag Storage update when managing recordings *****************/
    public void setParameters(Bundle parameters) {
        // Entry point from recording management. It needs the view from onCreateView, because
        // setupUserInterface and updateUI use fragmentView and its views.
        epgDetailWrapper = (EPGDetailWrapper) parameters.getSerializable("recording_entity");
        retrieveSeriesTag();
        // Set before setupUserInterface because that method reads the flag to choose the labels
        // and the detail layout.
        fromRecordingManager = true;
        setupUserInterface(true);
        updateUI();
    }


    //************************  Update Shared Fragment Compose State Launcher **********************************************

    /**
     * Update the compose fragment launcher variable
     */
    private void updateSharedFragmentLaunchState(ComposeFragmentLaunchState state) {
        // Needs the view model assigned in onCreateView.
        viewModel.updateSharedFragmentLaunchState(state, null);
        // Called on every state update, so onPause and onBackPressed both pass this fragment to
        // destroyMe.
        destroyMe(this);
    }



}
