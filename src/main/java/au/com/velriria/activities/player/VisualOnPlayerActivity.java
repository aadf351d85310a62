/*
 * Full-screen activity that plays one stream URL from its launch extras through the VisualOn OSMP
 * player, with touch-toggled controls, a seek bar, bookmarks, and periodic checks with a
 * concurrency server. The surface callback starts the player: surfaceCreated calls initPlayer and
 * then playVideo, which opens the source asynchronously. The player's event listener then starts
 * playback once the open finishes, offering to resume from a bookmark first. A one-second Timer
 * posts UI refresh messages to a main-thread Handler, and a delayed runnable repeats the
 * concurrency check while the server keeps allowing playback. Every exit path, whether back, title
 * tap, pause, completion, error or refused concurrency, funnels into closeActivity, which logs
 * analytics, may save a bookmark, cancels the concurrency session and finishes.
 */
package au.com.velriria.activities.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import au.com.velriria.R;
import au.com.velriria.activities.FetchTvActivity;
import au.com.velriria.activities.ISimpleCallback;
import au.com.velriria.components.managers.PlaybackNotificationManager;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.Logger;
import au.com.valvaza.StringUtil;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.velriria.library.video.util.VisualOnCommonFunctionality;
import au.com.valvaza.common.VisualOnTimeCal;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.components.managers.BookmarksManager;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.concurrency.ConcurrencyManager;
import au.com.valvaza.components.managers.concurrency.IConcurrencyListener;

import com.visualon.OSMPPlayer.VOCommonPlayer;
import com.visualon.OSMPPlayer.VOCommonPlayerListener;
import com.visualon.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_AVAILABLE_TRACK_TYPE;
import com.visualon.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.visualon.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_SYNC_EVENT_ID;
import com.visualon.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT;
import com.visualon.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT;
import com.visualon.OSMPPlayer.VOOSMPAnalyticsFilter;
import com.visualon.OSMPPlayer.VOOSMPInitParam;
import com.visualon.OSMPPlayer.VOOSMPOpenParam;
import com.visualon.OSMPPlayer.VOOSMPSEIPicTiming;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_ASPECT_RATIO;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_DECODER_TYPE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SEI_INFO_FLAG;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_ZOOM_MODE;
import com.visualon.OSMPPlayer.VOOSMPVerificationInfo;
import com.visualon.OSMPPlayerImpl.VOCommonPlayerImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own listener for surface, click, touch, seek bar and concurrency callbacks,
 * so they all share the fields below. Player calls and view updates are sequenced through
 * playerHandler and handler.
 */
@SuppressLint("NewApi")
public class VisualOnPlayerActivity extends FetchTvActivity implements
		SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener,
		SeekBar.OnSeekBarChangeListener, IConcurrencyListener {

	/**
	 * The "what" codes handled by playerHandler. The UI timer sends MSG_UPDATE_UI every second,
	 * and the player sends MSG_PLAYCOMPLETE when playback finishes.
	 */
	private static final int MSG_SHOW_CONTROLLER = 1;
	private static final int MSG_HIDE_CONTROLLER = 2;
	private static final int MSG_UPDATE_UI = 3;
	private final static int MSG_PLAYCOMPLETE = 5;
	private final static int MSG_STARTPLAY = 10;
	/**
	 * This is used as the postDelayed delay, in milliseconds, between the scheduling of one
	 * concurrency check and the next.
	 */
	private static final int CONCURRENCY_INTERVAL = AppConfigEntity.activationInterval;

	private final Logger log = Logger.PlayerActivity;
	/**
	 * Acquired in onCreate before the keyguard check, so it exists in every path that reaches
	 * onPause or onDestroy.
	 */
	protected PowerManager.WakeLock wakeLock;

	private ProgressBar connectingProgressBar;

	private Uri streamUri = null;
	/**
	 * Null before surfaceCreated and after uninitPlayer. Many handlers check it so that late
	 * events do nothing once the player is torn down.
	 */
	private VOCommonPlayer mediaPlayer = null;
	private SeekBar progressSeekBar = null;
	private RelativeLayout mainControlRelativeLayout = null;
	private RelativeLayout topPanelRelativeLayout = null;
	private LinearLayout uiControlLinearLayout = null;
	private LinearLayout progressLinearLayout = null;
	private LinearLayout bufferLinearLayout = null;
	private LinearLayout bufferBarLinearLayout = null;
	private SurfaceView displaySurface = null;
	private SurfaceHolder displaySurfaceHolder = null;

	private VO_OSMP_PLAYER_ENGINE engineType = VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER;

	private ImageView playPauseImageView = null;
	private TextView bufferTextView = null;
	private TextView nowPlayingTextView = null;
	private TextView elapsedTimeTextView = null;
	private TextView durationTimeTextView = null;

	/**
	 * Shown in the top panel and passed to the "stopped" analytics events. It stays empty when the
	 * TITLE extra is absent.
	 */
	private String itemTitle = "";
	private String contentType = null;
	private String drmUniqueIdentifier = null;
	/**
	 * The value stays null when the ITEM_ID extra is absent. getContentId then reports 1 instead.
	 */
	private Long itemId = null;

	/**
	 * goBack and shutdown together choose closeActivity's exit path. Only goBack false with
	 * shutdown true runs the background shutdown.
	 */
	private boolean goBack = true;
	private boolean shutdown = false;
	private boolean isLinearChannel = false;
	/**
	 * This is true when the activity was launched behind the keyguard. onCreate then returns
	 * before building the UI or the concurrency manager.
	 */
	private boolean ignore = false;
	private boolean isTrailer = false;
	/**
	 * Starts true because playback begins without a user action. togglePlayPause flips between
	 * pause and start based on this flag, and doUpdateUI only auto-hides the controls while it is
	 * true.
	 */
	private boolean isPlaying = true;
	/**
	 * While the user drags the seek bar, doUpdateUI skips its refresh so it doesn't overwrite the
	 * dragged position.
	 */
	private boolean userSeeking = false;
	/**
	 * Set once the asynchronous open finishes. Until then, onProgressChanged snaps any user drag
	 * back to 0.
	 */
	private boolean hasPrepared = false;
	/**
	 * When true, each concurrency tick also runs checkWifi. The callback's result then decides
	 * whether the check repeats on the next tick.
	 */
	private boolean checkForWifi = false;
	/**
	 * Set at the very start of closeActivity. It stops later bookmark saves from the concurrency
	 * tick or buffering events, and it stops onPause from closing a second time.
	 */
	private boolean closeActivityCalled = false;

	private ConcurrencyManager concurrencyManager = null;

	private VO_OSMP_ASPECT_RATIO aspectRatio = VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_AUTO;
	/**
	 * The pan-and-scan mode re-applied when the video size changes: 1 is zoomed in, 2 is original
	 * and 0 is neither. Only doPanScan and endPanScan change it.
	 */
	private int zoom = 0;

	/**
	 * Both decoder selections are the library's software flags. playVideo ORs them into a single
	 * decoder-type value for the open call.
	 */
	private int videoDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW
			.getValue();
	private int audioDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW
			.getValue();

	private int videoWidth = 0;
	private int videoHeight = 0;

	/**
	 * Player times in the player's position units, the same units bookmarks use. position is
	 * cached so that closeActivity and saveBookmark still have a value after the player is
	 * destroyed.
	 */
	private int duration = 0;
	private int position = 0;
	/**
	 * Resume point read from the BOOKMARK extra. Any value above 0 makes OPEN_FINISHED ask the
	 * user before starting.
	 */
	private int bookmark = 0;

	/**
	 * Reset each time the controls are shown or touched. doUpdateUI hides the controls 10 seconds
	 * after this time.
	 */
	private Date dateUIDisplayStartTime = null;

	/**
	 * Drives MSG_UPDATE_UI once a second while the controls are visible. It is cancelled and
	 * nulled on hide, because a cancelled Timer cannot be scheduled again.
	 */
	private Timer uiTimer = null;
	private TimerTask uiTimerTask = null;
	private Handler handler;
	
	/**
	 * Each concurrency tick saves a VOD bookmark and then asks the server whether playback may
	 * continue. The tick is not re-posted here: onOkToPlay posts it again after the answer, and
	 * onError closes the activity instead, so the loop only continues while the server keeps
	 * allowing playback.
	 */
	private final Runnable concurrencyRunnable = new Runnable() {
		@Override
		public void run() {

			// concurrencyManager is null when onCreate returned early behind the keyguard, so the
			// tick then does nothing.
			if (concurrencyManager != null) {
				log.debug("saving bookmark");
				if (!isTrailer && !isLinearChannel && !closeActivityCalled) 
				{
					saveBookmark(false);
				}
			
				log.debug("requesting hls playback access from server");
				concurrencyManager.canPlay(VisualOnPlayerActivity.this);

				// If the wifi check allows playback, its result becomes the new checkForWifi,
				// which decides whether the next tick checks again. Cancel closes the activity and
				// keeps the bookmark.
				if (checkForWifi ) {
					checkWifi(true, new ISimpleCallback() {

						@Override
						public void startPlayback(boolean isOnWifi) {
							checkForWifi = isOnWifi;
							startPlayer();
						}

						@Override
						public void pausePlayback() {
							pausePlayer();
						}

						@Override
						public void cancel() {
							closeActivity(Activity.RESULT_OK, true, false);
						}
					});
				}
			}
		}
	};

	/** Listener for the event return from mediaplayer */
	private VOCommonPlayerListener playerListenerEvent = new VOCommonPlayerListener() {
		// Player callback dispatcher. Every branch returns VO_OSMP_ERR_NONE. Errors are handled by
		// calling onPlayerError directly, not by the return code.
		public VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID nID,
				int nParam1, int nParam2, Object obj) {
			switch (nID) {
			// Logs a playback-started analytics event once rendering begins: a TV event for linear
			// channels, a VOD event for other titles, and nothing for trailers.
			case VO_OSMP_CB_VIDEO_RENDER_START:
				VisualOnTimeCal.printTime("Receive VideoRenderStart <---");
				if (isLinearChannel) {
					AnalyticAppManager.getInstance().logHlsTvEvent(false, itemId);	
				} else if (!isTrailer) {
					AnalyticAppManager.getInstance().logHlsVodEvent(false, itemId);
				}
				break;
			// Records the new frame size for the pan-and-scan rectangles, then re-applies
			// whichever zoom mode is active.
			case VO_OSMP_CB_VIDEO_SIZE_CHANGED:
				videoWidth = nParam1;
				videoHeight = nParam2;

				log.info(String.format(
						"AspectRatio, width :%d, Height is %d", videoWidth,
						videoHeight));
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				if (zoom == 1)
					doPanScan();
				else if (zoom == 2)
					endPanScan();
				break;

			case VO_OSMP_CB_AUDIO_START_BUFFER:
				// Audio and video start-buffering events both show the buffering overlay, and both
				// stop events hide it again.
				onBufferingUpdate(View.VISIBLE);
				break;

			case VO_OSMP_CB_VIDEO_START_BUFFER:
				onBufferingUpdate(View.VISIBLE);
				break;

			case VO_OSMP_CB_AUDIO_STOP_BUFFER:
				onBufferingUpdate(View.GONE);
				break;

			case VO_OSMP_CB_VIDEO_STOP_BUFFER:
				onBufferingUpdate(View.GONE);
				
				// A VOD bookmark is saved each time video buffering ends, unless the activity is
				// closing.
				if (!isTrailer && !isLinearChannel && !closeActivityCalled) {
					saveBookmark(false);
				}
				
				break;
			case VO_OSMP_CB_SEEK_COMPLETE:
				VisualOnTimeCal.printTime("Receive Engine Seek Complete <---");
				break;
			case VO_OSMP_SRC_CB_SEEK_COMPLETE:
				VisualOnTimeCal.printTime("Receive Source Seek Complete <---");
				break;
			case VO_OSMP_SRC_CB_BA_HAPPENED:
				log.verbose("OnEvent VOOSMP_SRC_CB_BA_Happened, param is "
						+ nParam1);
				break;
			case VO_OSMP_SRC_CB_DOWNLOAD_FAIL_WAITING_RECOVER:
				log.verbose("OnEvent VOOSMP_SRC_CB_Download_Fail_Waiting_Recover, param is "
						+ nParam1);
				break;
			case VO_OSMP_SRC_CB_DOWNLOAD_FAIL_RECOVER_SUCCESS:
				log.verbose("OnEvent VOOSMP_SRC_CB_Download_Fail_Recover_Success, param is "
						+ nParam1);
				break;
			case VO_OSMP_SRC_CB_OPEN_FINISHED:
				// Marked prepared even when the open failed, so seek-bar drags are then accepted.
				hasPrepared = true;
				VisualOnTimeCal.printTime("Async Open Finished <---");
				log.verbose("OnEvent VOOSMP_SRC_CB_Open_Finished, param is "
						+ nParam1);
				if (nParam1 == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue()) {
					log.verbose("MediaPlayer is opened async.");
					// Starts playback and then seeks to the bookmark, if any. It also reads the
					// duration so the time labels can be filled in. A failed start goes to
					// onPlayerError, which destroys the player, so the runnable returns before any
					// call that would use it.
					final Runnable startPlayerRunnable = new Runnable() {

						@Override
						public void run() {
							VO_OSMP_RETURN_CODE nRet;
							VisualOnTimeCal.printTime("Start --->");
							nRet = mediaPlayer.start();
							VisualOnTimeCal.printTime("Start <---");
							if (nRet == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
								log.verbose("MediaPlayer run async");
							} else {
								onPlayerError(mediaPlayer,
										nRet.getValue(), 0);
								return;
							}
							
		                    if (bookmark > 0) {
	                            position = bookmark;
		                        mediaPlayer.setPosition(bookmark);	                        
		                    }	  
		                    else {
		                        position = (int) mediaPlayer.getPosition(); 
		                    }
		                    
							duration = (int) mediaPlayer.getDuration();
							updatePositionDuration();
							
							playPauseImageView
									.setImageResource(R.drawable.bt_pause_selector);
						}
					};
					
				    // With no bookmark, playback starts at once. Otherwise the dialog's first
				    // listener clears the bookmark so the runnable starts from the player's own
				    // position, and the second keeps the bookmark so the runnable seeks to it.
				    if (bookmark == 0) {	                        
                        startPlayerRunnable.run();
                    }
                    else {
                        DialogManager.getInstance().showDialog(
                            VisualOnPlayerActivity.this,
                            0,
                            getString(R.string.bookmark), 
                            getString(R.string.msg_part_has_been_watched),
                            getString(R.string.button_label_play_from_start),
                            getString(R.string.button_label_resume), 
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    bookmark = 0;
                                    startPlayerRunnable.run();
                                }
                            
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {       
                                startPlayerRunnable.run();
                            }
                        });
                    }
				} else {
					onPlayerError(mediaPlayer, nParam1, 0);
				}
				break;
			case VO_OSMP_SRC_CB_NOT_APPLICABLE_MEDIA:
				// Only shows a toast. Playback is not stopped for this event.
				Toast.makeText(getApplicationContext(),
						"Network is not available now", Toast.LENGTH_SHORT)
						.show();
				break;

			// Each of these events reports its own event id as the error code. onPlayerError maps
			// that id to a matching message string.
			case VO_OSMP_CB_ERROR:
			case VO_OSMP_SRC_CB_DOWNLOAD_FAIL:
			case VO_OSMP_SRC_CB_DRM_FAIL:
			case VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR:
			case VO_OSMP_SRC_CB_CONNECTION_REJECTED:
			case VO_OSMP_SRC_CB_DRM_NOT_SECURE:
			case VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL:
			case VO_OSMP_CB_LICENSE_FAIL:
				onPlayerError(mediaPlayer, nID.getValue(), 0);
				break;
			// The detail code arrives in obj as an Integer. It is reported under the
			// adaptive-streaming error id so that onPlayerError's sub-branch picks the message.
			// With a null obj the event is only logged.
			case VO_OSMP_SRC_CB_CONNECTION_FAIL:
				log.verbose("VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR, nParam2 is "
						+ nParam2);
				if (obj != null)
					onPlayerError(
							mediaPlayer,
							VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR
									.getValue(), (Integer) obj);
				break;
			case VO_OSMP_SRC_CB_PD_BUFFERING_PERCENT:
				log.verbose("OnEvent VO_OSMP_SRC_CB_PD_BUFFERING_PERCENT="
						+ nParam1);
				int visible = View.VISIBLE;
				// The overlay is hidden at 99 percent or more. For example, a report of 98 keeps
				// it visible and 99 hides it.
				if (nParam1 >= 99)
					visible = View.GONE;
				onBufferingUpdate(visible);
				break;
			case VO_OSMP_SRC_CB_PD_DOWNLOAD_POSITION:
				log.verbose("OnEvent VO_OSMP_SRC_CB_PD_DOWNLOAD_POSITION="
						+ nParam1);

				// Download percent is scaled onto the bar's 0–10000 scale: 45 becomes 4500. Any
				// value of 99 or more fills the bar at 10000.
				if (nParam1 >= 99)
					progressSeekBar.setSecondaryProgress(10000);
				else
				    progressSeekBar.setSecondaryProgress(nParam1 * 100);
				break;
			case VO_OSMP_CB_PLAY_COMPLETE:
				// Completion is routed through playerHandler so closeActivity runs on the main
				// thread. That close saves the bookmark with reset, so the title starts again from
				// the beginning next time.
				playerHandler.sendEmptyMessage(MSG_PLAYCOMPLETE);
				break;
			case VO_OSMP_CB_SEI_INFO:
				if (nParam1 == VO_OSMP_SEI_INFO_FLAG.VO_OSMP_SEI_INFO_PIC_TIMING
						.getValue()) {
					if (obj != null) {
						VOOSMPSEIPicTiming seiInfo = (VOOSMPSEIPicTiming) obj;
						log.verbose("OnEvent VO_OSMP_CB_SEI_INFO VO_OSMP_SEI_INFO_PIC_TIMING");
					}
				}
				break;

			case VO_OSMP_CB_VIDEO_ASPECT_RATIO:
				// Stored so endPanScan and updateToDefaultVideoSize can re-apply the stream's own
				// aspect ratio.
				aspectRatio = VO_OSMP_ASPECT_RATIO.valueOf(nParam1);
				log.info(String
						.format("AspectRatio, m_nAspectRatio is %d, nParam1 is %d",
								aspectRatio.getValue(), nParam1));
				break;

			case VO_OSMP_CB_ANALYTICS_INFO:
				log.verbose("OnEvent " + "VO_OSMP_CB_ANALYTICS_INFO");
				break;
			default:
				break;
			}
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
		}

		public VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID id,
				int param1, int param2, Object obj) {
			switch (id) {
			// Before a non-trailer stream is decrypted, the player asks for the DRM server
			// address. It is taken from the config manager's URL and passed as the verification
			// string with data flag 1. An empty address also shows a dialog that closes the
			// activity when dismissed.
			case VO_OSMP_SRC_CB_SYNC_AUTHENTICATION_DRM_SERVER_INFO:
			{
			    if (!isTrailer) {
    		        VOOSMPVerificationInfo info = new VOOSMPVerificationInfo(); 
    		        info.setDataFlag(1);   
    		        String verimatrixAddress = FetchTvAppBase.getInstance().getConfigManager().getHlsVcasUrl();
    		        
                    if (StringUtil.isNullOrEmpty(verimatrixAddress)) {
                        DialogManager.getInstance().showDialog(VisualOnPlayerActivity.this,
                            R.drawable.icon,
                            getString(R.string.connection_issue_title),
                            getString(R.string.connection_issue_msg),
                            getString(R.string.ok_button_label), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    closeActivity(Activity.RESULT_OK, false, false);
                                }
                            });
                    }
                    
    		        info.setVerificationString(verimatrixAddress);
    		        mediaPlayer.setDRMVerificationInfo(info);
    		        log.info("VO_OSMP_SRC_CB_DRM_VERIFICATION, drm callback, ");
			    }
			}
				break;

			case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO:
				log.info("onVOSyncEvent VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO, param1 is "
						+ param1);
				VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT evt = VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT
						.valueOf(param1);

				switch (evt) {
				case VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE:
					log.verbose("onVOSyncEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE, param2 is "
							+ param2);
					break;
				case VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE:
					log.verbose("onVOSyncEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, param2 is "
							+ param2);
					VO_OSMP_AVAILABLE_TRACK_TYPE eMediaType = VO_OSMP_AVAILABLE_TRACK_TYPE
							.valueOf(param2);
					switch (eMediaType) {
					case VO_OSMP_AVAILABLE_PUREAUDIO:
						log.verbose("onVOSyncEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, VOOSMP_AVAILABLE_PUREAUDIO");
						break;
					case VO_OSMP_AVAILABLE_PUREVIDEO:
						log.verbose("onVOSyncEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, VOOSMP_AVAILABLE_PUREVIDEO");
						break;
					case VO_OSMP_AVAILABLE_AUDIOVIDEO:
						log.verbose("onVOSyncEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, VOOSMP_AVAILABLE_AUDIOVIDEO");
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				break;

			case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR:
				log.verbose("onVOSyncEvent VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR, param2 is "
						+ param2);
				break;

			case VO_OSMP_SRC_CB_ADAPTIVE_STREAM_WARNING:
				log.verbose("onVOSyncEvent VO_OSMP_SRC_CB_ADAPTIVE_STREAM_WARNING, param2 is "
						+ param2);
				break;

			default:
				break;
			}
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
		}
	};

	/**
	 * Runs on the thread that created the activity. This lets TimerTask and player callbacks touch
	 * views safely. Every message is dropped once mediaPlayer is null, so late timer ticks after
	 * teardown do nothing.
	 */
	private Handler playerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mediaPlayer != null) {
				if (msg.what == MSG_STARTPLAY) {
					String strPath = streamUri.toString();			
					initPlayer(strPath);
					playVideo(strPath);				
				} else if (msg.what == MSG_SHOW_CONTROLLER) {
					showMediaControllerImpl(false);
				} else if (msg.what == MSG_HIDE_CONTROLLER) {
					hideControllerImpl();
				} else if (msg.what == MSG_UPDATE_UI) {
					doUpdateUI();
				} else if (msg.what == MSG_PLAYCOMPLETE) {
					// Saves the bookmark with reset so the finished title restarts from zero next
					// time.
					closeActivity(Activity.RESULT_OK, true, true);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// The lock keeps the screen bright during playback. ON_AFTER_RELEASE keeps the screen on
		// briefly after the lock is released.
		PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
		// Keeps the screen bright during playback. It is released in onPause, or in onDestroy if still held.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "VisualOnPlayerActivity");
		wakeLock.acquire();

		// Read before the keyguard check, so getDRMUniqueIdentifier returns it even for an
		// activity that returns early.
		drmUniqueIdentifier = VisualOnCommonFunctionality
				.getDRMUniqueIdentifier(this);

		KeyguardManager km = (KeyguardManager) this.getSystemService(KEYGUARD_SERVICE);
		ignore = km.inKeyguardRestrictedInputMode();
		// Behind the keyguard nothing else is set up: no layout, no surface and no handler. The
		// player is never created, and onPause then simply closes.
		if (ignore)
			return;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		handler = new Handler();
		// Created before the extras are parsed. Every close, including the missing-URL one below,
		// can therefore cancel its playback session.
		concurrencyManager = new ConcurrencyManager(FetchTvAppBase.getInstance().getHttp(), true);

		Intent it = getIntent();
		if (it != null) {
			Bundle bundle = it.getExtras();
			// URL is the only required extra. The others keep their field defaults when absent: no
			// title, back navigation, no shutdown, VOD, not a trailer, no wifi checks and no
			// bookmark.
			if (bundle != null && bundle.containsKey("URL")) {
				streamUri = Uri.parse(bundle.getString("URL"));
				if (bundle.containsKey("ITEM_ID")) {
					itemId = bundle.getLong("ITEM_ID");
				}
				
				if (bundle.containsKey("TITLE"))
					itemTitle = bundle.getString("TITLE");
				
				if (bundle.containsKey("GO_BACK"))
					goBack = bundle.getBoolean("GO_BACK");
				if (bundle.containsKey("SHUTDOWN"))
					shutdown = bundle.getBoolean("SHUTDOWN");
				
				if (bundle.containsKey("WATCH_LINEAR_CHANNEL"))
					isLinearChannel = bundle.getBoolean("WATCH_LINEAR_CHANNEL");
				
				if (bundle.containsKey("CONTENT_TYPE")) {
					contentType = bundle.getString("CONTENT_TYPE");
				}
				
				if (bundle.containsKey("IS_TRAILER")) {
					isTrailer = bundle.getBoolean("IS_TRAILER");
				}	
				
				if (bundle.containsKey("CHECK_FOR_WIFI")) {
					checkForWifi = bundle.getBoolean("CHECK_FOR_WIFI");
				}
				
				if (bundle.containsKey("BOOKMARK")) {
					bookmark = bundle.getInt("BOOKMARK");
				}
			} else {
				log.error("!!! onCreate - ERROR : no Uri received from launcher");
				// finish() only queues the close, so the layout below is still built for this
				// instance.
				closeActivity(Activity.RESULT_OK, false, false);
				
			}
		} else {
			log.error("!!! onCreate - ERROR : no Uri received from launcher");
			closeActivity(Activity.RESULT_OK, false, false);
		}
		log.verbose("=== onCreate - end media URI parsing");

		setContentView(R.layout.hls_player);
		displaySurface = (SurfaceView) findViewById(R.id.videoSurface);
		displaySurfaceHolder = displaySurface.getHolder();
		// Playback starts from surfaceCreated, so registering this callback is what eventually
		// triggers initPlayer and playVideo.
		displaySurfaceHolder.addCallback(this);
		displaySurfaceHolder.setFormat(PixelFormat.RGBA_8888);

		mainControlRelativeLayout = (RelativeLayout) this
				.findViewById(R.id.mainControlRelativeLayout);
		topPanelRelativeLayout = (RelativeLayout) this
				.findViewById(R.id.topPanelRelativeLayout);
		uiControlLinearLayout = (LinearLayout) this
				.findViewById(R.id.uiControlLinearLayout);
		progressLinearLayout = (LinearLayout) this
				.findViewById(R.id.progressLinearLayout);
		bufferLinearLayout = (LinearLayout) this
				.findViewById(R.id.bufferLinearLayout);
		bufferBarLinearLayout = (LinearLayout) this
				.findViewById(R.id.bufferBarLinearLayout);
		
		bufferTextView = (TextView) findViewById(R.id.bufferTextView);	
		
		connectingProgressBar = (ProgressBar) this.findViewById(R.id.connectingProgressBar);
		
		nowPlayingTextView = (TextView) findViewById(R.id.nowPlayingTextView);
		nowPlayingTextView.setText(itemTitle);
		
		elapsedTimeTextView = (TextView) findViewById(R.id.elapsedTimeTextView);
		durationTimeTextView = (TextView) findViewById(R.id.durationTimeTextView);
		
		progressSeekBar = (SeekBar) this.findViewById(R.id.playerSeekBar);
		progressSeekBar.setProgress(0);
		progressSeekBar.setSecondaryProgress(0);

		playPauseImageView = (ImageView) this
				.findViewById(R.id.playPauseImageView);

		// Linear channels have no seekable timeline, so the progress row and seek bar are hidden.
		// doUpdateUI also skips them.
		if (isLinearChannel) {
			progressLinearLayout.setVisibility(View.GONE);
			progressSeekBar.setVisibility(View.GONE);
		}

		mainControlRelativeLayout.setOnTouchListener(this);
		playPauseImageView.setOnClickListener(this);
		nowPlayingTextView.setOnClickListener(this);
		
		progressSeekBar.setOnSeekBarChangeListener(this);

		// Loads the native client library before any player is created in surfaceCreated.
		System.loadLibrary("ViewRightWebClient");

		// These copies use the same file names that setupParameters later reads: cap.xml from the
		// user path and voVidDec.dat from the assets.
		VisualOnCommonFunctionality.copyfile(this, "voVidDec.dat",
				"voVidDec.dat");
		VisualOnCommonFunctionality.copyfile(this, "cap.xml", "cap.xml");
	}

	@Override
	protected void onPause() {
		super.onPause();

		log.debug("onPause");

		// Leaving the foreground ends the session for good, not just a pause. The player is
		// destroyed and the activity closes.
		wakeLock.release();

		// The player is destroyed before closeActivity runs. saveBookmark then finds mediaPlayer
		// null and saves the last cached position and duration.
		this.stopAndFinish();
		
		if (!closeActivityCalled) {
			closeActivity(Activity.RESULT_OK, true, false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		log.debug("onDestroy");

		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}

		// Cancels the one-second UI ticks so no more MSG_UPDATE_UI messages are queued after
		// destroy.
		if (uiTimer != null) {
			uiTimer.cancel();
			uiTimer.purge();
			uiTimer = null;
			uiTimerTask = null;
		}

		// handler is not created when the activity was started behind the keyguard
		if (handler != null) {
			handler.removeCallbacks(concurrencyRunnable);
		}
		
		DialogManager.getInstance().dismissProgressDialog();
	}

	/**
	 * Each touch-down toggles the controls. Showing them also restarts the UI timer and the
	 * 10-second auto-hide countdown.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (uiControlLinearLayout.getVisibility() != View.VISIBLE) {
				showMediaControllerImpl(false);
			} else {
				hideControllerImpl();
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * The order matters: stop and close the source first, then destroy the player and null it.
	 */
	private void stopAndFinish() {

		stopVideo();
		uninitPlayer();		
	}
	
	/**
	 * Common exit path. resultCode becomes the activity result. saveBookmark applies to VOD titles
	 * only, and resetBookmark stores 0 in place of the current position.
	 */
	private void closeActivity(int resultCode, boolean saveBookmark, boolean resetBookmark) {
		
		// Set first, so that bookmark saves from the concurrency tick or buffering events, and the
		// close in onPause, are skipped from here on.
		closeActivityCalled = true;
		if (isLinearChannel) {
			AnalyticAppManager.getInstance().logHlsTvStoppedEvent(this.itemId, this.itemTitle, "");
		} else if (!isTrailer) {	
			if (saveBookmark) {
				saveBookmark(resetBookmark);
			}
			
			// The stopped event reports the last cached position, which saveBookmark may have just
			// refreshed from the player.
			AnalyticAppManager.getInstance().logHlsVodStoppedEvent(this.itemId, this.itemTitle, 
					"", String.valueOf(this.position));
		}
		
		if (concurrencyManager != null) {
			concurrencyManager.cancelPlayback(this);
		}
		
		// Shutdown exit: a progress dialog is shown while a background thread stops communication
		// and marks the account logged out. It waits one second, then finishes with no explicit
		// result.
		if (!goBack && shutdown) {
			DialogManager.getInstance().showProgressDialog(
					VisualOnPlayerActivity.this,
					getText(R.string.shutting_down)
							.toString(), false);
			Thread shutDownThread = new Thread(new Runnable() {
				public void run() {
					FetchTvAppBase
							.getInstance()
							.getCommunicationManager()
							.stop(AppConfigEntity.hasSetTopBox);
					FetchTvAppBase.getInstance().getAccountManager()
							.setHasLoggedOn(false);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					VisualOnPlayerActivity.this.finish();
				}
			});
			shutDownThread.start();

		} 
		else if (!goBack) {
			// just finish
			setResult(resultCode);
			finish();
		}
		else {
			setResult(resultCode);
			finish();
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;

		// Only the key-up of BACK is taken over, and it closes with a bookmark save. The event is
		// consumed, so the default back handling on key-up never runs. Key-down events and other
		// keys go to the framework.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				closeActivity(Activity.RESULT_OK, true, false);
				break;
			default:
				// any other key gets the default handling
				result = super.dispatchKeyEvent(event);
				break;
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}

		return result;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		log.verbose("surfaceChanged: [" + width + "x" + height + "]");

		log.verbose("dimension: " + displaySurface.getWidth() + "x"
				+ displaySurface.getHeight());

		if (mediaPlayer != null) {
			// Tells the player that the surface geometry change is done so it can continue
			// rendering.
			mediaPlayer.setSurfaceChangeFinished();
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		log.debug("surfaceCreated - "
				+ holder.getSurface() + " & "
				+ displaySurfaceHolder);
		// A recreated surface reattaches the existing player through resume. Only the first
		// surface creates the player, opens the stream, forces the controls to show and starts the
		// concurrency loop.
		if (mediaPlayer != null) {
			mediaPlayer.resume(displaySurface);
		} else {

			String strPath = streamUri.toString();

			// A blank URL leaves the surface with no player, so touches and clicks then do
			// nothing.
			if (strPath == null || strPath.trim().length() <= 0) {
				return;
			}

			// Initialize android player
			initPlayer(strPath);

			// start play the given video
			playVideo(strPath);
			showMediaControllerImpl(true);
			
			// Trailers never start the concurrency loop. That also means they never save bookmarks
			// from the tick.
			if (!isTrailer && concurrencyManager != null) {
				handler.postDelayed(concurrencyRunnable, CONCURRENCY_INTERVAL);
			}
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mediaPlayer != null) {
			// Detaches the player from the surface being destroyed. surfaceCreated reattaches it
			// through resume.
			mediaPlayer.setView(null);
		}
	}

	/**
	 * Takes View.VISIBLE or View.GONE for the buffering overlay. The first buffering event also
	 * hides the connecting spinner that playVideo showed.
	 */
	private void onBufferingUpdate(int buffering) {
		int playPauseVisibility = View.GONE;
		log.info("onBufferingUpdate - start");
		
		if (connectingProgressBar.getVisibility() == View.VISIBLE) {
			connectingProgressBar.setVisibility(View.GONE);
		}

		bufferTextView.setText(getString(R.string.buffering_label));
		bufferBarLinearLayout.setVisibility(buffering);
		bufferLinearLayout.setVisibility(buffering);
		
		// the play/pause button only shows when not buffering and the controls are visible
		if (buffering == View.GONE && uiControlLinearLayout.getVisibility() == View.VISIBLE) {
			playPauseVisibility = View.VISIBLE;
		}
		playPauseImageView.setVisibility(playPauseVisibility);
	}

	public void onClick(View v) {
		if (mediaPlayer != null) {
			// Tapping the title stops playback and closes with a bookmark save. The play/pause
			// button toggles playback. Both are ignored once the player is gone.
			if (v.getId() == nowPlayingTextView.getId()) {
				mediaPlayer.stop();
				closeActivity(Activity.RESULT_OK, true, false);
			}
			else if (v.getId() == playPauseImageView.getId()) {
				togglePlayPause();
			}
		}
	}

	/**
	 * Creates a new player and initializes it with the native library folder under the user path.
	 * setupParameters runs only if init succeeds, and a failed init tears the player down through
	 * onPlayerError. strPath is not used here.
	 */
	private void initPlayer(String strPath) {
		mediaPlayer = new VOCommonPlayerImpl();
		
		displaySurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);

		String apkPath = VisualOnCommonFunctionality.getUserPath(this) + "/lib/";
		VOOSMPInitParam initParam = new VOOSMPInitParam() ;
		initParam.setContext(this);
		initParam.setLibraryPath(apkPath);
		
		VisualOnTimeCal.printTime("Init --->");
		VO_OSMP_RETURN_CODE nRet = mediaPlayer.init(engineType,initParam);
		VisualOnTimeCal.printTime("Init <---");
		if (nRet == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
			log.verbose("MediaPlayer is initialized.");
			setupParameters();
		} else {
			onPlayerError(mediaPlayer, nRet.getValue(), 0);
		}
	}

	/**
	 * Opens the stream asynchronously. Playback itself starts later in the OPEN_FINISHED event. A
	 * null player, which means init failed, closes the activity without saving a bookmark.
	 */
	private void playVideo(String strPath) {
		if (mediaPlayer == null) {
			closeActivity(Activity.RESULT_OK, false, false);
		} else {
			VO_OSMP_RETURN_CODE nRet;
			VO_OSMP_SRC_FORMAT eFormat = VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT;

			VO_OSMP_SRC_FLAG eSourceFlag = VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC;
			
			VOOSMPOpenParam openParam = new VOOSMPOpenParam() ; 
			
			openParam.setDecoderType(videoDecoderType | audioDecoderType);
			VisualOnTimeCal.printTime("Open --->");
			nRet = mediaPlayer.open(strPath, eSourceFlag, eFormat, openParam);
			VisualOnTimeCal.printTime("Open <---");
			if (nRet == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
				log.verbose("MediaPlayer is Opened.");

				// if open is async mode, then start will be call in onEvent

				if (eSourceFlag == VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_SYNC) {
					VisualOnTimeCal.printTime("Start --->");
					nRet = mediaPlayer.start();
					VisualOnTimeCal.printTime("Start <---");
					if (nRet == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
						log.verbose("MediaPlayer run sync");
					} else {
						onPlayerError(mediaPlayer, nRet.getValue(), 0);
					}
					
					position = (int) mediaPlayer.getPosition();
					duration = (int) mediaPlayer.getDuration();
					updatePositionDuration();

					playPauseImageView
							.setImageResource(R.drawable.bt_pause_selector);
				}
				// Resets the labels and bar, and shows the connecting spinner. The first buffering
				// event hides the spinner again.
				elapsedTimeTextView.setText("00:00");
				progressSeekBar.setProgress(0);
				
				connectingProgressBar.setVisibility(View.VISIBLE);
				
				// start to get analytics notification
				mediaPlayer.enableAnalytics(100000);
				VOOSMPAnalyticsFilter filter = new VOOSMPAnalyticsFilter(5,60,60,30,60);
				mediaPlayer.startAnalyticsNotification(5000, filter);
			} else {
				onPlayerError(mediaPlayer, nRet.getValue(), 0);
			}
		}
	}

	private void stopVideo() {
		// Cleared first so that doUpdateUI stops auto-hiding and togglePlayPause would call start,
		// even when the player is already gone.
		isPlaying = false;

		if (mediaPlayer != null) {
			// Stop analytics notification
			mediaPlayer.stopAnalyticsNotification();
			VisualOnTimeCal.printTime("Stop --->");
			mediaPlayer.stop();
			VisualOnTimeCal.printTime("Stop <---");
			
			VisualOnTimeCal.printTime("Close --->");
			mediaPlayer.close();
			VisualOnTimeCal.printTime("Close <---");
			
			log.verbose("MediaPlayer stoped.");
		}
	}

	public void uninitPlayer() {
		if (mediaPlayer != null) {
			VisualOnTimeCal.printTime("Destroy --->");
			mediaPlayer.destroy();
			VisualOnTimeCal.printTime("Destroy <---");
			
			mediaPlayer = null;
			log.verbose("MediaPlayer released.");
		}
	}

	/**
	 * Applied right after init and before open. The player renders into the surface at full screen
	 * size, and the listener is in place before any open event can arrive.
	 */
	private void setupParameters() {
		mediaPlayer.setView(displaySurface);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mediaPlayer.setViewSize(dm.widthPixels, dm.heightPixels);

		mediaPlayer.setOnEventListener(playerListenerEvent);

		String strCap = VisualOnCommonFunctionality.getUserPath(this)+"/cap.xml";
		// Device capabilities come from the cap.xml that onCreate's copyfile call targets in the
		// user path.
		mediaPlayer.setDeviceCapabilityByFile(strCap);

		// The license is read from the voVidDec.dat asset into a fixed 32 KB buffer. If the read
		// fails, the buffer stays all zeros and is still handed to the player.
		byte[] buffer = new byte[32 * 1024];
		try {
			InputStream inputStream = this.getAssets().open("voVidDec.dat");

			inputStream.read(buffer);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaPlayer.setLicenseContent(buffer);

		mediaPlayer.setInitialBufferTime(2000);
		mediaPlayer.setAnewBufferingTime(5000);
		mediaPlayer.enableSEI(VO_OSMP_SEI_INFO_FLAG.VO_OSMP_SEI_INFO_USER_DATA_UNREGISTERED);
		mediaPlayer.startSEINotification(5000);
		mediaPlayer.setInitialBitrate(500000);
		mediaPlayer.setDRMUniqueIdentifier(drmUniqueIdentifier);
	}

	/**
	 * Posts rather than calls directly, so callers on other threads still show the controls on the
	 * handler's thread.
	 */
	private void showMediaController() {
		if (mediaPlayer != null) {
			playerHandler.sendEmptyMessage(MSG_SHOW_CONTROLLER);
		}
	}

	/**
	 * Shows the controls and starts the one-second refresh timer. If the controls are already
	 * visible and isShowIgnore is false, only the 10-second hide countdown restarts. isShowIgnore
	 * true forces a fresh timer even when the controls are already showing.
	 */
	private void showMediaControllerImpl(boolean isShowIgnore) {
		log.verbose("Touch screen, layout status is "
				+ uiControlLinearLayout.getVisibility());
		dateUIDisplayStartTime = new Date(System.currentTimeMillis());

		if ((uiControlLinearLayout.getVisibility() != View.VISIBLE)
				|| isShowIgnore) {
			if (uiTimerTask != null)
				uiTimerTask = null;
			uiTimerTask = new TimerTask() {
				public void run() {
					playerHandler.sendEmptyMessage(MSG_UPDATE_UI);
				}
			};
			
			if (uiTimer == null) {
				uiTimer = new Timer();
			}
		
			// First tick at once, then every 1000 ms. Each tick sends MSG_UPDATE_UI so doUpdateUI
			// runs on the main thread, not on the Timer thread.
			uiTimer.schedule(uiTimerTask, 0, 1000);

			uiControlLinearLayout.setVisibility(View.VISIBLE);
			topPanelRelativeLayout.setVisibility(View.VISIBLE);
			// The play/pause button is hidden while the buffering overlay is showing, matching the
			// rule in onBufferingUpdate.
			if (bufferLinearLayout.getVisibility() != View.VISIBLE)
				playPauseImageView.setVisibility(View.VISIBLE);
			else
				playPauseImageView.setVisibility(View.GONE);
			log.verbose("m_rlTop show "
					+ topPanelRelativeLayout.getVisibility());
		}
	}

	private void togglePlayPause() {
		if (mediaPlayer != null) {
			if (isPlaying) {
				pausePlayer();
			} else {
				startPlayer();
			}
		}
	}

	/**
	 * Resumes playback, swaps in the pause icon and reshows the controls. Callers must ensure
	 * mediaPlayer is non-null; togglePlayPause checks this.
	 */
	private void startPlayer() {
		
		isPlaying = true;
		mediaPlayer.start();

		// play pause button
		playPauseImageView.setImageResource(R.drawable.bt_pause_selector);

		// show controller
		showMediaController();
	}

	/**
	 * Pausing leaves the controls on screen, because doUpdateUI only auto-hides them while
	 * isPlaying is true.
	 */
	private void pausePlayer() {
		
		isPlaying = false;
		mediaPlayer.pause();
		
		// play pause button
		playPauseImageView.setImageResource(R.drawable.bt_play_selector);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		userSeeking = true;
	}

	/**
	 * Converts the released bar position to a player position. The range (duration minus min
	 * position) is divided by the bar max, then multiplied by progress. For example, duration
	 * 3,600,000, min 0 and max 10000 give 360 per step, so progress 2500 seeks to 900,000.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		userSeeking = false;

		long nCurrent = seekBar.getProgress();
		long nMax = seekBar.getMax();

		long lNewPosition = (duration - mediaPlayer.getMinPosition()) / nMax
				* nCurrent;
		log.verbose("Seek to  nCurrent = " + nCurrent + "  max = "
				+ mediaPlayer.getMaxPosition() + " min = "
				+ mediaPlayer.getMinPosition() + "  nMax = " + nMax);
		if (mediaPlayer != null) {
			log.verbose("Seek To " + lNewPosition);
			
			VisualOnTimeCal.printTime("SetPos --->");
			// Queries picture-timing SEI data at the current position for the log only. The result
			// does not affect the seek.
			VOOSMPSEIPicTiming test = mediaPlayer.getSEIInfo(mediaPlayer.getPosition(), VO_OSMP_SEI_INFO_FLAG.VO_OSMP_SEI_INFO_PIC_TIMING);
			if(test == null) {
				log.verbose("getSEIInfo SEI INFO return is null");
			} else {
				log.verbose("getSEIInfo SEI INFO successful.");
			}		
			mediaPlayer.setPosition(lNewPosition);
			VisualOnTimeCal.printTime("SetPos <---");
		}
	}

	/**
	 * During a drag, only the labels preview the target. Position is computed as (duration /
	 * 10000) × progress: with duration 3,600,000, progress 5000 shows 1,800,000. The actual seek
	 * happens on release.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if ((fromUser) && (mediaPlayer != null)) {
			if (hasPrepared) {
				duration = (int) mediaPlayer.getDuration();
				position = (duration / 10000)
						* progress;
				updatePositionDuration();
			} else
				seekBar.setProgress(0);
		}
	}

	/**
	 * Runs once a second while the controls are visible. It hides them after 10 seconds of no
	 * interaction during playback; otherwise it refreshes the bar and time labels for non-linear
	 * content.
	 */
	private void doUpdateUI() {
		if (uiControlLinearLayout.getVisibility() == View.VISIBLE) {
			if (!userSeeking) {
				Date timeNow = new Date(System.currentTimeMillis());
				// Whole seconds since the controls were last shown or touched. For example, 10,400
				// ms gives 10, which meets the limit.
				if ((((timeNow.getTime() - dateUIDisplayStartTime.getTime()) / 1000) >= 10)
						&& isPlaying) {
					hideController();
				} 
				else {

					if (!isLinearChannel) {
						
						position = (int) mediaPlayer.getPosition();
						duration = (int) mediaPlayer.getDuration();
						// Progress is measured inside the player's min-to-max window. With min 0,
						// max 1,800,000 and position 450,000, the bar is set to 10000 × 450,000 /
						// 1,800,000 = 2500. If the window is empty, the plain duration is used
						// instead.
						long nPos = position - (int) mediaPlayer.getMinPosition();

						// update duration and period
						duration = (int) mediaPlayer.getMaxPosition()
								- (int) mediaPlayer.getMinPosition();
						if (duration <= 0)
							duration = (int) mediaPlayer.getDuration();
						long nDuration = duration;
						if (nDuration > 0)
							progressSeekBar.setProgress((int) (10000L
									* nPos / nDuration));
						
						// The label uses the full duration again, not the window length used for
						// the bar.
						duration = (int) mediaPlayer.getDuration();
						updatePositionDuration();
					}
				}
			}
		}
	}

	/**
	 * The left label shows elapsed time and the right shows remaining time. For example, position
	 * 600,000 and duration 3,600,000 give 3,000,000 remaining.
	 */
	private void updatePositionDuration() {
		elapsedTimeTextView.setText(GeneralFunctionality.getInstance().convertTimeToText(position));
		
		durationTimeTextView.setText(GeneralFunctionality.getInstance().formatRemainingDuration(duration - position));
	}

	/**
	 * Posted through playerHandler, so the hide runs on the main thread and is dropped if the
	 * player is gone.
	 */
	public void hideController() {
		playerHandler.sendEmptyMessage(MSG_HIDE_CONTROLLER);
	}

	public void hideControllerImpl() {
		// A cancelled Timer cannot be scheduled again, so it is nulled here and
		// showMediaControllerImpl builds a new one next time.
		if (uiTimer != null) {
			uiTimer.cancel();
			uiTimer.purge();
			uiTimer = null;
			uiTimerTask = null;
		}
		uiControlLinearLayout.setVisibility(View.GONE);
		topPanelRelativeLayout.setVisibility(View.GONE);
		playPauseImageView.setVisibility(View.GONE);
	}

	/**
	 * Reports a player failure. The player is destroyed first, and each failure ends in a dialog
	 * whose OK closes the activity without saving a bookmark. what is an event id or return code;
	 * extra is read only for the adaptive-streaming error id. Always returns true.
	 */
	public boolean onPlayerError(VOCommonPlayer mp, int what, int extra) {
		log.verbose("Error message, what is " + what + " extra is " + extra);

		// If there is an error happened, close all
		stopVideo();
		uninitPlayer();
		// This generic message is kept when what matches none of the ids below.
		String errMsg = getString(R.string.VO_OSMP_CB_ERROR);

		if (what == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR
				.getValue()) {
			if (extra == VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_PARSEFAIL
					.getValue())
				errMsg = getString(R.string.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_PARSEFAIL);
			else if (extra == VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_UNSUPPORTED
					.getValue())
				errMsg = getString(R.string.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_UNSUPPORTED);
			else if (extra == VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_UNSUPPORTED
					.getValue())
				errMsg = getString(R.string.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_UNSUPPORTED);
			else if (extra == VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DOWNLOADFAIL
					.getValue())
				errMsg = getString(R.string.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DOWNLOADFAIL);
			else if (extra == VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DRMLICENSEERROR
					.getValue())
				errMsg = getString(R.string.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DRMLICENSEERROR);
			else if (extra == VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_VOLIBLICENSEERROR
					.getValue())
				errMsg = getString(R.string.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_VOLIBLICENSEERROR);
		} else if (what == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_LICENSE_FAIL
				.getValue()
				|| what == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_LICENSE_FAIL
						.getValue())
			errMsg = getString(R.string.VO_OSMP_CB_LICENSE_FAIL);
		else if (what == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_ERROR.getValue())
			errMsg = getString(R.string.VO_OSMP_CB_ERROR);
		else if (what == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_FAIL.getValue())
			errMsg = getString(R.string.VO_OSMP_SRC_CB_DRM_FAIL);
		else if (what == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DOWNLOAD_FAIL
				.getValue())
			errMsg = getString(R.string.VO_OSMP_SRC_CB_DOWNLOAD_FAIL);
		else if (what == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR
				.getValue())
			errMsg = getString(R.string.VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR);
		else if (what == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CONNECTION_REJECTED
				.getValue())
			errMsg = getString(R.string.VO_OSMP_SRC_CB_CONNECTION_REJECTED);
		else if (what == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_NOT_SECURE
				.getValue())
			errMsg = getString(R.string.VO_OSMP_SRC_CB_DRM_NOT_SECURE);
		else if (what == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL
				.getValue())
			errMsg = getString(R.string.VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL);
		else if (what == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CONNECTION_FAIL
				.getValue())
			errMsg = getString(R.string.VO_OSMP_SRC_CB_CONNECTION_FAIL);

		// The raw code is shown in hexadecimal after the message.
		String errStr = errMsg + "\nError code is "
				+ Integer.toHexString(what);
		
        DialogManager.getInstance().showDialog(VisualOnPlayerActivity.this,
            R.drawable.icon,
            getString(R.string.error_title),
            errStr,
            getString(R.string.ok_button_label), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
					closeActivity(Activity.RESULT_OK, false, false);
                }
            });

		return true;
	}

	/**
	 * Zooms into a 160×120 rectangle centered in the video frame. For example, a 640×480 frame
	 * gives left 240, top 180 and rectangle (240,180)-(400,300). The view is then reset to full
	 * screen with the stream's aspect ratio.
	 */
	private void doPanScan() {
		if (mediaPlayer != null) {
			zoom = 1;
			int w, h, left, top;

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int mScreenWidth = dm.widthPixels;
			int mScreenHeight = dm.heightPixels;

			log.info(String.format(
					"mScreenWidth is %d, mScreenHeight is %d, mVideoWidth is %d, mVideoHeight is %d",
					dm.widthPixels, dm.heightPixels, videoWidth, videoHeight));

			if (videoHeight * mScreenWidth > videoWidth * mScreenHeight) {
				w = videoWidth * mScreenHeight / mScreenWidth & ~3;
			} else {
				h = videoHeight * mScreenWidth / mScreenHeight & ~3;
			}
			w = 160;
			h = 120;
			left = (videoWidth - w) / 2;
			top = (videoHeight - h) / 2;
			Rect rc = new Rect(left, top, w + left, h + top);
			mediaPlayer.setZoomMode(
							VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_ZOOMIN, rc);
			log.info(String.format("new Width is %d, height is %d.", w, h));

			updateToDefaultVideoSize();
			log.info(String.format("Pan & Scan, widtd is %d, height is %d", w,
					h));
		}
	}

	/**
	 * Returns to the original zoom over the whole frame, with the stream's aspect ratio. It also
	 * pins the surface buffer to the video's pixel size.
	 */
	private void endPanScan() {
		if (mediaPlayer != null) {
			zoom = 2;
			int nWidt = videoWidth;
			int height = videoHeight;

			mediaPlayer.setVideoAspectRatio(aspectRatio);
			Rect rc = new Rect(0, 0, videoWidth, videoHeight);
			mediaPlayer.setZoomMode(
							VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_ORIGINAL, rc);

			displaySurfaceHolder.setFixedSize(videoWidth, videoHeight);
			log.info(String.format("Pan & Scan END, widtd is %d, height is %d",
					nWidt, height));
		}
	}
	
	/**
	 * Resizes the player's view to the full display and re-applies the aspect ratio reported by
	 * the stream.
	 */
	private void updateToDefaultVideoSize() 
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mediaPlayer.setViewSize(dm.widthPixels, dm.heightPixels);
		
		mediaPlayer.setVideoAspectRatio(aspectRatio);
	}
	
	/**
	 * Stores the VOD bookmark for itemId. The position is refreshed from the player if it still
	 * exists, otherwise the cached fields are used. Nothing is stored for a position of 0 or less
	 * unless resetting.
	 */
	private void saveBookmark(boolean resetBookmark) 
	{
		if (mediaPlayer != null) {
			position = (int) mediaPlayer.getPosition();
			duration = (int) mediaPlayer.getDuration();
		}
		if (position <= 0 && !resetBookmark) {
			return;
		}
		// set bookmark position (if we are less than 6 seconds from the end or we are resetting the bookmark)
		int bookmarkPosition = position;
		// Near the end, the bookmark is cleared so the title restarts next time. With duration
		// 3,600,000 and position 3,596,000, the gap of 4000 is under 6000, so 0 is stored.
		if (duration - position < 6000 || resetBookmark) {		 
			bookmarkPosition = 0;
		} 
		
		FetchTvAppBase.getInstance().getBookmarkManager()
			.setBookmarkForTitle(
			this,
			BookmarksManager.BookmarkType.VideoOnDemand, 
			itemId, 
			bookmarkPosition);
	}
	
	// Concurrency interface
	@Override
	public void onOkToPlay(boolean wasRegistered) {
		// Server approved: the next check is scheduled. This repost is what keeps the concurrency
		// loop running.
		handler.postDelayed(concurrencyRunnable, CONCURRENCY_INTERVAL);
	}
	
	@Override
	public void onError(ConcurrencyManager.ErrorCode errorCode, String errorMessage, List<String> otherdevices) {

		// Both limit errors are shown as a single "interrupted" message. Any concurrency error
		// stores its message for PlaybackNotificationManager and closes without a bookmark, with
		// the error code's value as the activity result.
		if (errorCode == ConcurrencyManager.ErrorCode.ERR_CONCURRENCY_DEVICE_LIMIT ||
				errorCode == ConcurrencyManager.ErrorCode.ERR_CONCURRENCY_LIMIT) {
			errorCode = ConcurrencyManager.ErrorCode.ERR_CONCURRENCY_INTERRUPT;
			errorMessage = getString(R.string.playback_interrupted_playback);
		} 

		PlaybackNotificationManager.getInstance().setErrorMessage(errorMessage);
	    closeActivity(errorCode.getValue(), false, false);
			
	}

	@Override
	public String getContentType() {
		return this.contentType;
	}

	@Override
	public Long getContentId() {
		Long contentId;
		
		// A missing ITEM_ID falls back to 1.
		if (itemId != null)
				contentId = itemId;
		else
			contentId = Long.valueOf(1);
		
		return contentId;
	}

	@Override
	public String getDRMUniqueIdentifier() {
		return this.drmUniqueIdentifier;
	}

}
