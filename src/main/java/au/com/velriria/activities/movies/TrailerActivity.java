/*
 * Plays a movie trailer full screen in a VideoView, picking one URL from the list passed in the
 * intent. A loading dialog stays up until the player is prepared. The playback position is kept in
 * seekValue across pauses, and it is both saved in the instance-state bundle and returned as the
 * non-configuration instance. onStart sets the video URI, onResume seeks to the saved position and
 * plays, and onStop stops playback. Completion closes the activity, and a player error shows a
 * dialog that closes it on OK.
 */
package au.com.velriria.activities.movies;

import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import au.com.velriria.R;
import au.com.velriria.activities.FetchTvActivity;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.components.managers.DialogManager;

import java.util.ArrayList;

public class TrailerActivity extends FetchTvActivity implements OnPreparedListener, OnCompletionListener, OnErrorListener{

	private VideoView videoView;
	private String urlTrailer;
	/**
	 * Playback position in milliseconds, as returned by getCurrentPosition.
	 */
	private Integer seekValue ;
	private String title;
	private String cdnUrl;
	private ArrayList<String> trailerList;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The CDN base must be read before getTrailerUrl, which prefixes it to the chosen
            // path.
            cdnUrl = FetchTvAppBase.getInstance().getConfigManager().getCdn();
                    
            // Window features must be requested before setContentView, or Android throws.
            requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.trailer);

            // When restored from the bundle, the URL is reused and trailerList stays null, so
            // getTrailerUrl is only called on a fresh start.
            if (savedInstanceState != null) {
                    urlTrailer = savedInstanceState.getString("URL");
                    title = savedInstanceState.getString("TITLE");
                    seekValue = savedInstanceState.getInt("CURRENT_POSITION");
            } else {
                    trailerList = getIntent().getStringArrayListExtra("URL_LIST");
                    title = getIntent().getStringExtra("TITLE");
                    urlTrailer = getTrailerUrl();
                    // May be null when nothing was retained, which is why the null check below
                    // follows.
                    seekValue = (Integer) getLastNonConfigurationInstance();        
            }
            
            if (seekValue == null) {
                    seekValue = 0;
            }
            
            videoView = (VideoView) findViewById(R.id.videoView);
            videoView.setOnErrorListener(this);
            videoView.setMediaController(new MediaController(this));
            
            // Every key is consumed while loading; Back dismisses the dialog and closes the
            // activity.
            DialogInterface.OnKeyListener dialogKeyListener = new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(final DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        finish();
                    }
                    
                    return true;
                }
            };
            
            DialogManager.getInstance().showProgressDialog(TrailerActivity.this,  getString(R.string.loading_msg) + " " + title + "...", false, dialogKeyListener); 
            
            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
        }

        @Override
        public void onStart() {
            super.onStart();
            // The URI is set again on every start, because onStop calls stopPlayback.
            videoView.setVideoURI(Uri.parse(urlTrailer));
        }

        @Override
        public void onResume() {
        	super.onResume();
        	Log.d("VideoView", "before: " + String.valueOf(videoView.getWidth()) + " / " + String.valueOf(videoView.getHeight()));
            
            // Restores the position saved in onPause or onCreate; a fresh start seeks to 0.
            videoView.seekTo(seekValue);
            videoView.requestFocus();
            videoView.start();
        }
        
        @Override
        public void onPause(){
        	super.onPause();
        	// Reads the position before pausing so onResume and onSaveInstanceState can restore
        	// it.
        	seekValue = videoView.getCurrentPosition();
        	videoView.pause();
        }
        
        @Override
        public void onStop(){
        	super.onStop();
        	videoView.stopPlayback();
        }

        @Override
        public void onSaveInstanceState(Bundle savedInstanceState) {
            savedInstanceState.putString("URL", urlTrailer);
            savedInstanceState.putString("TITLE", title);
            // seekValue is unboxed here; onCreate's default of 0 guarantees it is not null.
            savedInstanceState.putInt("CURRENT_POSITION", seekValue);
            super.onSaveInstanceState(savedInstanceState);
        }

        @Override
        public Integer onRetainNonConfigurationInstance() {
                return seekValue;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
        	// Only the loading dialog is dismissed; playback itself was already started in
        	// onResume.
        	DialogManager.getInstance().dismissProgressDialog();            
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
        	DialogManager.getInstance().dismissProgressDialog(); 
        	DialogManager.getInstance().showDialog(TrailerActivity.this, R.drawable.icon, getText(R.string.errorPlayVideo).toString(), getText(R.string.errorPlayVideoMsg).toString(), 
        			getString(R.string.ok_button_label), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                
                	dialog.dismiss();
                	finish();
                    }
        		});
        	
        	// Returning true marks the error as handled, so the completion listener is not called
        	// for it.
        	return true;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
                finish();
        }
        
        /**
         * Estimates the screen diagonal in inches from pixel size and dpi. For example, 1280x800
         * at 160 dpi gives sqrt(64+25), about 9.4, which counts as a tablet. A URL containing both
         * "high" and the device type wins and stops the loop; otherwise the last URL containing
         * either one is used, with index 0 as the fallback. Slashes are replaced with "__" before
         * the CDN base is prepended. An empty list makes get(0) throw.
         */
        private String getTrailerUrl() {
        	// init
        	String trailerQuality = "high";
        	
        	// check tablet or phone
        	DisplayMetrics dm = new DisplayMetrics();
        	getWindowManager().getDefaultDisplay().getMetrics(dm);
        	
        	double x = Math.pow(dm.widthPixels/dm.xdpi,2);
        	double y = Math.pow(dm.heightPixels/dm.ydpi,2);
        	double screenInches = Math.sqrt(x+y);
        	String trailerType;
        	
        	if (screenInches > 6)
        		trailerType = "tablet";
        	else
        		trailerType = "phone";
        	
        	int urlPosition = 0;
        	for(int i = 0; i < trailerList.size(); i++) {
        		String tempUrl = trailerList.get(i);
        		
        		if (tempUrl.contains(trailerQuality) && tempUrl.contains(trailerType)) {
        			urlPosition = i;
        			break;
        		} else if ((tempUrl.contains(trailerQuality) || tempUrl.contains(trailerType)) && !trailerQuality.contains(trailerType)){
        			urlPosition = i;
        		}
        	}
        	
        	return cdnUrl + trailerList.get(urlPosition).replace("/", "__");
        }
}
