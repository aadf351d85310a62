/*
 * Builds and posts a Facebook feed entry describing one item chosen by intent extras: a movie or
 * show ID, a TV program ID with channel and start time, or a recording ID. onCreate restores a
 * saved access token and starts authorisation when the session is not valid. For on-demand items
 * it fills the screen and the shared facebookMessage bundle at once. For programs and recordings
 * that happens later, when the matching manager calls onProgramDetailsReceived or
 * onRecordingDetailsArrived, while listeners are registered between onResume and onPause.
 * PostMessage adds the user's text to the bundle, sends it on a worker thread, and returns to the
 * main thread through handler.
 */
package au.com.velriria.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.velriria.R;
import android.util.Base64;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.StringUtil;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.components.managers.DialogManager;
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

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class FacebookActivity extends FetchTvActivity implements ITvProgramManagerListener, IRecordingsManagerListener
{
	private ITvProgramManager tvProgramsManager;
	private IRecordingsManager recordingsManager;
	
    private SharedPreferences mPrefs;
    private Facebook facebook;
    private TextView itemTitleTextView, itemDescTextView, itemInfoTextView,itemChannelNameTextView, itemAirInfoTextView;
    private ImageView itemImageView;
    private Intent shareUrlIntent, browserIntent;
    private String shareUrl;
    private Bundle facebookMessage;
    /**
     * A value of -1 means no ID was given. onCreate sets at most one of these from the extras, and
     * onResume reads programId and recordingId to pick the manager to listen to.
     */
    private long programId, recordingId;
    private int showId;
    /**
     * True for movie and show entries, whose details are filled synchronously. False hides the
     * artwork and shows the channel and air-time fields instead.
     */
    private boolean isVod;
    private IVideoOnDemandManager videoOnDemandManager;
    private String [] genre_value_list, genre_replace_list;
    /**
     * Created on the main thread in onCreate, so runnables posted from the posting thread update
     * views on the UI thread.
     */
    private Handler handler;
    private Recording recording;
    /**
     * Guards PostMessage against repeated taps. It is set before sending and cleared when the
     * request returns a response.
     */
    private boolean posting;
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook);

		handler = new Handler();

		genre_value_list = getResources().getStringArray(R.array.genre_value_list);
		genre_replace_list = getResources().getStringArray(R.array.genre_replace_list);
		//set all textviews and imageviews
		itemImageView = (ImageView)findViewById(R.id.itemImageView);
		itemTitleTextView = (TextView)findViewById(R.id.itemTitleTextView);
		itemInfoTextView = (TextView)findViewById(R.id.itemInfoTextView);
		itemChannelNameTextView = (TextView)findViewById(R.id.itemChannelNameTextView);
		itemAirInfoTextView = (TextView)findViewById(R.id.itemAirInfoTextView);
		itemDescTextView = (TextView)findViewById(R.id.itemDescTextView);
		//get managers
		videoOnDemandManager=FetchTvAppBase.getInstance().getVideoOnDemandManager();
		recordingsManager=FetchTvAppBase.getInstance().getRecordingsManager();
		tvProgramsManager=FetchTvAppBase.getInstance().getTvProgramsManager();
		//set share Url link
		shareUrl=getString(R.string.shareUrl);
		shareUrlIntent=new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl));
        //Login facebook
        GetKeySignature();
        // Activity-private preferences that hold the token and expiry written by Authorise's
        // onComplete, so a later launch can reuse the session.
        mPrefs = getPreferences(MODE_PRIVATE);
        facebook = new Facebook(FetchTvAppBase.getInstance().getCurrentActivity().getString(R.string.facebookAPIKey));
        String access_token = mPrefs.getString("facebook_access_token", null);
        long expires = mPrefs.getLong("facebook_access_expires", 0);
        // A null token or a zero expiry means nothing was saved, so the Facebook object keeps its
        // own defaults. If the restored session is invalid, the authorisation dialog opens
        // straight away, and Authorise is only ever called here with a null callback.
        if(access_token != null) {
          facebook.setAccessToken(access_token);
        }
        if(expires != 0) {
          facebook.setAccessExpires(expires);
        }
        if(!facebook.isSessionValid()) {
          Authorise(null);
        }
        //Get info for facebook post
        facebookMessage = new Bundle();
		int movieId=-1;
		programId=-1;
		recordingId=-1;
		showId=-1;
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras!= null)
		{
			// Keys are tested in this order and only the first one present is read. An intent
			// carrying several IDs is therefore treated as movie, then program, then recording,
			// then show.
			if(extras.containsKey("MOVIE_ID"))
				movieId=extras.getInt("MOVIE_ID");
			else if(extras.containsKey("PROGRAM_ID"))
				programId = extras.getLong("PROGRAM_ID");
			else if(extras.containsKey("RECORDING_ID"))
				recordingId = extras.getLong("RECORDING_ID");
			else if(extras.containsKey("SHOW_ID"))
				showId=extras.getInt("SHOW_ID");			
		}
		isVod=false;
		if(movieId!=-1)
		{
			isVod=true;
			VideoOnDemand movie= videoOnDemandManager.getVideoOnDemandById(movieId,false);
			addVodDetails(movie);
		}
		else if(programId!=-1)
		{			
			// The program is requested by channel and start time rather than by programId. The
			// result arrives asynchronously in onProgramDetailsReceived.
			long channelId = super.getIntent().getExtras().getLong("CHANNEL_ID");
			Date programStartTime = new Date(super.getIntent().getExtras().getLong("PROGRAM_START_TIME"));
			tvProgramsManager.requestProgramDetails(channelId, programStartTime);
		}
		else if(recordingId!=-1)
		{
			// Details are requested only for a recording the manager already returns. onResume
			// registers the listener under the same non-null test.
			recording=recordingsManager.getRecordingById(recordingId);
			if(recording != null)
			{
				recordingsManager.requestRecordingDetails(recordingId);
			}
		}
		else if(showId!=-1)
		{
			isVod=true;
			VideoOnDemand show = videoOnDemandManager.getVideoOnDemandById(showId,false); 
			addVodDetails(show);
		}
		// Programs and recordings have no item artwork here, so the image view is removed from
		// layout and the channel and air-time text fields are shown.
		if(!isVod)
		{
			itemImageView.setVisibility(View.GONE);
			itemChannelNameTextView.setVisibility(View.VISIBLE);
			itemAirInfoTextView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onResume(){
		super.onResume();
		if(programId != -1){
			tvProgramsManager.addListener(this);
		}
		else if(recordingId != -1){
			if(recording!=null)
				recordingsManager.addListener(this);
		}
	}
	@Override
	public void onPause(){
		super.onPause();
		tvProgramsManager.removeListener(this);
		recordingsManager.removeListener(this);
	}
	/**
	 * Fills the views and facebookMessage for an on-demand item, and a null item leaves both
	 * untouched. The info line is the rating, then the first genre mapped through genre_value_list
	 * to genre_replace_list, then the duration for movies and episodes, all joined by " / ". The
	 * same string becomes the post caption.
	 */
	private void addVodDetails(VideoOnDemand video)
	{
		if(video != null){
			String title = video.title;
			String url = null;
			StringBuilder itemInfo=new StringBuilder();
			//set info and imageIcon
			//set rating info
			itemInfo.append(GeneralFunctionality.getInstance().getRatingValue(video.rating));
			// Only the first genre is used. An empty genres array leaves the rating alone on the
			// info line.
			if(video.genres.length>0)
			{
				itemInfo.append(" / ");
				itemInfo.append(StringUtil.getValue(genre_value_list, genre_replace_list, video.genres[0].name));
			}
			// This link becomes the browser target for title and image taps. It also becomes the
			// post's link field when share links are enabled.
			String link = GeneralFunctionality.getInstance().getShareUrlLink(video, true);
			// video types 1 and 3 show a duration; type 3 is an episode shown with its parent show
			if(video.videoType==VideoOnDemand.VideoTypeMovie || video.videoType==VideoOnDemand.VideoTypeEpisode){
				itemInfo.append(" / ");
				itemInfo.append(video.getDurationFormatted());
				// For an episode, the title and image come from its parent show, e.g. "Show -
				// Episode". Single-line is turned off so the longer title can wrap. A show that is
				// not loaded leaves the episode's own title and image.
				if(video.videoType==VideoOnDemand.VideoTypeEpisode){
					VideoOnDemand show=videoOnDemandManager.getVideoOnDemandById(video.parentId, false);
					if(show==null){
						show = video;
					}else{
						title = show.title + " - " + video.title;
					}
					itemTitleTextView.setSingleLine(false);
					url = FetchTvAppBase.getInstance().getImageRepository().getImageUrl(show);
					FetchTvAppBase.getInstance().getImageRepository().loadImage(show, FetchTvAppBase.getInstance().getActivityDetailsImageSize(), itemImageView);
				}else{					
					url = FetchTvAppBase.getInstance().getImageRepository().getImageUrl(video);
					FetchTvAppBase.getInstance().getImageRepository().loadImage(video,  FetchTvAppBase.getInstance().getActivityDetailsImageSize(), itemImageView);
				}
			}else{
				url = FetchTvAppBase.getInstance().getImageRepository().getImageUrl(video);
				FetchTvAppBase.getInstance().getImageRepository().loadImage(video,  FetchTvAppBase.getInstance().getActivityDetailsImageSize(), itemImageView);
			}
			browserIntent=new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			//add description label
			String description = video.synopsis.replace('\"', '\'');
			if (description.length()>150)
				description = description.substring(0,147)+"...";
			else
				description = description + "..";
			itemTitleTextView.setText(title);
			itemInfoTextView.setText(itemInfo.toString());
			itemDescTextView.setText(description);
			// The on-screen description stops at the previous step. The posted description also
			// carries the via/share label and, when enabled, the share URL in brackets.
			description=description + getString(R.string.via_label) + " " + getString(R.string.shareLabel);
			// With share links off, no "link" key is stored, the title and image get no click
			// handlers, and the title keeps its default colour.
			if(AppConfigEntity.showShareLink)
			{
				View.OnClickListener openItemURLOnClick = new View.OnClickListener(){
					@Override
					public void onClick(View v)
					{
						openItemURL();
					}
				};
				// imageview will also open itemURL on touch
				itemImageView.setOnClickListener(openItemURLOnClick);
				// title link and text color
				itemTitleTextView.setOnClickListener(openItemURLOnClick);
				itemTitleTextView.setTextColor(getResources().getColor(R.color.link_item));
				description=description + " [" + shareUrl + "]";
				facebookMessage.putString("link", link);
			}
			facebookMessage.putString("name", title);
			facebookMessage.putString("caption", itemInfo.toString());
			facebookMessage.putString("description", description);
			facebookMessage.putString("picture", url);
		}
	}

	/**
	 * Opens the authorisation dialog asking for publish_stream and forces the dialog flow. On
	 * success the token and expiry are committed to mPrefs before the optional callback runs.
	 * Every failure path, including cancel, shows the error dialog, which finishes the activity
	 * when dismissed.
	 */
	private void Authorise(final Handler.Callback authorised) {
	    facebook.authorize(this, new String[] {"publish_stream"}, Facebook.FORCE_DIALOG_AUTH, new Facebook.DialogListener() {
	      public void onComplete(Bundle values) {
	        SharedPreferences.Editor editor = mPrefs.edit();
	        editor.putString("facebook_access_token", facebook.getAccessToken());
	        editor.putLong("facebook_access_expires", facebook.getAccessExpires());
	        editor.commit();
	        if(authorised!=null)
	          authorised.handleMessage(null);
	      }

	      public void onFacebookError(FacebookError error) {
	    	  Error(getString(R.string.error_title),getString(R.string.connect_error_facebook_msg));
	      }

	      public void onError(DialogError e) {
	    	  Error(getString(R.string.error_title),getString(R.string.connect_error_facebook_msg));
	      }

	      public void onCancel() {
	    	  // Logs the package signature hashes again before the error dialog.
	    	  GetKeySignature();
	    	  Error(getString(R.string.error_title),getString(R.string.connect_error_facebook_msg));
	      }
	    });
	}
    /**
     * For each signing certificate of this package, logs under the KeySignature tag the SHA-1
     * digest (the "SHA" alias) of its bytes, Base64-encoded with default flags. It changes no
     * state, and lookup or digest errors are only logged.
     */
    private void GetKeySignature() {
	try {
	    String packageName = getPackageName();
	    Log.i("KeySignature", "Using Packagename: " + packageName);
	    PackageInfo info = getPackageManager().getPackageInfo(
		    packageName, PackageManager.GET_SIGNATURES);
	    for (Signature signature : info.signatures) {
		MessageDigest md = MessageDigest.getInstance("SHA");
		md.update(signature.toByteArray());

		String key = Base64.encodeToString(md.digest(), 0);

		Log.i("KeySignature", "key: " + key);
	    }
	} catch (PackageManager.NameNotFoundException e) {
	    Log.e("KeySignature", e.getMessage());
	} catch (NoSuchAlgorithmException e) {
	    Log.e("KeySignature", e.getMessage());
	}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  // Hands activity results to the Facebook object so that an authorisation completed through
	  // another activity can finish.
	  facebook.authorizeCallback(requestCode, resultCode, data);
	}
	
    /**
     * Dismisses any progress dialog first, then shows a one-button dialog whose OK closes this
     * activity. Every error path therefore ends the share screen.
     */
    private void Error(String errorTitle, String errorMessage)
    {
    	DialogManager.getInstance().dismissProgressDialog();
    	DialogManager.getInstance().showDialog(this, R.drawable.icon, errorTitle, errorMessage,  
    			getString(R.string.ok_button_label), new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
    			finish();
    		}
    	});
    }
	  /**
	   * Click handler that sends facebookMessage to me/feed. Taps made while posting is true are
	   * ignored.
	   */
	  public void PostMessage(View v) {
	    if(!posting)
	    {
	    	posting=true;
	    	DialogManager.getInstance().showProgressDialog(this, getString(R.string.facebook_posting_msg), false);
	    	// The handler runs on the main thread. The 100 ms delay lets the progress dialog
	    	// appear before the request starts on a worker thread.
	    	handler.postDelayed(new Runnable() {
	    		@Override
	    		public void run() {
	    			// The session is checked at send time. An invalid session goes straight to the
	    			// error dialog without any request.
	    			if(facebook.isSessionValid())
	    			{
	    				// The user's text is read on the main thread before the worker starts. It
	    				// is stored as "message" next to the fields set by addVodDetails or the
	    				// details callbacks.
	    				String message=((EditText)findViewById(R.id.FacebookMessage)).getText().toString();
	    				facebookMessage.putString("message",message);
	    				new Thread(new Runnable() {
	    					@Override
	    					public void run() {
	    						try {
	    							// This blocking request runs off the main thread. Only a JSON
	    							// error whose type is OAuthException is shown, with the
	    							// server's own message, and any other parsed response closes
	    							// the screen.
	    							String response = facebook.request("me/feed", facebookMessage, "POST");
	    							JSONObject obj= new JSONObject(response);
	    							if(obj.has("error") && obj.getJSONObject("error").getString("type").equalsIgnoreCase("OAuthException"))
	    							{
	    								final String errorMessage = obj.getJSONObject("error").getString("message");
	    								handler.post(new Runnable() {
	    									@Override
	    									public void run() {
	    										posting=false;
	    										Error(getString(R.string.error_title),errorMessage);
	    									}
	    								});
	    							}
	    							else
	    							{
	    								handler.post(new Runnable() {
	    									@Override
	    									public void run() {
	    										posting=false;
	    										DialogManager.getInstance().dismissProgressDialog();
	    										finish();
	    									}
	    								});
	    							}
	    						} catch (Exception e) {
	    							// Network or JSON parsing exceptions land here and show the
	    							// generic connection error, posted back to the UI thread.
	    							handler.post(new Runnable() {
	    								@Override
	    								public void run() {
	    									Error(getString(R.string.error_title),getString(R.string.connect_error_facebook_msg));
	    								}
	    							});
	    						}
	    					}
	    				}).start();
	    			}
	    			else
	    				Error(getString(R.string.error_title),getString(R.string.connect_error_facebook_msg));
	    		}
	    	}, 100);
	    }
	}

	  public void Cancel(View v) {
	    finish();
	}
	  
	  public void OpenViaLink(View v)
	  {
		  // Click handler for the share-URL view. It does nothing when share links are disabled.
		  if(AppConfigEntity.showShareLink)
			  startActivity(shareUrlIntent);
	  }
	  
	  private void openItemURL()
	  {
		  // browserIntent is assigned only in addVodDetails, so for programs and recordings a tap
		  // does nothing.
		  if(browserIntent != null){
			  if(AppConfigEntity.showShareLink){
				  startActivity(browserIntent);
			  }
		  }
	  }
	/**
	 * These listener methods are empty because the screen reacts only to program details and
	 * recording details.
	 */
	@Override
	public void onNowNextAfterReceived(Hashtable<Channel, NowNextAfterResult> tempResults)
	{}
	@Override
	public void onProgramDataReceived(TvProgram[] programs)
	{}
	@Override
	public void onLibraryListReceived()
	{}
	@Override
	public void onFutureRecordingListReceived()
	{}
	@Override
	public void onSeriesLinkListReceived()
	{}
	/**
	 * Fills the views and facebookMessage for a recording. The description is truncated as in
	 * addVodDetails, with null treated as empty, and is written back into the passed recording
	 * object before the via/share text is appended to it.
	 */
	@Override
	public void onRecordingDetailsArrived(Recording recording)
	{
		if (recording.description != null && recording.description.length() > 150)
			recording.description = recording.description.substring(0, 147) + "...";
		else
			recording.description = (recording.description != null ? recording.description : "") + "..";
		//show info
		SimpleDateFormat sdfAirDate = new SimpleDateFormat(getString(R.string.date_format_EEE_dd_MMM_h_mma), Locale.ENGLISH);
		// The start time is formatted with the resource pattern in English, and the AM/PM labels
		// are swapped for the resource replacements. The length in whole minutes follows, so an
		// end 5,400,000 ms after the start gives " (90 min)".
		String airInfo = sdfAirDate.format(recording.startTime).replace(getString(R.string.date_format_AM_label), getString(R.string.date_format_am_label)).replace(getString(R.string.date_format_PM_label), getString(R.string.date_format_pm_label)) + " (" + (int)((recording.endTime.getTime() - recording.startTime.getTime()) / 60000L) + " min)";
		itemTitleTextView.setText(recording.title);
		String ratingValue = GeneralFunctionality.getInstance().getRatingValue(recording.rating);
		// A non-empty rating is shown and prefixed to the air info, which also feeds the caption.
		// An empty rating hides the info line instead.
		if(!ratingValue.equals("")){
			itemInfoTextView.setText(ratingValue);
			airInfo = ratingValue + " / " + airInfo;
		}
		else
		{
			itemInfoTextView.setVisibility(View.GONE);
		}
		itemChannelNameTextView.setText(recording.channel.name);
		itemAirInfoTextView.setText(airInfo);
		itemDescTextView.setText(recording.description);

		recording.description=recording.description + getString(R.string.via_label) + " " + getString(R.string.shareLabel);
		if(AppConfigEntity.showShareLink)
		{
			recording.description=recording.description + " [" + shareUrl + "]";
			facebookMessage.putString("link", shareUrl);
		}
		facebookMessage.putString("name", recording.title);
		facebookMessage.putString("caption", recording.channel.name + " / " + airInfo);
		facebookMessage.putString("description", recording.description);
		// Programs and recordings post a fixed picture URL from resources rather than item
		// artwork.
		facebookMessage.putString("picture", FetchTvAppBase.getInstance().getCurrentActivity().getString(R.string.urlPicture));
	}
	/**
	 * Mirrors the recording layout, but the description comes from the synopsis and stays local.
	 * Short or null text ends in "..." rather than "..", and the info line is the mapped genre
	 * with the rating in front when one exists.
	 */
	@Override
	public void onProgramDetailsReceived(TvProgram program)
	{
		//show info
		SimpleDateFormat sdfAirDate = new SimpleDateFormat(getString(R.string.date_format_EEE_dd_MMM_h_mma), Locale.ENGLISH);
		String airInfo = sdfAirDate.format(program.startTime).replace(getString(R.string.date_format_AM_label), getString(R.string.date_format_am_label)).replace(getString(R.string.date_format_PM_label), getString(R.string.date_format_pm_label)) + " (" + (int)((program.endTime.getTime() - program.startTime.getTime()) / 60000L) + " min)";
		String description = program.synopsis;
		if (description != null && description.length() > 150)
			description = description.substring(0, 147) + "...";
		else
			description = (description != null ? description : "") + "...";
		itemTitleTextView.setText(program.title);
		String itemInfo = StringUtil.getValue(genre_value_list, genre_replace_list, program.genre.name);
		String ratingValue = GeneralFunctionality.getInstance().getRatingValue(program.rating);
		if(!ratingValue.equals("")){
			itemInfo = ratingValue  + " / " + itemInfo;
		}
		itemInfoTextView.setText(itemInfo);
		itemChannelNameTextView.setText(program.channel.name);
		itemAirInfoTextView.setText(airInfo);
		itemDescTextView.setText(description);
		
		description=description + getString(R.string.via_label) + " " + getString(R.string.shareLabel);
		if(AppConfigEntity.showShareLink)
		{
			description=description + " [" + shareUrl + "]";
			facebookMessage.putString("link", shareUrl);
		}
		facebookMessage.putString("name", program.title);
		// The caption is channel, info and air time joined by " / ", for example channel / rating
		// / genre / date (90 min).
		facebookMessage.putString("caption", program.channel.name + " / " + itemInfo + " / " + airInfo);
		facebookMessage.putString("description", description);
		facebookMessage.putString("picture", FetchTvAppBase.getInstance().getCurrentActivity().getString(R.string.urlPicture));
	}
	@Override
	public void onRecordingCancelled(Recording cancelledRecording)
	{}
	@Override
	public void onRecordingFailed(long recordingId, boolean alreadyReachAllowedNumber)
	{}
	@Override
	public void onRecordingStarted(long programId)
	{}
	@Override
	public void onRecordingStopped(long programId)
	{}
	@Override
	public void onRecordingSucceed(Recording scheduledRecording)
	{}
}
