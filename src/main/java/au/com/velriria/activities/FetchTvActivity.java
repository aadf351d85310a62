/*
 * Makes each resumed activity the app's current activity, re-checks pending dialogs, then runs the
 * logon step and listens for pairing events until it is paused. When not logged on and no set-top
 * box is configured, a registered but unauthenticated device is authenticated with the stored
 * activation code, and a registered, authenticated device only triggers the VOD load. Any other
 * case falls through to account login. An unpair event shows a disconnection dialog, posted
 * through a Handler created in onCreate. Subclasses call checkWifi to decide whether playback may
 * start on the current connection.
 */
package au.com.velriria.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;

import au.com.velriria.R;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.ISuccessListener;
import au.com.valvaza.components.managers.account.IAccountManagerListener;
import au.com.valvaza.components.managers.pairing.IPairingManager;
import au.com.valvaza.components.managers.verimatrix.IVerimatrixManager;

/**
 * Base activity. Each resume registers it as the current activity and re-checks pending dialogs;
 * the logon and device authentication below is gated by runOnResume and runOnce, and pairing
 * events are listened for while the activity is resumed.
 */
public class FetchTvActivity extends Activity {
	
	/**
	 * When true (the default) the logon step in onResume runs on every resume; a subclass that
	 * sets it false gets the step only on its first resume, through runOnce.
	 */
	protected boolean runOnResume = true;
	protected boolean runOnce = false;

	/**
	 * Reset to false at the start of each logon pass and set from the device manager only when no
	 * set-top box is configured; still false at the end means login() is called.
	 */
	private boolean verimatrixDeviceRegistered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Handler is tied to the thread running onCreate; pairingListener posts through it,
		// and that listener is only registered in onResume, after this is set.
		uiThreadHandle = new Handler();
	}
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu){
    	MenuUtil.SetMenu(this, menu);
    	return super.onCreateOptionsMenu(menu);
    }
	
	@Override
	public void onResume() {
		super.onResume();

		FetchTvAppBase.getInstance().setCurrentActivity(this);

		DialogManager.getInstance().checkDialog();
		
		if(runOnResume || !runOnce) {
			
			runOnce = true;

			verimatrixDeviceRegistered = false;
			//if the class implements this interface then pass itself as the listener
			final IAccountManagerListener accountListener;
			// Only activities that implement the account listener interface are registered for
			// account events and told when authentication fails.
			if (this instanceof IAccountManagerListener) {
				accountListener = (IAccountManagerListener)this;
			}
			else accountListener = null;
			if (accountListener != null){
				FetchTvAppBase.getInstance().getAccountManager().addListener(accountListener);
			}
			if (!FetchTvAppBase.getInstance().getAccountManager().hasLoggedOn()){
				if (!AppConfigEntity.hasSetTopBox) {
					final IVerimatrixManager verimatrixManager = FetchTvAppBase.getInstance().getVerimatrixManager();
					verimatrixDeviceRegistered = verimatrixManager.hasDeviceRegistered();
					// Example: registered but not authenticated calls authenticateDevice;
					// registered and authenticated goes straight to the VOD load with false;
					// unregistered skips both and logs in below.
					if(verimatrixDeviceRegistered && !verimatrixManager.hasDeviceAuthenticated()){
						final IAccountManagerListener listener = accountListener;
						String activationCode = FetchTvAppBase.getInstance().getConfigManager().getActivationCode();
						verimatrixManager.authenticateDevice(activationCode,new ISuccessListener(){
							@Override
							public void success(){
								verimatrixManager.postAuthenticateVodLoad(true);
							}
							
							@Override
							public void failure(){
								// On failure the registration is cleared, and an activity that
								// listens for account events is notified through
								// authenticateDeviceFailed.
								verimatrixManager.clearRegistration();
								if (listener != null) listener.authenticateDeviceFailed();
							}
						});
					}	
					else if(verimatrixDeviceRegistered) {
						verimatrixManager.postAuthenticateVodLoad(false);
					}
				}
				// Also reached whenever a set-top box is configured, because the flag then stays
				// false and login() is attempted.
				if(!verimatrixDeviceRegistered){
					FetchTvAppBase.getInstance().getAccountManager().login();
				}
			}
		}
		// Sits outside the logon gate, so pairing events are subscribed on every resume, matching
		// the removal in onPause.
		startListeningForPairingEvents();
	}

	@Override
	protected void onPause() {
		stopListeningForPairingEvents();
		super.onPause();
	}
		
	/**
	 * Off wifi, it shows one of two dialogs, chosen by the config flag, and pauses playback. One
	 * is a warning that lets playback continue on mobile data; the other is an error that offers
	 * the wifi settings. On wifi it calls startPlayback(true) unless ignoreCallback is set.
	 */
	protected void checkWifi(boolean ignoreCallback, final ISimpleCallback callback) {
		boolean isWifi = GeneralFunctionality.getInstance().getWifiIsConnected();
		if(!isWifi){
			if (AppConfigEntity.allowHlsPlaybackOver3G) {
				DialogManager.getInstance().showDialog(this, R.drawable.icon,
						getString(R.string.mobile_data_usage_warning),
						getString(R.string.mobile_data_usage_warning_message),
						getString(R.string.ok_button_label),
						getString(R.string.cancel_button_label),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								callback.startPlayback(false);
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								callback.cancel();
							}
						});
			} else {
				DialogManager.getInstance().showDialog(this, R.drawable.icon,
						getString(R.string.mobile_data_usage_error),
						getString(R.string.mobile_data_usage_error_message),
						getString(R.string.mobile_data_usage_wifi_label),
						getString(R.string.cancel_button_label),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								Intent intent = new Intent(
										Settings.ACTION_WIFI_SETTINGS);
								// This button only opens the system wifi settings; the callback
								// gets neither cancel nor startPlayback.
								startActivity(intent);
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								callback.cancel();
							}
						});
			}
			// Runs as soon as showDialog returns; the button handlers later call
			// startPlayback(false) or cancel.
			callback.pausePlayback();
		} else {
			if (!ignoreCallback)
				callback.startPlayback(true);
		}
	}
	
	private Handler uiThreadHandle;
	
    /**
     * Only onUnpair is acted on; it posts the dialog through uiThreadHandle instead of showing it
     * directly, so the dialog is built on the thread that ran onCreate.
     */
    IPairingManager.IPairingManagerListener pairingListener = new IPairingManager.IPairingManagerListener() {	    	 
		public void onUnpair(){
			uiThreadHandle.post(new Runnable() { public void run(){displayConnectionLoss();}});
		}
		public void onPairSuccess() {/*dont care about pairing*/}
		public void onPairFail() {}
		public void onStbDataReceived() {}
		public void onEulaReceived(String eulaUrl) {}
	};
	
	void displayConnectionLoss() {
		// A single OK button with a null click listener.
		DialogManager.getInstance().showDialog(this, R.drawable.icon, getText(R.string.disconnected_title).toString(), getText(R.string.disconnected_msg).toString(), getString(R.string.ok_button_label), null);
    }
	
	public void startListeningForPairingEvents() {
		FetchTvAppBase.getInstance().getPairingManager().addListener(pairingListener);
	}
	public void stopListeningForPairingEvents() {
		FetchTvAppBase.getInstance().getPairingManager().removeListener(pairingListener);
	}

}
