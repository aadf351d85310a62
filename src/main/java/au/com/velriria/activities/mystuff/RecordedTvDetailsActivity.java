/*
 * Shows the details of one TV recording and lets the user play it on the set-top box, play or
 * stream it on the phone, download or delete a local copy, send set-top box remote commands, and
 * share it. The recording comes from the RECORDING_ID extra; an id of -1 means a locally stored
 * file described only by the TITLE, EPISODE_NAME and FILE_NAME extras. onCreate binds views,
 * registers with the recordings, play-status, pairing and download managers, and calls loadData.
 * For a recording still on the box, loadData asks for its details behind a 20-second timeout, and
 * onRecordingDetailsArrived then fills in the streaming path and the download state. Play-state
 * events go into the shared statuses object, and SetStatus redraws the play-on-TV button and the
 * remote controls from it. A play request that needs a parental PIN is remembered in
 * itemInitialiseType and replayed when the PIN screen returns OK.
 */
package au.com.velriria.activities.mystuff;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.FAQSActivity;
import au.com.velriria.activities.FacebookActivity;
import au.com.velriria.activities.FetchTvActivity;
import au.com.velriria.activities.ParentalPinActivity;
import au.com.velriria.activities.PlaybackCommandTimeout;
import au.com.velriria.activities.TwitterActivity;
import au.com.velriria.activities.dpad.DPadActivity;
import au.com.velriria.activities.player.FetchPlayerActivity;
import au.com.velriria.ui.adapter.SingleChoiceItemAdapter;
import au.com.valvaza.Constants;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.ItemInitialiseType;
import au.com.valvaza.StringUtil;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.common.CommonFunctionality;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.components.managers.AnalyticAppManager.AnalyticEventType;
import au.com.valvaza.components.managers.AnalyticAppManager.AnalyticItemType;
import au.com.valvaza.components.managers.BookmarksManager;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.FetchDownloadManager;
import au.com.valvaza.components.managers.FetchDownloadManager.ItemDownloadState;
import au.com.valvaza.components.managers.FetchDownloadManager.ItemDownloadType;
import au.com.valvaza.components.managers.IFetchDownloadManagerListener;
import au.com.valvaza.components.managers.communication.IDPadManager;
import au.com.valvaza.components.managers.image.FileCache;
import au.com.valvaza.components.managers.pairing.IPairingManager;
import au.com.valvaza.components.managers.recordings.IRecordingsManager;
import au.com.valvaza.components.managers.recordings.IRecordingsManagerListener;
import au.com.valvaza.components.managers.vod.IPlayStatusListener;
import au.com.valvaza.components.managers.vod.IPlayStatusManager;
import au.com.valvaza.components.managers.vod.PlayStatus;
import au.com.valvaza.components.managers.vod.VideoSource;
import au.com.valvaza.model.Channel;
import au.com.valvaza.model.Recording;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as a listener for all four managers at once; onCreate registers each one and onDestroy
 * removes each one, so callbacks stop when the screen is destroyed.
 */
public class RecordedTvDetailsActivity extends FetchTvActivity implements IRecordingsManagerListener, IPlayStatusListener,
		IPairingManager.IPairingManagerListener, IFetchDownloadManagerListener {
	/**
	 * programName, episodeTitle, programDate and channel feed only the email and SMS share text,
	 * and only the recordingId != -1 branch of loadData sets them.
	 */
	private String programName;
	private String episodeTitle;
	private Date programDate;
	private String channel;
	/**
	 * Name of a local file taken from the FILE_NAME extra; it is used instead of the id-based file
	 * lookup when recordingId is -1.
	 */
	private String fileName;
	private Intent intent;
	private Recording recording;
	/**
	 * A value of -1 marks an offline file with no box record. The id also serves as the request
	 * code for the parental PIN screen.
	 */
	private long recordingId;
	private Bundle bundle;
	private PlayStatus status;
	private PlaybackCommandTimeout playbackCommandTimeout;
	private View contextualItemView = null;
	private SimpleDateFormat sdfAirDate;
	/**
	 * Highest allowed rating; when it is 0 or below, initialisePlay skips the rating check and
	 * only the blocked-channel check remains.
	 */
	private int parentalLevel;
	private LinearLayout contentLayout;
	private LinearLayout contextualControlsContainer;
	private LinearLayout shareLinearLayout;
	private ImageView dpadImageView;
	private ImageView dividerOneImageView;
	private ImageView dividerImageView;
	private ImageView wideImageView;
	private ImageView providerImageView;
	private FrameLayout providerImageViewFrame;
	private ImageView facebookImageView;
	private ImageView twitterImageView;
	private ImageView smsImageView;
	private ImageView emailImageView;
	private ImageView seriesTagImageView;
	private ImageView protectedImageView;
	private ImageView surroundImageView;
	private ImageView hdImageView;
	private ImageView ccImageView;
	private ImageView ratingImageView;
	private TextView tvShowTitleTextView;
	private TextView tvShowInfoTextView;
	private TextView tvShowAirInfoTextView;
	private TextView seriesTagTextView;
	private TextView seriesTagDescTextView;
	private TextView downloadTextView;
	private TextView percentageTextView;
	private Button recordButton;
	private Button setReminderButton;
	private Button deleteButton;
	private TextView itemNotWatchableTextView;
	private LinearLayout downloadBarLinearLayout;
	private ProgressBar downloadProgressBar;
	private ImageView downloadImageView;
	private ViewGroup.MarginLayoutParams downloadProgressBarParams;
	private FetchDownloadManager fetchDownloadManager;
	private IRecordingsManager recordingsManager;
	private IPairingManager pairingManager;
	private IPlayStatusManager playStatusManager;
	/**
	 * Base streaming URL built in loadData. dlnaPath appends the recording's dlnaId to it in
	 * onRecordingDetailsArrived, so dlnaPath stays null, and streaming is unavailable, until
	 * details arrive.
	 */
	private String stbDlnaUrl;
	private String dlnaPath;
	private Handler handler;
	/**
	 * Watchdog for the details request; onRecordingDetailsArrived and onPause cancel it and set it
	 * back to null.
	 */
	private Timer timeoutTimer = null;
	/**
	 * Holds currentStatus, set from play-state events, and pendingStatus, set by playOnStb. The
	 * same object is handed to each PlaybackCommandTimeout.
	 */
	private PlaybackCommandTimeout.PlayStatuses statuses;
	/**
	 * Stops checkDevicePaired from stacking a second disconnect dialog while one is still open.
	 */
	private boolean pairMsgShown = false;
	/**
	 * When true, the play-on-device button opens a two-item choice (watch now / download) instead
	 * of playing directly.
	 */
	private boolean hasDlnaDownloadable = false;
	/**
	 * True only when recordings streaming is configured and the SDK level is above 15; without it
	 * the play-on-device button is hidden.
	 */
	private boolean minSDKVersion = false;
	/**
	 * Visibility for the play-on-device button. It becomes VISIBLE only with the flag above and
	 * drops back to GONE once details show the recording cannot play on the device.
	 */
	private int dlnaItemVisible = View.GONE;
	/**
	 * Visibility used for the "not watchable" FAQ hint; VISIBLE only when streaming is configured,
	 * so the hint stays hidden otherwise.
	 */
	private int faqsItemVisible = View.GONE;
	/**
	 * Indexes greyed out in the choice list; {1} disables the download entry once a local file
	 * exists, and null enables both.
	 */
	private int[] disablePlayOnList;
	/**
	 * Allocated only when downloads are enabled. Index 0 is the watch-now label and index 1 is the
	 * download label, which initialisePlayOption rewrites.
	 */
	private String[] playOnDeviceList;
	private DialogInterface.OnKeyListener dialogKeyListener;
	private ItemDownloadState itemDownloadState;
	private File filePath;
	/**
	 * Action waiting for the parental PIN result; onActivityResult replays it and clears it.
	 */
	private ItemInitialiseType itemInitialiseType = null;
	private final OnClickListener dismissingListener = new OnClickListener() {
		@Override
		public void onClick(final DialogInterface dialog, final int which) {
			dialog.dismiss();
		}
	};
	/**
	 * Picks the action from the chosen label's text, so playOnDeviceList must keep watch-now as a
	 * label this can compare against.
	 */
	private final OnClickListener deviceListener = new OnClickListener() {
		@Override
		public void onClick(final DialogInterface dialog, final int item) {
			dialog.dismiss();
			final boolean playItemOnDevice = playOnDeviceList[item].equals(getString(R.string.watch_now_label));
			// A downloaded item chosen as watch-now plays at once through playOnDevice, skipping
			// the authentication, connection and PIN checks in initialisePlay; every other choice
			// goes through those checks.
			if (playItemOnDevice && recording.downloadState == ItemDownloadState.DOWNLOADED) {
				playOnDevice();
			} else {
				final ItemInitialiseType itemInitialiseType = playItemOnDevice ? ItemInitialiseType.PLAY_ON_DEVICE
						: ItemInitialiseType.DOWNLOAD_TO_DEVICE;
				initialisePlay(itemInitialiseType);
			}
		}
	};

	/**
	 * The later steps depend on the order here: views and managers must exist before loadData, and
	 * checkDevicePaired reads the recording that loadData sets.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.program_details);

		// Streaming turns on the FAQ hint; device playback also needs the SDK level check.
		if (AppConfigEntity.showRecordingsStreaming) {
			faqsItemVisible = View.VISIBLE;
			if (Build.VERSION.SDK_INT > 15) {
				minSDKVersion = true;
				dlnaItemVisible = View.VISIBLE;
			}
		}
		hasDlnaDownloadable = AppConfigEntity.showRecordingsDownload;
		filePath = FileCache.getRecordingsDirectory(this);
		bundle = this.getIntent().getExtras();
		// Bundle.getLong returns 0 when the key is missing, so a missing extra is looked up as id
		// 0, not treated as the offline case -1.
		recordingId = bundle.getLong("RECORDING_ID");

		// Gives text such as a weekday, day, month and a 12-hour time with an upper-case AM/PM
		// marker; loadData swaps that marker through string resources.
		sdfAirDate = new SimpleDateFormat("EEE dd MMM, h:mma", Locale.ENGLISH);

		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		contextualControlsContainer = (LinearLayout) findViewById(R.id.contextualControlsContainer);
		shareLinearLayout = (LinearLayout) findViewById(R.id.shareLinearLayout);
		dpadImageView = (ImageView) findViewById(R.id.dpadImageView);
		dividerOneImageView = (ImageView) findViewById(R.id.dividerOneImageView);
		dividerImageView = (ImageView) findViewById(R.id.dividerImageView);
		seriesTagImageView = (ImageView) findViewById(R.id.seriesTagImageView);
		protectedImageView = (ImageView) findViewById(R.id.protectedImageView);
		downloadImageView = (ImageView) findViewById(R.id.downloadImageView);
		recordButton = (Button) findViewById(R.id.recordButton);
		setReminderButton = (Button) findViewById(R.id.setReminderButton);
		deleteButton = (Button) findViewById(R.id.deleteButton);

		tvShowTitleTextView = (TextView) findViewById(R.id.tvShowTitleTextView);
		tvShowInfoTextView = (TextView) findViewById(R.id.tvShowInfoTextView);
		tvShowAirInfoTextView = (TextView) findViewById(R.id.tvShowAirInfoTextView);
		seriesTagTextView = (TextView) findViewById(R.id.seriesTagTextView);
		seriesTagDescTextView = (TextView) findViewById(R.id.seriesTagDescTextView);
		downloadTextView = (TextView) findViewById(R.id.downloadTextView);
		percentageTextView = (TextView) findViewById(R.id.percentageTextView);
		itemNotWatchableTextView = (TextView) findViewById(R.id.itemNotWatchableTextView);

		providerImageView = (ImageView) findViewById(R.id.providerImageView);
		providerImageViewFrame = (FrameLayout) findViewById(R.id.providerImageViewFrame);
		ratingImageView = (ImageView) findViewById(R.id.ratingImageView);
		facebookImageView = (ImageView) findViewById(R.id.facebookImageView);
		twitterImageView = (ImageView) findViewById(R.id.twitterImageView);
		smsImageView = (ImageView) findViewById(R.id.smsImageView);
		emailImageView = (ImageView) findViewById(R.id.emailImageView);
		surroundImageView = (ImageView) findViewById(R.id.sorroundImageView);
		hdImageView = (ImageView) findViewById(R.id.hdImageView);
		wideImageView = (ImageView) findViewById(R.id.wideImageView);
		ccImageView = (ImageView) findViewById(R.id.ccImageView);
		downloadBarLinearLayout = (LinearLayout) findViewById(R.id.downloadBarLinearLayout);
		downloadProgressBar = (ProgressBar) findViewById(R.id.downloadProgressBar);
		// Created on the main thread, so everything posted to it, including Timer work and
		// download-state updates, runs on the UI thread.
		handler = new Handler();
		statuses = new PlaybackCommandTimeout.PlayStatuses();
		parentalLevel = FetchTvAppBase.getInstance().getConfigManager().getParentalLevel();
		// A BACK release dismisses the progress dialog and closes the screen. Returning true
		// consumes every key, so no other key reaches the dialog while it is showing.
		dialogKeyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()) {
					dialog.dismiss();
					RecordedTvDetailsActivity.this.finish();
				}
				return true;
			}
		};

		recordingsManager = FetchTvAppBase.getInstance().getRecordingsManager();
		playStatusManager = FetchTvAppBase.getInstance().getPlayStatusManager();
		pairingManager = FetchTvAppBase.getInstance().getPairingManager();
		fetchDownloadManager = FetchDownloadManager.getInstance();
		// Each registration here is undone in onDestroy, so that managers do not hold on to a
		// destroyed activity.
		recordingsManager.addListener(this);
		playStatusManager.addListener(this);
		pairingManager.addListener(this);
		fetchDownloadManager.addListener(this);

		this.loadData();
		this.checkDevicePaired();
		this.attachListener();
		// Without a set-top box the remote shortcut and its divider are removed.
		if (!AppConfigEntity.hasSetTopBox) {
			dpadImageView.setVisibility(View.GONE);
			dividerOneImageView.setVisibility(View.GONE);
		}
		if (hasDlnaDownloadable) {
			playOnDeviceList = new String[] { getString(R.string.watch_now_label),
					getString(R.string.download_for_later_label) };
		}

		// Starting labels only; SetStatus relabels recordButton whenever the play state changes.
		this.setButtonContent(recordButton, getString(R.string.play_ontv_button_label),
				getResources().getDrawable(R.drawable.bt_standard_dk), Color.WHITE);
		this.setButtonContent(setReminderButton, getString(R.string.play_ondevice_button_label),
				getResources().getDrawable(R.drawable.bt_standard_dk), Color.WHITE);
		this.setItemNotWatchableTxt();
	}

	/**
	 * Cancelling here means the 20-second timeout cannot show its dialog or fall back to the local
	 * file while the screen is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		fetchDownloadManager.removeListener(this);
		pairingManager.removeListener(this);
		recordingsManager.removeListener(this);
		playStatusManager.removeListener(this);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the PIN screen started by initialisePlay uses the recording id as its request code.
		// On OK, a stored remote-control view or play action is replayed once and then cleared;
		// any other result just redraws the button from the current status.
		if (requestCode == recordingId && resultCode == Activity.RESULT_OK) {
			if (contextualItemView != null) {
				this.clickContextualMovieControl(contextualItemView);
				contextualItemView = null;
			} else if (itemInitialiseType != null) {
				initialisePlay(itemInitialiseType);
				itemInitialiseType = null;
			}
		} else {
			SetStatus(statuses.currentStatus);
		}
	}

	/**
	 * Two paths. A real id loads the stored recording, fills the header and icons, and either
	 * requests fresh details from the box or goes straight to setupDevice. Id -1 builds a
	 * placeholder recording from the intent extras.
	 */
	private void loadData() {
		if (recordingId != -1) {
			recording = recordingsManager.getRecordingById(recordingId);
			String airInfo = "";
			// A channel with a known number shows its name and logo; otherwise the text reads
			// unknown and the logo frame becomes INVISIBLE, so the layout keeps its space.
			if (recording.channel != null && recording.channel.number != Channel.UNKNOWN_CHANNEL_NUMBER) {
				airInfo = airInfo + recording.channel.name + ", ";
				FetchTvAppBase.getInstance().getImageRepository().loadImage(recording.channel, providerImageView);
				providerImageView.setVisibility(View.VISIBLE);
				providerImageViewFrame.setVisibility(View.VISIBLE);
			} else {
				airInfo = airInfo + getString(R.string.unknown_label) + ", ";
				providerImageView.setVisibility(View.INVISIBLE);
				providerImageViewFrame.setVisibility(View.INVISIBLE);
			}

			airInfo = airInfo
					+ this.sdfAirDate
							.format(recording.startTime)
							.replace(this.getString(R.string.date_format_AM_label),
									this.getString(R.string.date_format_am_label))
							.replace(this.getString(R.string.date_format_PM_label),
									this.getString(R.string.date_format_pm_label));

			// Length in whole seconds, for example 1800 for a 30-minute recording, which
			// getFormatForSeconds turns into text; a zero or negative length adds nothing to the
			// air info.
			final int recordingDuration = (int) ((recording.endTime.getTime() - recording.startTime.getTime()) / 1000);
			if (recordingDuration > 0) {
				airInfo = airInfo + " (" + GeneralFunctionality.getInstance().getFormatForSeconds(recordingDuration, false)
						+ ")";
			}

			tvShowAirInfoTextView.setText(airInfo);
			tvShowTitleTextView.setText(recording.title);
			tvShowInfoTextView.setText(recording.episodeName);
			this.programName = recording.title;
			this.episodeTitle = recording.episodeName;
			this.programDate = recording.startTime;
			this.channel = recording.channel != null ? recording.channel.name : null;

			surroundImageView.setVisibility(recording.isSurroundSound() ? View.VISIBLE : View.GONE);
			hdImageView.setVisibility(recording.isHighDefinition() ? View.VISIBLE : View.GONE);
			wideImageView.setVisibility(recording.isWidescreen() ? View.VISIBLE : View.GONE);
			ccImageView.setVisibility(recording.isCloseCaption() ? View.VISIBLE : View.GONE);
			Log.w("Channel Image", "FIX ME! EXTRA CALL TO DB");
			// Reloads the logo from the channel manager's own copy of the channel when it has one,
			// replacing the image loaded above.
			Channel ch = recording.channel != null
					? FetchTvAppBase.getInstance().getChannelManager().getById(recording.channel.id) : null;
			if (ch != null)
				FetchTvAppBase.getInstance().getImageRepository().loadImage(ch, providerImageView);

			int visibility;
			// A series-linked recording shows the protected icon only when its series link has
			// episodesToKeep of -1. A recording without a link shows it when its own isProtected
			// flag is set.
			final boolean hasSeriesLink = recordingsManager.hasSeriesLinkForRecording(recording);
			visibility = hasSeriesLink ? View.VISIBLE : View.GONE;
			seriesTagImageView.setVisibility(visibility);
			seriesTagTextView.setVisibility(visibility);
			if (hasSeriesLink) {
				visibility = recordingsManager.getSeriesLinkById(recording.seriesLinkId).episodesToKeep == -1 ? View.VISIBLE
						: View.GONE;
			} else if (recording.isProtected) {
				visibility = View.VISIBLE;
			} else {
				visibility = View.GONE;
			}
			protectedImageView.setVisibility(visibility);
			// The divider appears only when at least one feature icon (surround, HD, wide,
			// captions) is visible and at least one of the protected or series icons is too.
			if ((surroundImageView.getVisibility() == View.VISIBLE || hdImageView.getVisibility() == View.VISIBLE
					|| wideImageView.getVisibility() == View.VISIBLE || ccImageView.getVisibility() == View.VISIBLE)
					&& (protectedImageView.getVisibility() == View.VISIBLE || seriesTagImageView.getVisibility() == View.VISIBLE)) {
				dividerImageView.setVisibility(View.VISIBLE);
			} else {
				dividerImageView.setVisibility(View.GONE);
			}

			stbDlnaUrl = "http://" + FetchTvAppBase.getInstance().getCommunicationManager().getStbIpAddress()
					+ getString(R.string.url_dlna_path);
			// Clears any progress dialog left over from an earlier screen before this one may open
			// its own.
			DialogManager.getInstance().dismissProgressDialog();

			// A recording still on the box needs live details. A deleted one can only be watched
			// from a local copy, so it goes straight to setupDevice.
			if (!recording.recordingDeleted) {
				// The timer fires once at an absolute time 20 seconds from now. If no details have
				// arrived by then, it opens a local copy if one exists, and otherwise shows an
				// error that closes the screen.
				timeoutTimer = new Timer();
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.SECOND, 20);
				timeoutTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Timer runs on its own thread, so the dialog and view work is handed to
						// the UI handler.
						handler.post(new Runnable() {

							@Override
							public void run() {
								DialogManager.getInstance().dismissProgressDialog();
								timeoutTimer = null;
								final File recordingFile = GeneralFunctionality.getInstance().getRecordingFile(recordingId,
										recording.title, recording.episodeName, ".mpeg");
								if (recordingFile.exists()) {
									setupDevice();
								} else {
									DialogManager.getInstance().showDialog(RecordedTvDetailsActivity.this,
											R.drawable.icon, getString(R.string.error_title),
											getString(R.string.could_not_retrieve_recording_info_msg),
											getString(R.string.ok_button_label), new OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int id) {
													dialog.dismiss();
													RecordedTvDetailsActivity.this.finish();
												}
											});
								}
							}
						});
					}
				}, cal.getTime());

				// The timer is created before the requests go out, so a quick reply in
				// onRecordingDetailsArrived always finds a timer to cancel.
				DialogManager.getInstance().showProgressDialog(this, getString(R.string.retrieve_recording_info_msg), false,
						dialogKeyListener);

				playStatusManager.requestCurrentState();
				recordingsManager.requestRecordingDetails(recordingId);
			} else {
				setupDevice();
			}

			// Hides play-on-device when the recording has no DLNA id (-1), device streaming is
			// off, or the item is marked not playable on the device; the FAQ hint appears only if
			// streaming is configured.
			if (recording.dlnaId == -1 || !minSDKVersion
					|| CommonFunctionality.getInstance().isNotPlayableOnDevice(recording)) {
				setReminderButton.setVisibility(View.GONE);
				itemNotWatchableTextView.setVisibility(faqsItemVisible);
			}

		} else {
			// The placeholder is marked deleted and downloaded, so the rest of the screen treats
			// it as a local file only: checkDevicePaired skips it, and the TV and streaming
			// controls stay hidden.
			recording = new Recording();
			recording.id = recordingId;
			recording.title = "";
			recording.episodeName = "";
			recording.description = "";
			recording.rating = 0;
			recording.recordingDeleted = true;
			recording.downloadState = ItemDownloadState.DOWNLOADED;
			if (bundle.containsKey("TITLE")) {
				recording.title = bundle.getString("TITLE");
			}
			if (bundle.containsKey("EPISODE_NAME")) {
				recording.episodeName = bundle.getString("EPISODE_NAME");
			}
			if (bundle.containsKey("FILE_NAME")) {
				fileName = bundle.getString("FILE_NAME");
			}
			tvShowTitleTextView.setText(recording.title);
			tvShowInfoTextView.setText(recording.episodeName);
			tvShowAirInfoTextView.setVisibility(View.INVISIBLE);
			providerImageView.setVisibility(View.INVISIBLE);
			providerImageViewFrame.setVisibility(View.INVISIBLE);
			dividerImageView.setVisibility(View.GONE);
			seriesTagImageView.setVisibility(View.GONE);
			seriesTagTextView.setVisibility(View.GONE);
			protectedImageView.setVisibility(View.GONE);
			recordButton.setVisibility(View.GONE);
			setReminderButton.setVisibility(View.GONE);
			setupDevice();
		}
	}

	/**
	 * Shows the description and rating, hides the play-on-TV and share areas, and marks the item
	 * as downloaded. It runs when the recording is deleted on the box, when it is a local-only
	 * file, or when the details timeout finds a local copy.
	 */
	private void setupDevice() {
		seriesTagDescTextView.setText(recording.description);
		contentLayout.setVisibility(View.VISIBLE);
		shareLinearLayout.setVisibility(View.GONE);
		recordButton.setVisibility(View.GONE);
		int visibility;

		// A rating of 0 or below hides the badge; anything higher picks its image through
		// getRatingImgResId.
		if (recording.rating > 0) {
			visibility = View.VISIBLE;
			ratingImageView.setImageResource(GeneralFunctionality.getInstance().getRatingImgResId(recording.rating));
		} else {
			visibility = View.GONE;
		}
		ratingImageView.setVisibility(visibility);
		// Applies later, since setDownloadState posts its work to the handler.
		this.setDownloadState(ItemDownloadState.DOWNLOADED);
	}

	/**
	 * Runs the checks in a fixed order: authenticating, not local, already playing on TV, then
	 * parental lock. The first check that fails shows a message or the PIN screen and returns;
	 * only when all pass does it dispatch to device play, download or TV play.
	 */
	private void initialisePlay(final ItemInitialiseType initialiseType) {
		if (FetchTvAppBase.getInstance().getCommunicationManager().getIsAuthenticating()) {
			// Redraws the TV button from the current status so a pending label does not stay after
			// the refused request.
			SetStatus(statuses.currentStatus);
			DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.authenticating_with_stb),
					getString(R.string.authenticating_with_stb_msg), getString(R.string.ok_button_label),
					new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
			return;
		} else if (!FetchTvAppBase.getInstance().getCommunicationManager().getIsLocal()) {
			SetStatus(statuses.currentStatus);
			DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.direct_connection_required),
					getString(R.string.direct_connection_required_recording_msg), getString(R.string.ok_button_label),
					new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
			return;
		} else if (statuses.currentStatus == PlayStatus.Playing && initialiseType == ItemInitialiseType.PLAY_ON_STB) {
			DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.already_playing_title),
					getString(R.string.recording_already_playing_msg), getString(R.string.ok_button_label),
					dismissingListener);
			return;
		} else if ((recording != null && recording.rating > parentalLevel && parentalLevel > 0 || FetchTvAppBase.getInstance()
				.getChannelManager().isChannelBlocked(recording.channel)) && !ParentalPinActivity.hasParentalPinVerified()) {
			intent = new Intent(this, ParentalPinActivity.class);
			intent.putExtra("TITLE", recording.title);
			this.startActivityForResult(intent, (int) recordingId);
			// Stored so that onActivityResult can run the same action after a correct PIN.
			itemInitialiseType = initialiseType;
			return;
		} else if (initialiseType == ItemInitialiseType.PLAY_ON_DEVICE) {
			playOnDevice();
			return;
		} else if (initialiseType == ItemInitialiseType.DOWNLOAD_TO_DEVICE) {
			downloadToDevice();
			return;
		} else {
			playOnStb();
		}
	}

	/**
	 * Chooses the box command from the current status: resume when paused, return to normal speed
	 * when skipping, and otherwise start this recording with pendingStatus set to Playing. Every
	 * path starts a new command timeout.
	 */
	private void playOnStb() {
		if (statuses.currentStatus == PlayStatus.Paused) {
			recordingsManager.unpausePlayback();
			startPlaybackTimer();
		} else if (statuses.currentStatus == PlayStatus.Skipping_Forward || statuses.currentStatus == PlayStatus.Skipping_Backward) {
			recordingsManager.resumeNormalSpeedPlayback();
			startPlaybackTimer();
		} else {
			statuses.pendingStatus = PlayStatus.Playing;
			recordingsManager.startPlayback(recordingId);
			startPlaybackTimer();
		}
	}

	/**
	 * Resolves what to play: a local file found by id, or by FILE_NAME for an offline item, comes
	 * first; otherwise the DLNA stream if dlnaPath is known; otherwise it shows a missing-file
	 * dialog. Each source logs its own analytics event.
	 */
	private void playOnDevice() {
		String itemLocation = null;
		File playFile = null;
		// The FILE_NAME lookup applies only when the id is -1 and there is no episode name; an
		// offline item that has an episode name falls through to the id-based lookup.
		if (recordingId == -1 && StringUtil.isNullOrEmpty(recording.episodeName)) {
			if (bundle != null && bundle.containsKey("FILE_NAME") && !StringUtil.isNullOrEmpty(fileName)) {
				playFile = GeneralFunctionality.getInstance().getRecordingFile(fileName);
			}
		} else {
			playFile = GeneralFunctionality.getInstance().getRecordingFile(recordingId, recording.title, recording.episodeName,
					".mpeg");
		}
		if (playFile != null) {
			if (playFile.exists()) {
				AnalyticAppManager.getInstance().logRecordingEvent(AnalyticEventType.RecordingPlayDownload, recordingId);
				itemLocation = playFile.getAbsolutePath();
			} else if (dlnaPath != null) {
				AnalyticAppManager.getInstance().logRecordingEvent(AnalyticEventType.RecordingPlayStreaming, recordingId);
				itemLocation = dlnaPath;
			}
		}

		if (itemLocation != null) {
			String itemTitle;
			itemTitle = recording.title;
			// The player title is "Title - Episode", or just the title when the episode name is
			// empty.
			if (!StringUtil.isNullOrEmpty(recording.episodeName)) {
				itemTitle = itemTitle + " - " + recording.episodeName;
			}
			intent = new Intent(this, FetchPlayerActivity.class);
			intent.putExtra("URL", itemLocation);
			intent.putExtra("TITLE", itemTitle);
			intent.putExtra("RECORDING_ID", recordingId);

			// Passes any saved bookmark for this recording so the player can resume from it.
			intent.putExtra("BOOKMARK", FetchTvAppBase
					.getInstance()
					.getBookmarkManager()
					.getBookmarkForTitle(RecordedTvDetailsActivity.this, BookmarksManager.BookmarkType.Recording, recordingId));
			this.startActivity(intent);
		} else {
			DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.file_missing_title),
					getString(R.string.file_missing_msg), getString(R.string.ok_button_label), new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
		}
	}

	/**
	 * Checks free space against the recording's reported fileSize, then queues a download from
	 * dlnaPath into the recordings directory; progress and state come back through the
	 * download-manager callbacks below.
	 */
	private void downloadToDevice() {
		final long spaceRequired = recording.fileSize;
		if (!GeneralFunctionality.getInstance().hasEnoughSpace(spaceRequired)) {
			DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.low_space_title),
					getString(R.string.low_space_msg), getString(R.string.ok_button_label), new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} else {
			String itemTitle;
			itemTitle = recording.title;
			if (!StringUtil.isNullOrEmpty(recording.episodeName)) {
				itemTitle = itemTitle + " - " + recording.episodeName;
			}
			AnalyticAppManager.getInstance().logRecordingEvent(AnalyticEventType.RecordingDownload, recordingId);
			FetchDownloadManager.getInstance().addDownload(ItemDownloadType.RECORDING, recordingId, itemTitle, filePath,
					GeneralFunctionality.getInstance().getFileName(recordingId, recording.title, recording.episodeName),
					dlnaPath, spaceRequired);
		}
	}

	/**
	 * The dialog wording depends on the state when it opens: cancel wording for a queued or
	 * running download, delete wording otherwise.
	 */
	private void deleteDownloadRecording() {
		String itemTitle;
		itemTitle = recording.title;
		if (!StringUtil.isNullOrEmpty(recording.episodeName)) {
			itemTitle = itemTitle + " - " + recording.episodeName;
		}
		itemDownloadState = FetchDownloadManager.getInstance().getDownloadItemStatus(recordingId);
		int titleResId;
		int messageResId;
		if (itemDownloadState == ItemDownloadState.QUEUED || itemDownloadState == ItemDownloadState.DOWNLOADING) {
			titleResId = R.string.cancel_download_title;
			messageResId = R.string.cancel_recording_download_msg;
		} else {
			titleResId = R.string.delete_file_title;
			messageResId = R.string.delete_recording_file_msg;
		}

		DialogManager.getInstance().showConfirmationDialog(this, R.drawable.icon, getString(titleResId),
				String.format(getString(messageResId), itemTitle), getString(R.string.yes_button_label),
				new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Reads the state again on confirm, because the download may have finished
						// while the dialog was open, which turns the cancel into a file delete.
						itemDownloadState = FetchDownloadManager.getInstance().getDownloadItemStatus(recordingId);
						if (itemDownloadState == ItemDownloadState.QUEUED || itemDownloadState == ItemDownloadState.DOWNLOADING) {
							FetchDownloadManager.getInstance().removeDownloadItem(recordingId, true);
						} else {
							File recordingFile = null;
							try {
								if (recordingId != -1) {
									recordingFile = GeneralFunctionality.getInstance().getRecordingFile(recordingId,
											recording.title, recording.episodeName, ".mpeg");
									// If the box copy is already gone, the whole recording entry
									// is deleted; otherwise only its stored download state is
									// reset to NONE.
									if (recording.recordingDeleted) {
										itemNotWatchableTextView.setVisibility(faqsItemVisible);
										recordingsManager.deleteRecording(recordingId, ItemDownloadState.NONE);
									} else {
										recordingsManager.updateRecordingDownloadState(recordingId, ItemDownloadState.NONE);
									}
								} else if (!StringUtil.isNullOrEmpty(fileName)) {
									itemNotWatchableTextView.setVisibility(faqsItemVisible);
									recordingFile = GeneralFunctionality.getInstance().getRecordingFile(fileName);
								}
								if (recordingFile != null && recordingFile.exists()) {
									recordingFile.delete();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Goes through the same listener path that download-manager callbacks use,
						// so the visible controls match the NONE state.
						setDownloadItemState(recordingId, ItemDownloadState.NONE);
					}
				}, getString(R.string.no_button_label), dismissingListener);
	}

	/**
	 * Opens the watch-now / download choice, disabling download and showing the downloaded label
	 * when the file already exists; the initial selection of -1 leaves no item preselected.
	 */
	private void initialisePlayOption() {
		if (hasDlnaDownloadable) {
			boolean fileExists = false;
			itemDownloadState = FetchDownloadManager.getInstance().getDownloadItemStatus(recordingId);
			if (recordingId == -1) {
				if (!StringUtil.isNullOrEmpty(fileName) && GeneralFunctionality.getInstance().getRecordingFile(fileName).exists()) {
					fileExists = true;
				}
			} else {
				if (GeneralFunctionality.getInstance().getRecordingFile(recordingId, recording.title, recording.episodeName,
						".mpeg").exists()) {
					fileExists = true;
				}
			}
			if (fileExists) {
				disablePlayOnList = new int[] { 1 };
				playOnDeviceList[1] = getString(R.string.downloaded_label);
			} else {
				disablePlayOnList = null;
				playOnDeviceList[1] = getString(R.string.download_for_later_label);
			}
			DialogManager.getInstance().showSingleChoiceItems(this, R.drawable.ic_tv_popup_titile,
					getString(R.string.play_program_label), new SingleChoiceItemAdapter(this, playOnDeviceList, disablePlayOnList),
					-1, deviceListener, getString(R.string.cancel_button_label), dismissingListener);
		} else {
			initialisePlay(ItemInitialiseType.PLAY_ON_DEVICE);
		}
	}

	/**
	 * Wires each button: the TV button and the device button lead into initialisePlay, either
	 * directly or through the choice list, and the share icons and delete button lead into the
	 * methods below.
	 */
	private void attachListener() {
		dpadImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RecordedTvDetailsActivity.this.startActivity(new Intent(RecordedTvDetailsActivity.this, DPadActivity.class));
			}
		});

		recordButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				initialisePlay(ItemInitialiseType.PLAY_ON_STB);
			}
		});

		setReminderButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasDlnaDownloadable) {
					initialisePlayOption();
				} else {
					initialisePlay(ItemInitialiseType.PLAY_ON_DEVICE);
				}
			}
		});

		facebookImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sharing needs a channel with a non-zero id; the share text is built from the
				// channel name and air time.
				if (recording.channel != null && recording.channel.id != 0) {
					AnalyticAppManager.getInstance().logSharingAttempt("facebook", AnalyticItemType.Recording, recordingId,
							recording.title);
					Intent i = new Intent(RecordedTvDetailsActivity.this, FacebookActivity.class);
					i.putExtra("RECORDING_ID", recordingId);
					RecordedTvDetailsActivity.this.startActivity(i);
				} else {
					DialogManager.getInstance().showDialog(RecordedTvDetailsActivity.this, R.drawable.icon,
							getString(R.string.unknown_recording_title), getString(R.string.share_recording_info_msg),
							getString(R.string.ok_button_label), new OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									DialogManager.getInstance().dismissAlertDialog();
								}
							});
				}
			}
		});

		twitterImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (recording.channel != null && recording.channel.id != 0) {
					AnalyticAppManager.getInstance().logSharingAttempt("twitter", AnalyticItemType.Recording, recordingId,
							recording.title);
					Intent i = new Intent(RecordedTvDetailsActivity.this, TwitterActivity.class);
					i.putExtra("RECORDING_ID", recordingId);
					RecordedTvDetailsActivity.this.startActivity(i);
				} else {
					DialogManager.getInstance().showDialog(RecordedTvDetailsActivity.this, R.drawable.icon,
							getString(R.string.unknown_recording_title), getString(R.string.share_recording_info_msg),
							getString(R.string.ok_button_label), new OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									DialogManager.getInstance().dismissAlertDialog();
								}
							});
				}
			}
		});

		smsImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AnalyticAppManager.getInstance().logSharingAttempt("sms", AnalyticItemType.Recording, recordingId,
						recording.title);
				sendSMS(v);
			}
		});

		emailImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AnalyticAppManager.getInstance().logSharingAttempt("email", AnalyticItemType.Recording, recordingId,
						recording.title);
				sendEmail(v);
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deleteDownloadRecording();
			}
		});
	}

	/**
	 * Appends the FAQ link text to the message with one space and makes only that tail clickable.
	 * For example, a 20-character message gives startIdx 21, and an 8-character link gives endIdx
	 * 29.
	 */
	private void setItemNotWatchableTxt() {
		final String itemNotWatchable = getString(R.string.item_not_watchable_msg);
		final String goToFaqs = getString(R.string.go_to_faqs_label);
		final String displayTxt = String.format("%s %s", itemNotWatchable, goToFaqs);
		// Without LinkMovementMethod, taps never reach the ClickableSpan.
		itemNotWatchableTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// The SPANNABLE buffer type makes getText return a SpannableString, which the cast below
		// relies on.
		itemNotWatchableTextView.setText(displayTxt, TextView.BufferType.SPANNABLE);
		final int startIdx = itemNotWatchable.length() + 1;
		final int endIdx = startIdx + goToFaqs.length();
		final SpannableString ss = (SpannableString) itemNotWatchableTextView.getText();
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				RecordedTvDetailsActivity.this.startActivity(new Intent(RecordedTvDetailsActivity.this, FAQSActivity.class));
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(true);
				ds.setFakeBoldText(true);
			}
		}, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// /////////////////////////////////// EVENTS
	// ////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void playStateChanged(final VideoSource source, final long itemId, final long assetId, final PlayStatus playStatus) {
		// Events from the app's own player are ignored; only box playback changes the TV button.
		if (source != VideoSource.APPLICATION) {
			// Applies the event when it is for this recording and the status has changed, or when
			// it has item id -1; a null status is stored as Unknown.
			if ((itemId == recordingId && statuses.currentStatus != playStatus) || itemId == -1) {
				PlayStatus status = playStatus == null ? PlayStatus.Unknown : playStatus;
				statuses.currentStatus = status;
				SetStatus(statuses.currentStatus);
			} else if (itemId != recordingId) {
				statuses.currentStatus = PlayStatus.Available;
				SetStatus(statuses.currentStatus);
			}
		}
	}

	@Override
	public void onRecordingDetailsArrived(final Recording recording) {
		// Stops the 20-second watchdog so its fallback cannot also run.
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		DialogManager.getInstance().dismissProgressDialog();
		// A null reply closes the screen; a reply for a different id is ignored and the progress
		// dialog simply goes away.
		if (recording == null) {
			DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.error_title),
					getString(R.string.could_not_retrieve_recording_info_msg), getString(R.string.ok_button_label),
					new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							RecordedTvDetailsActivity.this.finish();
						}
					});
		} else if (recording.id == recordingId) {
			// Replaces the stored recording with the fresh copy from the box; the parameter
			// shadows the field within this method.
			this.recording = recording;

			seriesTagDescTextView.setText(recording.description);
			contentLayout.setVisibility(View.VISIBLE);
			int visibility;

			if (recording.rating > 0) {
				visibility = View.VISIBLE;
				ratingImageView.setImageResource(GeneralFunctionality.getInstance().getRatingImgResId(recording.rating));
			} else {
				visibility = View.GONE;
			}
			ratingImageView.setVisibility(visibility);
			dlnaPath = stbDlnaUrl + recording.dlnaId;

			// Only ever turns the divider on here; loadData has already set it from the feature
			// icons.
			if (ratingImageView.getVisibility() == View.VISIBLE
					&& (protectedImageView.getVisibility() == View.VISIBLE || seriesTagImageView.getVisibility() == View.VISIBLE)) {
				dividerImageView.setVisibility(View.VISIBLE);
			}
			// While the recording is still in progress against the box-synced clock, for example
			// start 8:00, end 9:00 and now 8:30, the play-on-device button is disabled.
			final long currentTime = GeneralFunctionality.getInstance().getSyncTimeWithStb();
			if (recording.startTime.getTime() < currentTime && recording.endTime.getTime() > currentTime) {
				setReminderButton.setEnabled(false);
			}

			final File recordingFile = GeneralFunctionality.getInstance().getRecordingFile(recordingId, recording.title,
					recording.episodeName, ".mpeg");
			if (recordingFile.exists()) {
				setDownloadState(ItemDownloadState.DOWNLOADED);
			} else {
				setDownloadState(FetchDownloadManager.getInstance().getDownloadItemStatus(recordingId));
			}
			// The same gate as in loadData. Setting dlnaItemVisible to GONE also stops later
			// setDownloadState calls from showing the button again.
			if (recording.dlnaId == -1 || !minSDKVersion
					|| CommonFunctionality.getInstance().isNotPlayableOnDevice(recording)) {
				dlnaItemVisible = View.GONE;
				setReminderButton.setVisibility(dlnaItemVisible);
				itemNotWatchableTextView.setVisibility(faqsItemVisible);
			}else{
				itemNotWatchableTextView.setVisibility(View.GONE); 
				setReminderButton.setVisibility(dlnaItemVisible);
				
			}
			
		}
	}

	/**
	 * Posted to the UI handler so any caller can use it. State maps to views: QUEUED and
	 * DOWNLOADING show the label and delete button and hide play-on-device, with a progress bar
	 * only while downloading; DOWNLOADED shows label and delete; an error shows the label and a
	 * dialog.
	 */
	private void setDownloadState(final ItemDownloadState downloadState) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				int visibility = View.GONE;
				int downloadingVisibility = View.GONE;
				int deleteVisibility = View.GONE;
				// Starting value for the play-on-device button; the branches below only ever hide
				// it.
				int setReminderVisibility = dlnaItemVisible == View.VISIBLE ? dlnaItemVisible : View.GONE;
				int textId = R.string.empty_string;

				if (downloadState == ItemDownloadState.QUEUED) {
					visibility = View.VISIBLE;
					deleteVisibility = View.VISIBLE;
					setReminderVisibility = View.GONE;
					textId = R.string.download_queued_label;
				} else if (downloadState == ItemDownloadState.DOWNLOADING) {
					visibility = View.VISIBLE;
					downloadingVisibility = View.VISIBLE;
					deleteVisibility = View.VISIBLE;
					setReminderVisibility = View.GONE;
					textId = R.string.downloading_label;
				} else if (downloadState == ItemDownloadState.DOWNLOADED) {
					visibility = View.VISIBLE;
					deleteVisibility = View.VISIBLE;
					textId = R.string.downloaded_label;
				} else if (downloadState == ItemDownloadState.DOWNLOAD_INVALID
						|| downloadState == ItemDownloadState.DOWNLOAD_ERROR) {
					visibility = View.VISIBLE;
					textId = R.string.download_error_label;
					DialogManager.getInstance().showDialog(RecordedTvDetailsActivity.this, R.drawable.icon,
							getString(textId), String.format(getString(R.string.download_item_error_msg), recording.title),
							getString(R.string.ok_button_label), new OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				} else if (recording.recordingDeleted) {
					setReminderVisibility = View.GONE;
				}
				downloadTextView.setText(textId);
				setReminderButton.setVisibility(setReminderVisibility);
				downloadBarLinearLayout.setVisibility(downloadingVisibility);
				percentageTextView.setVisibility(downloadingVisibility);
				deleteButton.setVisibility(deleteVisibility);
				downloadImageView.setVisibility(visibility);
				downloadTextView.setVisibility(visibility);
				// Keeps recording.downloadState in step with the screen; deviceListener,
				// checkDevicePaired and onRecordingCancelled read it.
				if (recording != null) {
					recording.downloadState = downloadState;
				}
			}
		});
	}

	@Override
	public void setDownloadItemState(final long itemId, final ItemDownloadState downloadState) {
		// The download manager reports on every item; only this recording's id changes the screen.
		if (recordingId == itemId) {
			setDownloadState(downloadState);
		}
	}

	@Override
	public void updateDownloadProgress(final long itemId, final int progress) {
		if (recordingId == itemId) {
			downloadProgressBarParams = (ViewGroup.MarginLayoutParams) downloadProgressBar.getLayoutParams();
			// The bar is full width and shifted left by the part not yet done. With a 400 px
			// container at 25%, leftMargin = 100 - 400 = -300, leaving 100 px inside the
			// container.
			final int leftMargin = (int) ((downloadBarLinearLayout.getWidth() / 100.0 * progress) - downloadBarLinearLayout
					.getWidth());
			downloadProgressBarParams.width = downloadBarLinearLayout.getWidth();
			downloadProgressBarParams.setMargins(leftMargin, 0, 0, 0);
			downloadProgressBar.setLayoutParams(downloadProgressBarParams);
			percentageTextView.setText(progress + "%");
		}
	}

	/**
	 * This callback and the next four take no action; the screen follows downloads only through
	 * setDownloadItemState and updateDownloadProgress.
	 */
	@Override
	public void downloadQueueFull(final long titleId) {
	}

	@Override
	public void downloadPlayable(final long titleId) {
	}

	@Override
	public void downloadRemoved(final long titleId) {
	}

	@Override
	public void refreshEntitlements(final long titleId) {
	}

	@Override
	public void downloadCreated(final long titleId, final boolean isFirstItem) {
	}

	/**
	 * Builds an HTML body of a title paragraph and a "time on channel" paragraph, plus a "sent
	 * via" footer that is a link only when showShareLink is set, and opens an email chooser.
	 */
	private void sendEmail(final View target) {
		if (recording.channel != null && recording.channel.id != 0) {
			final SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_format_h_mm_a_E_dd_MM), Locale.ENGLISH);
			String messageStructure = "<p>%s</p><p>%s on %s</p>";
			if (AppConfigEntity.showShareLink) {
				messageStructure = messageStructure + "<p>" + getString(R.string.sent_via_label) + " <a href=\""
						+ getString(R.string.shareUrl) + "\">" + getString(R.string.shareLabel) + "</a></p>";
			} else {
				messageStructure = messageStructure + "<p>" + getString(R.string.sent_via_label) + " "
						+ getString(R.string.shareLabel) + "</p>";
			}
			final String title = GeneralFunctionality.getInstance().buildTitle(programName, episodeTitle);
			// The three %s slots take the built title, the formatted air time and the channel
			// name, in that order.
			final String messageBody = String.format(messageStructure, title, sdf.format(programDate), channel);
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			// The message/rfc822 type limits the chooser to email apps; fromHtml sends styled text
			// rather than raw tags.
			emailIntent.setType("message/rfc822");
			final Spanned s = Html.fromHtml(messageBody);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			emailIntent.putExtra(Intent.EXTRA_TEXT, s);
			startActivity(Intent.createChooser(emailIntent, getString(R.string.send_your_email_in_label) + ":"));
		} else {
			DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.unknown_recording_title),
					getString(R.string.share_recording_info_msg), getString(R.string.ok_button_label), new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DialogManager.getInstance().dismissAlertDialog();
						}
					});
		}
	}

	/**
	 * Sends plain text shaped as "title, newline, time on channel [via label]" through the
	 * sms_body extra, with the MMS/SMS directory type.
	 */
	private void sendSMS(final View target) {
		if (recording.channel != null && recording.channel.id != 0) {
			final Intent i = new Intent(Intent.ACTION_VIEW);
			final String messageStructure = "%s\n%s on %s" + " [" + getString(R.string.via_label) + " "
					+ getString(R.string.shareLabel) + "]";
			final SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_format_h_mm_a_E_dd_MM), Locale.ENGLISH);
			i.putExtra("sms_body",
					String.format(messageStructure,
							GeneralFunctionality.getInstance().buildTitle(programName, episodeTitle), sdf.format(programDate),
							channel));
			i.setType("vnd.android-dir/mms-sms");
			startActivity(i);
		} else {
			DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.unknown_recording_title),
					getString(R.string.share_recording_info_msg), getString(R.string.ok_button_label), new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DialogManager.getInstance().dismissAlertDialog();
						}
					});
		}
	}

	/**
	 * Creates a new timeout for each box command and shares the statuses object with it, so it
	 * sees both the pending and the current status.
	 */
	private void startPlaybackTimer() {
		playbackCommandTimeout = new PlaybackCommandTimeout(this, statuses, this, VideoSource.RECORDINGS);
		playbackCommandTimeout.execute(new Activity[] { this });
	}

	// Warns and closes the screen when a recording that is not downloaded needs a paired device
	private void checkDevicePaired() {
		// Fires only for a box recording that is not downloaded, while no device is paired and no
		// such dialog is already open.
		if (recordingId != -1 && recording != null && recording.downloadState != ItemDownloadState.DOWNLOADED
				&& !FetchTvAppBase.getInstance().getConfigManager().isDevicePaired() && !pairMsgShown) {
			pairMsgShown = true;
			DialogManager.getInstance().showDialog(this, R.drawable.icon, getText(R.string.disconnected_title).toString(),
					getText(R.string.disconnected_msg).toString(), getString(R.string.ok_button_label), new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							pairMsgShown = false;
							dialog.dismiss();
							// Tells the calling screen the reason for closing through the
							// DisconnectedFromSTB result code.
							setResult(Constants.DisconnectedFromSTB);
							RecordedTvDetailsActivity.this.finish();
						}
					});
		}
	}

	/**
	 * Paused and Playing show the remote controls and the now-on-TV button; every other status
	 * hides the controls and restores the play-on-TV label.
	 */
	protected void SetStatus(final PlayStatus s) {
		status = s;
		switch (status) {
		case Paused:
		case Playing:
			showContextualControls(true);
			this.setButtonContent(recordButton, getString(R.string.now_on_tv_label),
					getResources().getDrawable(R.drawable.bt_play_gray), Color.WHITE);
			break;

		default:
			showContextualControls(false);
			this.setButtonContent(recordButton, getString(R.string.play_ontv_button_label),
					getResources().getDrawable(R.drawable.bt_standard_dk), Color.WHITE);
			break;
		}
		recordButton.invalidate();
	}

	/**
	 * Clears compound drawables and padding so the text sits centred on the given background with
	 * no icon.
	 */
	protected void setButtonContent(final Button b, final String btnText, final Drawable backgroundDrawable, final int textColor) {
		b.setBackgroundDrawable(backgroundDrawable);
		b.setTextColor(textColor);
		b.setGravity(Gravity.CENTER);
		b.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		b.setCompoundDrawablePadding(0);
		b.setPadding(0, 0, 0, 0);
		b.setText(btnText);
	}

	private void showContextualControls(boolean visible) {
		if (visible) {
			contextualControlsContainer.setVisibility(View.VISIBLE);
		} else {
			contextualControlsContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs a paired device and a local connection. It sends the command for the tapped control
	 * and flashes its pressed image; the view must be an ImageView.
	 */
	public void clickContextualMovieControl(View view) {

		if (!FetchTvAppBase.getInstance().getConfigManager().isDevicePaired()) {
			DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.connectionRequired),
					getString(R.string.must_be_paired_remote_msg), getString(R.string.ok_button_label), new OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
		} else if (!FetchTvAppBase.getInstance().getCommunicationManager().getIsLocal()) {
			DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.connectionRequired),
					getString(R.string.direct_connection_required_remote_msg), getString(R.string.ok_button_label),
					new OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
		} else {
			final ImageView iv = (ImageView) view;

			// An id not in the list sends nothing and passes -1 for both images to animateClick.
			int resIdPressed = -1, resIdDefault = -1;
			final IDPadManager dpadManager = FetchTvAppBase.getInstance().getDPadManager();

			if (view.getId() == R.id.volUpImageView) {
				resIdPressed = R.drawable.bt_dpad_vol_up_press;
				resIdDefault = R.drawable.bt_dpad_vol_up;
				dpadManager.sendVolUpCommand();
			} else if (view.getId() == R.id.volDownImageView) {
				resIdPressed = R.drawable.bt_dpad_vol_down_press;
				resIdDefault = R.drawable.bt_dpad_vol_down;
				dpadManager.sendVolDownCommand();
			} else if (view.getId() == R.id.playPauseImageView) {
				resIdPressed = R.drawable.bt_dpad_play_pause_press;
				resIdDefault = R.drawable.bt_dpad_play_pause;
				dpadManager.sendPlayPauseCommand();
			} else if (view.getId() == R.id.stopImageView) {
				resIdPressed = R.drawable.bt_dpad_stop_press;
				resIdDefault = R.drawable.bt_dpad_stop;
				dpadManager.sendStopCommand();
			} else if (view.getId() == R.id.rewindImageView) {
				resIdPressed = R.drawable.bt_dpad_rewind_press;
				resIdDefault = R.drawable.bt_dpad_rewind;
				dpadManager.sendRewindCommand();
			} else if (view.getId() == R.id.forwardImageView) {
				resIdPressed = R.drawable.bt_dpad_forward_press;
				resIdDefault = R.drawable.bt_dpad_forward;
				dpadManager.sendForwardCommand();
			} else if (view.getId() == R.id.muteImageView) {
				resIdPressed = R.drawable.bt_dpas_mute_press;
				resIdDefault = R.drawable.bt_dpas_mute;
				dpadManager.sendMuteCommand();
			}

			animateClick(iv, resIdDefault, resIdPressed, 250);

		}
	}

	/**
	 * Shows the pressed image and disables the view at once, then restores both after the delay,
	 * so repeated taps are ignored while it is pressed.
	 */
	private void animateClick(final ImageView v, final int resIdDefault, final int resIdPressed, final int delayMills) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				v.setEnabled(false);
				v.setImageResource(resIdPressed);
			}
		});
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setImageResource(resIdDefault);
				v.setEnabled(true);
			}
		}, delayMills);
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////// RECORDING MANAGER
	// ////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onRecordingSucceed(final Recording recording) {
	}

	@Override
	public void onRecordingFailed(final long recordingId, final boolean conflict) {
	}

	@Override
	public void onRecordingStarted(final long recordingId) {

	}

	@Override
	public void onRecordingStopped(final long programId) {
	}

	@Override
	public void onRecordingCancelled(final Recording recording) {
		// Cancelling this recording removes the TV option. Device play and the FAQ hint change
		// only when no local copy exists.
		if (this.recording != null && recording.id == this.recording.id) {
			this.recording.recordingDeleted = true;
			recordButton.setVisibility(View.GONE);
			if (this.recording.downloadState != ItemDownloadState.DOWNLOADED) {
				setReminderButton.setVisibility(View.GONE);
				itemNotWatchableTextView.setVisibility(faqsItemVisible);
			}
		}
	}

	public void onSeriesLinkCreated(final String seriesLinkId) {

	}

	@Override
	public void onLibraryListReceived() {
	}

	@Override
	public void onFutureRecordingListReceived() {
	}

	@Override
	public void onSeriesLinkListReceived() {
	}

	@Override
	public void vodPositionReceived(final long position) {
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////// PAIRING MANAGER
	// ////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onPairSuccess() {

	}

	@Override
	public void onPairFail() {

	}

	@Override
	public void onUnpair() {
		// Rechecks on unpair; the dialog closes the screen unless the item is downloaded.
		checkDevicePaired();
	}

	@Override
	public void onEulaReceived(final String eulaUrl) {
	}

	@Override
	public void onStbDataReceived() {
	}

	/**
	 * Per-title progress from this callback is not shown; updateDownloadProgress drives the bar.
	 */
	@Override
	public void downloadUpdateReceived(final long titleId, final long secondsUntilPlayable, final int percentComplete) {
	}

}
