/*
 * Shows a program's reminder screen, where the user picks how many minutes before the start a
 * local notification fires and then sets, modifies or cancels it. onCreateView builds the view
 * once, and checkExistingReminder runs before ReminderOptionsFragmentImpl because button
 * visibility depends on hasExistingReminder. Tapping the time row opens an options list with
 * request code 17000; onResult stores the chosen minutes, and updateUI, run on each onResume,
 * shows them and toggles Modify. Saving and cancelling both key the notification by a hash of
 * channel id, program id and start time, report code 17004 to the target fragment and post a
 * NotificationCreated event.
 */
package au.com.velriria.app.fragment.epg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.NotificationHandler;
import au.com.velriria.app.widget.NotificationHelper;
import au.com.velriria.app.wrapper.EPGDetailWrapper;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

public class ReminderOptions extends EpgOptionsParentFragment {
	private CoreActivity activity;
	private View fragmentView = null;
	protected int requestCode = 0;
	TextViewFetchTv reminderOptionsStartTime = null;
	private boolean hasExistingReminder;
	/**
	 * Lead time in minutes for the reminder; stays 0 when no saved reminder exists and no option
	 * has been picked.
	 */
	private int minutesBefore = 0;
	/**
	 * Lead time loaded from the saved reminder, kept so modifyButtonHandling can tell whether the
	 * user changed it.
	 */
	private int initMin = 0;
	ButtonFetchTv modifyButton = null;
	private EPGDetailWrapper epgDetailWrapper;
	private Class<?> resultTargetFragment;


	public ReminderOptions() {
	}


	/**
	 * Values go straight into fields rather than an argument Bundle.
	 */
	public static CoreFragment newInstance( final Class<?> resultTargetFragment, final int requestCode,
			EPGDetailWrapper data) {
		ReminderOptions instance = new ReminderOptions();
		instance.requestCode = requestCode;
		instance.resultTargetFragment = resultTargetFragment;
		instance.epgDetailWrapper = data;
		return instance;
	}


	@Override
	@Nullable
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		this.activity = getCoreActivity();
		// Only the first call inflates and wires the view; later calls return the same view, so
		// listeners and picked values carry over.
		if ( fragmentView == null ) {
			this.fragmentView = inflater.inflate( R.layout.fragment_reminder_options, container, false );
			resetTopImageSize(fragmentView, (SimpleDraweeView)fragmentView.findViewById(R.id.image_tv_program));
			setViewCloseButtonToBackIcon(fragmentView);
			// Must precede ReminderOptionsFragmentImpl, which reads hasExistingReminder to decide
			// which buttons appear.
			checkExistingReminder();
			ReminderOptionsFragmentImpl();
		}
		return fragmentView;
	}


	private void checkExistingReminder() {
		// get minutesBefore value from saved notifications.
		int notificationInfo = NotificationHelper.getInstance().getMinutesBeforeValueForExistingNotification(getContext(), NotificationHelper.getNotificationHash(epgDetailWrapper.channelId, epgDetailWrapper.programId, String.valueOf(epgDetailWrapper.programStartTime) ));
		// A negative value means no reminder is stored under this hash, so both minute fields stay
		// 0; a stored 0 still counts as an existing reminder.
		if (notificationInfo > -1) {
			hasExistingReminder = true;
			minutesBefore = notificationInfo;
			initMin = minutesBefore;
		}
	}


	@Override
	public void onResult( int requestCode, int resultCode, Intent data ) {
		// Only the reminder-time list's result is handled, and only once the view is bound; a
		// cancelled pick leaves minutesBefore as it was, and a missing extra reads as 0.
		if ( requestCode == 17000 && data != null && reminderOptionsStartTime != null ) {
			if (resultCode == Activity.RESULT_OK) {
				minutesBefore = data.getIntExtra( "SELECTED_OPTION_VALUE", 0 );
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		updateUI();
	}


	@Override
	protected boolean onBackPressed() {
		getCoreActivity().removeQuaternaryFragment(true);
		return true;
	}


	private void ReminderOptionsFragmentImpl() {

		setProgramTopLayout(fragmentView, epgDetailWrapper);
		setProgramDetails(fragmentView, epgDetailWrapper);
		if (isSmallDevice()) {
			setScrollingBehaviourFor1ft(fragmentView, epgDetailWrapper.currentProgramName);
		}

		LinearLayout layout_reminderTime = (LinearLayout) fragmentView.findViewById( R.id.layout_reminder_time );
		reminderOptionsStartTime = (TextViewFetchTv) fragmentView.findViewById( R.id.reminder_options_timing_details );
		ButtonFetchTv setButton = (ButtonFetchTv) fragmentView.findViewById( R.id.fragment_reminder_set );
		modifyButton = (ButtonFetchTv) fragmentView.findViewById( R.id.fragment_reminder_modify );
		ButtonFetchTv cancelButton = (ButtonFetchTv) fragmentView.findViewById( R.id.fragment_reminder_cancel );


		layout_reminderTime.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// Opens the lead-time list with the current minutes converted by
				// RecordOptions.getLeadLagTimeSettingsInt; the pick comes back to onResult under
				// request code 17000.
				getCoreActivity().loadQuaternaryFragment( OptionsList.newInstance(
						ReminderOptions.class, R.array.lead_lag_time_values, R.array.lead_time_texts, 17000, R.string.label_reminder_time,
						RecordOptions.getLeadLagTimeSettingsInt(getContext(), minutesBefore), epgDetailWrapper), true );
			}
		} );

		setButton.setOnClickListener(saveOnClick);
		modifyButton.setOnClickListener(saveOnClick);
		cancelButton.setOnClickListener(cancelOnClick);

		// Set appears only for a new reminder; Modify and Cancel appear only when one already
		// exists.
		setButton.setVisibility(hasExistingReminder ? View.GONE : View.VISIBLE);
		modifyButton.setVisibility(hasExistingReminder ? View.VISIBLE : View.GONE);
		cancelButton.setVisibility(hasExistingReminder ? View.VISIBLE : View.GONE);
	}


	private View.OnClickListener saveOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Programming local notification
			NotificationHelper saveNotification = NotificationHelper.getInstance();
			// Fire time is the start minus the lead time in milliseconds, e.g. 10 minutes gives
			// 10*60*1000 = 600000 ms before the start.
			long programStartTimeMillis = epgDetailWrapper.programStartTime - (minutesBefore * 60 * 1000);
			// The stream URL is passed only for a mobile-playable, unrestricted channel; otherwise
			// the notification gets null.
			String mobilePlayableUrl = epgDetailWrapper.isMobilePlayable && !epgDetailWrapper.isChannelRestricted ? epgDetailWrapper.hlsUrl : null;
			saveNotification.setNotification(getCoreActivity(), programStartTimeMillis , minutesBefore,
					null,
					epgDetailWrapper.currentProgramName,
					getEpisodeAndRuntimeDetailsForNotification(),
					epgDetailWrapper.programStartTimeString,
					NotificationHelper.getNotificationHash(epgDetailWrapper.channelId, epgDetailWrapper.programId, String.valueOf(epgDetailWrapper.programStartTime)),
					epgDetailWrapper.programDurationInFromToFormat,
					epgDetailWrapper.channelId, epgDetailWrapper.programId, mobilePlayableUrl, epgDetailWrapper.isChannelRestricted, String.valueOf(epgDetailWrapper.programStartTime)
			);

			// The same code 17004 and RESULT_OK are reported whether a reminder was set or
			// modified.
			result(resultTargetFragment, 17004, Activity.RESULT_OK, null);
			showToast(getString(R.string.label_reminder_set));
			EventBus.getInstance().post(new NotificationHandler.NotificationCreated());
		}
	};


	@NonNull
	private String getEpisodeAndRuntimeDetailsForNotification() {
		// Builds the notification text as the episode name followed by the duration in
		// parentheses, e.g. "Pilot (1h)".
		String notificationMsgContent = epgDetailWrapper.episodeName;
		notificationMsgContent += " (" + epgDetailWrapper.getProgramDurationString() +")";
		return notificationMsgContent;
	}


	private View.OnClickListener cancelOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Uses the same hash inputs as saveOnClick, so it addresses the notification that
			// saveOnClick stored.
			String mobilePlayableUrl = (epgDetailWrapper.isMobilePlayable && !epgDetailWrapper.isChannelRestricted) ? epgDetailWrapper.hlsUrl : null;
			// cancel the existing notification
			NotificationHelper.getInstance()
					.cancelNotification(getCoreActivity(), null, epgDetailWrapper.currentProgramName, getEpisodeAndRuntimeDetailsForNotification(), epgDetailWrapper.programStartTimeString,
							NotificationHelper.getNotificationHash(epgDetailWrapper.channelId, epgDetailWrapper.programId, String.valueOf(epgDetailWrapper.programStartTime)),
							epgDetailWrapper.programDurationInFromToFormat,
							epgDetailWrapper.channelId, epgDetailWrapper.programId, mobilePlayableUrl, epgDetailWrapper.isChannelRestricted, String.valueOf(epgDetailWrapper.programStartTime)
					);
			result( resultTargetFragment, 17004, Activity.RESULT_OK, null );
			// The same NotificationCreated event is posted on cancel as on save.
			EventBus.getInstance().post( new NotificationHandler.NotificationCreated() );
			showToast(getString(R.string.label_reminder_cancelled));
		}
	};


	private void updateUI() {
		// Relies on reminderOptionsStartTime having been bound in onCreateView.
		reminderOptionsStartTime.setText(RecordOptions.getLeadTimeSettings(getContext(), minutesBefore));
		modifyButtonHandling();
	}

	private void modifyButtonHandling() {
		// Modify is enabled whenever the picked lead differs from the loaded one, e.g. initMin 15
		// and minutesBefore 5 gives 10 > 0; when they match and no reminder exists, the state is
		// left alone, since Modify is hidden then.
		if (Math.abs(initMin - minutesBefore) > 0) {
			modifyButton.setEnabled(true);
		}
		else {
			if (hasExistingReminder) { // existing reminder with unchanged time: nothing to modify
				modifyButton.setEnabled(false);
			}
		}
	}

}
