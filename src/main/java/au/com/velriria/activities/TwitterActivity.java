/*
 * Shares a movie, episode, TV program or recording on Twitter, filling an editable tweet with a
 * shortened description, the hashtag, and for video-on-demand items a share link and cached image.
 * onCreate starts the matching content load and, on a worker thread, a login that either checks a
 * stored access token or opens the browser sign-in in the WebView. The sign-in returns through
 * onNewIntent with a verifier that is exchanged for a token and saved. Content loading and login
 * finish in any order; each sets its flag and calls updateDisplay, which shows the editor once
 * both are set. Network calls run on worker threads and post UI work back through the shared
 * handler.
 */
package au.com.velriria.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.image.FileCache;
import au.com.valvaza.components.managers.recordings.IRecordingsManager;
import au.com.valvaza.components.managers.recordings.IRecordingsManagerListener;
import au.com.valvaza.components.managers.tvPrograms.ITvProgramManager;
import au.com.valvaza.components.managers.tvPrograms.ITvProgramManagerListener;
import au.com.valvaza.components.managers.vod.IVideoOnDemandManager;
import au.com.valvaza.model.Channel;
import au.com.valvaza.model.NowNextAfterResult;
import au.com.valvaza.model.Recording;
import au.com.valvaza.model.TvProgram;
import au.com.valvaza.model.VideoOnDemand;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterActivity extends FetchTvActivity implements ITvProgramManagerListener,
		IRecordingsManagerListener, View.OnClickListener, TextWatcher {
	/**
	 * Preferences file holding the access token and its secret under the two keys below, so later
	 * launches can skip the browser sign-in.
	 */
	private SharedPreferences mPrefs;
	private static final String AccessTokenPrefString = "twitter_access_token";
	private static final String AccessTokenKeyPrefString = "twitter_access_token_secret";

	private Twitter twit;
	/**
	 * Request token from loginNewUser, kept so authoriseNewUser can exchange it with the verifier
	 * from the callback.
	 */
	private RequestToken rToken;
	private String callbackUrl, appToken, appTokenKey, twitterText,
			twitterHashTag;
	/**
	 * Share link appended in sendTweet after the user edits, so it is never limited by the edit
	 * box length filter; only the video-on-demand path sets it.
	 */
	private String twitterUrl = null;
	/**
	 * Cached image to attach to the tweet; cleared to null when no cached file exists.
	 */
	private File twitImg = null;
	private WebView tweetWeb;
	private ImageView cancelImageView, tweetImageView, tweetItemImageView;
	private TextView countTextView;
	private EditText tweetMsgEditText;
	private LinearLayout tweetMainLinearLayout;
	/**
	 * Both must be true before updateDisplay shows the editor, since login and content loading
	 * finish independently.
	 */
	private boolean isAuthenticated, isLoaded;
	private StatusUpdate statusUpdate;
	private ITvProgramManager tvProgramsManager;
	private IRecordingsManager recordingsManager;
	private Recording recording;
	private long programId, recordingId;
	private Handler handler;
	
	private IVideoOnDemandManager vodManager;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		setContentView(R.layout.twitter);

		appToken = getString(R.string.twitAppToken);
		appTokenKey = getString(R.string.twitAppTokenKey);
		callbackUrl = getString(R.string.twitCallbackUrl);

		tweetWeb = (WebView) findViewById(R.id.tweetWebView);
		tweetWeb.getSettings().setJavaScriptEnabled(true);

		tweetMainLinearLayout = (LinearLayout) findViewById(R.id.tweetMainLinearLayout);
		tweetItemImageView = (ImageView) findViewById(R.id.tweetItemImageView);
		tweetMsgEditText = (EditText) findViewById(R.id.tweetMsgEditText);
		cancelImageView = (ImageView) findViewById(R.id.cancelImageView);
		tweetImageView = (ImageView) findViewById(R.id.tweetImageView);
		countTextView = (TextView) findViewById(R.id.countTextView);

		cancelImageView.setOnClickListener(this);
		tweetImageView.setOnClickListener(this);

		tweetMsgEditText.addTextChangedListener(this);
		vodManager = FetchTvAppBase.getInstance().getVideoOnDemandManager();
		tvProgramsManager = FetchTvAppBase.getInstance().getTvProgramsManager();
		recordingsManager = FetchTvAppBase.getInstance().getRecordingsManager();

		twitterHashTag = getString(R.string.twit_hash_tag);
		isAuthenticated = false;
		isLoaded = false;
		int vodItemId = -1;
		programId = -1;
		recordingId = -1;

		// Get parsed item
		Intent intent = getIntent();
		// MOVIE_ID and SHOW_ID both set vodItemId, with SHOW_ID winning if both are present;
		// PROGRAM_ID and RECORDING_ID are read only when SHOW_ID is absent, and the
		// video-on-demand branch below takes priority over them.
		Bundle b = intent.getExtras();
		if (b != null) {
			if (b.containsKey("MOVIE_ID")) {
				vodItemId = b.getInt("MOVIE_ID");
			}
			if (b.containsKey("SHOW_ID")) {
				vodItemId = b.getInt("SHOW_ID");
			}else if(b.containsKey("PROGRAM_ID")){
				programId = b.getLong("PROGRAM_ID");
			}else if(b.containsKey("RECORDING_ID")){
				recordingId = b.getLong("RECORDING_ID");
			}
		}

		// locate image in FileCache
		if (vodItemId != -1) {
			VideoOnDemand vodItem = vodManager.getVideoOnDemandById(vodItemId, false);
			if (vodItem != null) {
				FileCache fileCache = new FileCache(this);

				int imgId;
				String landscapeThumbnail;
				// episodes use the image of their parent item; a parent that is not loaded gives no
				// thumbnail name, so no image is requested
				if (vodItem.videoType == VideoOnDemand.VideoTypeEpisode) {
					imgId = vodItem.parentId;
					VideoOnDemand parentVodItem = FetchTvAppBase.getInstance().getVideoOnDemandManager().getVideoOnDemandById(imgId, false);
					landscapeThumbnail = parentVodItem != null ? parentVodItem.landscapeThumbnail : null;
				}
				else {
					imgId = vodItem.id;
					landscapeThumbnail = vodItem.landscapeThumbnail;
				}
				twitImg = fileCache.getFileForKey("vod_" + imgId);

				// The tweet budget is 116 characters less the hashtag and its leading space, and
				// 29 more when an image is attached. For a 10-character hashtag: 11, maxLength
				// 105, or 76 with an image.
				int twitterHashTagLength = twitterHashTag.length() + 1;
				int countFront = 116;
				int maxLength = countFront - twitterHashTagLength;
				// The image key is only a cache lookup, so the file may not be there; without it
				// no media is attached and the text keeps the larger budget.
				if (!twitImg.exists()) {
					twitImg = null;
				} else {
					maxLength -= 29;// room for the media URL

					FetchTvAppBase.getInstance().getImageRepository().loadImage(imgId, landscapeThumbnail, FetchTvAppBase.getInstance().getActivityDetailsImageSize(), tweetItemImageView);					
					tweetItemImageView.setVisibility(View.VISIBLE);
				}

				// set length on text box
				InputFilter[] filterArray = new InputFilter[1];
				// The limit matches the longest prefilled text: truncated synopsis, "...", a space
				// and the hashtag. For the example above it is 105 + 11 + 3 = 119 characters, or
				// 90 with an image.
				filterArray[0] = new InputFilter.LengthFilter(maxLength
						+ twitterHashTagLength + 3);// "..."
				tweetMsgEditText.setFilters(filterArray);

				// Double quotes become single quotes; the synopsis is then cut to maxLength
				// characters plus "..." when it is too long.
				String text = vodItem.synopsis.replace("\"", "'");
				if (text.length() > maxLength) {
					text = text.substring(0, maxLength) + "...";
				}
				twitterText = text + " " + twitterHashTag;
				
				
				twitterUrl = GeneralFunctionality.getInstance().getShareUrlLink(vodItem, true);				

				tweetMsgEditText.setText(twitterText);

				countTextView.setText(tweetMsgEditText.getText().length() + "");

				isLoaded = true;
				updateDisplay();
			}
		}else if(programId!=-1){
			// Program details arrive asynchronously through onProgramDetailsReceived, so the
			// listener is added before the request.
			long channelId = super.getIntent().getExtras().getLong("CHANNEL_ID");
			Date programStartTime = new Date(super.getIntent().getExtras().getLong("PROGRAM_START_TIME"));
			
			tvProgramsManager.addListener(this);
			tvProgramsManager.requestProgramDetails(channelId, programStartTime);
		}else if(recordingId!=-1){
			// Details are requested only for a recording the manager already holds; otherwise
			// isLoaded stays false and the editor is never shown.
			recording = recordingsManager.getRecordingById(recordingId);
			if (recording != null) {
				recordingsManager.addListener(this);
				
				recordingsManager.requestRecordingDetails(recordingId);
			}
		}

		// The consumer key and secret must be set before any request token or access token call
		// made by the login thread.
		mPrefs = getSharedPreferences("twitterprefs", 0);
		twit = new TwitterFactory().getInstance();
		twit.setOAuthConsumer(appToken, appTokenKey);

		// A stored access token skips the browser login, but it is still verified before use.
		// Both logins go over the network, so they run on a worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mPrefs.contains(AccessTokenPrefString)) {
					loginAuthorisedUser();
				} else {
					loginNewUser();
				}
			}
		}).start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		tvProgramsManager.removeListener(this);
		recordingsManager.removeListener(this);
	}

	/** Used to get the authorisation token from the callback URL. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		if (uri != null && uri.toString().startsWith(callbackUrl)) {
			// The callback must start with the configured callback URL; other URIs delivered to
			// this activity are ignored.
			final String verifier = uri.getQueryParameter("oauth_verifier");
			// verifier will be null if the user denied authorisation
			if (verifier != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						authoriseNewUser(verifier);
					}
				}).start();
				tweetWeb.setVisibility(View.GONE);
			} else if (uri.toString().contains("denied")) {
				finish();
			} else {
				Error();
			}
		}
	}

	private void loginNewUser() {
		try {
			// Network call, so it runs on the worker thread; only the WebView update is posted to
			// the UI thread.
			rToken = twit.getOAuthRequestToken(callbackUrl);
			handler.post(new Runnable() {
				@Override
				public void run() {
					tweetWeb.setVisibility(View.VISIBLE);
					tweetWeb.loadUrl(rToken.getAuthorizationURL());
				}
			});
		} catch (Exception e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Error();
				}
			});
		}
	}

	private void loginAuthorisedUser() {
		String token = mPrefs.getString(AccessTokenPrefString, null);
		String secret = mPrefs.getString(AccessTokenKeyPrefString, null);
		AccessToken at = new AccessToken(token, secret);
		twit.setOAuthAccessToken(at);
		// check to see token still valid
		try {
			twit.verifyCredentials(); // will throw exception on failure
			handler.post(new Runnable() {
				@Override
				public void run() {
					isAuthenticated = true;
					updateDisplay();
				}
			});
		} catch (TwitterException e) {
			// Remove settings
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.remove(AccessTokenPrefString);
			editor.remove(AccessTokenKeyPrefString);
			editor.commit();
			// The rejected token is cleared from the client as well as from preferences before the
			// browser sign-in is started again on the same worker thread.
			twit.setOAuthAccessToken(null);
			loginNewUser();
		}
	}

	private void authoriseNewUser(String verifier) {
		try {
			// Uses rToken, so loginNewUser must have completed before the callback arrives; the
			// token is saved only after verifyCredentials succeeds.
			AccessToken at = twit.getOAuthAccessToken(rToken, verifier);
			twit.setOAuthAccessToken(at);
			twit.verifyCredentials(); // will throw exception on failure
			saveAccessToken(at);
			handler.post(new Runnable() {
				@Override
				public void run() {
					isAuthenticated = true;
					updateDisplay();
				}
			});
		} catch (TwitterException e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Error();
				}
			});
		}
	}

	private void saveAccessToken(AccessToken at) {
		String token = at.getToken();
		String secret = at.getTokenSecret();
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(AccessTokenPrefString, token);
		editor.putString(AccessTokenKeyPrefString, secret);
		// commit writes synchronously, which is acceptable here because this runs on the worker
		// thread.
		editor.commit();
	}

	public void sendTweet() {
		String msg = tweetMsgEditText.getText().toString();
		// Called on a worker thread from onClick; an empty message sends nothing.
		if (msg.length() > 0) {
			try {
				// append share url if available
				if(twitterUrl!=null)
					msg+=" "+twitterUrl;
				
				// update status
				statusUpdate = new StatusUpdate(msg);
				// The file is checked again because the cache may have removed it since onCreate.
				if (twitImg != null && twitImg.exists()) {
					statusUpdate.setMedia(twitImg);
				}
				
				twit.updateStatus(statusUpdate);
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			} catch (TwitterException te) {
				// If duplicated message
				if (te.getMessage().indexOf(
						"error - Status is a duplicate.") != -1) {
					
					// Only a duplicate status is reported to the user; any other failure is just
					// logged, and the activity stays open.
					handler.post(new Runnable() {

						@Override
						public void run() {
							// Notify user
							DialogManager.getInstance().showDialog(TwitterActivity.this, R.drawable.icon, TwitterActivity.this.getString(R.string.error_title), TwitterActivity.this.getString(R.string.duplicate_tweet_msg), TwitterActivity.this.getString(R.string.ok_button_label),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
						}

					});
				}
				te.printStackTrace();
			} finally {
				// Closes the progress dialog that onClick opened, after both success and failure.
				DialogManager.getInstance().dismissProgressDialog();
			}
		}
	}

	private void updateDisplay() {
		// Called from both the login path and the content path; only the call that finds both
		// flags set reveals the editor and hides the WebView.
		if (isAuthenticated && isLoaded) {
			tweetWeb.setVisibility(View.GONE);
			tweetMsgEditText.setVisibility(View.VISIBLE);
			tweetMainLinearLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Used for any login failure; pressing OK closes the activity.
	 */
	private void Error() {
		// Notify user
		DialogManager.getInstance().showDialog(this, R.drawable.icon,
				getString(R.string.error_title),
				getString(R.string.failed_connect_twitter_msg),
				getString(R.string.ok_button_label),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
	}

	/**
	 * Recording and program callbacks other than the two detail callbacks are not needed here and
	 * are left empty.
	 */
	@Override
	public void onRecordingSucceed(Recording recording) {
	}

	@Override
	public void onRecordingCancelled(Recording recording) {
	}

	@Override
	public void onRecordingFailed(long programId,boolean conflict) {
	}

	@Override
	public void onRecordingStarted(long programId) {
	}

	@Override
	public void onRecordingStopped(long programId) {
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
	public void onNowNextAfterReceived(
			Hashtable<Channel, NowNextAfterResult> tempResults) {
	}
	
	@Override
	public void onProgramDataReceived(TvProgram[] programs) {	    
    }
	
	@Override
	public void onRecordingDetailsArrived(Recording recording) {
		// The message is built as title, episode name, channel and air time, then description, all
		// joined by commas.
		String msg = recording.title;
		if(recording.episodeName!=null && recording.episodeName.length()>0)
			msg += ", "+recording.episodeName;
		
		SimpleDateFormat sdfAirDate=new SimpleDateFormat(getString(R.string.date_format_EEE_dd_MMM_h_mma));
		// The AM and PM labels from the date format are replaced with their alternative labels.
		// Duration is the time difference divided by 60000; a 90-minute recording spans 5,400,000
		// ms, giving "(90 min)".
		String airInfo = recording.channel.number + " " + recording.channel.name + ", "+sdfAirDate.format(recording.startTime).replace(getString(R.string.date_format_AM_label), getString(R.string.date_format_am_label)).replace(getString(R.string.date_format_PM_label), getString(R.string.date_format_pm_label))+" ("+(int)(((recording.endTime.getTime()-recording.startTime.getTime())/60000))+" min)";
		msg += ", "+airInfo;
		
		msg+=", "+recording.description;
		
		// Budget is 140 less the hashtag and 4. For a 10-character hashtag maxLength is 126, and a
		// cut message plus "...", a space and the hashtag comes to exactly 140. No length filter
		// is set in this path.
		int twitterHashTagLength = twitterHashTag.length() + 4;
		int countFront = 140;		
		int maxLength = countFront - twitterHashTagLength;
		if (msg.length() > maxLength) {
			msg = msg.substring(0, maxLength) + "...";
		}
		msg += " " + twitterHashTag;

		tweetMsgEditText.setText(msg);

		countTextView.setText(tweetMsgEditText.getText().length() + "");

		// Same final steps as onProgramDetailsReceived, which builds its text the same way from
		// the program's fields.
		isLoaded = true;
		updateDisplay();
	}
	
	@Override
	public void onProgramDetailsReceived(TvProgram program) {
		String msg = program.title;
		if(program.episodeTitle!=null && program.episodeTitle.length()>0)
			msg += ", "+program.episodeTitle;
		
		SimpleDateFormat sdfAirDate=new SimpleDateFormat(getString(R.string.date_format_EEE_dd_MMM_h_mma));
		String airInfo = program.channel.number + " " + program.channel.name + ", "+sdfAirDate.format(program.startTime).replace(getString(R.string.date_format_AM_label), getString(R.string.date_format_am_label)).replace(getString(R.string.date_format_PM_label), getString(R.string.date_format_pm_label))+" ("+(int)(((program.endTime.getTime()-program.startTime.getTime())/60000))+" min)";
		msg += ", "+airInfo;
		
		msg+=", "+program.synopsis;
		
		int twitterHashTagLength = twitterHashTag.length() + 4;
		int countFront = 140;		
		int maxLength = countFront - twitterHashTagLength;
		if (msg.length() > maxLength) {
			msg = msg.substring(0, maxLength) + "...";
		}
		msg += " " + twitterHashTag;

		tweetMsgEditText.setText(msg);

		countTextView.setText(tweetMsgEditText.getText().length() + "");

		isLoaded = true;
		updateDisplay();
	}

	@Override
	public void onClick(View v) {
		int delayMills = 250;
		// Buttons are matched by view id; the press animation is posted to the handler, and finish
		// is called straight away for cancel.
		if (v.getId() == cancelImageView.getId()) {
			animateClick(
					(ImageView) v,
					R.drawable.bt_twitter_cancel,
					R.drawable.bt_twitter_cancel_press,
					delayMills);
			finish();
		} else if (v.getId() == tweetImageView.getId()) {
			animateClick(
					(ImageView) v,
					R.drawable.bt_twitter_tweet,
					R.drawable.bt_twitter_tweet_press,
					delayMills);
			
			// The dialog cannot be cancelled and stays open until sendTweet's finally block
			// dismisses it.
			DialogManager.getInstance().showProgressDialog(
					TwitterActivity.this,
					getString(R.string.tweet_msg), false);
			
			// The 100 ms delay lets the progress dialog and the pressed image draw first.
			// sendTweet then makes the status update on a worker thread.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					new Thread(new Runnable() {
						@Override
						public void run() {
							TwitterActivity.this.sendTweet();
						}
					}).start();
				}
			}, 100);
		}
	}
	
	/**
	 * The pressed image is posted first and the default image is posted after delayMills, so both
	 * changes run in order on the UI thread.
	 */
	private void animateClick(final ImageView v, final int resIdDefault, final int resIdPressed, int delayMills) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				v.setImageResource(resIdPressed);
			}
		});
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {				
				v.setImageResource(resIdDefault);
			}
		}, delayMills);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Shows the current character count after every edit, including the programmatic setText
		// calls.
		countTextView.setText(tweetMsgEditText.getText().length() + "");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
