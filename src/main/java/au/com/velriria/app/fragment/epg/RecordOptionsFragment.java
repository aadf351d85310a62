/*
 * Lets the user schedule, adjust or cancel the recording of one EPG programme, then reports the
 * outcome to the parent fragment. newInstance fills the fields and builds a working Recording from
 * the wrapper. onCreateView inflates the view and wires it up once. OptionsList child pickers send
 * lead or lag choices back through onResult, which moves the working recording's start or end. The
 * Set, Update and Cancel buttons send requests through RecordingManager and show a loading state.
 * @Subscribe handlers, registered on the EventBus only between onResume and onPause, match replies
 * to this programme and report the result once through sendResultOnce.
 */
package au.com.velriria.app.fragment.epg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.NotificationHandler;
import au.com.velriria.app.fetchepg.EPGUtils;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.recyclerviewobject.viewmodel.RecordOptionsFragmentViewModel;
import au.com.velriria.app.recyclerviewobject.viewmodel.RecordOptionsFragmentViewModelFactory;
import au.com.velriria.app.wrapper.EPGDetailWrapper;
import au.com.velriria.library.app.common.RecordingManager;
import au.com.velriria.library.app.task.analytics.DeviceAnalytics;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingCreationFailedResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingSuccessfullyCreatedResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingSuccessfullyStoppedResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingsUpdateParameters;
import au.com.velriria.library.communication.commands.parameters.incoming.ScheduledRecordingsResponse;
import au.com.velriria.library.communication.entity.epg.Recording;
import au.com.velriria.library.communication.entity.epg.ScheduledRecording;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.type.SeriesTag;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.SwitchFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class RecordOptionsFragment extends EpgOptionsParentFragment {

    /**
     * Captured in onCreateView and used as the context for colours, location text and alert
     * dialogs.
     */
    private AppCompatActivity activity;

    /**
     * Kept across onCreateView calls so inflation and listener wiring happen only on the first
     * call.
     */
    private View fragmentView = null;

    private EPGDetailWrapper epgDetailWrapper;
    /**
     * Working copy that the pickers and the protect switch edit before it is sent to
     * scheduleRecording; an id of 0 is treated as not yet scheduled.
     */
    private Recording scheduledRecording;

    protected int requestCode = 0;

    private Class<?> resultTargetFragment;

    private TextViewFetchTv recordOptionsStartTime;
    private TextViewFetchTv recordOptionsEndTime;

    private ButtonFetchTv updateButton;

    /**
     * Cleared before each set or cancel request and set by sendResultOnce, so several reply events
     * for one request report only one result.
     */
    private boolean didCallOnResult = false;

    private RecordOptionsFragmentViewModel viewModel;

    public static RecordOptionsFragment newInstance(
            Class<?> targetFragment,
            int requestCode,
            EPGDetailWrapper epgDetailWrapper
    ) {
        // Fields are assigned directly on the new instance rather than through an arguments
        // bundle.
        RecordOptionsFragment fragment = new RecordOptionsFragment();
        fragment.requestCode = requestCode;
        fragment.resultTargetFragment = targetFragment;
        fragment.epgDetailWrapper = epgDetailWrapper;
        // The working recording is derived from the wrapper by retrieveRecording, so
        // initUserInterface can read its id, flags and times.
        fragment.scheduledRecording = retrieveRecording(-1L, epgDetailWrapper);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (AppCompatActivity) getActivity();

        // Scoped to this fragment; its bottom-bar update stream drives the padding recalculation
        // below.
        viewModel = ViewModelProviders
                .of(this, new RecordOptionsFragmentViewModelFactory())
                .get(RecordOptionsFragmentViewModel.class);

        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_record_options, container, false);
            setCloseButtonToBackIconAndListener(this, fragmentView, false);
            initUserInterface();
            setMainView(fragmentView.findViewById(R.id.fragment_record_options_main_view));
            setLoadingView(fragmentView.findViewById(R.id.progress_bar_layout));
            resetRecordingTopImageSize(fragmentView, fragmentView.findViewById(R.id.image_tv_program));
        }

        // Runs on every onCreateView, outside the null check, so the save-button padding follows
        // the current bottom bar even when the view is reused.
        setScrollViewPaddingBasedOnBottomBar(activity, fragmentView.findViewById(R.id.savebuttonlayout));
        // Bound to the view lifecycle so the observer goes away with the view; a false event is
        // ignored.
        viewModel.observeMediaBottomBarUdpateEvent().observe(getViewLifecycleOwner(), (updateEvent) -> {
            if(updateEvent) {
                onMediaBottomBarUpdateEvent();
            }
        });

        return fragmentView;
    }

    @Override
    public void onResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        // Data that is null (for example a dismissed picker) changes nothing; any data with
        // RESULT_OK enables Update, even for an unrelated request code.
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                updateButton.setEnabled(true);
            }
            if (requestCode == DataItemKey.RECORDING_OPTIONS_DETAILS_START) {
                // The chosen minutes are subtracted from the programme start. For example, an
                // option value of 5 puts the start 5 × 60000 = 300000 ms early. A missing extra
                // gives 0, so the recording starts with the programme.
                scheduledRecording.setStartDateInMilliseconds(scheduledRecording.getProgramStartDateInMilliseconds() - (data.getIntExtra("SELECTED_OPTION_VALUE", 0) * 60000));
            } else if (requestCode == DataItemKey.RECORDING_OPTIONS_DETAILS_END) {
                // Lag works the opposite way: the chosen minutes × 60000 are added to the
                // programme end.
                scheduledRecording.setEndDateInMilliseconds(scheduledRecording.getProgramEndDateInMilliseconds() + (data.getIntExtra("SELECTED_OPTION_VALUE", 0) * 60000));
            }
            updateUI();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Labels are refreshed before subscribing, so picker changes made while paused show up on
        // return.
        updateUI();
        EventBus.getInstance().registerOnMainThread(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means replies that arrive while paused are never delivered to this
        // fragment.
        EventBus.getInstance().unregisterOnMainThread(this);
    }

    @Override
    protected boolean onBackPressed() {
        // Returning true consumes the back press after the fragment removes itself.
        destroyMe(this);
        return true;
    }

    private void initUserInterface() {
        //True for an existing recording that has not been cancelled
        boolean wasScheduledRecording = !((scheduledRecording.getId() == 0) || scheduledRecording.getCancelled());

        // An existing recording whose time is already past shows the Recorded location style; new,
        // cancelled or future recordings show the ScheduledRecordings style.
        EPGUtils.setMultiroomLocationTextAndIcon(activity, fragmentView, wasScheduledRecording && scheduledRecording.isPast(System.currentTimeMillis()) ? ContentType.Recorded : ContentType.ScheduledRecordings, -1, scheduledRecording.getTerminal());

        setProgramTopLayout(this, fragmentView, epgDetailWrapper, false);

        setProgramDetails(fragmentView, epgDetailWrapper);

        // Small devices get a scrolling header that uses the programme name.
        if (isSmallDevice()) {
            setScrollingBehaviourFor1ft(this, fragmentView, epgDetailWrapper.currentProgramName, false);
        }
        SwitchFetchTv switchProtectItem = fragmentView.findViewById(R.id.switch_protect_item);

        LinearLayout recordStartTime = fragmentView.findViewById(R.id.layout_record_start_time);
        LinearLayout recordEndTime = fragmentView.findViewById(R.id.layout_record_end_time);
        TextViewFetchTv recordStartTimeText = fragmentView.findViewById(R.id.record_options_detail_start_time_header);
        recordOptionsStartTime = fragmentView.findViewById(R.id.record_options_detail_start_time);
        recordOptionsEndTime = fragmentView.findViewById(R.id.record_options_detail_end_time);

        ButtonFetchTv setButton = fragmentView.findViewById(R.id.fragment_record_options_set);
        updateButton = fragmentView.findViewById(R.id.fragment_record_options_modify);
        ButtonFetchTv cancelButton = fragmentView.findViewById(R.id.fragment_record_options_cancel);

        SeriesTag seriesTag = RecordingManager.getInstance().getSeriesTagById(epgDetailWrapper.seriesLinkId);

        // A series tag with episodesToKeep of -1 shows protection as a fixed "on" label and hides
        // the switch; otherwise the whole protect row is hidden, while the switch listener below
        // is still attached.
        if (seriesTag != null && seriesTag.episodesToKeep == -1) {
            fragmentView.findViewById(R.id.linearLayout_protect_item).setVisibility(View.VISIBLE);
            TextViewFetchTv textViewProtectItem = fragmentView.findViewById(R.id.text_protect_item_value);
            textViewProtectItem.setText(getResources().getString(R.string.label_on));
            switchProtectItem.setVisibility(View.GONE);
        } else {
            fragmentView.findViewById(R.id.linearLayout_protect_item).setVisibility(View.GONE);
        }

        // While the programme is on air the start row is shown in brown_light, and its click
        // handler below does nothing, so only the end time can change.
        if (isCurrentlyPlaying(epgDetailWrapper.programStartTime, epgDetailWrapper.programEndTime)) {
            recordOptionsStartTime.setTextColor(ContextCompat.getColor(activity, R.color.brown_light));
            recordStartTimeText.setTextColor(ContextCompat.getColor(activity, R.color.brown_light));
        }

        recordStartTime.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isCurrentlyPlaying(epgDetailWrapper.programStartTime,
                                epgDetailWrapper.programEndTime)) {
                            // The picker's preselected entry comes from the current lead time
                            // converted from seconds to whole minutes.
                            CoreFragment recordOptionsFragment = OptionsList.newInstance(
                                    RecordOptionsFragment.class,
                                    R.array.lead_lag_time_values, R.array.lead_time_texts,
                                    DataItemKey.RECORDING_OPTIONS_DETAILS_START, R.string.label_start_time,
                                    UtilityFragment.getLeadLagTimeSettingsInt(getContext(), scheduledRecording.getLeadTimeInSeconds() / 60),
                                    epgDetailWrapper
                            );
                            loadChildFragment(recordOptionsFragment, R.id.childFragmentLayoutRecordOptions, CoreFragment.FragmentLaunchType.DEFAULT);
                        }
                    }
                }
        );

        // The end-time picker opens whether or not the programme is on air.
        recordEndTime.setOnClickListener(view -> {
            CoreFragment recordOptionsFragment = OptionsList.newInstance(RecordOptionsFragment.class, R.array.lead_lag_time_values, R.array.lag_time_texts,
                    DataItemKey.RECORDING_OPTIONS_DETAILS_END, R.string.label_end_time, getLeadLagTimeSettingsInt(getContext(), scheduledRecording.getLagTimeInSeconds() / 60), epgDetailWrapper);
            loadChildFragment(recordOptionsFragment, R.id.childFragmentLayoutRecordOptions, CoreFragment.FragmentLaunchType.DEFAULT);
        });

        // The switch is seeded before the listener is attached, so this initial setChecked does
        // not enable Update.
        switchProtectItem.setChecked(scheduledRecording.isDeleteProtected());

        // Each toggle writes the protect flag into the working copy and enables Update so the
        // change can be sent.
        switchProtectItem.setOnCheckedChangeListener((buttonView, isChecked) -> {
            scheduledRecording.setDeleteProtected(switchProtectItem.isChecked());
            updateButton.setEnabled(true);
        });

        // Shared by Set and Update. The base TimeOutListener click runs first, then the flag is
        // reset so the coming reply can report. The whole working recording is sent, an analytics
        // event is logged and the loading view replaces the content.
        UtilityFragment.TimeOutListener setRecordingTimeOutListener = new UtilityFragment.TimeOutListener(activity,
                R.string.label_error_epg_recording_title, true, false, epgDetailWrapper.currentProgramName, epgDetailWrapper.currentProgramName, epgDetailWrapper.currentProgramName, null, null, null, null) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                didCallOnResult = false;
                RecordingManager.getInstance().scheduleRecording(scheduledRecording);

                addSetRecordingEvent();

                showLoading();
            }
        };

        // Cancels by the working recording's programme id as a string; success comes back through
        // the update or list handlers below.
        UtilityFragment.TimeOutListener cancelRecordingTimeOutListener = new UtilityFragment.TimeOutListener(activity,
                R.string.label_error_epg_recording_title, false, false, epgDetailWrapper.currentProgramName, epgDetailWrapper.programId, epgDetailWrapper.channelId, null, null, null, null) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                didCallOnResult = false;
                RecordingManager.getInstance().cancelRecording(String.valueOf(scheduledRecording.getProgramId()));
                showLoading();
            }
        };

        setButton.setOnClickListener(setRecordingTimeOutListener);

        updateButton.setOnClickListener(setRecordingTimeOutListener);

        cancelButton.setOnClickListener(cancelRecordingTimeOutListener);

        // A new or cancelled recording shows only Set; an existing active one shows Update and
        // Cancel instead.
        setButton.setVisibility(wasScheduledRecording ? View.GONE : View.VISIBLE);
        updateButton.setVisibility(wasScheduledRecording ? View.VISIBLE : View.GONE);

        cancelButton.setVisibility(wasScheduledRecording ? View.VISIBLE : View.GONE);
    }

    private void addSetRecordingEvent() {
        // Logs a RecordingSet event keyed by the wrapper's programId.
        DeviceAnalytics
                .add(
                        AnalyticsEvent.RecordingSet,
                        new HashMap<AnalyticsDataKey, String>() {{
                            put(
                                    AnalyticsDataKey.ProgramId,
                                    epgDetailWrapper.programId
                            );
                        }}
                );
    }

    private void updateUI() {
        // Seconds are turned into minutes by integer division and made positive for display. For
        // example, a lead of -300 s gives 5 minutes.
        recordOptionsStartTime.setText(getLeadTimeSettings(getContext(), Math.abs(scheduledRecording.getLeadTimeInSeconds() / 60)));
        recordOptionsEndTime.setText(getLagTimeSettings(getContext(), Math.abs(scheduledRecording.getLagTimeInSeconds() / 60)));
    }

    @Subscribe
    public void recordingsUpdatedSuccess(RecordingsUpdateParameters updateParameters) {

        // The loop variable shadows the field, so the field is reached through this. The first
        // matching update with a known event reports and returns; other events or programmes are
        // ignored.
        for (ScheduledRecording scheduledRecording : updateParameters.getUpdatedRecordings()) {
            if (String.valueOf(scheduledRecording.getProgramId()).equals(epgDetailWrapper.epgProgramId)) {
                if (scheduledRecording.getRecordingEvent().equals("RECORD_PROGRAM_CANCEL") || scheduledRecording.getRecordingEvent().equals("RECORD_PROGRAM_STOP")
                        || scheduledRecording.getRecordingEvent().equals("RECORDING_DLNA_ID_UPDATED")) {
                    generateTVProgramAnalyticsCmd(AnalyticsEvent.RecordingCanceledSuccess, epgDetailWrapper.currentProgramName, epgDetailWrapper.epgProgramId,
                            epgDetailWrapper.channelId);
                    sendResultOnce();
                    return;
                } else if (scheduledRecording.getRecordingEvent().equals("RECORD_PROGRAM_SUCCESS")) {
                    // Schedule-success analytics are sent only when the working recording was new
                    // (id 0), not when an existing one was changed.
                    if (this.scheduledRecording.getId() == 0) {
                        generateTVProgramAnalyticsCmd(AnalyticsEvent.RecordingScheduleSuccess, epgDetailWrapper.currentProgramName, epgDetailWrapper.programId,
                                epgDetailWrapper.channelId);
                    }
                    sendResultOnce();
                    return;
                } else if (scheduledRecording.getRecordingEvent().equals("RECORDING_START_END_ADJUSTED") ||
                        scheduledRecording.getRecordingEvent().equals("RECORDING_LEAD_TIME_MODIFIED") ||
                        scheduledRecording.getRecordingEvent().equals("RECORDING_LAG_TIME_MODIFIED")) {
                    sendResultOnce();
                    return;
                }
            }
        }

    }

    @Subscribe
    public void recordingCreationSuccess(RecordingSuccessfullyCreatedResponse response) {
        // Creation replies are matched on the wrapper's programId, while the other handlers use
        // epgProgramId.
        if (String.valueOf(response.getRecording().getProgramId()).equals(epgDetailWrapper.programId)) {
            sendResultOnce();
        }
    }

    @Subscribe
    public void recordingStoppedSuccess(RecordingSuccessfullyStoppedResponse response) {
        if (String.valueOf(response.getRecording().getProgramId()).equals(epgDetailWrapper.epgProgramId)) {
            // A stop reply also shows a toast before reporting.
            showToast(getString(R.string.label_recording_stopped));
            sendResultOnce();
        }
    }

    @Subscribe
    public void recordingCreationFailed(RecordingCreationFailedResponse response) {
        String text = response.getFailureCause();
        String title = getString(R.string.label_error_epg_recording_title);
        String message = null;

        // Known failure causes are compared ignoring case and mapped to an explanatory dialog; any
        // other cause shows only a toast with the error title.
        if (text.equalsIgnoreCase("CONFLICTS")) {
            message = getString(R.string.label_box_conflicts_msg);
        } else if (text.equalsIgnoreCase("BANDWIDTH")) {
            message = getString(R.string.label_box_bandwidth_msg);
        } else if (text.equalsIgnoreCase("PROGRAM_PASSED")) {
            message = getString(R.string.label_box_program_finished_msg);
        } else {
            showToast(title);
        }
        // Whatever the cause, loading is hidden, content is shown again and the timeout handler is
        // removed, so the timeout error does not also fire.
        hideLoading();
        showMainView();
        removeTimeoutHandler();
        if (message != null)
            Notification.getInstance().showAlertDialog(activity, title, message, Notification.NotificationDialogSize.SIZE_MEDIUM);
    }

    //Reports the result to the parent fragment only once per request.
    public void sendResultOnce() {
        if (!didCallOnResult) {
            didCallOnResult = true;
            // Reports to the parent fragment with the fixed code 17004, RESULT_OK and no data,
            // then posts NotificationCreated on the EventBus.
            result(getParentFragment(), this, 17004, Activity.RESULT_OK, null);
            EventBus.getInstance().post(new NotificationHandler.NotificationCreated());
        }
    }

    @Subscribe
    public void recordingsResponseList(ScheduledRecordingsResponse info) {
        // If the programme is still in the returned list, the cancel is treated as failed: an
        // error dialog is shown and no result is reported.
        for (int i = 0; i < info.getRecordings().size(); i++) {
            if (info.getRecordings().get(i).getProgramId() == Long.parseLong(epgDetailWrapper.epgProgramId)) {
                Notification.getInstance().showAlertDialog(getActivity(), getResources().getString(R.string.label_error_epg_recording_title),
                        getResources().getString(R.string.label_error_epg_message), Notification.NotificationDialogSize.SIZE_MEDIUM);
                return;
            }
        }

        // Cancel analytics and the result are sent only when no match was found above.
        generateTVProgramAnalyticsCmd(AnalyticsEvent.RecordingCanceledSuccess, epgDetailWrapper.currentProgramName, epgDetailWrapper.epgProgramId,
                epgDetailWrapper.channelId);

        sendResultOnce();
    }

    private void onMediaBottomBarUpdateEvent() {
        // Events can arrive before the view exists; padding is applied only once it does.
        if (fragmentView != null) {
            setScrollViewPaddingBasedOnBottomBar(activity, fragmentView.findViewById(R.id.savebuttonlayout));
        }
    }

}
