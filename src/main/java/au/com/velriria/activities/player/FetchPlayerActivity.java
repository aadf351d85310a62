/*
 * Plays a stream URL from the launching intent full screen through FFMpegPlayer and drives its
 * overlay controls. onCreate reads the extras and wires the views. The first onResume may ask
 * whether to resume from a bookmark, then calls setDataSource. From then on the player's callbacks
 * (onFFDataSourceLoaded, onFFUpdateTime, onFFSeeked, onFFResume, onFFPause, onFFStop) update UI
 * state, saved bookmarks and seek bookkeeping. Positions shown on the seek bar are relative to
 * timeOffset, while player seeks and bookmarks use absolute stream times. The overlay hides itself
 * INACTIVE_PERIOD ms after the last interaction, and an unacknowledged seek is resent every
 * POST_DELAYED ms.
 */
package au.com.velriria.activities.player;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import au.com.eldatra.ffmpeglibrary.FFMpegError;
import au.com.eldatra.ffmpeglibrary.FFMpegListener;
import au.com.eldatra.ffmpeglibrary.FFMpegPlayer;
import au.com.eldatra.ffmpeglibrary.FFMpegStreamInfo;
import au.com.eldatra.ffmpeglibrary.FFMpegSurfaceView;
import au.com.eldatra.ffmpeglibrary.NotPlayingException;
import au.com.velriria.R;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.Logger;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.components.managers.BookmarksManager;
import au.com.valvaza.components.managers.DialogManager;

public class FetchPlayerActivity extends Activity implements FFMpegListener, View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener
{
	private Logger log = Logger.PlayerActivity;
	
	/**
	 * Acquired in onResume and released in onPause, so the screen stays bright only while the
	 * activity is in the foreground.
	 */
	protected PowerManager.WakeLock wakeLock;

    /**
     * Milliseconds the overlay stays visible after the last touch, click or drag.
     */
    private final static int INACTIVE_PERIOD = 5000;
    /**
     * Milliseconds to wait for onFFSeeked before requestSeekRunnable resends the seek.
     */
    private final static int POST_DELAYED = 15000;

    private Handler handler;
    private ProgressBar loadingProgressBar;
    
    private RelativeLayout mainControlRelativeLayout = null;
	private RelativeLayout topPanelRelativeLayout = null;
	private LinearLayout uiControlLinearLayout = null;
	
    //player specific
    private FFMpegSurfaceView videoSurface = null;
	private FFMpegPlayer mpegPlayer;

	//UI
	private ImageView playPauseImageView = null;
	
	private TextView nowPlayingTextView = null;
	
	private TextView elapsedTimeTextView = null;
	private TextView durationTimeTextView = null;
	private SeekBar progressSeekBar = null;
	
	//data values
	private Uri streamUri = null;
	/**
	 * Key under which the recording's bookmark is saved. It stays 0 when the RECORDING_ID extra is
	 * absent.
	 */
	private long itemId = 0;
	
	private String itemTitle = "";
	
	/**
	 * Both mediaCurrentTime and mediaDuration are relative to timeOffset. If the first update
	 * reports current 3600 and duration 5400, the offset becomes 3600, the duration 1800 and the
	 * current time 0.
	 */
	private int mediaCurrentTime = 0;
	private int mediaDuration = 0;
	private int timeOffset = 0;
    /**
     * Absolute resume position, since onFFUpdateTime seeks to it without subtracting timeOffset. A
     * value of 0 means there is nothing to resume.
     */
    private int bookmark = 0;
	/**
	 * Number of seeks sent to the player that onFFSeeked has not yet acknowledged.
	 */
	private int seekRequest = 0;

	private boolean isPlaying = false;
	/**
	 * True from the start of a drag until the next onFFUpdateTime.
	 */
	private boolean isSeeking = false;
	
	/**
	 * Records that playback was paused before a drag, so the first time update after the seek
	 * pauses it again.
	 */
	private boolean pauseOnResume = false;
	
	/**
	 * Ensures the bookmark prompt and setDataSource run only on the first onResume. Later resumes
	 * leave the player paused until the user taps play.
	 */
	private boolean bookmarkConfirm = false;
	private Runnable hideLayoutRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			topPanelRelativeLayout.setVisibility(View.GONE);
			uiControlLinearLayout.setVisibility(View.GONE);
	    	playPauseImageView.setVisibility(View.GONE);	
		}
	};
	
	private Runnable requestSeekRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if(requestSeekRunnable != null){
				// the resent seek replaces the unacknowledged one rather than adding to the count
				seekRequest -= 1;
				// This replays the seek to the bar's current progress. onStopTrackingTouch counts
				// it again and reschedules this runnable, so it repeats until onFFSeeked cancels
				// it.
				onStopTrackingTouch(progressSeekBar);
			}
		}
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
	    // requestFeature must be called before setContentView, which happens further down; Android
	    // throws otherwise.
	    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFormat(PixelFormat.RGB_565);
	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DITHER);
	    //this flag hides the notification area
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	    getWindow().setBackgroundDrawable(null);
	    
	    // ON_AFTER_RELEASE resets the user-activity timer when the lock is released, so the screen
	    // stays on briefly after leaving.
	    wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "FetchPlayerActivity");
	    
		handler = new Handler();
		
		Intent callingIntent = this.getIntent();
		
		if (callingIntent != null){
			Bundle b = callingIntent.getExtras();
			
			// URL is the only required extra. TITLE, RECORDING_ID and BOOKMARK keep their defaults
			// when absent.
			if (b != null && b.containsKey("URL")){
				this.streamUri = Uri.parse(b.getString("URL"));
				
				if(b.containsKey("TITLE")){
					itemTitle = b.getString("TITLE");
				}

				if(b.containsKey("RECORDING_ID")){
					itemId = b.getLong("RECORDING_ID");
				}
				
				if(b.containsKey("BOOKMARK")){
	                bookmark = b.getInt("BOOKMARK");
				}

			} else {
				log.error("!!! onCreate - ERROR : no Uri received from launcher");
				finish();
			}
		} else {
			log.error("!!! onCreate - ERROR : no Uri received from launcher");    		
			finish();
		}

		setContentView(R.layout.fetch_player);
		
		videoSurface = (FFMpegSurfaceView)findViewById(R.id.videoSurface);
		videoSurface.showFpsCounter(false);
		// The player renders into videoSurface. The listener is set again further down.
		mpegPlayer = new FFMpegPlayer(videoSurface, this);
		
		mainControlRelativeLayout = (RelativeLayout) findViewById(R.id.mainControlRelativeLayout);
		topPanelRelativeLayout = (RelativeLayout) findViewById(R.id.topPanelRelativeLayout);
		
		uiControlLinearLayout = (LinearLayout) findViewById(R.id.uiControlLinearLayout);

		loadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);

		nowPlayingTextView = (TextView) findViewById(R.id.nowPlayingTextView);
		nowPlayingTextView.setText(itemTitle);
        
		elapsedTimeTextView = (TextView) findViewById(R.id.elapsedTimeTextView);
		durationTimeTextView = (TextView) findViewById(R.id.durationTimeTextView);
		
		progressSeekBar = (SeekBar) findViewById(R.id.playerSeekBar);
		progressSeekBar.setProgress(0);
		progressSeekBar.setSecondaryProgress(0);
		
		playPauseImageView = (ImageView) findViewById(R.id.playPauseImageView);
        
		mpegPlayer.setMpegListener(this);
        
        // sets listeners for UI events
		mainControlRelativeLayout.setOnTouchListener(this);

		topPanelRelativeLayout.setOnClickListener(this);
		uiControlLinearLayout.setOnClickListener(this);

		playPauseImageView.setOnClickListener(this);

		nowPlayingTextView.setOnClickListener(this);
		progressSeekBar.setOnSeekBarChangeListener(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		wakeLock.acquire();
		
		if(!bookmarkConfirm){
			bookmarkConfirm = true;
			if(bookmark > 0){
				// Play from start sets bookmark to 0, so onFFUpdateTime never seeks. Resume keeps
				// the bookmark for that seek.
				DialogManager.getInstance().showDialog(FetchPlayerActivity.this, 0, 
					getString(R.string.bookmark),
					getString(R.string.msg_part_has_been_watched),
					getString(R.string.button_label_play_from_start),
					getString(R.string.button_label_resume),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							bookmark=0;
							setDataSource();
						}
					},
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							setDataSource();
						}
					});				
			}else{
				setDataSource();
			}
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		wakeLock.release();
		
		if(mpegPlayer != null){
			// Pausing only when isPlaying avoids a redundant pause. Nothing here resumes playback
			// later.
			if(isPlaying){
				mpegPlayer.pause();
			}
		}
	}
		
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Cancels a pending seek retry so it cannot call into the stopped player.
		handler.removeCallbacks(requestSeekRunnable);
		
		if(mpegPlayer != null)
		{
			// Pauses, stops and then detaches the listener, so no further callbacks reach this
			// activity.
			mpegPlayer.pause();
			mpegPlayer.stop();
			mpegPlayer.setMpegListener(null);
		}
	}
	
	private void setDataSource()
	{
		// Runs only from onResume, after onCreate has set streamUri from the URL extra.
		mpegPlayer.setDataSource(streamUri.toString());
	}
	
	private void initializePanelVisibility()
	{
		// Cancelling first restarts the hide timer, so every interaction gives the overlay a fresh
		// 5000 ms.
		handler.removeCallbacks(hideLayoutRunnable);
		
		/* Initialise the end time label */
		updatePlayerTime(mediaCurrentTime, mediaDuration);
		
		topPanelRelativeLayout.setVisibility(View.VISIBLE);
		uiControlLinearLayout.setVisibility(View.VISIBLE);
		
		// The play/pause button stays hidden while the loading spinner shows, since the two share
		// that spot.
		if(loadingProgressBar.getVisibility() != View.VISIBLE){
			playPauseImageView.setVisibility(View.VISIBLE);
		}
		
	    handler.postDelayed(hideLayoutRunnable, INACTIVE_PERIOD);
	}
	
	private void togglePlayPause()
	{
		if(isPlaying){
			pausePlayer();
		}else{
			startPlayer();
		}
	}
	
	private void startPlayer()
	{
		mpegPlayer.resume();
	}
	
	private void pausePlayer()
	{
		mpegPlayer.pause();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// A tap on the video area hides a visible overlay at once, and otherwise shows it. Touches
		// on any other view just show it and restart the timer.
		if(v.getId() == mainControlRelativeLayout.getId()){
			if(uiControlLinearLayout.getVisibility() == View.VISIBLE){
				handler.removeCallbacks(hideLayoutRunnable);
				handler.post(hideLayoutRunnable);
			}else{
				initializePanelVisibility();
			}
		}else{
			initializePanelVisibility();
		}
		// Returns the activity's own onTouchEvent result for this event.
		return super.onTouchEvent(event);
	}
	
	public void onClick(View v)
	{
		initializePanelVisibility();
		
		if(mpegPlayer != null){
			// Tapping the title closes the player.
			if(v.getId() == nowPlayingTextView.getId()){
				finish();
			}else if(v.getId() == playPauseImageView.getId()){
				togglePlayPause();
			}
		}
	}
	
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{	
		// Only drags by the user pass this check; setProgress calls from updatePlayerTime arrive
		// with fromUser false. With mediaDuration 1800 and progress 600, the labels get 600000
		// elapsed and 1200000 remaining.
		if(fromUser){
			initializePanelVisibility();
			seekBar.setProgress(progress);
			mediaCurrentTime = progress;
			
			elapsedTimeTextView.setText(GeneralFunctionality.getInstance().convertTimeToText(progress * 1000));
			durationTimeTextView.setText(GeneralFunctionality.getInstance().formatRemainingDuration((mediaDuration - progress) * 1000));
		}
	}
	
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		// store the last resume state	
		pauseOnResume = isSeeking ? pauseOnResume : !isPlaying;
		
		isSeeking = true;
		mpegPlayer.pause();
	}
	
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		playPauseImageView.setVisibility(View.GONE);
		loadingProgressBar.setVisibility(View.VISIBLE);	
		
		// Seek bar positions are relative, so timeOffset is added back. Progress 600 with an
		// offset of 3600 seeks to 4200.
		mpegPlayer.seek(seekBar.getProgress() + timeOffset);
		mpegPlayer.resume();
		
		// The seek is counted as outstanding, and any previous retry is replaced by a fresh 15000
		// ms one.
		seekRequest += 1;
		handler.removeCallbacks(requestSeekRunnable);
		handler.postDelayed(requestSeekRunnable, POST_DELAYED);
	}
	
	@Override
	public void onFFDataSourceLoaded(FFMpegError ffMpegError, FFMpegStreamInfo[] streams)
	{
		// Loading is over whether or not it failed.
		loadingProgressBar.setVisibility(View.GONE);
		
		if(uiControlLinearLayout.getVisibility() == View.VISIBLE){
			playPauseImageView.setVisibility(View.VISIBLE);
		}
		
		// On error, the dialog's OK button dismisses the dialog and closes the player.
		if(ffMpegError != null ){
			DialogManager.getInstance().showDialog(FetchPlayerActivity.this, R.drawable.icon, 
					getString(R.string.error_title),
					getString(ffMpegError.getErrorMessageResId()),
					getString(R.string.ok_button_label),
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int id){
							dialog.dismiss();
							finish();
						}
					});		
		}else{
    	    // load was successful - no error received
    	    mpegPlayer.resume();
    	    initializePanelVisibility();
		}		
	}
	
	@Override
	public void onFFResume(NotPlayingException result)
	{	
		// isPlaying changes only in these callbacks, not when resume or pause is requested.
		isPlaying = true;
		playPauseImageView.setImageResource(R.drawable.bt_pause_selector);
	}
	
	@Override
	public void onFFPause(NotPlayingException err)
	{
		isPlaying = false;
		playPauseImageView.setImageResource(R.drawable.bt_play_selector);		
	}
	
	@Override
	public void onFFUpdateTime(int currentTime, int videoDuration, boolean isFinished)
	{	
		// A time update means any earlier seek has finished.
		isSeeking = false;
		
		if (pauseOnResume) {
			pauseOnResume = false;
			mpegPlayer.pause();
		}
		
		if (loadingProgressBar.getVisibility() == View.VISIBLE) {
			// Posted to handler, which was created on the main thread in onCreate.
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadingProgressBar.setVisibility(View.GONE);

					if (uiControlLinearLayout.getVisibility() == View.VISIBLE)
						playPauseImageView.setVisibility(View.VISIBLE);

				}
			});
		}

		mediaCurrentTime = currentTime - timeOffset;
		mediaDuration = videoDuration - timeOffset;
		
		// The seek bar's max differs from the computed duration on the first update for an item,
		// because the offset is still 0 then. The offset is then reset to the current time, so the
		// bar starts at 0.
		if (progressSeekBar.getMax() != mediaDuration) {
			// new item has been loaded, initialise the offset and media values
			timeOffset = currentTime;

			mediaCurrentTime = currentTime - timeOffset;
			mediaDuration = videoDuration - timeOffset;

			progressSeekBar.setMax(mediaDuration);
		}

		if (uiControlLinearLayout.getVisibility() == View.VISIBLE) {
			updatePlayerTime(mediaCurrentTime, mediaDuration);
		}

		// The seek happens once the absolute length passes the bookmark. With bookmark 4000,
		// offset 3600 and duration 1800, 5400 exceeds 4000, so the bar shows 400 and the player
		// seeks to 4000.
		if (bookmark > 0) {
			if((mediaDuration + timeOffset) > bookmark){
				pausePlayer();
				
				mediaCurrentTime = bookmark - timeOffset;
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						// hide the player panel controls and show a progress indicator
						playPauseImageView.setVisibility(View.GONE);
						loadingProgressBar.setVisibility(View.VISIBLE);

						updatePlayerTime(mediaCurrentTime, mediaDuration);
					}
				});

				mpegPlayer.seek(bookmark);
				
				// resume playback from the bookmark position
				mpegPlayer.resume();
				
				// clear the bookmark so we don't attempt to seek any more times
				bookmark = 0;
			}
		}
		
		// The bookmark is written on every update. On finish it is cleared and the player closes.
		// More than 5 units from the end, the absolute current time is saved. Within 5 units of
		// the end, it is cleared.
		if(isFinished){
			FetchTvAppBase.getInstance().getBookmarkManager().setBookmarkForTitle(this, BookmarksManager.BookmarkType.Recording, itemId, 0);
			finish();
		}else if (Math.abs(mediaDuration - mediaCurrentTime) > 5){
			FetchTvAppBase.getInstance().getBookmarkManager().setBookmarkForTitle(this, BookmarksManager.BookmarkType.Recording, itemId, currentTime);
		}else{
			// reset the bookmark
			FetchTvAppBase.getInstance().getBookmarkManager().setBookmarkForTitle(this, BookmarksManager.BookmarkType.Recording, itemId, 0);
		}
	}
	
	@Override
	public void onFFStop()
	{
		isPlaying = false;
		finish();
	}
	
	@Override
	public void onFFSeeked(NotPlayingException result)
	{
        // Each acknowledgement lowers the count. Once none are outstanding, the count is clamped
        // at 0 and the retry is cancelled.
        seekRequest -= 1;
        if(seekRequest < 1){
         	seekRequest  = 0;
         	handler.removeCallbacks(requestSeekRunnable);
		}
	}
	
	/**
	 * Times are multiplied by 1000 before formatting, and the bar receives the relative current
	 * time.
	 */
	private void updatePlayerTime(int currentTime, int videoDuration) 
	{
		elapsedTimeTextView.setText(GeneralFunctionality.getInstance().convertTimeToText(currentTime * 1000));
		durationTimeTextView.setText(GeneralFunctionality.getInstance().formatRemainingDuration((videoDuration - currentTime) * 1000));
		progressSeekBar.setProgress(currentTime);
	}
}
