/*
 * Shows one TV episode from the video-on-demand catalogue and lets the user play it on the paired
 * set-top box or on the device, share it, open its provider, and send remote-control commands.
 * onCreate reads the show, mapping and episode ids from the intent extras, fills the views from
 * the video-on-demand manager, registers this screen as a play-status listener and, when paired
 * with a box, asks for the box's current state. Play clicks go through EpisodePlayButtonClick,
 * which checks pairing, subscription, parental rating and current state before calling playOnStb
 * or authenticateDevice. Box state and download callbacks end in SetStatus, which stores the shown
 * status and sets the buttons. Each new instance finishes the one recorded in the static field
 * before it.
 */
package au.com.velriria.activities.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.ConnectActivity;
import au.com.velriria.activities.FacebookActivity;
import au.com.velriria.activities.FetchTvActivity;
import au.com.velriria.activities.ISimpleCallback;
import au.com.velriria.activities.ParentalPinActivity;
import au.com.velriria.activities.PlaybackCommandTimeout;
import au.com.velriria.activities.TwitterActivity;
import au.com.velriria.activities.dpad.DPadActivity;
import au.com.velriria.activities.player.VisualOnPlayerActivity;
import au.com.velriria.components.managers.PlaybackNotificationManager;
import au.com.valvaza.Constants;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.StringUtil;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.velriria.library.video.util.VisualOnCommonFunctionality;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.communication.IDPadManager;
import au.com.valvaza.components.managers.concurrency.ConcurrencyManager;
import au.com.valvaza.components.managers.concurrency.IConcurrencyListener;
import au.com.valvaza.components.managers.vod.IPlayStatusListener;
import au.com.valvaza.components.managers.vod.PlayStatus;
import au.com.valvaza.components.managers.vod.PlayStatusManager;
import au.com.valvaza.components.managers.vod.VideoSource;
import au.com.valvaza.model.VideoOnDemand;
import au.com.valvaza.model.VodPackageMapping;
import au.com.valvaza.model.VodPlan;

import java.util.List;

public class TvEpisodeDetailsActivity extends FetchTvActivity implements IPlayStatusListener, IConcurrencyListener {

	private static final String TAG = "TvEpisodeDetailsActivity";
	/**
	 * Holds the most recently created instance. onDestroy clears it only while it still points to
	 * itself, so an older instance that is destroyed late does not erase a newer one.
	 */
	private static TvEpisodeDetailsActivity activity = null;
	private LinearLayout contextualControlsContainer;
	private ImageView dividerOneImageView;
	private ImageView dpadImageView;
	private VideoOnDemand episode, show;
	/**
	 * Ids come from the intent extras; a mappingId of 0 means no provider row is shown.
	 */
	private int mappingId, episodeId;
	private Intent intent;
	private LayoutInflater li;
	private Button playOnTvButton, playOnDeviceButton;
	private LinearLayout showProviderDetails;
	/**
	 * Shared with each PlaybackCommandTimeout: currentStatus is the last state reported for this
	 * episode, pendingStatus the state a sent command should lead to. The separate status field
	 * below is what the buttons currently show.
	 */
	private PlaybackCommandTimeout.PlayStatuses statuses;
	private PlaybackCommandTimeout timeout;
	private PlayStatus status;
	private ImageView tvShowImageLarge;
	private TextView providerTextView;
	private final Handler handler = new Handler();
	/**
	 * Set in onCreate from 15 and 21 via getDPI, and applied by setButtonContent only when a
	 * button has an icon.
	 */
	protected int drawablePadding = 0, leftPadding = 0;
	/**
	 * Set when the user picks play-when-ready in the downloading dialog; downloadPlayable then
	 * leaves the shown status alone once and clears it.
	 */
	private boolean playWhenReady = false;
	private View contextualItemView = null;
	private boolean hasSTB = false;
	private boolean hasHLS = false;
	/**
	 * Remembers the target of the last play click so that a successful parental PIN entry can
	 * repeat the same request.
	 */
	private boolean playOnDevice = false;
	private ConcurrencyManager concurrencyManager = null;
	/**
	 * Kept so downloadPlayable can tell whether the user is still looking at the downloading
	 * choice and, if so, dismiss it and start playback.
	 */
	private AlertDialog playbackWhenReadyOptionsDialog;
	private final DialogInterface.OnClickListener dismissingListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Finishing the previous instance keeps a single episode screen on the back stack when
		// details are opened from another episode.
		if (activity != null)
			activity.finish();

		activity = this;

		// Both flags are copied once, so config changes after creation do not affect this screen.
		hasSTB = AppConfigEntity.hasSetTopBox;
		hasHLS = AppConfigEntity.enableSvodOnDeviceHlsPlayback;

		super.onCreate(savedInstanceState);

		setContentView(R.layout.tvepisodedetails);
		providerTextView = (TextView) findViewById(R.id.providerTextView);
		showProviderDetails = (LinearLayout) findViewById(R.id.showProviderDetails);
		contextualControlsContainer = (LinearLayout) findViewById(R.id.contextualControlsContainer);
		dpadImageView = (ImageView) findViewById(R.id.dpadImageView);
		dividerOneImageView = (ImageView) findViewById(R.id.dividerOneImageView);

		// getInt returns 0 for a missing key, so an absent MAPPING_ID behaves as "no provider".
		Bundle b = getIntent().getExtras();
		final int showId = b.getInt("SHOW_ID");
		mappingId = b.getInt("MAPPING_ID");
		episodeId = b.getInt("EPISODE_ID");

		AnalyticAppManager.getInstance().logVodEvent(AnalyticAppManager.AnalyticEventType.ViewVodDetails, episodeId);

		playOnTvButton = (Button) findViewById(R.id.EpisodePlayButton);
		playOnTvButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EpisodePlayButtonClick(false);
			}
		});
		playOnDeviceButton = (Button) findViewById(R.id.playOnDeviceButton);
		playOnDeviceButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EpisodePlayButtonClick(true);
			}
		});
		tvShowImageLarge = (ImageView) findViewById(R.id.tvShowImageLarge);
		// Created before the listener is registered below, because playStateChanged and the
		// timeout both read it.
		statuses = new PlaybackCommandTimeout.PlayStatuses();

		li = getLayoutInflater();

		drawablePadding = GeneralFunctionality.getInstance().getDPI(15);
		leftPadding = GeneralFunctionality.getInstance().getDPI(21);

		// finish() inside this call does not stop onCreate; the remaining steps still run, and
		// setPlayOnDeviceButtonState checks for a null episode.
		displayEpisodeDetails(showId, episodeId);
		FetchTvAppBase.getInstance().getPlayStatusManager().addListener(this);

		// When paired with a box the screen starts as Busy until requestCurrentState is answered
		// through playStateChanged. Busy falls into SetStatus's default branch, so the TV button
		// still reads as the normal play label and is enabled.
		status = PlayStatus.Available;
		if (FetchTvAppBase.getInstance().getConfigManager().isDevicePaired() && hasSTB) {
			status = PlayStatus.Busy;
			FetchTvAppBase.getInstance().getPlayStatusManager().requestCurrentState();
		}

		SetStatus(status);
		// SetStatus has already hidden the TV button when there is no box; this removes the d-pad
		// entry and the remote controls too.
		if (!hasSTB) {
			// hide the d-pad and all of its controls and divider
			dpadImageView.setVisibility(View.GONE);
			dividerOneImageView.setVisibility(View.GONE);
			hideContextualControls();
		}

		attachListener();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a correct PIN the action that asked for it is repeated: a stored contextual
		// control is clicked again and cleared, otherwise the play click is replayed with the
		// saved target.
		if (requestCode == Constants.PARENTAL_REQUEST && resultCode == Activity.RESULT_OK) {
			if (contextualItemView != null) {
				clickContextualMovieControl(contextualItemView);
				contextualItemView = null;
			}
			else {
				EpisodePlayButtonClick(playOnDevice);
			}
		}
		else if (requestCode == Constants.CONCURRENCY_REQUEST && resultCode != Activity.RESULT_OK) {
			PlaybackNotificationManager playbackNotificationManager = PlaybackNotificationManager.getInstance();
			playbackNotificationManager.playbackUnavailable(this,
					null, null, ConcurrencyManager.ErrorCode.intToCode(resultCode), playbackNotificationManager.getPackageResId(),
					null, null, dismissingListener);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops the play-status manager from calling back into a destroyed screen.
		FetchTvAppBase.getInstance().getPlayStatusManager().removeListener(this);
		if (activity == this)
			activity = null;
	}

	private void attachListener() {
		dpadImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TvEpisodeDetailsActivity.this,
						DPadActivity.class));
			}
		});
	}

	/**
	 * Looks up the show and episode by id; if either is missing it logs and finishes, leaving the
	 * views unfilled. Otherwise it fills title, genre and duration, artwork, rating and feature
	 * badges, synopsis, availability date and the provider row.
	 */
	private void displayEpisodeDetails(int showId, int episodeId) {
		String landscapeThumbnail;

		// try to find the show id
		show = FetchTvAppBase.getInstance().getVideoOnDemandManager()
				.getVideoOnDemandById(showId, false);
		episode = FetchTvAppBase.getInstance().getVideoOnDemandManager()
				.getVideoOnDemandById(episodeId, false);

		if (show == null) {
			Log.e(TAG, "Could not load movie details for movie id: " + showId);
			finish();
		}
		else {
			if (episode == null) {
				Log.e(TAG, "Could not load movie details for movie id: "
						+ episodeId);
				finish();
			}
			else {
				((TextView) findViewById(R.id.titleTextView))
						.setText(show.title);

				// The first genre name is mapped to a display name through the paired value and
				// replace arrays, then joined with ", " to the formatted duration; with no genres
				// only the duration is shown.
				if (episode.genres.length > 0) {
					String genre = StringUtil.getValue(getResources()
							.getStringArray(R.array.genre_value_list),
							getResources().getStringArray(
									R.array.genre_replace_list),
							episode.genres[0].name);
					((TextView) findViewById(R.id.includedWithSubs))
							.setText(genre
									+ ", "
									+ GeneralFunctionality.getInstance()
											.getFormatForSeconds(
													episode.duration, false));
				}
				else {
					((TextView) findViewById(R.id.includedWithSubs))
							.setText(GeneralFunctionality
									.getInstance()
									.getFormatForSeconds(episode.duration,
											false));
				}

				landscapeThumbnail = episode.landscapeThumbnail;
				if (landscapeThumbnail == null
						|| landscapeThumbnail.equals("null")
						|| landscapeThumbnail.length() == 0) {
					landscapeThumbnail = show.landscapeThumbnail;
				}

				FetchTvAppBase
						.getInstance()
						.getImageRepository()
						.loadImage(
								show,
								FetchTvAppBase.getInstance()
										.getActivityDetailsImageSize(),
								tvShowImageLarge);

				((TextView) findViewById(R.id.tvShowTitle))
						.setText(episode.title);

				// A result of 0 means no rating image exists for this rating, so the icon is
				// hidden instead of left blank.
				int rating = GeneralFunctionality.getInstance()
						.getRatingImgResId(episode.rating);
				if (rating == 0) {
					((ImageView) findViewById(R.id.tvShowRating))
							.setVisibility(View.GONE);
				}
				else {
					((ImageView) findViewById(R.id.tvShowRating))
							.setImageResource(rating);
				}

				// Each badge is visible in the layout and is hidden here only when the episode
				// lacks the feature.
				if (!episode.isSurroundSound()) {
					((ImageView) findViewById(R.id.tvShowHasSurroundSound))
							.setVisibility(View.GONE);
				}

				if (!episode.isHighDefinition()) {
					((ImageView) findViewById(R.id.tvShowIsHD))
							.setVisibility(View.GONE);
				}

				if (!episode.isWidescreen()) {
					((ImageView) findViewById(R.id.tvShowIsWidescreen))
							.setVisibility(View.GONE);
				}

				if (!episode.isCloseCaption()) {
					((ImageView) findViewById(R.id.tvShowIsCloseCaptioned))
							.setVisibility(View.GONE);
				}

				((TextView) findViewById(R.id.tvShowDescription))
						.setText(episode.synopsis);

				((TextView) findViewById(R.id.tvShowAvailableUntil))
						.setText(getString(R.string.available_until_label)
								+ " "
								+ DateFormat.format("dd MMM yyyy",
										episode.availableTo));

				addProvider();
			}
		}

	}

	/**
	 * Adds one tappable provider row for mappingId, or hides the provider label and container when
	 * mappingId is 0 or no mapping has that id. Tapping the row opens TvShowListActivity for the
	 * same mapping.
	 */
	public void addProvider() {

		if (mappingId != 0) {

			VodPackageMapping mapping = FetchTvAppBase.getInstance()
					.getVideoOnDemandManager()
					.getMappingById(mappingId);

			if (mapping != null) {
				// Inflated without a parent and added to showProviderDetails below.
				View provider = li.inflate(R.layout.providerlistitem, null);

				ImageView providerIcon = (ImageView) provider
						.findViewById(R.id.providericon);
				FetchTvAppBase.getInstance().getImageRepository()
						.loadImage(mapping, providerIcon);
				((TextView) provider.findViewById(R.id.providername))
						.setText(mapping.name);
				((TextView) provider.findViewById(R.id.numberOfTitles))
						.setVisibility(View.GONE);
				// The count picks the label: 1 gives "1" plus title_available, 3 gives "3" plus
				// titles_available, and 0 also takes the plural form.
				int numberOfEpisodesByMapping = FetchTvAppBase.getInstance()
						.getVideoOnDemandManager().getNumberOfItems(mapping,
								2);
				((TextView) provider.findViewById(R.id.providerdesc))
						.setText(numberOfEpisodesByMapping
								+ " "
								+ getString(numberOfEpisodesByMapping == 1 ? R.string.title_available
										: R.string.titles_available));

				provider.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(TvEpisodeDetailsActivity.this,
								TvShowListActivity.class);
						i.putExtra("MAPPING_ID", mappingId);
						TvEpisodeDetailsActivity.this.startActivity(i);
					}
				});

				showProviderDetails.addView(provider);
			}
			else {
				hideProvider();
			}

		}
		else {
			hideProvider();
		}
	}

	private void hideProvider() {
		providerTextView.setVisibility(View.GONE);
		showProviderDetails.setVisibility(View.GONE);
	}

	/**
	 * The View parameter matches the signature Android needs for a layout onClick handler and is
	 * not read. Each share action logs the attempt with the episode id and title first; SHOW_ID
	 * carries the episode id, not the show id.
	 */
	public void PostTwitter(View target) {
		AnalyticAppManager.getInstance().logSharingAttempt(
				"twitter",
				AnalyticAppManager.AnalyticItemType.Program,
				episodeId,
				episode.title);
		Intent i = new Intent(this, TwitterActivity.class);
		i.putExtra("SHOW_ID", episodeId);
		startActivity(i);
	}

	public void PostFacebook(View target) {
		AnalyticAppManager.getInstance().logSharingAttempt(
				"facebook",
				AnalyticAppManager.AnalyticItemType.Program,
				episodeId,
				episode.title);
		Intent i = new Intent(this, FacebookActivity.class);
		i.putExtra("SHOW_ID", episodeId);
		startActivity(i);
	}

	public void PostSMS(View target) {
		AnalyticAppManager.getInstance().logSharingAttempt(
				"sms",
				AnalyticAppManager.AnalyticItemType.Program,
				episodeId,
				episode.title);
		Intent i = new Intent(android.content.Intent.ACTION_VIEW);
		// The INFO_TITLE placeholder in the share message is replaced with the title built from
		// show and episode names.
		String smsText = getString(R.string.shareMsg).replace("INFO_TITLE",
				GeneralFunctionality.getInstance().buildTitle(show.title, episode.title));
		i.putExtra("sms_body", smsText);
		i.setType("vnd.android-dir/mms-sms");
		startActivity(i);
	}

	public void PostEmail(View target) {
		AnalyticAppManager.getInstance().logSharingAttempt(
				"email",
				AnalyticAppManager.AnalyticItemType.Program,
				episodeId,
				episode.title);
		String messageBody;
		String title = GeneralFunctionality.getInstance().buildTitle(show.title, episode.title);

		// With share links on, the format has three slots filled in order by the link, the title
		// and the synopsis; without them it has two, title and synopsis, and the footer label is
		// plain text.
		if (AppConfigEntity.showShareLink) {
			final String messageStructure = "<p><a href=\"%s\">%s</a></p><p>%s</p><p>" + getString(R.string.sent_via_label) + " <a href=\"" + getString(R.string.shareUrl) + "\">" + getString(R.string.shareLabel) + "</a></p>";
			messageBody = String.format(messageStructure, "http://share.example/", title, episode.synopsis);
		}
		else {
			final String messageStructure = "<p>%s</p><p>%s</p><p>" + getString(R.string.sent_via_label) + " " + getString(R.string.shareLabel) + "</p>";
			messageBody = String.format(messageStructure, title, episode.synopsis);
		}
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		// Converting the HTML to a Spanned lets mail apps that read EXTRA_TEXT receive styled text
		// with its links.
		Spanned s = Html.fromHtml(messageBody);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				title);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, s);
		startActivity(Intent.createChooser(emailIntent, getString(R.string.send_your_email_in_label) + ":"));
	}

	/**
	 * Sends playback to the box only when it is not still authenticating and is reached over the
	 * local connection; each failing case shows a dialog instead.
	 */
	private void playOnStb() {
		// Need to check if the box is local or not
		if (FetchTvAppBase.getInstance().getCommunicationManager().getIsAuthenticating()) {
			DialogManager.getInstance().showDialog(TvEpisodeDetailsActivity.this,
					R.drawable.icon,
					getString(R.string.authenticating_with_stb),
					getString(R.string.authenticating_with_stb_msg),
					getString(R.string.ok_button_label),
					dismissingListener);
		}
		else if (!FetchTvAppBase.getInstance().getCommunicationManager().getIsLocal()) {
			DialogManager.getInstance().showDialog(TvEpisodeDetailsActivity.this,
					R.drawable.icon,
					getString(R.string.direct_connection_required),
					getString(R.string.direct_connection_required_episode_msg),
					getString(R.string.ok_button_label),
					dismissingListener);
		}
		else {
			// Available or Downloading starts playback of the episode within its parent and
			// refreshes entitlements; Paused resumes. Any other status, such as Busy, Queued or
			// Playing, sends nothing. The expected state is recorded and the timer started before
			// the command goes out.
			if (status == PlayStatus.Available || status == PlayStatus.Downloading) {
				statuses.pendingStatus = PlayStatus.Playing;
				startPlaybackTimer();
				FetchTvAppBase.getInstance().getVideoOnDemandManager().startPlayback(episode.id, episode.parentId);
				FetchTvAppBase.getInstance().getEntitlementsManager().requestEntitlementsRefresh();
			}
			else if (status == PlayStatus.Paused) {
				statuses.pendingStatus = PlayStatus.Playing;
				startPlaybackTimer();
				FetchTvAppBase.getInstance().getVideoOnDemandManager().resumePlayback();
			}
		}
	}

	/**
	 * Shows a progress dialog while ConcurrencyManager.canPlay checks this device; the answer
	 * comes back through onOkToPlay or onError, and each dismisses the dialog. The manager is
	 * created on first use and reused.
	 */
	private void authenticateDevice() {
		DialogManager.getInstance().showProgressDialog(this,
				getString(R.string.loading_label),
				false, null);
		if (concurrencyManager == null) {
			concurrencyManager = new ConcurrencyManager(FetchTvAppBase.getInstance().getHttp());
		}
		concurrencyManager.canPlay(this);
	}

	/**
	 * Only the startPlayback branch of the Wi-Fi check does anything; the pause and cancel
	 * branches are empty.
	 */
	private void playOnDevice() {
		checkWifi(false, new ISimpleCallback() {
			@Override
			public void startPlayback(boolean isOnWifi) {
				String fullUrlPath = episode.urlPath;

				// A relative path is joined to the CDN base minus its first character, so a base
				// "X/" and path "/ep.m3u8" give "X/ep.m3u8". Paths starting with "http", which
				// includes "https", are used as they are.
				if (!fullUrlPath.startsWith("http")) {
					fullUrlPath = FetchTvAppBase.getInstance().getConfigManager().getCdn() + episode.urlPath.substring(1);
				}

				AnalyticAppManager.getInstance().logVodEvent(AnalyticAppManager.AnalyticEventType.VodViewedStart, episodeId);
				intent = new Intent(TvEpisodeDetailsActivity.this, VisualOnPlayerActivity.class);
				intent.putExtra("URL", fullUrlPath);
				intent.putExtra("ITEM_ID", getContentId());
				intent.putExtra("TITLE", show.title + " - " + episode.title);
				intent.putExtra("CONTENT_TYPE", getContentType());
				intent.putExtra("CHECK_FOR_WIFI", isOnWifi);
				// Started for result with CONCURRENCY_REQUEST so a failure code from the player
				// reaches onActivityResult.
				startActivityForResult(intent, Constants.CONCURRENCY_REQUEST);
			}

			@Override
			public void pausePlayback() {
			}

			@Override
			public void cancel() {
			}
		});
	}

	@Override
	public String getContentType() {
		return "vod";
	}

	/**
	 * The int episode id is widened to Long to match the overridden signature.
	 */
	@Override
	public Long getContentId() {
		return (long) episodeId;
	}

	@Override
	public String getDRMUniqueIdentifier() {
		return VisualOnCommonFunctionality.getDRMUniqueIdentifier(this);
	}

	/**
	 * Checks run in a fixed order and the first one that fails shows its dialog and stops:
	 * pairing, subscription to one of the package's plans, parental rating, already playing,
	 * already downloading. Only when all pass does it go to device authentication or to the box.
	 * Device playback also needs a paired box here.
	 */
	public void EpisodePlayButtonClick(boolean playOnDevice) {
		this.playOnDevice = playOnDevice;
		// check pin, check subscription/package, check boxrating
		if (!FetchTvAppBase.getInstance().getConfigManager().isDevicePaired()) {
			DialogManager.getInstance().showConfirmationDialog(this,
					R.drawable.icon,
					getString(R.string.connectionRequired),
					getString(R.string.connected_to_settopbox_msg),
					getString(R.string.connect_button_label),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Show the connect page
							startActivity(new Intent(TvEpisodeDetailsActivity.this,
									ConnectActivity.class));
						}
					},
					getString(R.string.ok_button_label),
					dismissingListener);
		}
		else {
			int boxRating = FetchTvAppBase.getInstance().getConfigManager().getParentalLevel();
			VodPlan[] plans = FetchTvAppBase.getInstance().getVideoOnDemandManager()
					.getVodPlansForPackageId(episode.packageId);
			if (!GeneralFunctionality.getInstance().isVodPartOfSubscribedPlan(plans)) {
				DialogManager.getInstance().showDialog(TvEpisodeDetailsActivity.this,
						R.drawable.icon,
						getString(R.string.tv_show_you_are_not_subscribed),
						String.format(getString(R.string.tv_show_subscribed_msg),
								GeneralFunctionality.getInstance().getPlans(plans)),
						getString(R.string.ok_button_label),
						dismissingListener);
			}
			else if (!ParentalPinActivity.hasParentalPinVerified()
					&& boxRating > 0
					&& boxRating < episode.rating) {
				intent = new Intent(this, ParentalPinActivity.class);
				intent.putExtra("TITLE", episode.title);
				startActivityForResult(intent, Constants.PARENTAL_REQUEST);
			}
			else if (PlayStatus.Playing == statuses.currentStatus && PlayStatus.Playing == status
					&& (!episode.isHls || !hasHLS)) {
				DialogManager.getInstance().showDialog(TvEpisodeDetailsActivity.this,
						R.drawable.icon,
						getString(R.string.already_playing_title),
						getString(R.string.tv_episode_already_playing_msg),
						getString(R.string.ok_button_label),
						dismissingListener);
			}
			else if (PlayStatus.Downloading == statuses.currentStatus && status == PlayStatus.Downloading
					&& (!episode.isHls || !hasHLS)) {
				DialogManager.getInstance().showDialog(TvEpisodeDetailsActivity.this,
						R.drawable.icon,
						getString(R.string.already_downloading_title),
						getString(R.string.tv_episode_already_downloading_msg),
						getString(R.string.ok_button_label),
						dismissingListener);
			}
			else {
				if (playOnDevice) {
					authenticateDevice();
				}
				else {
					playOnStb();
				}
			}
		}
	}

	/**
	 * Each call builds a new timeout sharing statuses with this screen and points the timeout
	 * field at it.
	 */
	private void startPlaybackTimer() {
		timeout = new PlaybackCommandTimeout(this, statuses, this,
				VideoSource.VIDEO_ON_DEMAND);
		timeout.execute(new Activity[] { TvEpisodeDetailsActivity.this });
	}

	/**
	 * Stops the running timer if there is one; the field is cleared in either case.
	 */
	private void stopPlaybackTimer() {
		if (timeout != null)
			timeout.stop();
		timeout = null;
	}

	/**
	 * Updates from the application source are ignored. An itemId of -1, or this episode with a
	 * changed status, is stored and shown, with null turned into Unknown. An update for another
	 * item shows this episode as Available. This episode with an unchanged status, for example
	 * Playing then Playing, changes nothing.
	 */
	@Override
	public void playStateChanged(VideoSource source, long itemId,
			long assetId, PlayStatus playStatus) {
		if (source != VideoSource.APPLICATION) {
			if ((itemId == episode.id
					&& statuses.currentStatus != playStatus)
					|| itemId == -1) {
				if (playStatus == null)
					playStatus = PlayStatus.Unknown;
				statuses.currentStatus = playStatus;
				SetStatus(statuses.currentStatus);
			}
			else {
				if (itemId != episode.id) {
					statuses.currentStatus = PlayStatus.Available;
					SetStatus(statuses.currentStatus);
				}
			}
		}
	}

	@Override
	public void downloadQueueFull(final long titleId) {
		// Posted to the handler created with this activity, so the dialog and button changes run
		// on its thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (episodeId == titleId) {
					stopPlaybackTimer();
					SetStatus(PlayStatus.Available);
					DialogManager.getInstance().showDialog(TvEpisodeDetailsActivity.this,
							R.drawable.icon,
							getString(R.string.download_queue_full),
							getString(R.string.download_queue_full_msg),
							getString(R.string.ok_button_label),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				}
			}
		});
	}

	@Override
	public void downloadPlayable(long titleId) {
		// If the downloading dialog is still open, the user has not chosen yet, so it is dismissed
		// and a TV play click is made for them.
		if (titleId == episodeId && playbackWhenReadyOptionsDialog != null && playbackWhenReadyOptionsDialog.isShowing()) {
			playbackWhenReadyOptionsDialog.dismiss();
			EpisodePlayButtonClick(false);
		}
		else if (titleId == episodeId) {
			// Otherwise the timer stops and the episode is shown as Available, unless
			// play-when-ready was chosen; the flag is then cleared so it applies once.
			stopPlaybackTimer();
			if (!playWhenReady) {
				statuses.currentStatus = PlayStatus.Available;
				SetStatus(PlayStatus.Available);
			}
			playWhenReady = false;
		}
	}

	@Override
	public void downloadRemoved(long titleId) {
		if (episodeId == titleId) {
			SetStatus(PlayStatus.Available);
		}
	}

	@Override
	public void refreshEntitlements(long titleId) {
	}

	/**
	 * Marks the episode as Downloading in both status fields without calling SetStatus, so the
	 * buttons keep their look. For the first item the running timer is extended by 5000; otherwise
	 * the timer stops and the user chooses between play-when-ready and notify-when-ready, each
	 * registered with the show and episode titles.
	 */
	@Override
	public void downloadCreated(long titleId, final boolean isFirstItem) {
		if (titleId == episodeId) {
			status = statuses.currentStatus = PlayStatus.Downloading;
			if (isFirstItem) {
				if (timeout != null)
					timeout.extend(5000);
			}
			else {
				stopPlaybackTimer();
				playbackWhenReadyOptionsDialog = DialogManager.getInstance().showDialog(TvEpisodeDetailsActivity.this,
								R.drawable.icon,
								getString(R.string.downloading_label),
								getString(R.string.downloading_tv_show_msg),
								getString(R.string.play_when_ready_button_label),
								getString(R.string.notify_me_button_label),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										playWhenReady = true;
										FetchTvAppBase.getInstance().setPlayWhenReady(episodeId, show.title + " (" + episode.title + ")", episode.parentId);
									}
								},
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										FetchTvAppBase.getInstance().setNotifyWhenReady(episodeId, show.title + " (" + episode.title + ")", episode.parentId);
									}
								});
			}
		}
	}

	/**
	 * Without a box the TV button is always hidden, and only the text and state of a visible
	 * button change here.
	 */
	protected void SetStatus(PlayStatus s) {
		// Stored first, even without a box, since playOnStb and the play checks read this field.
		// Playing or Paused give the disabled "now on TV" look with an icon and remote controls;
		// Queued gives a disabled centred label; every other status, including Busy and Unknown,
		// gives the enabled play label.
		status = s;
		int visibility = View.GONE;

		if (hasSTB) {
			visibility = View.VISIBLE;
			if (s == PlayStatus.Playing || s == PlayStatus.Paused) {
				setButtonContent(playOnTvButton, R.drawable.ic_tv_wht, getString(R.string.now_on_tv_label),
						getResources().getDrawable(R.drawable.bt_grey_dk), Color.WHITE, true);
				showContextualControls();
			}
			else if (s == PlayStatus.Queued) {
				setButtonContent(playOnTvButton, 0, getString(R.string.queued_label),
						getResources().getDrawable(R.drawable.bt_standard_lt), Color.WHITE, false);
				hideContextualControls();
			}
			else {
				setButtonContent(playOnTvButton, 0, getString(R.string.play_ontv_button_label),
						getResources().getDrawable(R.drawable.bt_standard_dk), Color.WHITE, true);
				hideContextualControls();
			}
		}
		playOnTvButton.setVisibility(visibility);
		setPlayOnDeviceButtonState(s);
	}

	/**
	 * Visibility here depends only on the HLS flag and the episode's HLS and box-playable flags,
	 * not on the status passed in.
	 */
	private void setPlayOnDeviceButtonState(PlayStatus s) {
		if (playOnDeviceButton != null) {
			int visibility = View.GONE;
			if (hasHLS && episode != null && episode.isHls && episode.isStbPlayable) {
				visibility = View.VISIBLE;
			}
			playOnDeviceButton.setVisibility(visibility);
		}
	}

	/**
	 * Without a box the controls never appear; with one they replace the large artwork.
	 */
	private void showContextualControls() {
		if (hasSTB) {
			contextualControlsContainer.setVisibility(View.VISIBLE);
			tvShowImageLarge.setVisibility(View.GONE);
		}
	}

	private void hideContextualControls() {
		tvShowImageLarge.setVisibility(View.VISIBLE);
		contextualControlsContainer.setVisibility(View.GONE);
	}

	/**
	 * An icon id above 0 left-aligns the text after the icon and uses the stored paddings; 0
	 * centres the text with no padding. For example the Playing state passes ic_tv_wht and gets
	 * left alignment, while Queued passes 0 and is centred.
	 */
	private void setButtonContent(Button button, int iconResId, String btnText,
			Drawable backgroundDrawable, int textColor, boolean enabled) {
		int gravity;
		int iconPadding;
		int btnLeftPadding;

		if (iconResId > 0) {
			gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			iconPadding = drawablePadding;
			btnLeftPadding = leftPadding;
		}
		else {
			gravity = Gravity.CENTER;
			iconPadding = 0;
			btnLeftPadding = 0;
		}

		button.setEnabled(enabled);
		button.setBackgroundDrawable(backgroundDrawable);
		button.setTextColor(textColor);
		button.setGravity(gravity);
		button.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		button.setCompoundDrawablePadding(iconPadding);
		button.setPadding(btnLeftPadding, 0, 0, 0);

		button.setText(btnText);
	}

	@Override
	public void vodPositionReceived(long positionInMs) {
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Swaps the image to its pressed form and disables the view at once, then restores both after
	 * delayMills; clicks made while disabled are ignored.
	 */
	private void animateClick(final ImageView v, final int resIdDefault,
			final int resIdPressed, int delayMills) {
		// set button pressed
		handler.post(new Runnable() {
			@Override
			public void run() {
				v.setEnabled(false);
				v.setImageResource(resIdPressed);
			}
		});

		// return the button to normal
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setImageResource(resIdDefault);
				v.setEnabled(true);
			}
		}, delayMills);
	}

	/**
	 * Requires a paired box reached locally. The clicked view's id picks the pressed and normal
	 * images and the d-pad command to send; the pressed look then lasts 250 before reverting.
	 */
	public void clickContextualMovieControl(View view) {
		if (!FetchTvAppBase.getInstance().getConfigManager().isDevicePaired()) {
			DialogManager.getInstance().showDialog(TvEpisodeDetailsActivity.this,
					R.drawable.icon,
					getString(R.string.connectionRequired),
					getString(R.string.must_be_paired_remote_msg),
					getString(R.string.ok_button_label),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
		}
		else if (!FetchTvAppBase.getInstance().getCommunicationManager().getIsLocal()) {
			DialogManager.getInstance().showDialog(TvEpisodeDetailsActivity.this,
					R.drawable.icon,
					getString(R.string.connectionRequired),
					getString(R.string.direct_connection_required_remote_msg),
					getString(R.string.ok_button_label),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
		}
		else {
			final ImageView iv = (ImageView) view;
			int resIdPressed = -1, resIdDefault = -1;

			IDPadManager dpadManager = FetchTvAppBase.getInstance().getDPadManager();

			if (view.getId() == R.id.volUpImageView) {
				resIdPressed = R.drawable.bt_dpad_vol_up_press;
				resIdDefault = R.drawable.bt_dpad_vol_up;
				dpadManager.sendVolUpCommand();
			}
			else if (view.getId() == R.id.volDownImageView) {
				resIdPressed = R.drawable.bt_dpad_vol_down_press;
				resIdDefault = R.drawable.bt_dpad_vol_down;
				dpadManager.sendVolDownCommand();
			}
			else if (view.getId() == R.id.playPauseImageView) {
				resIdPressed = R.drawable.bt_dpad_play_pause_press;
				resIdDefault = R.drawable.bt_dpad_play_pause;
				dpadManager.sendPlayPauseCommand();
			}
			else if (view.getId() == R.id.stopImageView) {
				resIdPressed = R.drawable.bt_dpad_stop_press;
				resIdDefault = R.drawable.bt_dpad_stop;
				dpadManager.sendStopCommand();
			}
			else if (view.getId() == R.id.rewindImageView) {
				resIdPressed = R.drawable.bt_dpad_rewind_press;
				resIdDefault = R.drawable.bt_dpad_rewind;
				dpadManager.sendRewindCommand();
			}
			else if (view.getId() == R.id.forwardImageView) {
				resIdPressed = R.drawable.bt_dpad_forward_press;
				resIdDefault = R.drawable.bt_dpad_forward;
				dpadManager.sendForwardCommand();
			}
			else if (view.getId() == R.id.muteImageView) {
				resIdPressed = R.drawable.bt_dpas_mute_press;
				resIdDefault = R.drawable.bt_dpas_mute;
				dpadManager.sendMuteCommand();
			}
			animateClick(iv, resIdDefault, resIdPressed, 250);
		}
	}

	/**
	 * The progress numbers are not used; the status is re-read from the play-status manager for
	 * this title, and nothing changes when it has no entry.
	 */
	@Override
	public void downloadUpdateReceived(long titleId, long secondsUntilPlayable, int percentComplete) {
		if (episodeId == titleId) {
			PlayStatusManager.PlayStateHolder holder = FetchTvAppBase.getInstance()
					.getPlayStatusManager().getStatus(titleId);
			if (holder != null)
				SetStatus(holder.status);
		}
	}

	@Override
	public void onOkToPlay(boolean wasRegistered) {
		DialogManager.getInstance().dismissProgressDialog();

		// A newly registered device first shows a notice, and playback starts only when its button
		// is clicked; otherwise it starts right away.
		if (wasRegistered) {
			PlaybackNotificationManager.getInstance().registeredDevice(this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					playOnDevice();
				}
			});
		}
		else {
			playOnDevice();
		}
	}

	@Override
	public void onError(ConcurrencyManager.ErrorCode errorCode, String errorMessage, List<String> otherdevices) {
		DialogManager.getInstance().dismissProgressDialog();
		PlaybackNotificationManager playbackNotificationManager = PlaybackNotificationManager.getInstance();
		// Passes the error code, server message and list of other devices, along with the
		// concurrency manager and this listener, to the shared playback-unavailable notice.
		playbackNotificationManager.playbackUnavailable(this,
				concurrencyManager, this, errorCode, playbackNotificationManager.getPackageResId(),
				errorMessage, otherdevices, dismissingListener);
	}
}
