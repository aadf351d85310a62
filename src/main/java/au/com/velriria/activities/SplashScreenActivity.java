/*
 * Startup screen that decides how the app is entered and then hands off to the next screen.
 * onCreate drops a duplicate launcher start, registers for account events and runs
 * initialiseActivity. That method handles a deep link carrying an hls_url, authenticates a
 * registered Verimatrix device when there is no set-top box, or starts a login. The account
 * callbacks then update the status label, show error dialogs or call loadNextActivity, which picks
 * programme details, the HLS player, instructions or the home tabs and finishes this screen.
 */
package au.com.velriria.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.player.VisualOnPlayerActivity;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.StringUtil;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.ISuccessListener;
import au.com.valvaza.components.managers.PerformanceManager;
import au.com.valvaza.components.managers.PreferencesManager;
import au.com.valvaza.components.managers.account.IAccountManager;
import au.com.valvaza.components.managers.account.IAccountManagerListener;
import au.com.valvaza.components.managers.verimatrix.IVerimatrixManager;

public class SplashScreenActivity extends Activity implements IAccountManagerListener {
	TextView statusLabel;
	
    /**
     * The launching intent; loadNextActivity may reuse it with a new target class so its extras
     * carry over.
     */
    private Intent intent = null;
    /**
     * Deep-link data; a non-null value with an hls_url query parameter routes to the player.
     */
    private Uri intentData;
    private Bundle intentBundle;
    
    IAccountManager accountManager;
	
	/**
	 * Asks the app for a writable database and for several managers before onCreate runs; only the
	 * account manager is kept.
	 */
	public SplashScreenActivity() {
		FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
		accountManager = FetchTvAppBase.getInstance().getAccountManager();
		
		FetchTvAppBase.getInstance().getRecordingsManager();
		FetchTvAppBase.getInstance().getMailboxMessagesManager();
		
		FetchTvAppBase.getInstance().getDataStoreManager();
	} 

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        intent = getIntent();
        // When the task already has a root, a fresh launcher start finishes this extra splash at
        // once instead of restarting the app.
        if (!isTaskRoot()) {
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
            	finish();
            	return;
            }
        }

        intentData = intent.getData();
        setContentView(R.layout.splash);
        
        statusLabel = (TextView) findViewById(R.id.progressText);
        FetchTvAppBase.getInstance().setCurrentActivity(this);
        
        DialogManager.getInstance().checkDialog();
        
		// Added before initialiseActivity because login results arrive through this listener;
		// removed in onDestroy and on back.
		accountManager.addListener(this);

		initialiseActivity(false);
    }
    
    /**
     * connectVerified is true only on re-entry from the Connect button, which skips the deep-link
     * checks and falls through to the login branch.
     */
    private void initialiseActivity(boolean connectVerified) {
   		boolean verimatrixDeviceRegistered = false;
    	
        if (intentData != null && !connectVerified && AppConfigEntity.hasSetTopBox) {
	        // A deep link without hls_url cannot be played, so the user is told and the screen
	        // closes.
	        if (StringUtil.isNullOrEmpty(intentData.getQueryParameter("hls_url"))) {
	        	DialogManager.getInstance().showDialog(this, 
	        		R.drawable.icon, 
	        		getString(R.string.hls_url_missing_title), 
	        		getString(R.string.hls_url_missing_msg), 
	        		getString(R.string.ok_button_label),
	        		new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
		        	});
	        } else if (!FetchTvAppBase.getInstance().getConfigManager().isDevicePaired()) {
	        	// Connect re-enters with connectVerified true; OK closes the screen.
	        	DialogManager.getInstance().showDialog(this, 
		        	R.drawable.icon, 
		        	getString(R.string.connectionRequired), 
		        	getString(R.string.must_be_paired_to_watch), 
		        	getString(R.string.connect_button_label),
		        	getString(R.string.ok_button_label),
		        	new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							initialiseActivity(true);
						}
		        	},
		        	new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
		        	});
        	} else {
	        	loadNextActivity();
	        }
        } else if (!accountManager.hasLoggedOn()) {
	        if (!AppConfigEntity.hasSetTopBox) {
				final IVerimatrixManager verimatrixManager = FetchTvAppBase.getInstance().getVerimatrixManager();
				verimatrixDeviceRegistered = verimatrixManager.hasDeviceRegistered();
				
				// A registered but unauthenticated device is authenticated with the stored
				// activation code; on failure the registration is cleared and the deactivated
				// dialog offers a plain login.
				if (verimatrixDeviceRegistered && !verimatrixManager.hasDeviceAuthenticated()) {
					verimatrixManager.authenticateDevice(
						FetchTvAppBase.getInstance().getConfigManager().getActivationCode(), 
						new ISuccessListener() {
							public void success() {
								verimatrixManager.postAuthenticateVodLoad(true);
							}
							
							public void failure() {
								verimatrixManager.clearRegistration();
								
								authenticateDeviceFailed();					
							}
						}
					);
				} else if (verimatrixDeviceRegistered) {
					// Already authenticated; login is skipped because verimatrixDeviceRegistered
					// is true.
					verimatrixManager.postAuthenticateVodLoad(false);
				}
			}
	
			// With a set-top box, verimatrixDeviceRegistered stays false, so login always runs. If
			// already logged on, the next activity is loaded directly.
			if (!verimatrixDeviceRegistered)
				FetchTvAppBase.getInstance().getAccountManager().login();
        } else {
        	loadNextActivity();
        }
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
	
		accountManager.removeListener(this);
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = true;
        final int action = event.getAction();
        final int keyCode = event.getKeyCode();
        
        // Back on key release shuts down: listener removed, communication stopped, logged-on flag
        // cleared, a one-second wait, then finish and process exit. Every other key goes to the
        // default dispatch.
        if (action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
			accountManager.removeListener(this);
			
			FetchTvAppBase.getInstance().getCommunicationManager().stop(AppConfigEntity.hasSetTopBox);
			FetchTvAppBase.getInstance().getAccountManager().setHasLoggedOn(false);
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			finish();
			System.exit(0);
        } else {
            consumed = super.dispatchKeyEvent(event);
        }
        
        return consumed;
    }

	@Override
	public void logonSuccessful() {
		PerformanceManager.stop("login");
		loadNextActivity();
	}

	@Override
	public void logonUnsuccessful() {
        DialogManager.getInstance().showDialog(this, 
            R.drawable.icon, 
            getString(R.string.noConnectionNoData), 
            getString(R.string.noConnectionNoDataMsg), 
            getString(R.string.ok_button_label), 
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    finish();
                }
            });
	
        statusLabel.setText(getString(R.string.logon_unsuccessful_label));
        
        PerformanceManager.stop("login");
	}
	
	@Override
	public void authenticateDeviceFailed() {
        // Pressing OK falls back to account login, whose result arrives through the listener
        // callbacks.
        DialogManager.getInstance().showDialog(this, 
            R.drawable.icon, 
            getString(R.string.device_deactivated_title), 
            getString(R.string.device_deactivated_msg), 
            getString(R.string.ok_button_label), 
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	statusLabel.setText(getString(R.string.initialising));
                	
            		FetchTvAppBase.getInstance().getAccountManager().login();
                }
            });
	
        statusLabel.setText(getString(R.string.device_deactivated_title));
	}
	
	@Override
	public void startingVideosCatalogueDownload() {
		statusLabel.setText(getString(R.string.downloading_data_label));
	}

	@Override
	public void startingTodayEpgDownload() {
		statusLabel.setText(getString(R.string.downloading_data_label));
	}

	@Override
	public void startingDownloadingData() {
		statusLabel.setText(getString(R.string.downloading_data_label));
	}

	@Override
	public void retryDownloadingData(int retryNumber) {
		// The retry label is formatted with retryNumber and followed by the downloading text.
		String dialogMsg = String.format("%s %s", String.format(getString(R.string.retry_label), retryNumber), getString(R.string.downloading_data_label));
		statusLabel.setText(String.format(dialogMsg, retryNumber));    
	}	

	@Override
	public void failedDownloadingData(final Runnable onComplete) {
		statusLabel.setText(getString(R.string.download_data_error_title));
		
		// Created on the calling thread, so the status reset and the simulated back press run on
		// that thread's looper.
		final Handler handler = new Handler();

		DialogManager.getInstance().showDialog(this, 
            R.drawable.icon, 
            getString(R.string.download_data_error_title), 
            getString(R.string.download_data_error_msg),
            getString(R.string.retry_now_button_label),
            getString(R.string.retry_later_button_label),
            new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Retry now resets the status label, then asks the video-on-demand manager to
					// retry, passing the caller's onComplete along.
					handler.post(
						new Runnable() {
							public void run() {
								startingDownloadingData();
							}
						}
					);
					
					dialog.dismiss();
					
					FetchTvAppBase.getInstance().getVideoOnDemandManager().retryDownloadFailedData(onComplete);
				}
			}, 
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					
					// Retry later is handled as a back press, which runs the shutdown path in
					// dispatchKeyEvent.
					handler.post(
						new Runnable() {
							public void run() {
                                KeyEvent backKeyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
								dispatchKeyEvent(backKeyEvent);
								
							}
						}
					);
				}
			});
	}	

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

	public void loadNextActivity() {
		AnalyticAppManager.getInstance().startSendingAnalyticData();
		
		Intent newIntent;
		// Checked in order: a complete programme-details extra set wins over a deep link, which
		// wins over pending instructions; home is the default.
		if (isLoadProgramDetails()) {
			// The original intent is redirected to the home tabs so its PROGRAM_ID, CHANNEL_ID and
			// PROGRAM_START_TIME extras reach that screen.
			newIntent = intent;
			newIntent.setClass(this, HomeTabActivity.class);
		} else if (isLoadHlsPlayer()) {
			if (!FetchTvAppBase.getInstance().getConfigManager().isDevicePaired()) {
				// Unpaired devices connect first; GO_TO names the player to open afterwards.
				newIntent = new Intent(this, ConnectActivity.class);
				newIntent.putExtra("GO_TO", VisualOnPlayerActivity.class);
			} else {
				newIntent = new Intent(this, VisualOnPlayerActivity.class);
			}
		
			newIntent.putExtra("URL", intentData.getQueryParameter("hls_url"));
			newIntent.putExtra("TITLE", intentData.getQueryParameter("hls_title"));
			newIntent.putExtra("GO_BACK", false);
		}
		else if (PreferencesManager.getInstance(this).getBoolean("showInstructions", true) ||
				PreferencesManager.getInstance(this).getBoolean("showWatchOnMobileInstructions", true) ||
				PreferencesManager.getInstance(this).getBoolean("showNewEula", true)) {
			newIntent = new Intent(this, InstructionsActivity.class);
			newIntent.putExtra("GO_BACK", false);
		}
		else {
			newIntent = new Intent(this, HomeTabActivity.class);
		}

		startActivity(newIntent);
		// Finishing keeps the splash out of the back stack.
		finish();
	}
	
	private boolean isLoadHlsPlayer() {
		return (intentData != null && !StringUtil.isNullOrEmpty(intentData.getQueryParameter("hls_url")));
	}
	
	/**
	 * True only when the launching extras hold all three programme keys; also stores those extras
	 * in intentBundle.
	 */
	private boolean isLoadProgramDetails() {
		boolean result = false;
		
		if (intent != null) {
			intentBundle = intent.getExtras();
			
			if (intentBundle != null) {
				if (intentBundle.containsKey("PROGRAM_ID") && intentBundle.containsKey("CHANNEL_ID") && intentBundle.containsKey("PROGRAM_START_TIME")) {
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public void communicationFailed() {
		// Same outcome as a failed logon, with a communication message in the dialog.
		DialogManager.getInstance().showDialog(this, 
            R.drawable.icon, 
            getString(R.string.noConnectionNoData), 
            getString(R.string.communicationIssueMsg), 
            getString(R.string.ok_button_label), 
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    finish();
                }
            });
	
        statusLabel.setText(getString(R.string.logon_unsuccessful_label));
        
        PerformanceManager.stop("login");		
	}

	@Override
	public void settingsUpdated() {
		
	}

	@Override
	public void onSubscriptionUpdated()
	{

	}
}
