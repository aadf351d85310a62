/*
 * Lets the user set, change or cancel a reminder for one EPG programme. When the view is first
 * built, checkExistingReminder looks up a stored lead time under a hash of channel id, programme
 * id and start time, and that result decides whether Set or Modify and Cancel are shown. Tapping
 * the time row opens an OptionsList child with request code 17000, and onResult feeds the chosen
 * minutes back through updateUI. Save and Cancel each act on two things: a NotificationHelper
 * notification and WorkManager work whose UUID is kept in PreferenceManager under the programme
 * id. Either button then reports 17004 RESULT_OK to the parent fragment and posts
 * NotificationCreated on the EventBus.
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
import androidx.lifecycle.ViewModelProviders;
import androidx.work.WorkManager;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.NotificationHandler;
import au.com.velriria.app.recyclerviewobject.viewmodel.ReminderOptionsFragmentViewModel;
import au.com.velriria.app.recyclerviewobject.viewmodel.ReminderOptionsFragmentViewModelFactory;
import au.com.velriria.app.widget.NotificationHelper;
import au.com.velriria.app.wrapper.EPGDetailWrapper;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.UUID;

public class ReminderOptionsFragment extends EpgOptionsParentFragment {
    private View fragmentView = null;
    protected int requestCode = 0;
    private Class<?> resultTargetFragment;
    private EPGDetailWrapper epgDetailWrapper;
    TextViewFetchTv reminderOptionsStartTime = null;
    private int minutesBefore = 0;
    /**
     * Lead time found when the screen opened, or 0 if there is no reminder; modifyButtonHandling
     * compares minutesBefore against it.
     */
    private int initMin = 0;
    ButtonFetchTv modifyButton = null;
    private boolean hasExistingReminder;
    private ReminderOptionsFragmentViewModel viewModel;

    private AppCompatActivity activity;


    public static ReminderOptionsFragment newInstance(Class<?> resultTargetFrag, int reqCode, EPGDetailWrapper epgDetailWrapper) {
        ReminderOptionsFragment recordOptionsFragment = new ReminderOptionsFragment();

        recordOptionsFragment.requestCode = reqCode;
        recordOptionsFragment.resultTargetFragment = resultTargetFrag;
        recordOptionsFragment.epgDetailWrapper = epgDetailWrapper;

        return recordOptionsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (AppCompatActivity) getActivity();
        // The view is inflated once and kept, so checkExistingReminder and the listener setup run
        // once per fragment instance even if onCreateView is called again.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_reminder_options, container, false);
            SimpleDraweeView topImageView = (SimpleDraweeView) fragmentView.findViewById(R.id.image_tv_program);
            resetRecordingTopImageSize(fragmentView, topImageView);

            setCloseButtonToBackIconAndListener(this, fragmentView, false);
            checkExistingReminder();
            ReminderOptionsFragmentImpl();
        }

        ReminderOptionsFragmentViewModelFactory viewModelFactory = new ReminderOptionsFragmentViewModelFactory(WorkManager.getInstance(activity));
        // The ViewModel is scoped to this fragment, so repeated onCreateView calls get the same
        // instance; it must exist before Save or Cancel run, because both call into it.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(ReminderOptionsFragmentViewModel.class);
        return fragmentView;
    }

    private void checkExistingReminder() {
        int storedMinutesBefore = NotificationHelper.getInstance().getMinutesBeforeValueForExistingNotification(getContext(), NotificationHelper.getNotificationHash(epgDetailWrapper.channelId, epgDetailWrapper.programId, String.valueOf(epgDetailWrapper.programStartTime)));
        // Any value above -1 means a reminder exists; the value is copied into initMin as well, so
        // Modify starts disabled until the user picks a different time.
        if (storedMinutesBefore > -1) {
            hasExistingReminder = true;
            minutesBefore = storedMinutesBefore;
            initMin = storedMinutesBefore;
        }
    }
    @Override
    public void onResult(int reqCode, int resultCode, Intent data) {
        switch (reqCode) {
            // 17000 is the request code handed to OptionsList in the time-row click listener.
            case 17000:
                if (data != null && reminderOptionsStartTime != null) {
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            // A missing extra falls back to 0 minutes; RESULT_CANCELED keeps the
                            // previous value.
                            minutesBefore = data.getIntExtra("SELECTED_OPTION_VALUE", 0);
                            updateUI();
                            break;
                        case Activity.RESULT_CANCELED:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    @Override
    protected boolean onBackPressed() {
        // Leaving this way closes the fragment without sending the 17004 result that Save and
        // Cancel send.
        destroyMe(this);
        return true;
    }

    private void ReminderOptionsFragmentImpl() {
        setProgramTopLayout(this, fragmentView, epgDetailWrapper, false);
        setProgramDetails(fragmentView, epgDetailWrapper);
        if (isSmallDevice()) {
            setScrollingBehaviourFor1ft(this, fragmentView, epgDetailWrapper.currentProgramName, false);
        }
        LinearLayout layoutReminderTime = (LinearLayout) fragmentView.findViewById(R.id.layout_reminder_time);
        reminderOptionsStartTime = (TextViewFetchTv) fragmentView.findViewById(R.id.reminder_options_timing_details);

        ButtonFetchTv reminderSet = (ButtonFetchTv) fragmentView.findViewById(R.id.fragment_reminder_set);
        modifyButton = (ButtonFetchTv) fragmentView.findViewById(R.id.fragment_reminder_modify);
        ButtonFetchTv reminderCancel = (ButtonFetchTv) fragmentView.findViewById(R.id.fragment_reminder_cancel);

        layoutReminderTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a list built from the lead-time value and text arrays. Its starting entry
                // is worked out from the current minutesBefore, and the pick comes back to
                // onResult with code 17000.
                CoreFragment optionsListFragment = OptionsList.newInstance(ReminderOptionsFragment.class, R.array.lead_lag_time_values, R.array.lead_time_texts, 17000, R.string.label_reminder_time, RecordOptionsFragment.getLeadLagTimeSettingsInt(ReminderOptionsFragment.this.getContext(), minutesBefore), epgDetailWrapper);
                loadChildFragment(optionsListFragment, R.id.childFragmentLayoutReminderOptions, CoreFragment.FragmentLaunchType.DEFAULT);
            }
        });

        // Set and Modify share one handler, because modifying simply schedules again with the new
        // minutesBefore.
        reminderSet.setOnClickListener(saveOnClick);
        modifyButton.setOnClickListener(saveOnClick);
        reminderCancel.setOnClickListener(cancelOnClick);

        // Exactly one of Set or the Modify and Cancel pair is visible, chosen by
        // hasExistingReminder.
        reminderSet.setVisibility(hasExistingReminder ? View.GONE : View.VISIBLE);
        modifyButton.setVisibility(hasExistingReminder ? View.VISIBLE : View.GONE);
        reminderCancel.setVisibility(hasExistingReminder ? View.VISIBLE : View.GONE);
    }

    private void setNotification() {
        // Alarm time in milliseconds. For example, a start of 1,000,000,000 with 5 minutes gives
        // 1,000,000,000 − 300,000 = 999,700,000. The product is worked out in int arithmetic,
        // which holds for lead times up to 35,791 minutes.
        long minutesBeforeMillis = (epgDetailWrapper.programStartTime - (minutesBefore * 60 * 1000));
        // A stream URL goes into the notification only when the programme plays on mobile, the
        // channel is not restricted and the URL is non-null; otherwise it is the empty string.
        String notificationHlsUrl = epgDetailWrapper.isMobilePlayable && !epgDetailWrapper.isChannelRestricted && epgDetailWrapper.hlsUrl != null ? epgDetailWrapper.hlsUrl : "";

        NotificationHelper.getInstance().setNotification(activity, minutesBeforeMillis, minutesBefore, null, epgDetailWrapper.currentProgramName, getEpisodeAndRuntimeDetailsForNotification(), epgDetailWrapper.programStartTimeString, NotificationHelper.getNotificationHash(epgDetailWrapper.channelId, epgDetailWrapper.programId, String.valueOf(epgDetailWrapper.programStartTime)), epgDetailWrapper.programDurationInFromToFormat, epgDetailWrapper.channelId, epgDetailWrapper.programId, notificationHlsUrl, epgDetailWrapper.isChannelRestricted, String.valueOf(epgDetailWrapper.programStartTime));

        // The delay is counted from server time rather than device time, and one extra millisecond
        // is taken off.
        scheduleBackgroundNotification(
                minutesBeforeMillis - Functionality.currentTimeAccordingToServer() - 1,
                minutesBeforeMillis,
                minutesBefore,
                epgDetailWrapper.currentProgramName,
                getEpisodeAndRuntimeDetailsForNotification(),
                epgDetailWrapper.programStartTimeString,
                NotificationHelper.getNotificationHash(epgDetailWrapper.channelId, epgDetailWrapper.programId, String.valueOf(epgDetailWrapper.programStartTime)),
                epgDetailWrapper.programDurationInFromToFormat, epgDetailWrapper.channelId, epgDetailWrapper.programId,
                notificationHlsUrl,epgDetailWrapper.isChannelRestricted, String.valueOf(epgDetailWrapper.programStartTime));
    }

    private void cancelNotification() {
        String notificationHlsUrl = epgDetailWrapper.isMobilePlayable && !epgDetailWrapper.isChannelRestricted && epgDetailWrapper.hlsUrl != null ? epgDetailWrapper.hlsUrl : "";

        // Takes the same identifying arguments as setNotification, including the same hash, so the
        // matching notification is the one cancelled.
        NotificationHelper.getInstance().cancelNotification(activity, null, epgDetailWrapper.currentProgramName, getEpisodeAndRuntimeDetailsForNotification(), epgDetailWrapper.programStartTimeString, NotificationHelper.getNotificationHash(epgDetailWrapper.channelId, epgDetailWrapper.programId, String.valueOf(epgDetailWrapper.programStartTime)), epgDetailWrapper.programDurationInFromToFormat, epgDetailWrapper.channelId, epgDetailWrapper.programId, notificationHlsUrl, epgDetailWrapper.isChannelRestricted, String.valueOf(epgDetailWrapper.programStartTime));

        // The background work is keyed by programme id alone, not by the notification hash.
        cancelBackgroundNotification(epgDetailWrapper.programId);
    }

    /**
     * Schedules the reminder as background work and stores the work id under the programId
     */
    private void scheduleBackgroundNotification(
            Long delay,
            long alarmTime,
            long minutesBefore,
            String programTitle,
            String programDetails,
            String startTime,
            String notificationHash,
            String programDuration,
            String channelId,
            String programId,
            String liveTVUrl,
            boolean channelRestricted,
            String programStartTime
    ) {
        UUID workId = viewModel.scheduleBackgroundNotification(delay, alarmTime, minutesBefore, programTitle, programDetails, startTime, notificationHash, programDuration, channelId, programId, liveTVUrl, channelRestricted, programStartTime);
        // Stores the new work UUID as a string under programId so that
        // cancelBackgroundNotification can find it later; a later schedule for the same programme
        // replaces the stored id.
        PreferenceManager.getInstance(activity.getApplicationContext()).saveBackgroundNotificationUUID(programId, workId.toString());
    }

    /**
     * Cancels the background notification alarm
     * @param notificationID pass the specific universal programId here
     */
    private void cancelBackgroundNotification(String notificationID) {
        // Steps run in order: read the stored UUID, cancel that work, then remove the stored
        // entry.
        String workManagerUUIDstring = PreferenceManager.getInstance(activity.getApplicationContext()).getBackgroundNotificationUUID(notificationID);
        viewModel.cancelBackgroundNotification(workManagerUUIDstring);
        PreferenceManager.getInstance(activity.getApplicationContext()).removeBackgroundNotificationUUID(notificationID);
    }

    private String getEpisodeAndRuntimeDetailsForNotification() {
        // Builds text such as "Episode 3 (1h 30m)". Under Java string concatenation a null
        // episodeName becomes the text "null".
        return epgDetailWrapper.episodeName + " " + "(" + epgDetailWrapper.getProgramDurationString() + ")";
    }

    private void updateUI() {
        // Called from onResume as well as after a pick, so the label always shows the current
        // minutesBefore.
        String leadTimeSetting = RecordOptionsFragment.getLeadTimeSettings(getContext(), minutesBefore);
        reminderOptionsStartTime.setText(leadTimeSetting);

        modifyButtonHandling();

    }

    private void modifyButtonHandling() {
        // Example: initMin 10 and a pick of 5 gives |10 − 5| = 5 > 0, so Modify is enabled;
        // picking 10 again gives 0, and with an existing reminder Modify is disabled. With no
        // existing reminder and no change, the state is left as it is.
        if (Math.abs(initMin - minutesBefore) > 0) {
            modifyButton.setEnabled(true);
        } else if (hasExistingReminder) {
            modifyButton.setEnabled(false);
        }
    }

    private View.OnClickListener saveOnClick = (v) -> {
        setNotification();
        // The parent gets 17004 with RESULT_OK and no data for both save and cancel.
        result(getParentFragment(), ReminderOptionsFragment.this, 17004, Activity.RESULT_OK, null);
        showToast(getString(R.string.label_reminder_set));
        EventBus.getInstance().post(new NotificationHandler.NotificationCreated());
    };

    private View.OnClickListener cancelOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancelNotification();
            result(getParentFragment(), ReminderOptionsFragment.this, 17004, Activity.RESULT_OK, null);
            EventBus.getInstance().post(new NotificationHandler.NotificationCreated());
            showToast(getString(R.string.label_reminder_cancelled));
        }
    };
}
