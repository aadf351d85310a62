/*
 * Shows the recording options for one program and lets the user set, change or cancel its
 * recording. A fresh recording shows only the Set button, while an active one shows Update and
 * Cancel instead. Start and end offsets are picked in an OptionsList fragment, which reports back
 * through onResult and edits the held recording in place. The edited recording goes to
 * RecordingsManager, and the outcome arrives as event-bus messages, which are received only
 * between onResume and onPause. Each success handler ends in sendResultOnce, and the
 * didCallOnResult flag lets the caller's result fire once per button press.
 */
package au.com.velriria.app.fragment.epg;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.List;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.fetchepg.EPGUtils;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.wrapper.EPGDetailWrapper;
import au.com.velriria.library.app.common.RecordingsManager;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingCreationFailedResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingSuccessfullyCreatedResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingSuccessfullyStoppedResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingsUpdateParameters;
import au.com.velriria.library.communication.commands.parameters.incoming.ScheduledRecordingsResponse;
import au.com.velriria.library.communication.entity.SeriesTag;
import au.com.velriria.library.communication.entity.epg.Recording;
import au.com.velriria.library.communication.entity.epg.ScheduledRecording;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.SwitchFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

public class RecordOptions extends EpgOptionsParentFragment {

    /**
     * Enabled when an offset result comes back with RESULT_OK or the protect switch changes; it
     * shares recordListener with the Set button.
     */
    private ButtonFetchTv updateButton;
    private TextViewFetchTv recordOptionsStartTime;
    private TextViewFetchTv recordOptionsEndTime;
    /**
     * Built once in newInstance and edited in place by onResult and the protect switch; it is the
     * object passed to scheduleRecording.
     */
    private Recording scheduledRecording;
    private CoreActivity activity;
    private EPGDetailWrapper epgDetailWrapper;
    /**
     * Cached so that returning from OptionsList reuses the same view, and initUserInterface and
     * its listeners are set up only once per instance.
     */
    private View fragmentView = null;
    /**
     * Request code supplied by the caller through newInstance.
     */
    protected int requestCode = 0;
    /**
     * Fragment class that sendResultOnce reports to.
     */
    private Class<?> resultTargetFragment;
    /**
     * Handed to removeQuaternaryFragment when this screen is closed with back.
     */
    private boolean showBackground;
    /**
     * Reset to false on each Set, Update or Cancel press, so that one result can be sent per
     * request even when several success events arrive.
     */
    private boolean didCallOnResult = false;

    /**
     * Method to get instance of this class
     *
     * @param backResult     fragment class that receives the result
     * @param requestCode    code to set when returning back
     * @param showOptions    program details
     * @param showBackground passed on when this fragment is removed
     * @return CoreFragment instance that will be loaded by caller
     */
    public static CoreFragment newInstance(Class<?> backResult, int requestCode, EPGDetailWrapper showOptions, boolean showBackground) {
        RecordOptions options = new RecordOptions();
        options.requestCode = requestCode;
        options.resultTargetFragment = backResult;
        options.epgDetailWrapper = showOptions;
        options.scheduledRecording = retrieveRecording(-1L, options.epgDetailWrapper);
        options.showBackground = showBackground;
        return options;
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        activity = getCoreActivity();

        // Inflation and wiring are skipped when the view already exists, so listeners are not
        // attached twice and edited values survive the round trip to OptionsList.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_record_options, container, false);
            setViewCloseButtonToBackIcon(fragmentView);
            initUserInterface();

            View mainView = fragmentView.findViewById(R.id.fragment_record_options_main_view);
            setMainView(mainView);

            View loadingView = fragmentView.findViewById(R.id.progress_bar_layout);
            setLoadingView(loadingView);

            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) fragmentView.findViewById(R.id.image_tv_program);
            resetTopImageSize(fragmentView, simpleDraweeView);
        }

        return fragmentView;
    }

    @Override
    public void onResult(final int fromTargetRequestCode, final int resultCode, final Intent data) {
        // A result without data changes nothing, not even the update button.
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                updateButton.setEnabled(true);
            }
            if (fromTargetRequestCode == DataItemKey.RECORDING_OPTIONS_DETAILS_START) {
                int defaultLead = data.getIntExtra("SELECTED_OPTION_VALUE", 0);
                // The offset is counted back from the program start, not from the current start.
                // For example, a 5 minute lead makes the start 5 * 60000 = 300000 ms before the
                // program start.
                scheduledRecording.setStartDateInMilliseconds(scheduledRecording.getProgramStartDateInMilliseconds() - defaultLead * 60000);
            } else if (fromTargetRequestCode == DataItemKey.RECORDING_OPTIONS_DETAILS_END) {
                int defaultLag = data.getIntExtra("SELECTED_OPTION_VALUE", 0);
                // The lag works the other way and is added after the program end, so 10 minutes
                // gives program end plus 600000 ms.
                scheduledRecording.setEndDateInMilliseconds(scheduledRecording.getProgramEndDateInMilliseconds() + defaultLag * 60000);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the start and end labels, which picks up any offset that onResult has just
        // applied.
        updateUI();
        EventBus.getInstance().registerOnMainThread(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means recording events that arrive while the screen is hidden are not
        // delivered to this fragment.
        EventBus.getInstance().unregisterOnMainThread(this);
    }

    @Override
    protected boolean onBackPressed() {
        getCoreActivity().removeQuaternaryFragment(showBackground);

        // Returning true marks the back press as handled after the fragment is removed.
        return true;
    }

    /**
     * Method to handle main screen
     */
    private void initUserInterface() {
        // true when no active recording exists yet for this program
        boolean isStandardRecording;
        // A zero id or a cancelled recording counts as not yet scheduled, which chooses between
        // the Set button and the Update and Cancel pair further down.
        if (scheduledRecording.getId() == 0L || scheduledRecording.getCancelled()) {
            isStandardRecording = true;
        } else {
            isStandardRecording = false;
        }

        EPGUtils.setMultiroomLocationTextAndIcon(activity, fragmentView, ContentType.Recorded, -1, scheduledRecording.getTerminal());

        // display program structure
        setProgramTopLayout(fragmentView, epgDetailWrapper);

        // display program description
        setProgramDetails(fragmentView, epgDetailWrapper);

        if (isSmallDevice()) {
            setScrollingBehaviourFor1ft(fragmentView, epgDetailWrapper.currentProgramName);
        }

        final SwitchFetchTv protectItemSwitch = (SwitchFetchTv) fragmentView.findViewById(R.id.switch_protect_item);

        final LinearLayout recordingStartTimeLayout = (LinearLayout) fragmentView.findViewById(R.id.layout_record_start_time);
        final LinearLayout recordingEndTimeLayout = (LinearLayout) fragmentView.findViewById(R.id.layout_record_end_time);
        TextViewFetchTv recordOptionsStartTimeHeader = (TextViewFetchTv) fragmentView.findViewById(R.id.record_options_detail_start_time_header);
        recordOptionsStartTime = (TextViewFetchTv) fragmentView.findViewById(R.id.record_options_detail_start_time);
        recordOptionsEndTime = (TextViewFetchTv) fragmentView.findViewById(R.id.record_options_detail_end_time);

        ButtonFetchTv setButton = (ButtonFetchTv) fragmentView.findViewById(R.id.fragment_record_options_set);
        updateButton = (ButtonFetchTv) fragmentView.findViewById(R.id.fragment_record_options_modify);
        ButtonFetchTv cancelButton = (ButtonFetchTv) fragmentView.findViewById(R.id.fragment_record_options_cancel);

        // For a program linked to a series tag, a read-only On/Off text takes the place of the
        // protect switch. It shows On only when episodesToKeep is -1.
        SeriesTag seriesTagRecord = RecordingsManager.getInstance().getSeriesTagById(epgDetailWrapper.seriesLinkId);
        if (seriesTagRecord != null) {
            fragmentView.findViewById(R.id.linearLayout_protect_item).setVisibility(View.VISIBLE);
            TextViewFetchTv textProtectItemValue = (TextViewFetchTv) fragmentView.findViewById(R.id.text_protect_item_value);
            Resources resources = getResources();
            textProtectItemValue.setText(seriesTagRecord.episodesToKeep == -1 ? resources.getString(R.string.label_on) : resources.getString(R.string.label_off));
            protectItemSwitch.setVisibility(View.GONE);
        } else {
            fragmentView.findViewById(R.id.linearLayout_protect_item).setVisibility(View.GONE);
        }

        // For a program already airing, the start time is drawn in brown_light to show that it
        // cannot be changed. The start click listener below ignores taps in the same case.
        if (isCurrentlyPlaying(epgDetailWrapper.programStartTime, epgDetailWrapper.programEndTime)) {
            recordOptionsStartTime.setTextColor(ContextCompat.getColor(activity, R.color.brown_light));
            recordOptionsStartTimeHeader.setTextColor(ContextCompat.getColor(activity, R.color.brown_light));
        }

        recordingStartTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isCurrentlyPlaying(epgDetailWrapper.programStartTime, epgDetailWrapper.programEndTime)) {
                    // Opens the lead list with this class as the result target and
                    // RECORDING_OPTIONS_DETAILS_START as the code that onResult checks. The
                    // current lead is converted from seconds to minutes to preselect an entry.
                    getCoreActivity().loadQuaternaryFragment(OptionsList.newInstance(RecordOptions.class, R.array.lead_lag_time_values, R.array.lead_time_texts, DataItemKey.RECORDING_OPTIONS_DETAILS_START,
                            R.string.label_start_time, UtilityFragment.getLeadLagTimeSettingsInt(getContext(), scheduledRecording.getLeadTimeInSeconds() / 60), epgDetailWrapper), true);
                }
            }
        });


        recordingEndTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the start picker but for lag. It stays available even while the program
                // is airing.
                getCoreActivity().loadQuaternaryFragment(OptionsList.newInstance(RecordOptions.class, R.array.lead_lag_time_values, R.array.lag_time_texts, DataItemKey.RECORDING_OPTIONS_DETAILS_END,
                        R.string.label_end_time, UtilityFragment.getLeadLagTimeSettingsInt(getContext(), scheduledRecording.getLagTimeInSeconds() / 60), epgDetailWrapper), true);
            }
        });
        protectItemSwitch.setChecked(scheduledRecording.isDeleteProtected());
        protectItemSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Reads the switch state rather than isChecked, and enables Update so the change
                // can be sent.
                scheduledRecording.setDeleteProtected(protectItemSwitch.isChecked());
                updateButton.setEnabled(true);
            }
        });
        // Shared by the Set and Update buttons, so both send the whole edited recording through
        // scheduleRecording.
        UtilityFragment.TimeOutListener recordListener = new UtilityFragment.TimeOutListener(activity, R.string.label_error_epg_recording_title, true, false, epgDetailWrapper.currentProgramName, epgDetailWrapper.currentProgramName, epgDetailWrapper.currentProgramName) {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                // Cleared before the request so that the success event for this press can send a
                // result.
                didCallOnResult = false;
                RecordingsManager.getInstance().scheduleRecording(scheduledRecording);
                showLoading();
            }
        };

        UtilityFragment.TimeOutListener cancelListener = new UtilityFragment.TimeOutListener(activity, R.string.label_error_epg_recording_title, false, false, epgDetailWrapper.currentProgramName, epgDetailWrapper.programId, epgDetailWrapper.channelId) {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                didCallOnResult = false;
                // Cancellation is requested by program id only, as a string, and not by recording
                // id.
                RecordingsManager.getInstance().cancelRecording(String.valueOf(scheduledRecording.getProgramId()));
                showLoading();
            }
        };

        setButton.setOnClickListener(recordListener);
        updateButton.setOnClickListener(recordListener);
        cancelButton.setOnClickListener(cancelListener);

        setButton.setVisibility(isStandardRecording ? View.VISIBLE : View.GONE);
        updateButton.setVisibility(isStandardRecording ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(isStandardRecording ? View.GONE : View.VISIBLE);
    }

    private void updateUI() {
        // Integer division drops partial minutes, and abs shows the offset unsigned. For example,
        // a lead of -330 s gives -5 and is shown as 5 minutes.
        recordOptionsStartTime.setText(getLeadTimeSettings(getContext(), Math.abs(scheduledRecording.getLeadTimeInSeconds() / 60)));
        recordOptionsEndTime.setText(getLagTimeSettings(getContext(), Math.abs(scheduledRecording.getLagTimeInSeconds() / 60)));
    }

    @Subscribe
    public void recordingsUpdatedSuccess(RecordingsUpdateParameters params) {
        // Only the first update whose program id matches epgProgramId is handled, because of the
        // break below.
        List<ScheduledRecording> updateRecordings = params.getUpdatedRecordings();
        for (ScheduledRecording recording : updateRecordings) {
            if (String.valueOf(recording.getProgramId()).equals(epgDetailWrapper.epgProgramId)) {
                // Cancel, stop and DLNA-id-update events all count as a cancellation for the toast
                // and analytics. Any other event is reported as the recording being set.
                if (recording.getRecordingEvent().equals("RECORD_PROGRAM_CANCEL") || recording.getRecordingEvent().equals("RECORD_PROGRAM_STOP") || recording.getRecordingEvent().equals("RECORDING_DLNA_ID_UPDATED")) {
                    generateTVProgramAnalyticsCmd(AnalyticsEvent.RecordingCanceledSuccess,epgDetailWrapper.currentProgramName, epgDetailWrapper.epgProgramId, epgDetailWrapper.channelId);
                    showToast(getString(R.string.label_recording_cancelled));
                } else {
                    showToast(getString(R.string.label_recording_set));
                }
                // A zero id means this screen started from an unscheduled recording, so the update
                // is also logged as a new schedule.
                if (scheduledRecording.getId() == 0L) {
                    generateTVProgramAnalyticsCmd(AnalyticsEvent.RecordingScheduleSuccess, epgDetailWrapper.currentProgramName, epgDetailWrapper.programId, epgDetailWrapper.channelId);
                }
                sendResultOnce();
                break;
            }
        }
    }

    @Subscribe
    public void recordingCreationSuccess(RecordingSuccessfullyCreatedResponse response) {
        // This handler matches on programId, while the update and stop handlers compare with
        // epgProgramId.
        if (String.valueOf(response.getRecording().getProgramId()).equals(epgDetailWrapper.programId)) {
            showToast(getString(R.string.label_recording_set));
            sendResultOnce();
        }
    }

    @Subscribe
    public void recordingStoppedSuccess(RecordingSuccessfullyStoppedResponse response) {
        if (String.valueOf(response.getRecording().getProgramId()).equals(epgDetailWrapper.epgProgramId)) {
            showToast(getString(R.string.label_recording_stopped));
            sendResultOnce();
        }
    }

    @Subscribe
    public void recordingCreationFailed(RecordingCreationFailedResponse response) {
        String failureCause = response.getFailureCause();
        String title = getString(R.string.label_error_epg_recording_title);
        String message = null;

        // Causes are compared without regard to case. An unrecognised cause shows only a toast
        // with the error title and no dialog.
        if (failureCause.equalsIgnoreCase("CONFLICTS")) {
            message = getString(R.string.label_box_conflicts_msg);
        } else if (failureCause.equalsIgnoreCase("BANDWIDTH")) {
            message = getString(R.string.label_box_bandwidth_msg);
        } else if (failureCause.equalsIgnoreCase("PROGRAM_PASSED")) {
            message = getString(R.string.label_box_program_finished_msg);
        } else {
            showToast(title);
        }

        // Runs for every failure cause, so the loading state is always cleared and the options can
        // be used again.
        hideLoading();
        showMainView();
        removeTimeoutHandler();

        if (message != null) {
            Notification.getInstance().showAlertDialog(getCoreActivity(), title, message, Notification.NotificationDialogSize.SIZE_MEDIUM);
        }
    }

    @UiThread
    public void sendResultOnce() {
        if (!didCallOnResult) {
            didCallOnResult = true;
            // Reports RESULT_OK with no data to resultTargetFragment. The flag set just before
            // makes later success events for the same request do nothing.
            result(resultTargetFragment, 17004, Activity.RESULT_OK, null);
        }
    }

    @Subscribe
    public void recordingsResponseList(ScheduledRecordingsResponse params) {
        // An empty list skips the loop, so the cancellation is reported at once.
        List<?> scheduledRecordings = params.getRecordings();
        for (int index = 0; index < scheduledRecordings.size(); index++) {
            // epgProgramId must hold a number, or parseLong throws. An error dialog is shown for
            // the first listed recording that still matches this program.
            if (((ScheduledRecording) scheduledRecordings.get(index)).getProgramId() == Long.parseLong(epgDetailWrapper.epgProgramId)) {
                Notification.getInstance().showAlertDialog(getActivity(), getResources().getString(R.string.label_error_epg_recording_title),
                        getResources().getString(R.string.label_error_epg_message), Notification.NotificationDialogSize.SIZE_MEDIUM);
                return;
            }
        }
        // Cancellation is reported and the result sent only when no matching recording is still
        // listed.
        showToast(getString(R.string.label_recording_cancelled));
        generateTVProgramAnalyticsCmd(AnalyticsEvent.RecordingCanceledSuccess, epgDetailWrapper.currentProgramName, epgDetailWrapper.epgProgramId, epgDetailWrapper.channelId);
        sendResultOnce();
    }
}
