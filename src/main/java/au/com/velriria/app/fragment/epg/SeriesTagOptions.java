/*
 * Lets the user create, modify or cancel a recurring recording tag. It is a series tag, or a team
 * tag when the wrapper marks a match with a selected team. A factory method stores the wrapper and
 * resolves the tag before the view exists: it looks up the existing tag in RecordingsManager, or
 * builds a new one from the recording defaults. The screen opens option-list child fragments;
 * their choices come back through onResult and are written into the shared seriesTag, and onResume
 * redraws the labels. The set, update and cancel buttons send requests to RecordingsManager. A
 * SeriesTagsResponse received on the bus while the fragment is resumed decides whether the request
 * succeeded, reports it and closes the screen.
 */
package au.com.velriria.app.fragment.epg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.fetchepg.EPGUtils;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.wrapper.EPGDetailWrapper;
import au.com.velriria.library.app.common.RecordingsManager;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.communication.commands.parameters.incoming.SeriesTagsResponse;
import au.com.velriria.library.communication.entity.SeriesTag;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class SeriesTagOptions extends EpgOptionsParentFragment {

    /**
     * Static, so it is shared by every instance. Each newInstance call overwrites it, and the
     * success path hands the result to whichever class was stored last.
     */
    private static Class<?> resultTargetFragment;
    /**
     * Cached priority-ordered tag list. getSeriesTags fills it lazily, and the reordered list
     * returned from the priority screen replaces it.
     */
    public List<SeriesTag> seriesTagList;

    private CoreActivity activity;

    /**
     * The tag being edited. Every option screen writes into this object, and set or update sends
     * it as it stands.
     */
    private SeriesTag seriesTag;

    private View fragmentView = null;
    TextViewFetchTv recordOptionsStartTime = null;
    TextViewFetchTv recordOptionsEndTime = null;
    TextViewFetchTv storageSettingsDetails = null;
    TextViewFetchTv recordingPriorityText = null;
    ButtonFetchTv updateSeriesTagButton = null;
    private TextViewFetchTv seasonOptionsText;


    /**
     * Guards the success runnable so that, per request, the result is delivered and the child
     * fragments are removed at most once.
     */
    private boolean didCallOnResult = false;
    /**
     * Only the set/update listener sets this, so a priority reorder is saved after a successful
     * set or update, not after a cancel.
     */
    private boolean reorderTags = false;

    private boolean fromRecordingManager = false;
    private boolean showBackground;

    private EPGDetailWrapper epgDetailWrapper;

    /**
     * Tells the response handler which outcome counts as success: the tag absent after a cancel,
     * or present after a set.
     */
    private boolean cancelationPending;

    /**
     * Builds the fragment and resolves its tag at once. The lookup uses only RecordingsManager and
     * the wrapper, so it works before the fragment is attached.
     */
    public static CoreFragment newInstance(Class<?> targetFragment, EPGDetailWrapper epgDetailWrapper, boolean fromRecordingManager, boolean showBackground){
        SeriesTagOptions seriesTagOptions = new SeriesTagOptions();
        resultTargetFragment = targetFragment;
        seriesTagOptions.fromRecordingManager = fromRecordingManager;
        seriesTagOptions.epgDetailWrapper = epgDetailWrapper;
        seriesTagOptions.showBackground = showBackground;
        seriesTagOptions.retrieveSeriesTag();
        return seriesTagOptions;
    }

    /**
     * Same as the four-argument factory, but showBackground stays false, which is the value
     * onBackPressed then passes when removing the fragment.
     */
    public static CoreFragment newInstance(Class<?> targetFragment, EPGDetailWrapper epgDetailWrapper){
        SeriesTagOptions seriesTagOptions = new SeriesTagOptions();
        resultTargetFragment = targetFragment;
        seriesTagOptions.fromRecordingManager = false;
        seriesTagOptions.epgDetailWrapper = epgDetailWrapper;
        seriesTagOptions.retrieveSeriesTag();
        return seriesTagOptions;
    }

    /**
     * For a match with a team, the tag is looked up by team id; otherwise by series link id. When
     * nothing is found, a new tag is built with isNew true. Lead and lag are stored as offsets, so
     * with a default lead of 120 seconds the new lead is getTrueLeadSetting(2) = 2 - 2 = 0.
     */
    private void retrieveSeriesTag() {
        if(isMatch())
            seriesTag = RecordingsManager.getInstance().getTeamTagByTeamId(epgDetailWrapper.selectedTeamId);
        else
            seriesTag = RecordingsManager.getInstance().getSeriesTagById(epgDetailWrapper.seriesLinkId);


        if (seriesTag == null) {
            seriesTag = new SeriesTag();
            seriesTag.id = epgDetailWrapper.seriesLinkId;
            seriesTag.name = epgDetailWrapper.currentProgramName;
            seriesTag.epgProgramId = epgDetailWrapper.programId;
            seriesTag.leadTimeInMinutes = getTrueLeadSetting((RecordingsManager.getInstance().getDefaultRecordingLeadTimeInSeconds() / 60));
            seriesTag.lagTimeInMinutes =  getTrueLagSettings((RecordingsManager.getInstance().getDefaultRecordingLagTimeInSeconds() / 60));
            seriesTag.episodesToKeep = RecordingsManager.getInstance().getDefaultSeriesLinkStorageSetting();
            seriesTag.seasonOption = RecordingsManager.getInstance().getDefaultSeriesLinkSeasonValue();
            // Requires epgChannelId to be a numeric string; otherwise Long.parseLong throws
            // NumberFormatException.
            seriesTag.channelId = Long.parseLong(epgDetailWrapper.epgChannelId);
            seriesTag.isNew = true;
            seriesTag.id = epgDetailWrapper.seriesLinkId;

            // A team tag keeps the series link id but takes its name and image from the selected
            // team.
            if(isMatch()){
                seriesTag.teamId = epgDetailWrapper.selectedTeamId;
                seriesTag.teamImage = epgDetailWrapper.teamImageId;
                seriesTag.name = epgDetailWrapper.selectedTeamName;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so returning from a child fragment reuses it.
        // setupUserInterface still runs on every call and rebinds all listeners and button states.
        if(fragmentView == null) {
            activity = getCoreActivity();
            fragmentView = inflater.inflate(R.layout.fragment_series_tag_options, container, false);
            setViewCloseButtonToBackIcon(fragmentView);
            setMainView(fragmentView.findViewById(R.id.fragment_series_tag_options_main_view));
            setLoadingView(fragmentView.findViewById(R.id.progress_bar_layout));
        }
        setupUserInterface();
        return fragmentView;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Any non-null result with RESULT_OK enables the update button, whichever option changed.
        // A null Intent leaves everything untouched.
        if(data != null) {
            if(resultCode == Activity.RESULT_OK) {
                updateSeriesTagButton.setEnabled(true);
            }

            if(requestCode == DataItemKey.SERIES_TAG_OPTIONS_REORDER_PRIORITIES) {
                if(resultCode == Activity.RESULT_OK) {
                    seriesTagList = new ArrayList<>();
                    // The priority screen returns the whole reordered list, which replaces the
                    // cached one. RecordingsManager receives it only after a later successful set
                    // or update.
                    Parcelable[] parceableSeriesTags = data.getParcelableArrayExtra("SERIES_TAG_LIST");
                    //noinspection ForLoopReplaceableByForEach
                    for(int i = 0, ilen = parceableSeriesTags.length; i < ilen; i++) {
                        seriesTagList.add((au.com.velriria.library.communication.entity.SeriesTag) parceableSeriesTags[i]);
                    }
                }
            }
            else if(requestCode == DataItemKey.RECORDING_OPTIONS_DETAILS_START) {
                // The option list returns displayed minutes, which are converted to an offset from
                // the default before storing; updateUI adds the default back.
                seriesTag.leadTimeInMinutes = getTrueLeadSetting(data.getIntExtra("SELECTED_OPTION_VALUE", 0));
            }
            else if(requestCode == DataItemKey.RECORDING_OPTIONS_DETAILS_END) {
                seriesTag.lagTimeInMinutes = getTrueLagSettings(data.getIntExtra("SELECTED_OPTION_VALUE", 0));
            }
            else if(requestCode == DataItemKey.SERIES_TAG_OPTIONS_DETAILS_STORAGE_SETTINGS) {
                // Falls back to 1 if the extra is missing.
                seriesTag.episodesToKeep = data.getIntExtra("SELECTED_OPTION_VALUE", 1);
            }
            else if (requestCode == 17004){
                seriesTag.seasonOption = data.getIntExtra("SELECTED_OPTION_VALUE", 0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Labels are redrawn here rather than in onResult, so values chosen in child fragments
        // show once this fragment is back in front.
        updateUI();
        // Bus registration lasts from onResume to onPause, so SeriesTagsResponse events reach this
        // fragment only while it is resumed.
        EventBus.getInstance().registerOnMainThread(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        removeTimeoutHandler();
        EventBus.getInstance().unregisterOnMainThread(this);
    }

    @Override
    protected boolean onBackPressed() {
        // Handles back itself and returns true, so the default back handling does not run.
        getCoreActivity().removeQuaternaryFragment(showBackground);
        return true;
    }

    private void setupUserInterface() {
        EPGUtils.setMultiroomLocationTextAndIcon(activity, fragmentView, ContentType.SeriesTags, -1, seriesTag.terminal);
        if(isMatch()){
            resetTeamImageSize(fragmentView, (SimpleDraweeView) fragmentView.findViewById(R.id.image_tv_program));
            setProgramTopLayout(fragmentView, ImageHelper.getTeamImageUrl(activity, epgDetailWrapper.teamImageId, ImageSize.DETAIL));
        }else {
            resetTopImageSize(fragmentView, (SimpleDraweeView) fragmentView.findViewById(R.id.image_tv_program));
            setProgramTopLayout(fragmentView, epgDetailWrapper);
        }

        // When opened from the recordings manager, the program details are hidden and the priority
        // label text is replaced.
        if (fromRecordingManager){
            ((TextViewFetchTv)fragmentView.findViewById(R.id.textView_recording_priority)).setText(getString(R.string.label_recording_priority));
            hideProgramDetails();
        }else
            setProgramDetails( fragmentView, epgDetailWrapper);

        if (isSmallDevice()) {
            setScrollingBehaviourFor1ft( fragmentView,  epgDetailWrapper.currentProgramName);
        }

        LinearLayout recordPriorityLayout = (LinearLayout)fragmentView.findViewById(R.id.layout_recording_priority);
        LinearLayout recordSetSeasonLayout = (LinearLayout)fragmentView.findViewById(R.id.layout_season_options);
        LinearLayout storageDetailsLayout = (LinearLayout)fragmentView.findViewById(R.id.layout_storage_settings);
        storageSettingsDetails = (TextViewFetchTv)fragmentView.findViewById(R.id.fragment_series_tag_storage_settings);
        seasonOptionsText = (TextViewFetchTv)fragmentView.findViewById(R.id.season_options_text);
        LinearLayout recordingLayoutStartTime = (LinearLayout)fragmentView.findViewById(R.id.layout_record_start_time);
        LinearLayout recordOptionsLayoutEndTime = (LinearLayout)fragmentView.findViewById(R.id.layout_record_end_time);
        recordOptionsStartTime = (TextViewFetchTv)fragmentView.findViewById(R.id.seriestag_options_detail_start_time);
        recordOptionsEndTime = (TextViewFetchTv)fragmentView.findViewById(R.id.seriestag_options_detail_end_time);
        recordingPriorityText = (TextViewFetchTv)fragmentView.findViewById(R.id.recording_priority_text_details);
        ButtonFetchTv setSeriesTagButton = (ButtonFetchTv)fragmentView.findViewById(R.id.fragment_series_tag_options_set);
        updateSeriesTagButton = (ButtonFetchTv)fragmentView.findViewById(R.id.fragment_series_tag_options_modify);
        ButtonFetchTv cancelSeriesTagButton = (ButtonFetchTv)fragmentView.findViewById(R.id.fragment_series_tag_options_cancel);

        // Must run after updateSeriesTagButton is looked up, since it sets that button's text.
        if (fromRecordingManager){
            changeButtonsName();
        }

        // With one tag or none there is nothing to reorder, so the priority section is hidden.
        // getSeriesTags includes a new tag, so a brand-new first tag gives size 1.
        if(getSeriesTags().size() <= 1) {
            fragmentView.findViewById(R.id.series_tag_priority_container).setVisibility(View.GONE);
        }
        else {
            fragmentView.findViewById(R.id.series_tag_priority_container).setVisibility(View.VISIBLE);
        }

        // Computed once and captured by the click listeners below; it is null for a series tag.
        String teamImageUrl = isMatch() ? ImageHelper.getTeamImageUrl(activity, epgDetailWrapper.teamImageId, ImageSize.DETAIL) : null;


        recordSetSeasonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preselected position passed is the index of the current season value in the
                // values array, or -1 when that value is not listed.
                getCoreActivity().loadQuaternaryFragment(OptionsList.newInstance(SeriesTagOptions.class, R.array.season_options_values, R.array.season_options_texts, 17004, R.string.label_season_options, getSeasonSettingsInt(seriesTag.seasonOption), epgDetailWrapper, teamImageUrl),true);
            }
        });

        recordPriorityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the priority screen only when there are at least two tags to order.
                if(getSeriesTags().size() > 1) {
                    getCoreActivity().loadQuaternaryFragment(SeriesTagPriorityOptions.newInstance(SeriesTagOptions.class, getSeriesTags(), seriesTag.id, DataItemKey.SERIES_TAG_OPTIONS_REORDER_PRIORITIES, epgDetailWrapper, teamImageUrl), true);
                }
            }
        });

        storageDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCoreActivity().loadQuaternaryFragment(OptionsList.newInstance(SeriesTagOptions.class, R.array.storage_settings_values, R.array.storage_settings_texts, DataItemKey.SERIES_TAG_OPTIONS_DETAILS_STORAGE_SETTINGS, R.string.label_storage_settings, getStorageSettingsInt(seriesTag.episodesToKeep), epgDetailWrapper, teamImageUrl), true);
            }
        });

        recordingLayoutStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the stored offset value, not the displayed minutes, to RecordOptions to
                // find the preselected row.
                getCoreActivity().loadQuaternaryFragment(OptionsList.newInstance(SeriesTagOptions.class, R.array.lead_lag_time_values, R.array.lead_time_texts, DataItemKey.RECORDING_OPTIONS_DETAILS_START, R.string.label_start_time, RecordOptions.getLeadLagTimeSettingsInt(getContext(), seriesTag.leadTimeInMinutes), epgDetailWrapper, teamImageUrl), true);
            }
        });

        recordOptionsLayoutEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCoreActivity().loadQuaternaryFragment(OptionsList.newInstance(SeriesTagOptions.class, R.array.lead_lag_time_values, R.array.lag_time_texts, DataItemKey.RECORDING_OPTIONS_DETAILS_END, R.string.label_end_time, RecordOptions.getLeadLagTimeSettingsInt(getContext(), seriesTag.lagTimeInMinutes), epgDetailWrapper, teamImageUrl), true);
            }
        });


        // Shared by the set and update buttons. Before sending the tag it clears the one-shot
        // result guard, marks a pending reorder save and records that this is not a cancellation.
        UtilityFragment.TimeOutListener setSeriesTagListener = new UtilityFragment.TimeOutListener(activity, R.string.label_error_epg_series_tag_title,true, isMatch(), epgDetailWrapper.currentProgramName, epgDetailWrapper.programId, epgDetailWrapper.channelId) {
            public void onClick(View view) {
                super.onClick(view);

                didCallOnResult = false;
                reorderTags = true;

                cancelationPending = false;
                // Team tags go through setTeamTag; series tags also pass the wrapper's
                // epgProgramId.
                if(isMatch())
                    RecordingsManager.getInstance().setTeamTag(seriesTag);
                else
                    RecordingsManager.getInstance().setSeriesTag(seriesTag,epgDetailWrapper.epgProgramId);

                showLoading();
            }
        };

        // Deletes by the wrapper's seriesLinkId for both series and team tags. Success is then
        // judged by the tag being absent from the response.
        UtilityFragment.TimeOutListener cancelSeriesTagListener = new UtilityFragment.TimeOutListener(activity, R.string.label_error_epg_series_tag_cancel,false,isMatch(), epgDetailWrapper.currentProgramName, epgDetailWrapper.programId, epgDetailWrapper.channelId) {
            public void onClick(View view) {
                super.onClick(view);

                didCallOnResult = false;

                cancelationPending = true;
                RecordingsManager.getInstance().deleteSeriesTags(new ArrayList<String>() {{ add(epgDetailWrapper.seriesLinkId); }});

                showLoading();
            }
        };

        setSeriesTagButton.setOnClickListener(setSeriesTagListener);
        updateSeriesTagButton.setOnClickListener(setSeriesTagListener);
        cancelSeriesTagButton.setOnClickListener(cancelSeriesTagListener);

        // Runs after changeButtonsName, so for a match these team labels replace the
        // recordings-manager labels on the update and cancel buttons.
        if(isMatch()){
            setSeriesTagButton.setText(getString(R.string.label_set_team_tag));
            updateSeriesTagButton.setText(getString(R.string.label_modify_team_tag));
            cancelSeriesTagButton.setText(getString(R.string.label_cancel_team_tag));

            fragmentView.findViewById(R.id.series_tag_season_container).setVisibility(View.GONE);

        }

        // A new tag shows only the set button; an existing one shows only update and cancel.
        if(seriesTag.isNew){
            updateSeriesTagButton.setVisibility(View.GONE);
            cancelSeriesTagButton.setVisibility(View.GONE);
        }
        else
            setSeriesTagButton.setVisibility(View.GONE);

    }

    private boolean isMatch(){
        // Both conditions are needed: a match without a selected team is handled as an ordinary
        // series tag.
        return epgDetailWrapper.isMatch && !ObjectTool.isNullOrEmpty(epgDetailWrapper.selectedTeamId);
    }

    private void changeButtonsName() {
        updateSeriesTagButton.setText(getString(R.string.label_save));
        ButtonFetchTv deleteSeriesTagButton = (ButtonFetchTv)fragmentView.findViewById(R.id.fragment_series_tag_options_cancel);
        deleteSeriesTagButton.setText(getString(R.string.label_delete_series_tag));
    }

    private void hideProgramDetails() {
        fragmentView.findViewById(R.id.linearLayout_epg_program_detail).setVisibility(View.GONE);
        fragmentView.findViewById(R.id.layout_divider).setVisibility(View.GONE);
    }

    private void updateUI(){
        // Stored offsets become displayed minutes, and integer division applies. A displayed 90 is
        // over 60, so the hour label shows 1; exactly 60 still uses the minute label with 60.
        int startTime = getDisplayedLeadSettings(seriesTag.leadTimeInMinutes);
        String startTimeLabel = startTime > 60 ? getString(R.string.label_lead_time_hour, String.valueOf(startTime / 60)) : getString(R.string.label_lead_time_minute, String.valueOf(startTime));
        recordOptionsStartTime.setText(startTimeLabel);

        int endTime = getDisplayedLagSettings(seriesTag.lagTimeInMinutes);
        String endTimeLabel = endTime > 60 ? getString(R.string.label_lag_time_hour, String.valueOf(endTime / 60))  : getString(R.string.label_lag_time_minute, String.valueOf(endTime));
        recordOptionsEndTime.setText(endTimeLabel);

        storageSettingsDetails.setText(getStorageSettings(seriesTag.episodesToKeep));
        // Priority is the tag's 1-based position in the cached list, shown over the list size. A
        // tag not in the list shows position 0.
        recordingPriorityText.setText(String.format(getResources().getString(R.string.recording_priority_details),String.valueOf(getSeriesTags().indexOf(seriesTag)+1), String.valueOf(getSeriesTags().size()) ));
        seasonOptionsText.setText(getSeasonOptions(seriesTag.seasonOption));
    }

    @UiThread
    private void updateUIBasedOnReorder(){
        // Reads the edited tag's entry from the reordered list at the index of seriesTag in that
        // same cached list.
        recordOptionsStartTime.setText(RecordOptions.getLeadTimeSettings(getContext(), seriesTagList.get(getSeriesTags().indexOf(seriesTag)).leadTimeInMinutes));
        recordOptionsEndTime.setText(RecordOptions.getLagTimeSettings(getContext(), seriesTagList.get(getSeriesTags().indexOf(seriesTag)).lagTimeInMinutes));
        storageSettingsDetails.setText(getStorageSettings(seriesTagList.get(getSeriesTags().indexOf(seriesTag)).episodesToKeep));
        recordingPriorityText.setText(String.format(getResources().getString(R.string.recording_priority_details),String.valueOf(getSeriesTags().indexOf(seriesTag)+1), String.valueOf(getSeriesTags().size()) ));
    }

    @Subscribe public void seriesTagsResponse(SeriesTagsResponse seriesTagsResponse) {
        // timeOutHappens comes from the parent fragment; once it is set, late responses are
        // ignored entirely.
        if(!timeOutHappens) {
            // errorCode stays 0 unless the response matches the pending action; on success it is
            // set to -1, the value of Activity.RESULT_OK. After a set, a response containing the
            // tag gives the set message and RESULT_OK. After a cancel, that same response gives
            // neither, so the screen stays open.
            int message = 0;
            int errorCode = 0;
            if(isMatch()){
                if(doesContainTeam(seriesTagsResponse.getSeriesTags())){

                    if(!cancelationPending){
                        message = R.string.label_team_tag_set;
                        errorCode = -1;
                    }

                    // This analytics event is sent whenever the team is present, even while a
                    // cancellation is pending.
                    generateTeamTagAnalyticsCmd(AnalyticsEvent.TeamTagScheduleSuccess, epgDetailWrapper.currentProgramName, epgDetailWrapper.programId, epgDetailWrapper.channelId);

                }else{

                    if(cancelationPending){
                        message = R.string.label_team_tag_cancelled;
                        errorCode = -1;
                    }

                    generateTeamTagAnalyticsCmd(AnalyticsEvent.TeamTagCancelSuccess, epgDetailWrapper.currentProgramName, epgDetailWrapper.programId, epgDetailWrapper.channelId);
                }

            }else{
                // Membership is decided by List.contains, which relies on SeriesTag.equals.
                if(seriesTagsResponse.getSeriesTags().contains(seriesTag)){

                    if(!cancelationPending){
                        message = R.string.label_series_tag_set;
                        errorCode = -1;
                    }

                    generateSeriesTagAnalyticsCmd(AnalyticsEvent.SeriesTagScheduleSuccess, epgDetailWrapper.currentProgramName, epgDetailWrapper.programId, epgDetailWrapper.channelId);

                }else{


                    if(cancelationPending){
                        errorCode = -1;
                        message = R.string.label_series_tag_cancelled;
                    }

                    generateSeriesTagAnalyticsCmd(AnalyticsEvent.SeriesTagCancelSuccess, epgDetailWrapper.currentProgramName, epgDetailWrapper.programId, epgDetailWrapper.channelId);
                }
            }

            if(errorCode == Activity.RESULT_OK) {
                removeTimeoutHandler();

                // The reorder is pushed only after the tag itself is confirmed. The flag is then
                // cleared so a later response does not push it again.
                if(reorderTags) {
                    saveSeriesTagsOrder();
                    reorderTags = false;
                }

                final int resultCode = errorCode;
                // Posted to the UI thread. The guard inside means repeated responses deliver the
                // result and remove the child fragments only once.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!didCallOnResult) {
                            didCallOnResult = true;
                            getCoreActivity().removeAllQuaternaryFragments();
                            // Returns RESULT_OK with a null Intent to the stored target class,
                            // under request code 17004.
                            result(resultTargetFragment, 17004, resultCode, null);
                        }
                    }
                });
            }

            // A toast appears only for a recognised success; other responses show nothing.
            if(message != 0) {
                showToast(getString(message));
            }
        }
    }

    /**
     * Scans the whole list with no early exit, comparing each entry's teamId with the edited tag's
     * teamId.
     */
    private boolean doesContainTeam(List<SeriesTag> seriesTags){
        boolean doesContain = false;
        for(SeriesTag team : seriesTags){
            if(team.teamId.equals(seriesTag.teamId)){
                doesContain = true;
            }
        }
        return doesContain;
    }

    /**
     * Needs at least two tags; with fewer there is no order to save and the labels are not
     * redrawn.
     */
    private void saveSeriesTagsOrder() {
        if(seriesTagList != null && seriesTagList.size() > 1) {
            RecordingsManager.getInstance().reorderSeriesTags(seriesTagList);
            updateUIBasedOnReorder();
        }
    }

    /**
     * Maps a stored value to the text at the same position in the texts array. For example, the
     * third entry of storage_settings_values maps to the third entry of storage_settings_texts. A
     * value missing from the values array gives an empty string.
     */
    public String getStorageSettings(int seriesLinkStorageSetting) {
        List<Integer> values = new ArrayList<>();
        int[] storageSettings = getResources().getIntArray(R.array.storage_settings_values);
        //noinspection ForLoopReplaceableByForEach
        for(int i = 0, ilen = storageSettings.length; i < ilen; i++) {
            values.add(storageSettings[i]);
        }

        String storageValue = "";
        if(values.indexOf(seriesLinkStorageSetting) > -1) {
            String[] storageValues = getResources().getStringArray(R.array.storage_settings_texts);
            storageValue = storageValues[values.indexOf(seriesLinkStorageSetting)];
        }

        return storageValue;
    }

    public String getSeasonOptions(int seasonSettings) {
        List<Integer> values = new ArrayList<>();
        int [] seasonOptionsValues = getResources().getIntArray(R.array.season_options_values);


        int index = 0;
        // Collects values only up to and including the first one equal to seasonSettings,
        // recording that position in index.
        for(int i = 0, ilen = seasonOptionsValues.length; i < ilen; i++) {
            values.add(seasonOptionsValues[i]);
            if (seasonOptionsValues[i] == seasonSettings){
                index = i;
                break;
            }
        }

        String seasonOptionValue = "";
        if(values.indexOf(index) > -1) {
            String[] seasonOptionsTexts = getResources().getStringArray(R.array.season_options_texts);
            seasonOptionValue = seasonOptionsTexts[values.indexOf(index)];
        }

        return seasonOptionValue;
    }

    /**
     * Returns the value's position in storage_settings_values, or -1 when it is absent. The option
     * list uses it as the preselected row.
     */
    private int getStorageSettingsInt(int seriesLinkStorageSetting) {
        List<Integer> values = new ArrayList<>();
        int[] storageSettings = getResources().getIntArray(R.array.storage_settings_values);
        //noinspection ForLoopReplaceableByForEach
        for(int i = 0, ilen = storageSettings.length; i < ilen; i++) {
            values.add(storageSettings[i]);
        }

       return values.indexOf(seriesLinkStorageSetting);
    }

    /**
     * Same lookup for season values, returning -1 when the value is not listed.
     */
    private int getSeasonSettingsInt(int seasonOptions) {
        List<Integer> values = new ArrayList<>();
        int[] seasonSettings = getResources().getIntArray(R.array.season_options_values);
        //noinspection ForLoopReplaceableByForEach
        for(int i = 0, ilen = seasonSettings.length; i < ilen; i++) {
            values.add(seasonSettings[i]);
        }

        return values.indexOf(seasonOptions);
    }

    /**
     * Takes the sorted list from RecordingsManager on the first call and keeps it for later calls.
     * A new series tag is appended last, the lowest priority; a new team tag is inserted at the
     * front.
     */
    public List<SeriesTag> getSeriesTags() {
        if(seriesTagList == null) {
            List<SeriesTag> copy = RecordingsManager.getInstance().getSortedSeriesTagsList();
            seriesTagList = copy;
            if(seriesTag.isNew){
                if(!isMatch())
                    seriesTagList.add(seriesTag);
                else
                    seriesTagList.add(0,seriesTag);
            }

        }

        return seriesTagList;
    }

    // Tag lead/lag times are stored as offsets from the default recording lead/lag times
    private int getTrueLeadSetting(int leadSetting){
        // Integer division truncates the default, so a default of 90 seconds counts as 1 minute.
        return leadSetting - (RecordingsManager.getInstance().getDefaultRecordingLeadTimeInSeconds() / 60);
    }

    /**
     * Converts a displayed lag to an offset from the default lag. With a default of 300 seconds,
     * which is 5 minutes, a displayed 10 is stored as 5.
     */
    private int getTrueLagSettings(int leadSetting){
        return leadSetting - (RecordingsManager.getInstance().getDefaultRecordingLagTimeInSeconds() / 60);
    }

    /**
     * Inverse of getTrueLeadSetting: an offset of 3 with a 2-minute default displays as 5.
     */
    private int getDisplayedLeadSettings(int leadSetting){
        return leadSetting + (RecordingsManager.getInstance().getDefaultRecordingLeadTimeInSeconds() / 60);
    }

    /**
     * Inverse of getTrueLagSettings: an offset of 5 with a 5-minute default displays as 10.
     */
    private int getDisplayedLagSettings(int lagSetting){
        return lagSetting + (RecordingsManager.getInstance().getDefaultRecordingLagTimeInSeconds() / 60);
    }
}
