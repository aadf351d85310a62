/*
 * Shows one TV program's details and lets the user record it, set or clear a reminder, start
 * playback or share it. The program is identified by the program id, channel id and start time
 * passed as intent extras. onCreate binds the views and reads those extras. onResume registers
 * with the pairing, recordings, play-status and program managers and starts a timed request loop,
 * which stops when onProgramDetailsReceived gets the matching program; that callback fills the
 * views and sets up the reminder and record buttons. After that, recording, pairing and play-state
 * callbacks keep both buttons current until onPause unregisters everything. The reminder button
 * turns into a play button once the program has started, and playback passes pairing,
 * authentication and parental checks before it reaches either the set-top box or the on-device
 * player.
 */
package au.com.velriria.activities.tv;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.ConnectActivity;
import au.com.velriria.activities.FacebookActivity;
import au.com.velriria.activities.FetchTvActivity;
import au.com.velriria.activities.ISimpleCallback;
import au.com.velriria.activities.ParentalPinActivity;
import au.com.velriria.activities.TwitterActivity;
import au.com.velriria.activities.dpad.DPadActivity;
import au.com.velriria.activities.player.VisualOnPlayerActivity;
import au.com.velriria.components.managers.PlaybackNotificationManager;
import au.com.velriria.components.managers.ReminderService;
import au.com.valvaza.Constants;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.ItemInitialiseType;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.velriria.library.video.util.VisualOnCommonFunctionality;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.ReminderManager;
import au.com.valvaza.components.managers.concurrency.ConcurrencyManager;
import au.com.valvaza.components.managers.concurrency.IConcurrencyListener;
import au.com.valvaza.components.managers.config.IConfigManager;
import au.com.valvaza.components.managers.pairing.IPairingManager;
import au.com.valvaza.components.managers.recordings.IRecordingsManager;
import au.com.valvaza.components.managers.recordings.IRecordingsManagerListener;
import au.com.valvaza.components.managers.tvPrograms.ITvProgramManager;
import au.com.valvaza.components.managers.tvPrograms.ITvProgramManagerListener;
import au.com.valvaza.components.managers.tvPrograms.ProgramRecordingStatus;
import au.com.valvaza.components.managers.vod.IPlayStatusListener;
import au.com.valvaza.components.managers.vod.IPlayStatusManager;
import au.com.valvaza.components.managers.vod.PlayStatus;
import au.com.valvaza.components.managers.vod.VideoSource;
import au.com.valvaza.model.Channel;
import au.com.valvaza.model.NowNextAfterResult;
import au.com.valvaza.model.Recording;
import au.com.valvaza.model.ReminderDetails;
import au.com.valvaza.model.TvProgram;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Implements the manager listener interfaces so the managers can call back into it. It is
 * registered only between onResume and onPause, so no callbacks arrive while the screen is paused.
 */
public class ProgramDetailsActivity extends FetchTvActivity implements ITvProgramManagerListener, IRecordingsManagerListener, IPairingManager.IPairingManagerListener, IPlayStatusListener, IConcurrencyListener {
	/**
	 * Delay passed to Handler.postDelayed, so it is in milliseconds: 10000 means a new details
	 * request every ten seconds until the details arrive.
	 */
	private static final int RETRY_INTERVAL = 10000;
	
	private ImageView dpadImageView;
	private ImageView dividerOneImageView;
	private ImageView dividerImageView;
	private ImageView seriesTagImageView;
	private ImageView protectedImageView;
	private Button recordButton;
	private Button setReminderButton;
	private TextView tvShowTitleTextView;
	private TextView tvShowInfoTextView;
	private TextView tvShowAirInfoTextView;
	private TextView seriesTagTextView;
	private TextView seriesTagDescTextView;
	private ImageView providerImageView;
	private FrameLayout providerImageViewFrame;
	private ImageView ratingImageView;
	private ImageView facebookImageView;
	private ImageView twitterImageView;
	private ImageView smsImageView;
	private ImageView emailImageView;
	private ImageView surroundImageView;
	private ImageView hdImageView;
	private ImageView wideImageView;
	private ImageView ccImageView;
	
	private LinearLayout contentLayout;
	
	/**
	 * Shared by the record handler, playOnDevice and initialisePlay; each one overwrites it before
	 * starting an activity, so it only ever holds the last intent built.
	 */
	private Intent intent = null;
	/**
	 * Stays null until onProgramDetailsReceived accepts details whose id equals programId. The
	 * reminder/play click path, setReminder, setReminderStatus and the playback paths all read it
	 * and need that to have happened first.
	 */
	private TvProgram program = null;
	private SimpleDateFormat sdfAirDate;
	private ITvProgramManager tvProgramManager;
	private IRecordingsManager recordingsManager;
	private AlarmManager alarmManager;
	private IConfigManager configManager;
	private Handler handler;
	/**
	 * Attached to the loading dialog shown in onResume: releasing Back dismisses the dialog and
	 * finishes the screen. It returns true for every key, so the dialog consumes all key events.
	 */
	private DialogInterface.OnKeyListener dialogKeyListener;
	/**
	 * Starts at -1 and is replaced from the extras in onCreate. Incoming programs and recordings
	 * are matched against it.
	 */
	private long programId = -1;
	/**
	 * Together with channelId, this is the key for every details request and is passed on to the
	 * recording-options and sharing screens.
	 */
	private Date programStartTime;
	/**
	 * Reminder lead time in milliseconds, taken from config by setReminder with 900000 (15
	 * minutes) as the default. It is subtracted from the start time to get the alarm time.
	 */
	private long reminderBeforeStart;
	private String reminderBeforeStartText;
	private long channelId = -1;
	private IPlayStatusManager playStatusManager;
	// RELATED TO REMINDER
	private PendingIntent pendingIntent;
	private Intent reminderServiceIntent;
	/**
	 * Mirrors whether the reminder store holds a reminder for this program.
	 * onProgramDetailsReceived recomputes it, and setReminder flips it.
	 */
	private boolean reminderSet;
	
	// RELATED TO SHARING
	private String programName;
	/**
	 * The sharing fields are copied from the program in onProgramDetailsReceived; channel is only
	 * filled when the program has a channel.
	 */
	private String episodeTitle;
	private Date programDate;
	private String channel;
	
	/**
	 * Written only by playStateChanged. Playing means the box is showing this program's channel
	 * live while it airs, and initialisePlayOption then refuses to start playback again.
	 */
	private PlayStatus status;
	
	/**
	 * Pixel sizes computed in onCreate from 15 and 21 via getDPI. The private setButtonContent
	 * uses them only when a left icon is shown.
	 */
	protected int drawablePadding = 0;
	protected int leftPadding = 0;
	
	/**
	 * The recording that belongs to this program, or null. Set from details and
	 * onRecordingSucceed, and cleared by cancellation, failure and stop callbacks.
	 */
	private Recording recordingItem = null;
	/**
	 * The state last drawn on the record button. Only setRecordingButtonContent writes it, and the
	 * cancellation and details callbacks check it so they act only from the expected state.
	 */
	private ProgramRecordingStatus programRecordingStatus = ProgramRecordingStatus.RecordProgram;
	private boolean hasSTB = false;
	/**
	 * The play mode waiting on the parental PIN screen. onActivityResult replays it on RESULT_OK
	 * and then clears it.
	 */
	private ItemInitialiseType itemInitialiseType = null;
	/**
	 * Created on the first authenticateDevice call and reused for later ones.
	 */
	private ConcurrencyManager concurrencyManager = null;
	
	/**
	 * Shared by every dialog whose button only needs to close the dialog.
	 */
	private final DialogInterface.OnClickListener dismissingListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Read once per activity instance. It decides whether the record controls appear, whether
		// playback targets the box or the device, and whether play state is requested.
		hasSTB = AppConfigEntity.hasSetTopBox;
		
		this.handler = new Handler();
		this.recordingsManager = FetchTvAppBase.getInstance().getRecordingsManager();
		this.tvProgramManager = FetchTvAppBase.getInstance().getTvProgramsManager();
		this.configManager = FetchTvAppBase.getInstance().getConfigManager();
		this.playStatusManager = FetchTvAppBase.getInstance().getPlayStatusManager();
		
		// Locale.ENGLISH fixes the day, month and AM/PM text regardless of device language.
		// onProgramDetailsReceived then swaps the AM/PM markers using string resources.
		sdfAirDate = new SimpleDateFormat("EEE dd MMM, h:mma", Locale.ENGLISH);
		
		// These only need the display metrics, not the views, so they can run before the layout is
		// set.
		drawablePadding = GeneralFunctionality.getInstance().getDPI(15);
		leftPadding = GeneralFunctionality.getInstance().getDPI(21);
		
		// Manager lookups happen before the superclass setup. Every findViewById below needs
		// setContentView to have run first.
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.program_details);
		
		this.contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		
		this.dpadImageView = (ImageView) findViewById(R.id.dpadImageView);
		this.dividerOneImageView = (ImageView) findViewById(R.id.dividerOneImageView);
		this.dividerImageView = (ImageView) findViewById(R.id.dividerImageView);
		this.seriesTagImageView = (ImageView) findViewById(R.id.seriesTagImageView);
		this.protectedImageView = (ImageView) findViewById(R.id.protectedImageView);
		this.recordButton = (Button) findViewById(R.id.recordButton);
		this.setReminderButton = (Button) findViewById(R.id.setReminderButton);
		this.tvShowTitleTextView = (TextView) findViewById(R.id.tvShowTitleTextView);
		this.tvShowInfoTextView = (TextView) findViewById(R.id.tvShowInfoTextView);
		this.tvShowAirInfoTextView = (TextView) findViewById(R.id.tvShowAirInfoTextView);
		this.seriesTagTextView = (TextView) findViewById(R.id.seriesTagTextView);
		this.seriesTagDescTextView = (TextView) findViewById(R.id.seriesTagDescTextView);
		this.providerImageView = (ImageView) findViewById(R.id.providerImageView);
		this.providerImageViewFrame = (FrameLayout) findViewById(R.id.providerImageViewFrame);
		this.ratingImageView = (ImageView) findViewById(R.id.ratingImageView);
		this.facebookImageView = (ImageView) findViewById(R.id.facebookImageView);
		this.twitterImageView = (ImageView) findViewById(R.id.twitterImageView);
		this.smsImageView = (ImageView) findViewById(R.id.smsImageView);
		this.emailImageView = (ImageView) findViewById(R.id.emailImageView);
		this.surroundImageView = (ImageView) findViewById(R.id.sorroundImageView);
		this.hdImageView = (ImageView) findViewById(R.id.hdImageView);
		this.wideImageView = (ImageView) findViewById(R.id.wideImageView);
		this.ccImageView = (ImageView) findViewById(R.id.ccImageView);
		
		// Built here so it exists before onResume first shows the loading dialog.
		this.dialogKeyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keycode, KeyEvent event) {
				if (keycode == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()) {
					dialog.dismiss();
					finish();
				}
				return true;
			}
		};
		
		// getExtras() must be non-null here. A missing key reads as 0 from getLong.
		// PROGRAM_START_TIME is epoch milliseconds turned into a Date.
		this.programId = super.getIntent().getExtras().getLong("PROGRAM_ID");
		this.channelId = super.getIntent().getExtras().getLong("CHANNEL_ID");
		this.programStartTime = new Date(super.getIntent().getExtras().getLong("PROGRAM_START_TIME"));
		
		// Must run after the views are found, because every listener is attached to a field set
		// above.
		this.attachListener();
		
		// Without a set-top box, the record button, D-pad shortcut and first divider are removed
		// from the layout rather than just hidden.
		int visibility = hasSTB ? View.VISIBLE : View.GONE;
		
		recordButton.setVisibility(visibility);
		dpadImageView.setVisibility(visibility);
		dividerOneImageView.setVisibility(visibility);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == Constants.PARENTAL_REQUEST && resultCode == RESULT_OK) {
			if ( ((null != itemInitialiseType)) ) {
				this.initialisePlay(itemInitialiseType);
				itemInitialiseType = null;
			}
		}
		else if(requestCode == Constants.CONCURRENCY_REQUEST && resultCode != RESULT_OK){
			PlaybackNotificationManager playbackNotificationManager = PlaybackNotificationManager.getInstance();
			playbackNotificationManager.playbackUnavailable(ProgramDetailsActivity.this, null, null, ConcurrencyManager.ErrorCode.intToCode(resultCode), playbackNotificationManager.getPackageResId(), null, null, dismissingListener);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		FetchTvAppBase.getInstance().getPairingManager().addListener(this);
		recordingsManager.addListener(this);
		playStatusManager.addListener(this);
		tvProgramManager.addListener(this);
		
		if(hasSTB){
			this.playStatusManager.requestCurrentState();
		}
		
		// The dialog is not cancelable. It closes only when matching details arrive, or when the
		// user presses Back, which also closes the screen.
		DialogManager.getInstance().showProgressDialog(this, this.getString(R.string.retrieve_recording_info_msg), false, this.dialogKeyListener);
		
		this.requestData();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		FetchTvAppBase.getInstance().getPairingManager().removeListener(this);
		playStatusManager.removeListener(this);
		recordingsManager.removeListener(this);
		tvProgramManager.removeListener(this);
		this.handler.removeCallbacks(this.requestProgramDetailsRunnable);
	}
	
	
	// re-requests the program details until they arrive
	private final Runnable requestProgramDetailsRunnable = new Runnable() {
		@Override
		public void run() {
			requestData();
		}
	};
	
	/**
	 * Removes any queued retry before posting a new one. Because of this, at most one retry is
	 * pending even when onResume and the runnable overlap. Example: a call at time t requests
	 * details and queues a retry at t+10s; that retry requests again and queues t+20s, and so on.
	 */
	private void requestData() {
		this.handler.removeCallbacks(this.requestProgramDetailsRunnable);
		
		if (this.tvProgramManager != null) {
			this.tvProgramManager.requestProgramDetails(this.channelId, this.programStartTime);
		}
		
		// The retry is posted even when tvProgramManager is null. It keeps re-posting every
		// RETRY_INTERVAL until onProgramDetailsReceived gets details with the matching id, or
		// onPause, removes it.
		this.handler.postDelayed(this.requestProgramDetailsRunnable, RETRY_INTERVAL);
	}
	
	/**
	 * The handlers read programId, channelId, program and the sharing fields at click time, not
	 * when they are attached, so they see values loaded later.
	 */
	protected void attachListener() {
		this.dpadImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ProgramDetailsActivity.this, DPadActivity.class));
			}
		});
		this.recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pairing is checked at each click. A paired device opens recording options with
				// the same three identifiers used for the details request. An unpaired one gets a
				// dialog offering the connect screen.
				if (FetchTvAppBase.getInstance().getConfigManager().isDevicePaired()) {
					intent = new Intent(ProgramDetailsActivity.this, RecordingOptionsActivity.class);
					intent.putExtra("PROGRAM_ID", programId);
					intent.putExtra("PROGRAM_START_TIME", programStartTime.getTime());
					intent.putExtra("CHANNEL_ID", channelId);
					startActivity(intent);
				}
				else {
					DialogManager.getInstance().showConfirmationDialog(ProgramDetailsActivity.this,
							R.drawable.icon,
							getString(R.string.connectionRequired),
							getString(R.string.connected_to_record_program_msg),
							getString(R.string.connect_button_label),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startActivity(new Intent(ProgramDetailsActivity.this, ConnectActivity.class));
								}
							},
							getString(R.string.ok_button_label),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}
					);
				}
			}
		});
		this.setReminderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Compares with the device clock. Once the start time has passed, the button acts
				// as play; before that, it toggles the reminder. setReminderStatus and
				// playStateChanged label the button to match.
				if (program.startTime.getTime() < Calendar.getInstance().getTimeInMillis()) {
					initialisePlayOption();
				} else {
					setReminder();
				}
			}
		});
		this.facebookImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two social sharing handlers log the attempt with the analytics manager and
				// then pass only the three identifiers, leaving the target screen to look up the
				// program itself.
				AnalyticAppManager.getInstance().logSharingAttempt("facebook", AnalyticAppManager.AnalyticItemType.Program, programId, programName);
				
				Intent fIntent = new Intent(ProgramDetailsActivity.this, FacebookActivity.class);
				fIntent.putExtra("PROGRAM_ID", programId);
				fIntent.putExtra("CHANNEL_ID", channelId);
				fIntent.putExtra("PROGRAM_START_TIME", programStartTime.getTime());
				ProgramDetailsActivity.this.startActivity(fIntent);
			}
		});
		this.twitterImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticAppManager.getInstance().logSharingAttempt("twitter", AnalyticAppManager.AnalyticItemType.Program, programId, programName);
				
				Intent tIntent = new Intent(ProgramDetailsActivity.this, TwitterActivity.class);
				tIntent.putExtra("PROGRAM_ID", programId);
				tIntent.putExtra("CHANNEL_ID", channelId);
				tIntent.putExtra("PROGRAM_START_TIME", programStartTime.getTime());
				
				ProgramDetailsActivity.this.startActivity(tIntent);
			}
		});
		this.smsImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SMS and email log the attempt the same way and then build the message from the
				// sharing fields filled in by onProgramDetailsReceived.
				AnalyticAppManager.getInstance().logSharingAttempt("sms", AnalyticAppManager.AnalyticItemType.Program, programId, programName);
				
				sendSMS(v);
			}
		});
		this.emailImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticAppManager.getInstance().logSharingAttempt("email", AnalyticAppManager.AnalyticItemType.Program, programId, programName);
				
				sendEmail(v);
			}
		});
	}
	
	private void playOnStb() {
		// Asks the program manager to switch the box to this program's channel, so program.channel
		// must be set.
		tvProgramManager.changeChannel(this.program.channel.id);
	}
	
	private void authenticateDevice() {
		// Shows a loading dialog, then asks the concurrency manager whether playback may start.
		// The answer arrives at onOkToPlay or onError, and both close this dialog.
		DialogManager.getInstance().showProgressDialog(this, this.getString(R.string.loading_label), false, null);
		if(null == concurrencyManager) concurrencyManager = new ConcurrencyManager(FetchTvAppBase.getInstance().getHttp());
		concurrencyManager.canPlay(this); 
	}
	
	private void playOnDevice() {
		
		// checkWifi is inherited. Its startPlayback callback passes its flag on to the player as
		// CHECK_FOR_WIFI. The player starts for result under CONCURRENCY_REQUEST, so any failure
		// code comes back through onActivityResult.
		checkWifi(false, new ISimpleCallback() {
			
			@Override
			public void startPlayback(boolean checkForWifi) {
				intent = new Intent(ProgramDetailsActivity.this, VisualOnPlayerActivity.class);
				intent.putExtra("URL", GeneralFunctionality.getInstance().getChannelHlsPath(program.channel));
				// The item id and content type come from getContentId and getContentType, so the
				// player gets channelId and "channel", the same values the concurrency check uses.
				intent.putExtra("ITEM_ID", getContentId());
				intent.putExtra("TITLE", String.format(getString(R.string.watching_channel_number_label), program.channel.number));
				intent.putExtra("WATCH_LINEAR_CHANNEL", true);
				intent.putExtra("CONTENT_TYPE", getContentType());
				intent.putExtra("CHECK_FOR_WIFI", checkForWifi);
				startActivityForResult(intent, Constants.CONCURRENCY_REQUEST);
			}
			
			@Override
			public void pausePlayback() { }
			
			@Override
			public void cancel() { }
		});
	}
	
	
	private void initialisePlayOption(){
		// If the box is already playing this channel live, a dialog says so and nothing starts.
		// Otherwise the target is the box when one is configured, and the device when not.
		if (PlayStatus.Playing == this.status && this.hasSTB) {										
			DialogManager.getInstance().showDialog(this, R.drawable.icon, 
					getString(R.string.already_watching_title), getString(R.string.tv_already_watching_msg), getString(R.string.ok_button_label), 
					dismissingListener);
		}
		else {
			initialisePlay(this.hasSTB ? ItemInitialiseType.PLAY_ON_STB : ItemInitialiseType.PLAY_ON_DEVICE);
		}
	}
	
	/**
	 * The checks run in this order: pairing, box authentication in progress, a local connection
	 * (required only for box playback), parental control, and finally the chosen target. The first
	 * check that fails shows its dialog and stops.
	 */
	private void initialisePlay(ItemInitialiseType initialiseType) {
		
		if (!configManager.isDevicePaired()) {
			DialogManager.getInstance().showConfirmationDialog(this,
					R.drawable.icon,
					getString(R.string.connectionRequired),
					getString(R.string.connected_to_rent_movie_msg),
					getString(R.string.connect_button_label),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(ProgramDetailsActivity.this, ConnectActivity.class));
							dialog.dismiss();
						}
					},
					getString(R.string.ok_button_label),
					dismissingListener
			);
			if(this.hasSTB){
				this.playStatusManager.requestCurrentState();
			}
		}
		else {
			if (FetchTvAppBase.getInstance().getCommunicationManager().getIsAuthenticating()) {
				DialogManager.getInstance().showDialog(this, R.drawable.icon, 
						getString(R.string.authenticating_with_stb), getString(R.string.authenticating_with_stb_msg), getString(R.string.ok_button_label),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}
				);
			}
			else if (!FetchTvAppBase.getInstance().getCommunicationManager().getIsLocal() && initialiseType == ItemInitialiseType.PLAY_ON_STB) {
				DialogManager.getInstance().showDialog(this, R.drawable.icon, 
						getString(R.string.direct_connection_required), getString(R.string.direct_connection_required_recording_msg), getString(R.string.ok_button_label),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}
				);
			}
			else {
				// The block applies when the PIN has not already been verified and either the box
				// rating limit is set (above 0) and below the program's rating, or the channel is
				// blocked. For example, a limit of 3 blocks a program rated 4 but not one rated 3,
				// and a limit of 0 never blocks on rating.
				int boxRating = FetchTvAppBase.getInstance().getConfigManager().getParentalLevel();
				
				if (!ParentalPinActivity.hasParentalPinVerified() && (boxRating > 0 && boxRating < program.rating || FetchTvAppBase.getInstance().getChannelManager().isChannelBlocked(program.channel))) {
					this.intent = new Intent(ProgramDetailsActivity.this, ParentalPinActivity.class);
					this.intent.putExtra("TITLE", this.program.channel.name);
					startActivityForResult(this.intent, Constants.PARENTAL_REQUEST);
					// Saved after the PIN screen starts; onActivityResult reads it back to resume
					// the same mode.
					itemInitialiseType = initialiseType;
				}
				else {
					if(initialiseType == ItemInitialiseType.PLAY_ON_DEVICE){
						authenticateDevice();
					}
					else playOnStb();
				}
			}
		}
	}
	
	
	
	private void setReminder() {
		// default of 15 minutes in milliseconds
		this.reminderBeforeStart = configManager.getReminder(900000);
		this.reminderBeforeStartText = getReminderText(this.reminderBeforeStart);
		// Refuses when the alarm time would already be past. For example, with a 15-minute lead, a
		// program starting in 10 minutes gives start < now + 15 min, so a dialog explains that the
		// reminder cannot be set.
		if (program.startTime.getTime() < (Calendar.getInstance().getTimeInMillis() + this.reminderBeforeStart)) {
			DialogManager.getInstance().showDialog(this, R.drawable.icon, this.getString(R.string.set_reminder_label), String.format(this.getString(R.string.cannot_set_reminder_msg), this.program.title), this.getString(R.string.ok_button_label), dismissingListener);
		}
		else {
			if (!this.reminderSet) {
				// Looked up by this program's start time and lead time. If a reminder is found,
				// the user must replace it before this one can be added.
				final ReminderDetails conflictingReminder = ReminderManager.getInstance().getReminderByDate(this.program.startTime, this.reminderBeforeStart);
				
				if(null != conflictingReminder){
					SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_format_hmm_a), Locale.ENGLISH);
					String time = sdf.format(conflictingReminder.getStartTime());
					
					DialogManager.getInstance().showConfirmationDialog(this, R.drawable.icon, 
							this.getString(R.string.set_reminder_label), 
							this.getString(R.string.conflictingReminder).replace("[TITLE]", conflictingReminder.getTitle()).replace("[CHANNEL]", conflictingReminder.getChannelName()).replace("[TIME]", time), 
							this.getString(R.string.ok_button_label), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Removes the other reminder and runs setReminder again. That
									// second pass goes back through the conflict check before
									// adding this program's reminder.
									ReminderManager.getInstance().removeReminderByDate(conflictingReminder.getStartTime());	
									setReminder();					
								}
							},															
							this.getString(R.string.cancel_button_label), dismissingListener);
				}
				else{
					// The reminder is stored first, then an alarm is scheduled. The stored entry
					// is what onProgramDetailsReceived checks on later visits.
					ReminderManager.getInstance().addReminder(this.program.id, this.program.title, this.program.startTime, this.reminderBeforeStart, this.programStartTime.getTime(), this.program.channel.name, this.program.channel.id);

					this.reminderServiceIntent = new Intent(ProgramDetailsActivity.this, ReminderService.class);
					this.reminderServiceIntent.putExtra("PROGRAM_ID", this.program.id);
					
					// The program id serves as the request code. FLAG_UPDATE_CURRENT makes a
					// matching existing PendingIntent get the new extras instead of a second one
					// being created.
					this.pendingIntent = PendingIntent.getService(ProgramDetailsActivity.this, (int) this.program.id, this.reminderServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					
					// RTC_WAKEUP uses wall-clock time and wakes the device. For example, a 20:00
					// start with a 15-minute lead fires the reminder service at 19:45.
					this.alarmManager.set(AlarmManager.RTC_WAKEUP, this.program.startTime.getTime() - this.reminderBeforeStart, this.pendingIntent);
					
					this.setReminderStatus(true);
					this.reminderSet = true;
					
					DialogManager.getInstance().showDialog(this, R.drawable.icon, this.getString(R.string.set_reminder_label), 
							String.format(this.getString(R.string.reminder_msg), this.reminderBeforeStartText, this.program.title), 
							this.getString(R.string.ok_button_label), dismissingListener);
				}
			}
			// if the item has been previously selected,
			// pressing it now removes it
			else {
				// The toggle-off path removes the stored reminder by start time and redraws the
				// button as unset.
				ReminderManager.getInstance().removeReminderByDate(this.program.startTime);
				this.setReminderStatus(false);
				this.reminderSet = false;
			}
		}
	}
	
	/**
	 * Chooses the reminder button's text and look from the clock. If the program has ended and
	 * there is a box, the button keeps the play label and is disabled. If it has not started, it
	 * shows the reminder label, in the lighter style when a reminder is set. Otherwise it shows
	 * the enabled play label. The button is always made visible.
	 */
	private void setReminderStatus(boolean isReminderSet) {
		String text = getString(R.string.play_ontv_button_label);
		
		Drawable d = this.getResources().getDrawable(R.drawable.bt_standard_dk);
		
		int color = 0xFFFFFFFF;
		
		boolean isEnabled = true;
		
		int visibility = View.VISIBLE;
		
		if (program.endTime.getTime() < Calendar.getInstance().getTimeInMillis() && this.hasSTB) {
			isEnabled = false;
		}
		else if (program.startTime.getTime() > Calendar.getInstance().getTimeInMillis()) {
				
				if(isReminderSet) {
					text = getString(R.string.reminder_set_label);
				} else {
					text = getString(R.string.set_reminder_label);
				}
				
				if (isReminderSet) {
					d = this.getResources().getDrawable(R.drawable.bt_standard_lt);
					color = android.graphics.Color.rgb(9, 84, 114);
				}
			
		} 
		
		this.setButtonContent(this.setReminderButton, text, d, color);
		this.setReminderButton.setEnabled(isEnabled);
		this.setReminderButton.setVisibility(visibility);	
	}
	
	private void setSeriesLinkStatus(TvProgram program) {
		// Ignores a null program, because the series-link callback can arrive before the details
		// do.
		if (program != null) {
			int seriesLinkVisibility;
			
			boolean hasSeriesLink = recordingsManager.hasSeriesLinkForProgram(program);
			
			seriesLinkVisibility = hasSeriesLink ? View.VISIBLE : View.GONE;
			
			this.seriesTagImageView.setVisibility(seriesLinkVisibility);
			this.seriesTagTextView.setVisibility(seriesLinkVisibility);
			
			// Shows the protected icon only when this program's series link has episodesToKeep
			// equal to -1.
			if(hasSeriesLink && recordingsManager.getSeriesLinkById(program.seriesLinkId).episodesToKeep == -1){
				seriesLinkVisibility = View.VISIBLE;
			}
			else {
				seriesLinkVisibility = View.GONE;
			}
			
			protectedImageView.setVisibility(seriesLinkVisibility);
			
			// The divider appears only when both groups have at least one visible icon: the rating
			// or format group, and the protected or series group. It therefore never sits next to
			// an empty group.
			if((ratingImageView.getVisibility() == View.VISIBLE || 
					surroundImageView.getVisibility() == View.VISIBLE ||
					hdImageView.getVisibility() == View.VISIBLE ||
					wideImageView.getVisibility() == View.VISIBLE ||
					ccImageView.getVisibility() == View.VISIBLE) && 
					(protectedImageView.getVisibility() == View.VISIBLE ||
					seriesTagImageView.getVisibility() == View.VISIBLE)){
				dividerImageView.setVisibility(View.VISIBLE);
			}
			else dividerImageView.setVisibility(View.GONE);
		
		}	
	}
	
	private void setRecordingStatus(Recording recording){
		// Without a recording for this program, the state stays RecordProgram. With one,
		// box-synced time inside start to end means RecordingProgram, and any other time means
		// ScheduledRecording. For example, a recording from 20:00 to 21:00 checked at 20:30 is
		// RecordingProgram, and at 19:00 it is ScheduledRecording.
		ProgramRecordingStatus status = ProgramRecordingStatus.RecordProgram;
		
		if(null != recording && recording.programId == programId){
			long currentTime = GeneralFunctionality.getInstance().getSyncTimeWithStb();
			
			if(recording.startTime.getTime() < currentTime && recording.endTime.getTime() > currentTime){
				status = ProgramRecordingStatus.RecordingProgram;
			}
			else status = ProgramRecordingStatus.ScheduledRecording;
		}
		
		setRecordingButtonContent(status);
	}
	
	private void validateRecording(long eventId, boolean isRecording){
		
		// Ignored when no recording is held. The event id counts as a match if it equals either
		// the held recording's id or its program id. A start shows the recording state; a failure
		// or stop drops the recording and shows the plain record state.
		if(null != recordingItem && (recordingItem.id == eventId || recordingItem.programId == eventId)){
			
			if(isRecording){
				setRecordingButtonContent(ProgramRecordingStatus.RecordingProgram);
			}
			else { 
				recordingItem = null;
				setRecordingButtonContent(ProgramRecordingStatus.RecordProgram);
			}
		}
	}
	
	private void setRecordingButtonContent(ProgramRecordingStatus status){
		
		// Only the RecordingProgram case forces the button on. The other cases keep whatever
		// enabled state the button already had.
		this.programRecordingStatus = status;
		
		String btnText;
		Drawable backgroundDrawable;
		int textColor;
		
		switch(status){
		case RecordingProgram:
			btnText = getString(R.string.recording_label);
			backgroundDrawable = getResources().getDrawable(R.drawable.bt_red_lt);
			textColor = Color.RED;
			
			recordButton.setEnabled(true);
			break;
		case ScheduledRecording:
			btnText = getString(R.string.scheduled_label);
			backgroundDrawable = getResources().getDrawable(R.drawable.bt_standard_lt);
			textColor = android.graphics.Color.rgb(9, 84, 114);
			break;
		default:
			btnText = getString(R.string.record_label);
			backgroundDrawable = getResources().getDrawable(R.drawable.bt_standard_dk);
			textColor = 0xFFFFFFFF;
			break;
		}
		
		setButtonContent(recordButton, btnText, backgroundDrawable,textColor);
		
	}
	
	private void enableRecordingButton(){
		
		boolean btnEnabled = false;
		
		// Enabled while the channel is recordable and the program has not ended by the device
		// clock. It also stays enabled if a held recording has not ended by box-synced time.
		// Called after a pairing succeeds.
		if(program != null && program.channel != null && program.channel.isRecordable() && program.endTime.getTime() > Calendar.getInstance().getTimeInMillis()){
			btnEnabled = true;
		}
		
		if(recordingItem != null && !btnEnabled && recordingItem.endTime.getTime() > GeneralFunctionality.getInstance().getSyncTimeWithStb()){
			btnEnabled = true;
		}
		
		recordButton.setEnabled(btnEnabled);
	}
	
	private String getReminderText(long reminderBeforeStart) {
		// reminderValues and reminderDisplays are read as parallel arrays, so the label at index i
		// describes the value at index i. A value with no match keeps the fifteen-minute label.
		int[] reminderValues = getResources().getIntArray(R.array.reminderValues);
		
		// default to 15 minutes
		String reminderText = getString(R.string.fifteen_minutes_before);
		
		for (int i = 0; i < reminderValues.length; i++) {
			if (reminderBeforeStart == reminderValues[i]) {
				reminderText = getResources().getStringArray(R.array.reminderDisplays)[i];
				break;
			}
		}
		
		return reminderText;
	}
	
	protected void sendSMS(View v) {
		// The three %s slots take the built title, the formatted start date and the channel name.
		// ACTION_VIEW with the SMS type opens a messaging app with the body filled in.
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		String format = "%s\n%s on %s [" + this.getString(R.string.via_label) + " " + this.getString(R.string.shareLabel) + "]";
		SimpleDateFormat sdf = new SimpleDateFormat(this.getString(R.string.date_format_h_mm_a_E_dd_MM), Locale.ENGLISH);
		
		smsIntent.putExtra("sms_body", String.format(format, GeneralFunctionality.getInstance().buildTitle(programName, episodeTitle), sdf.format(programDate), channel));
		
		smsIntent.setType("vnd.android-dir/mms-sms");
		this.startActivity(smsIntent);
	}
	
	protected void sendEmail(View v) {
		SimpleDateFormat sdf = new SimpleDateFormat(this.getString(R.string.date_format_h_mm_a_E_dd_MM), Locale.ENGLISH);
		
		String format = "<p>%s</p><p>%s on %s</p>";
		
		// The share label is a link only when showShareLink is on; otherwise it is plain text.
		if (AppConfigEntity.showShareLink) {
			format += "<p>" + this.getString(R.string.sent_via_label) + " <a href=\"" + this.getString(R.string.shareUrl) + "\">" + this.getString(R.string.shareLabel) + "</a></p>";
		}
		else {
			format += "<p>" + this.getString(R.string.sent_via_label) + " " + this.getString(R.string.shareLabel) + "</p>";
		}
		
		String title = GeneralFunctionality.getInstance().buildTitle(programName, episodeTitle);
		String text = String.format(format, title, sdf.format(programDate), channel);
		
		final Intent emailIntent = new Intent(Intent.ACTION_SEND);
		
		emailIntent.setType("message/rfc822");
		// The HTML is turned into a Spanned so that email apps get formatted text, while the
		// subject is the plain title. createChooser always lets the user pick the app.
		Spanned message = Html.fromHtml(text);
		
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		emailIntent.putExtra(Intent.EXTRA_TEXT, message);
		
		startActivity(Intent.createChooser(emailIntent, this.getString(R.string.send_your_email_in_label) + ":"));
	}
	
	@Override
	public void onProgramDetailsReceived(TvProgram program) {
		
		// Details for any other id are ignored and the retry keeps running. A match stops the
		// retries, closes the loading dialog and fills the screen.
		if(program.id == programId){
			
			handler.removeCallbacks(requestProgramDetailsRunnable);
			this.program = program;
			
			DialogManager.getInstance().dismissProgressDialog();
			
			if (this.program.channel != null) {
				// The duration in seconds is (end - start) / 1000; a 30-minute program passes 1800
				// to getFormatForSeconds.
				String pDate = this.program.channel.name + ", " + this.sdfAirDate.format(this.program.startTime) + " (" + GeneralFunctionality.getInstance().getFormatForSeconds(((this.program.endTime.getTime() - this.program.startTime.getTime()) / 1000), false) + ")";
				pDate = pDate.replace(getString(R.string.date_format_AM_label), getString(R.string.date_format_am_label));
				pDate = pDate.replace(getString(R.string.date_format_PM_label), getString(R.string.date_format_pm_label));
				this.tvShowAirInfoTextView.setText(pDate);
				
				channel = this.program.channel.name;
				// Sets the enabled state from recordability and end time. setRecordingStatus below
				// only changes it in the recording-in-progress case.
				recordButton.setEnabled(this.program.channel.isRecordable() && this.program.endTime.getTime() > Calendar.getInstance().getTimeInMillis());
			}
			
			tvShowTitleTextView.setText(this.program.title);
			tvShowInfoTextView.setText(this.program.episodeTitle);
			seriesTagDescTextView.setText(this.program.synopsis);
			
			programName = this.program.title;
			episodeTitle = this.program.episodeTitle;
			programDate = this.program.startTime;
			
			setSeriesLinkStatus(program);
			
			int visibility = View.GONE;
			
			if (this.program.rating > 0) {
				visibility = View.VISIBLE;
				int resId = GeneralFunctionality.getInstance().getRatingImgResId(this.program.rating);
				
				this.ratingImageView.setImageResource(resId);
			}
			
			ratingImageView.setVisibility(visibility);
			
			if (this.program.channel != null) {
				FetchTvAppBase.getInstance().getImageRepository().loadImage(program.channel, providerImageView);
				
				providerImageView.setVisibility(View.VISIBLE);
				providerImageViewFrame.setVisibility(View.VISIBLE);
			}
			else {
				providerImageView.setVisibility(View.INVISIBLE);
				providerImageViewFrame.setVisibility(View.INVISIBLE);
			}
			
			// Read from the reminder store by program id, so a reminder set earlier shows as set
			// when the screen is reopened.
			this.reminderSet = (ReminderManager.getInstance().getReminder(this.program.id) != null);
			this.setReminderStatus(reminderSet);
			
			this.recordingItem = recordingsManager.getRecordingByProgramId(programId);
			this.setRecordingStatus(recordingItem);

			surroundImageView.setVisibility(this.program.isSurroundSound() ? View.VISIBLE : View.GONE);
			hdImageView.setVisibility(this.program.isHighDefinition() ? View.VISIBLE : View.GONE);
			wideImageView.setVisibility(this.program.isWideScreen() ? View.VISIBLE : View.GONE);
			ccImageView.setVisibility(this.program.isCloseCaptioned() ? View.VISIBLE : View.GONE);
			// Runs a second time now that the rating and format icons have their final visibility,
			// which the divider check depends on.
			setSeriesLinkStatus(program);
			
			// The content stays hidden until the first matching details arrive.
			contentLayout.setVisibility(View.VISIBLE);
			
			// Asks for the current play state so playStateChanged can relabel the reminder button
			// if the box is already on this channel.
			if(hasSTB)
				this.playStatusManager.requestCurrentState();
			
		}
		
	}
	
	@Override
	public void onRecordingSucceed(Recording recording) {
		
		// Only keeps the recording. The button changes to scheduled later, when
		// onRecordingDetailsArrived sees this recording while the button still shows the record
		// state.
		if(null != recording){
			if(recording.programId == programId)
				this.recordingItem = recording;
		}
	}
	
	@Override
	public void onRecordingCancelled(Recording recording) {
		
		if(null != recording){
			// Clears the held recording. The button is reset only if it shows scheduled; an
			// in-progress state is left for the stop or failure callbacks.
			if(this.recordingItem != null && recording.programId == programId){
				this.recordingItem = null;
				if(programRecordingStatus == ProgramRecordingStatus.ScheduledRecording) setRecordingButtonContent(ProgramRecordingStatus.RecordProgram);
			}
		}
	}	
	
	@Override
	public void onRecordingFailed(long filmId, boolean hasCancelledConflictingItem) {
		// Failure, start and stop all go through validateRecording, which matches the id against
		// the held recording.
		validateRecording(filmId, false);
	}
	
	@Override
	public void onRecordingStarted(long filmId) {
		validateRecording(filmId, true);
	}
	
	@Override
	public void onRecordingStopped(long filmId) {
		validateRecording(filmId, false);
	}
	
	@Override
	public void onLibraryListReceived() {
	}
	
	@Override
	public void onFutureRecordingListReceived() { }
	
	@Override
	public void onSeriesLinkListReceived() {
		// Refreshes the series tag, protected icon and divider whenever the series-link list
		// changes.
		setSeriesLinkStatus(program);
	}
	
	@Override
	public void onRecordingDetailsArrived(Recording recording) {
		// Switches to scheduled only when a recording is held, the details belong to this program,
		// the button still shows the record state, and the start is in the future by box-synced
		// time.
		if(null != recording && recordingItem != null){
			long currentTime = GeneralFunctionality.getInstance().getSyncTimeWithStb();
			if(recording.programId == programId && programRecordingStatus == ProgramRecordingStatus.RecordProgram && recording.startTime.getTime() > currentTime){
				setRecordingButtonContent(ProgramRecordingStatus.ScheduledRecording);
			}
		}
	}
	
	@Override
	public void onNowNextAfterReceived(Hashtable<Channel, NowNextAfterResult> nowNextAfter) {
	}
	
	@Override
	public void onProgramDataReceived(TvProgram[] programs) {
	}
	
	@Override
	public void onUnpair() {
		// Losing pairing disables recording at once; a later successful pairing re-evaluates it
		// through enableRecordingButton.
		recordButton.setEnabled(false);
	}
	
	@Override
	public void onPairSuccess() {
		this.enableRecordingButton();
	}
	
	@Override
	public void onPairFail() {
	}
	
	@Override
	public void onEulaReceived(String eula) {
	}

	/**
	 * Sets only the background, text colour and text. Gravity, compound icon and padding are left
	 * as the private overload last set them.
	 */
	protected void setButtonContent(Button button, String btnText, Drawable backgroundDrawable, int textColor){

		button.setBackgroundDrawable(backgroundDrawable);
		button.setTextColor(textColor);
		button.setText(btnText);
	}
	
	@Override
	public void playStateChanged(VideoSource source, long itemId, long assetId, PlayStatus status) {
		
		// Play events from the app's own player are ignored; only box-side events change the
		// button.
		if(source == VideoSource.APPLICATION) {
			return;
		}
		
		Date localTime = new Date();
		
		if(program != null){
			// Uses the device clock. While the program airs, live play of this channel marks it
			// Playing with the now-on-TV style, and play of any other item marks it Available with
			// the play label. A matching id from a source other than live TV changes nothing.
			// Outside the air time it becomes Available and the reminder state is redrawn.
			if(program.startTime.getTime() < localTime.getTime() && program.endTime.getTime() > localTime.getTime()){
				if(itemId == program.channel.id && source == VideoSource.LIVE_TV){
					this.status = PlayStatus.Playing;
					this.setButtonContent(this.setReminderButton, R.drawable.ic_tv_wht,getString(R.string.now_on_tv_label), this.getResources().getDrawable(R.drawable.bt_grey_dk), 0xFFFFFFFF);
				}
				else if(itemId != program.channel.id){
					this.status = PlayStatus.Available;
					this.setButtonContent(this.setReminderButton, 0, this.getString(R.string.play_ontv_button_label), this.getResources().getDrawable(R.drawable.bt_standard_dk), 0xFFFFFFFF);
				}
			}
			else{
				this.status = PlayStatus.Available;
				this.setReminderStatus(reminderSet);
			}
		}
	}
	
	private void setButtonContent(Button button, int leftImageId, String btnText, Drawable backgroundDrawable, int textColor){
		
		int gravity;
		int padding;
		int left;
		
		// An icon id above 0 left-aligns the text and applies the icon and paddings. An id of 0
		// centres the text, clears any icon and zeroes the paddings, which undoes an earlier icon
		// layout.
		if(leftImageId > 0){
			gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			padding = drawablePadding;
			left = leftPadding;
		}
		else {
			gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
			padding = 0;
			left = 0;
		}
		
		button.setBackgroundDrawable(backgroundDrawable);
		button.setTextColor(textColor);
		
		button.setGravity(gravity);
		button.setCompoundDrawablesWithIntrinsicBounds(leftImageId, 0, 0, 0);
		
		button.setCompoundDrawablePadding(padding);
		button.setPadding(left, 0, 0, 0);
		button.setText(btnText);
		
	}
	
	@Override
	public void downloadQueueFull(long itemId) {	
	}

	@Override
	public void downloadPlayable(long itemId) {	
	}

	@Override
	public void downloadRemoved(long itemId) {
	}

	@Override
	public void refreshEntitlements(long itemId) {	
	}

	@Override
	public void downloadCreated(long itemId, boolean isFile) {	
	}
	
	@Override 
	public void vodPositionReceived(long position) {	
	}

	@Override
	public void onStbDataReceived() { }
	
	@Override
	public void downloadUpdateReceived(long itemId, long timeUntilPlayable, int percentComplete) {	
	}

	@Override
	public String getContentType() {
		// Reported as the content type to the player intent and through the listener interface,
		// together with channelId as the id.
		return "channel";
	}

	@Override
	public Long getContentId() {
		return channelId;
	}

	@Override
	public void onOkToPlay(boolean isNewContent) {
		// Closes the loading dialog opened by authenticateDevice. For new content, playback waits
		// until the user confirms the registration notice; otherwise it starts straight away.
		DialogManager.getInstance().dismissProgressDialog();
		if(isNewContent){ 
			PlaybackNotificationManager.getInstance().registeredDevice(ProgramDetailsActivity.this, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					playOnDevice();	
				}
			});
		}
		else playOnDevice();
	}

	@Override
	public void onError(ConcurrencyManager.ErrorCode errorCode, String errorMessage, List<String> devices) {
		// Closes the loading dialog and shows the playback-unavailable notice. It passes the
		// manager, this listener, the error code, message and device list.
		DialogManager.getInstance().dismissProgressDialog();
		PlaybackNotificationManager playbackNotificationManager = PlaybackNotificationManager.getInstance();
		playbackNotificationManager.playbackUnavailable(ProgramDetailsActivity.this, concurrencyManager, this, errorCode, playbackNotificationManager.getPackageResId(), errorMessage, devices, dismissingListener );
		
	}

	@Override
	public String getDRMUniqueIdentifier() {
		// Delegates to the player library's helper, called with this activity.
		return VisualOnCommonFunctionality.getDRMUniqueIdentifier(this);
	}
}
