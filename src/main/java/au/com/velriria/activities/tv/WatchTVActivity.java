/*
 * Shows live TV channels with their now, next and after programmes, and lets the user either
 * change channel on a set-top box or stream the channel in a player. On create it registers with
 * the account and TV programme managers, shows a progress dialog and requests now/next/after data.
 * onNowNextAfterReceived filters, de-duplicates and sorts the channels, fills the adapter and
 * dismisses the dialog. A tap runs watchTv, which checks pairing, set-top box connection, parental
 * rules and device concurrency before changing channel or launching the player. Results from the
 * PIN, player and device switch-out screens come back through onActivityResult.
 */
package au.com.velriria.activities.tv;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.ConnectActivity;
import au.com.velriria.activities.FetchTvActivity;
import au.com.velriria.activities.ISimpleCallback;
import au.com.velriria.activities.ParentalPinActivity;
import au.com.velriria.activities.dpad.DPadActivity;
import au.com.velriria.activities.player.VisualOnPlayerActivity;
import au.com.velriria.components.managers.PlaybackNotificationManager;
import au.com.velriria.ui.adapter.WatchTvAdapter;
import au.com.valvaza.Constants;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.StringUtil;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.velriria.library.video.util.VisualOnCommonFunctionality;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.PreferencesManager;
import au.com.valvaza.components.managers.account.IAccountManagerListener;
import au.com.valvaza.components.managers.concurrency.ConcurrencyManager;
import au.com.valvaza.components.managers.concurrency.IConcurrencyListener;
import au.com.valvaza.components.managers.tvPrograms.ITvProgramManagerListener;
import au.com.valvaza.model.Channel;
import au.com.valvaza.model.NowNextAfterResult;
import au.com.valvaza.model.TvProgram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * Acts as listener for TV programme data, account events and ConcurrencyManager callbacks, so most
 * of its work happens in callbacks rather than in direct calls.
 */
public class WatchTVActivity extends FetchTvActivity implements ITvProgramManagerListener, IAccountManagerListener, IConcurrencyListener {

	/**
	 * Reused for both the parental PIN launch and the player launch.
	 */
	private Intent intent;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to the instance being
	 * destroyed, so an older instance's destroy cannot clear a newer one.
	 */
	private static WatchTVActivity activity = null;
	/**
	 * Built in requestData and handed to the loading progress dialog.
	 */
	private DialogInterface.OnKeyListener dialogKeyListener;

	private TextView titleTextView;
	private TextView subTitleTextView;

	private ListView watchTvListView;
	private WatchTvAdapter adapter;	

	private ImageView dpadImageView;
	private ImageView dividerOneImageView;	
	
	/**
	 * Read from config in onCreate and again in settingsUpdated; a programme rating above it needs
	 * a PIN only when the level is above zero.
	 */
	private int parentalLevel;

	private LinearLayout upgradePackagesLinearLayout;
	private LinearLayout subscriptionOnlyLinearLayout;
	private Button removeButton;
	
	/**
	 * Taken from the "WATCH_HLS" extra; it changes the title, keeps only channels with an HLS
	 * path, and routes taps to streaming instead of the set-top box.
	 */
	private boolean isWatchHls = false;
	
	/**
	 * Set only when a streaming tap passes the parental check, then sent to the player as the
	 * IS_TRAILER extra; watchTv uses a local of the same name for its own decisions.
	 */
	private boolean isTrailerChannel = false;
    /**
     * Device names from the last device-limit error; used to offer a switch-out when the
     * switch-out screen returns OK.
     */
    private List<String> switchOutDeviceList;
    /**
     * Created lazily on the first non-trailer streaming tap and reused afterwards.
     */
    private ConcurrencyManager concurrencyManager = null;
    /**
     * Programme picked for streaming; watchTvChannel does nothing while it is null, and
     * getContentId returns -1.
     */
    private TvProgram watchTvProgram = null;
    
    /**
     * Last tapped row, kept so a successful PIN entry can replay watchTv for the same row.
     */
    private int itemIndex = 0;

    /**
     * Shared by several notices whose button should only close the dialog.
     */
    private final android.content.DialogInterface.OnClickListener dismissingListener = new android.content.DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
        }
    };

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_on_tv);

    	Bundle bundle = getIntent().getExtras();

        activity = this;

    	// Extras can be absent, so HLS mode stays false unless the key is present.
    	if(bundle != null && bundle.containsKey("WATCH_HLS")) {
            this.isWatchHls = bundle.getBoolean("WATCH_HLS");
        }

        watchTvListView = (ListView) findViewById(R.id.watchTvListView);
        watchTvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				watchTv(position);
			}
		});

        parentalLevel = FetchTvAppBase.getInstance().getConfigManager().getParentalLevel();

    	// Both registrations are undone in onDestroy; they come before requestData.
    	FetchTvAppBase.getInstance().getAccountManager().addListener(this);    	
        FetchTvAppBase.getInstance().getTvProgramsManager().addListener(this);

        requestData();

        dpadImageView = (ImageView) findViewById(R.id.dpadImageView);
        dividerOneImageView = (ImageView) findViewById(R.id.dividerOneImageView);

        // Without a set-top box the D-pad launcher and its divider are hidden.
        if(!AppConfigEntity.hasSetTopBox) {
        	dpadImageView.setVisibility(View.GONE);
        	dividerOneImageView.setVisibility(View.GONE);
        }

        // setupHlsOnly fills the view fields that onNowNextAfterReceived later toggles.
        setupHlsOnly();
        attachListener();
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
	public void onDestroy() {
    	super.onDestroy();

    	// Guard so only the registered instance clears the static reference.
    	if(WatchTVActivity.activity == this)
    		WatchTVActivity.activity = null;

    	FetchTvAppBase.getInstance().getAccountManager().removeListener(this);    	    	
    	FetchTvAppBase.getInstance().getTvProgramsManager().removeListener(this);
	}

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2: parental PIN, 3: player, 4: device switch-out
        if(requestCode == Constants.CONCURRENCY_REQUEST && resultCode != RESULT_OK) {
            // A non-OK player result is turned back into a concurrency error code and shown with
            // no ConcurrencyManager attached.
            PlaybackNotificationManager messageManager = PlaybackNotificationManager.getInstance();
            messageManager.playbackUnavailable(WatchTVActivity.this, null, null, ConcurrencyManager.ErrorCode.intToCode(resultCode), messageManager.getPackageResId(), null, null, dismissingListener);
        } else if(requestCode == Constants.PARENTAL_REQUEST && resultCode == RESULT_OK) {
            // PIN was accepted, so the stored row is tried again.
            watchTv(itemIndex);
        } else if (requestCode == Constants.SWITCH_OUT_REQUEST && resultCode == RESULT_OK) {
            PlaybackNotificationManager messageManager = PlaybackNotificationManager.getInstance();
            // Only onError fills this list, and only for a device-limit error that came with
            // names.
            if(switchOutDeviceList != null) {
                String infoMessage = "";
                // Shows whichever quota is smaller, with ties going to the yearly message; for
                // example yearly 2 and monthly 5 shows the yearly text with 2.
                if(concurrencyManager.getYearlyModsLeft() <= concurrencyManager.getMonthlyModsLeft()) {
                    infoMessage = String.format(this.getString(R.string.playback_devices_switches_remaining_year), concurrencyManager.getYearlyModsLeft());
                } else {
                    infoMessage = String.format(this.getString(R.string.playback_devices_switches_remaining_month), concurrencyManager.getMonthlyModsLeft());
                }
                messageManager.switchOutDevice(WatchTVActivity.this, concurrencyManager, this, getString(R.string.playback_switch_device_before_proceeding), infoMessage, messageManager.getPackageResId(), switchOutDeviceList, dismissingListener);
            } else {
                DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.error_title), getString(R.string.msg_failed_obtain_registered_devices), getString(R.string.ok_button_label), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Only the title depends on HLS mode; the other views are looked up in both modes because the
     * data callback uses them.
     */
    private void setupHlsOnly() {
        if(isWatchHls) {
            titleTextView = (TextView)findViewById(R.id.titleTextView);
            titleTextView.setText(R.string.watch_live_label);
        }

        subTitleTextView = (TextView) findViewById(R.id.subTitleTextView);

        upgradePackagesLinearLayout = (LinearLayout)findViewById(R.id.upgradePackagesLinearLayout);

        subscriptionOnlyLinearLayout = (LinearLayout)findViewById(R.id.subscriptionOnlyLinearLayout);
        removeButton = (Button)findViewById(R.id.removeButton);
        // Hides the banner and stores false, so later data loads no longer show it, since the
        // stored default is true.
        removeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                subscriptionOnlyLinearLayout.setVisibility(View.GONE);

                PreferencesManager.getInstance(WatchTVActivity.this).setBoolean("showSubscriptionChannelsOnly", false);
            }
        });
    }

    private void requestData() {    	
    	// Back on key-up closes the dialog and finishes the activity; returning true consumes
    	// every other key too, including the back key-down.
    	dialogKeyListener = new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == android.view.KeyEvent.KEYCODE_BACK && android.view.KeyEvent.ACTION_UP == event.getAction()) {
					dialog.dismiss();
					finish();
				}
				return true;
			}
		};  

	    // The progress dialog is dismissed at the end of onNowNextAfterReceived.
	    DialogManager.getInstance().showProgressDialog(this, getText(R.string.loadingTvData).toString(), false, dialogKeyListener);
        FetchTvAppBase.getInstance().getTvProgramsManager().requestNowNextAfter();	    
    }

	private void attachListener() {		
        dpadImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(WatchTVActivity.this, DPadActivity.class));
			}
		});
	}

    /**
     * Routes a tap to a connect prompt, a set-top box channel change, or streaming, depending on
     * pairing, set-top box presence and HLS mode.
     */
    private void watchTv(final int position) {

        itemIndex = position;

		// Slot 0 of each row holds the "now" programme, as built in onNowNextAfterReceived.
		final TvProgram tvProgram = adapter.getItem(position)[0];

		boolean isTrailerChannel = GeneralFunctionality.getInstance().isTrailerChannel(tvProgram.channel);

		// The prompt is skipped only when the channel is a trailer channel and HLS mode is on; an
		// unpaired device in HLS mode tapping a normal channel still gets the prompt.
		if(!FetchTvAppBase.getInstance().getConfigManager().isDevicePaired() && (!isTrailerChannel || !isWatchHls)) {
			DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.connectionRequired), getString(R.string.connectionRequiredWatchMsg), getString(R.string.connect_button_label), getString(R.string.ok_button_label), new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent(WatchTVActivity.this, ConnectActivity.class);
					startActivity(intent);
				}
			}, new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
	        });
		} else if(AppConfigEntity.hasSetTopBox && !isWatchHls){
			
			if(FetchTvAppBase.getInstance().getCommunicationManager().getIsAuthenticating()) {
				DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.authenticating_with_stb), getString(R.string.authenticating_with_stb_msg), getString(R.string.ok_button_label), new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
		        });
			}
			else if(!FetchTvAppBase.getInstance().getCommunicationManager().getIsLocal()) {
				DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.direct_connection_required), getString(R.string.direct_connection_required_channel_msg), getString(R.string.ok_button_label), new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
		        });
			}
			else if(!parentalVerificationRequired(position)) {
				AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticAppManager.AnalyticEventType.UsedSmartChannelChanger);
				changeTvChannel(tvProgram.channel.id);
            }
		} else {
			// Streaming path, reached with no set-top box or in HLS mode.
			if(!parentalVerificationRequired(position)) {
                // Stored for the asynchronous callbacks that end in watchTvChannel.
                this.watchTvProgram = tvProgram;
                this.isTrailerChannel = isTrailerChannel;

                // Trailer channels skip the concurrency check and play at once.
                if(isTrailerChannel) {
                    watchTvChannel();
                } else {
                    authenticateDevice();
                }
            }
		}
	}

    /**
     * Returns true after launching the PIN screen, and false at once if a PIN was already
     * verified; a rating counts only against a non-zero level, so level 15 with rating 18 asks,
     * while level 0 asks only for blocked channels.
     */
    private boolean parentalVerificationRequired(int position) {
        final TvProgram tvProgram = adapter.getItem(position)[0];
        boolean verificationRequired = false;

        if(!ParentalPinActivity.hasParentalPinVerified())
            if((tvProgram.rating > parentalLevel && parentalLevel > 0) || FetchTvAppBase.getInstance().getChannelManager().isChannelBlocked(tvProgram.channel)) {
                intent = new Intent(this, ParentalPinActivity.class);
                intent.putExtra("TITLE", StringUtil.isNullOrEmpty(tvProgram.title) ? getString(R.string.data_unavailable) : tvProgram.title);
                startActivityForResult(intent, Constants.PARENTAL_REQUEST);

                verificationRequired = true;
            }

        return verificationRequired;
    }
	
	private void changeTvChannel(long channelId) {  
		FetchTvAppBase.getInstance().getTvProgramsManager().changeChannel(channelId);
	}

    private void authenticateDevice() {
        // This progress dialog is dismissed in onOkToPlay or onError.
        DialogManager.getInstance().showProgressDialog(this, getString(R.string.loading_label), false, null);
        if(concurrencyManager == null) {
            concurrencyManager = new ConcurrencyManager(FetchTvAppBase.getInstance().getHttp());
        }
        // The answer arrives through onOkToPlay or onError on this activity.
        concurrencyManager.canPlay(this);
    }

    private void watchTvChannel() {
        if(watchTvProgram != null) {
            // The callback's isOnWifi value is passed to the player as CHECK_FOR_WIFI; pause and
            // cancel are ignored.
            checkWifi(false, new ISimpleCallback() {
                public void startPlayback(boolean isOnWifi) {
                    AnalyticAppManager.getInstance().logHlsTvEvent(true, getContentId());

                    intent = new Intent(WatchTVActivity.this, VisualOnPlayerActivity.class);
                    intent.putExtra("URL", GeneralFunctionality.getInstance().getChannelHlsPath(watchTvProgram.channel));
                    intent.putExtra("ITEM_ID", getContentId());
                    intent.putExtra("TITLE", String.format(getString(R.string.watching_channel_number_label), watchTvProgram.channel.number));
                    intent.putExtra("WATCH_LINEAR_CHANNEL", true);
                    intent.putExtra("CONTENT_TYPE", getContentType());
                    intent.putExtra("IS_TRAILER", isTrailerChannel);
                    intent.putExtra("CHECK_FOR_WIFI", isOnWifi);

                    // Started with the concurrency request code so a non-OK player result is
                    // reported in onActivityResult.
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
    }

	/********************************************************
	 * BEGIN: TvProgramManager Listener Methods 
	 ********************************************************/	
	
	public void onProgramDetailsReceived(TvProgram tvProgram) {		
	}
	
	
	/**
	 * Rebuilds the channel list on the UI thread from the now/next/after table.
	 */
	public void onNowNextAfterReceived(final Hashtable<Channel, NowNextAfterResult> groupOnNowNextAfterPrograms) {
		runOnUiThread(new Runnable() {		
			// A field of the Runnable, reset before each channel's duplicate scan.
			boolean found = false;
			
			public void run() {
                Channel channel;
                NowNextAfterResult nowNextAfterResult;
                TvProgram [] channelPrograms;				
                ArrayList<TvProgram[]> programsList = new ArrayList<TvProgram[]>();
		    	// Hashtable keys have no defined order, which is why the list is sorted
		    	// afterwards.
		    	Channel [] channelPool = Collections.list(groupOnNowNextAfterPrograms.keys()).toArray(new Channel[0]);
		        
				for (int i = 0; i < channelPool.length; i++) {
					channel = channelPool[i];

					// Keeps channels that are neither hidden nor restricted; in HLS mode a
					// non-empty HLS path is also required.
					if(!FetchTvAppBase.getInstance().getChannelManager().isChannelHidden(channel) && (!isWatchHls || !StringUtil.isNullOrEmpty(channel.hlsPath)) && !channel.isRestricted)
					{
						found = false;
						
						// Linear scan by channel number, so when two keys share a number only the
						// first one met is kept.
						for (int a = 0; a < programsList.size(); a++)
						{
							if(programsList.get(a)[0].channel.number == channel.number)
							{
								found = true;
								break;
							}
						}
						
						if(!found )
						{
							// Slots 0 to 2 hold now, next and after; watchTv and
							// parentalVerificationRequired read slot 0.
							nowNextAfterResult = groupOnNowNextAfterPrograms.get(channel);
							channelPrograms = new TvProgram[3];
							channelPrograms[0] = nowNextAfterResult.now;
							channelPrograms[1] = nowNextAfterResult.next;
							channelPrograms[2] = nowNextAfterResult.after;
							programsList.add(channelPrograms);											
						}				            
					}				
					
			    }
				
				// In HLS mode an empty result shows the upgrade panel instead of the list.
				if(isWatchHls && programsList.size() == 0) {
					subscriptionOnlyLinearLayout.setVisibility(View.GONE);
					subTitleTextView.setVisibility(View.GONE);
					watchTvListView.setVisibility(View.GONE);
					upgradePackagesLinearLayout.setVisibility(View.VISIBLE);
				} else {
					upgradePackagesLinearLayout.setVisibility(View.GONE);
					subTitleTextView.setVisibility(View.VISIBLE);
					watchTvListView.setVisibility(View.VISIBLE);
					
					if(isWatchHls) {
						boolean showSubscriptionChannelsOnly = PreferencesManager.getInstance(WatchTVActivity.this).getBoolean("showSubscriptionChannelsOnly", true);
		                if(showSubscriptionChannelsOnly)
		                	subscriptionOnlyLinearLayout.setVisibility(View.VISIBLE);
					}
				
					// Sorts ascending by channel number; numbers 10 and 2 give 8, so channel 2
					// comes first.
					Comparator<TvProgram[]> comp = new Comparator<TvProgram[]>() {
				        public int compare(TvProgram[] object1, TvProgram[] object2) {
				            return object1[0].channel.number - object2[0].channel.number; 
				        }
			        };
			        
			        Collections.sort(programsList, comp);

			        // The adapter is created on the first load; later loads swap its data and
			        // refresh it.
			        if(adapter == null) {
			        	adapter = new WatchTvAdapter(WatchTVActivity.this, programsList, isWatchHls);
			            watchTvListView.setAdapter(adapter);	            
			        } else {
			        	adapter.setDataList(programsList);
			        	adapter.notifyDataSetChanged();
			        }
		        }		        

                // Runs in both branches, closing the dialog opened by requestData.
                DialogManager.getInstance().dismissProgressDialog();

			}
		});	
    }

    /**
     * A subscription change reloads the list with the progress dialog shown again.
     */
    public void onSubscriptionUpdated() {
    	requestData();
	}

	@Override
	public void onProgramDataReceived(TvProgram[] tvPrograms) {
	}

    @Override
    public void communicationFailed() {

    }

	/********************************************************
	 * END: TvProgramManager Listener Methods 
	 ********************************************************/		
	
	/********************************************************
	 * BEGIN: AccountManager Listener Methods 
	 ********************************************************/	
    	
    @Override
	public void logonSuccessful() {
	}

	@Override
	public void logonUnsuccessful() {
	}
	
	@Override
	public void authenticateDeviceFailed() {		
	}

    @Override
    public void startingVideosCatalogueDownload() {

    }

    @Override
    public void startingTodayEpgDownload() {

    }

    @Override
    public void settingsUpdated() {
    	// Parental level is refreshed before reloading so later taps use the new setting.
    	parentalLevel = FetchTvAppBase.getInstance().getConfigManager().getParentalLevel();
    	requestData();
    }

    @Override
    public void startingDownloadingData() {

    }

    @Override
    public void retryDownloadingData(int retryDelay) {

    }

    @Override
    public void failedDownloadingData(Runnable tryAgainRunnable) {

    }

    /********************************************************
	 * END: AccountManager Listener Methods 
	 ********************************************************/	

    public void onOkToPlay(boolean wasRegistered) {
        // Closes the progress dialog opened by authenticateDevice.
        DialogManager.getInstance().dismissProgressDialog();

        // For a newly registered device a notice is shown first, and playback starts only from its
        // button.
        if(wasRegistered) {
            PlaybackNotificationManager messageManager = PlaybackNotificationManager.getInstance();
            messageManager.registeredDevice(WatchTVActivity.this, new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    watchTvChannel();
                }
            });
        } else {
            watchTvChannel();
        }
    }

    public void onError(final ConcurrencyManager.ErrorCode errorCode, String message, List<String> deviceNames) {
        // Any other error leaves the previously stored device list as it was.
        if (errorCode == ConcurrencyManager.ErrorCode.ERR_CONCURRENCY_DEVICE_LIMIT && deviceNames != null) {
            switchOutDeviceList = deviceNames;
        }

        DialogManager.getInstance().dismissProgressDialog();

        PlaybackNotificationManager messageManager = PlaybackNotificationManager.getInstance();

        // Unlike the player-result path, this passes the ConcurrencyManager and this activity
        // along with the server message and device names.
        messageManager.playbackUnavailable(WatchTVActivity.this, concurrencyManager, this, errorCode, messageManager.getPackageResId(), message, deviceNames, dismissingListener);
    }


    @Override
	public String getContentType() {
		// Also sent to the player as CONTENT_TYPE.
		return "channel";
	}
	
	@Override
	public Long getContentId() {
		// Uses the stored streaming programme's channel id, or -1 before any streaming selection.
		return watchTvProgram != null ? watchTvProgram.channelId : -1L;
	}	

	/**
	 * Delegates to the shared VisualOn helper, passing this activity.
	 */
	public String getDRMUniqueIdentifier() {
		return VisualOnCommonFunctionality.getDRMUniqueIdentifier(this);
	}		

}
