/*
 * Links this phone to the service in one of two modes chosen by AppConfigEntity.hasSetTopBox. With
 * a set-top box, the user names the device and types a six-digit pairing code into six
 * single-digit fields. afterTextChanged and pinEntered move focus from field to field, and the
 * sixth digit triggers submitCode. The pairing manager then answers through onPairSuccess,
 * onPairFail or onEulaReceived, and once the licence is accepted the account manager's logon
 * callbacks decide how the screen closes. Without a box, the user enters an activation code that
 * is authenticated first and registered only when that first attempt fails. Shared progress and
 * message dialogs all go through DialogManager.
 */
package au.com.velriria.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.StringUtil;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.components.http.FetchTvHttpParams;
import au.com.valvaza.components.http.IFetchTvHttp;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.ISuccessListener;
import au.com.valvaza.components.managers.account.IAccountManager;
import au.com.valvaza.components.managers.account.IAccountManagerListener;
import au.com.valvaza.components.managers.pairing.IPairingManager;
import au.com.valvaza.components.managers.verimatrix.IVerimatrixManager;

import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectActivity extends FetchTvActivity implements TextWatcher, View.OnFocusChangeListener, IPairingManager.IPairingManagerListener, IAccountManagerListener{
	/**
	 * The six code fields are filled left to right; a digit moves focus forward and the delete key
	 * moves it back one field.
	 */
	private EditText phoneNameEditText, numOneEditText, numTwoEditText,
			numThreeEditText, numFourEditText, numFiveEditText, numSixEditText;
	private EditText activationEditText;
	private Button activateBtn;
	private LinearLayout stbLayout, noStbLayout;
	private Button cancelBtn;
	/**
	 * Set when the user rejects the licence so that onPairFail stays silent afterwards; submitCode
	 * resets it for every new pairing attempt.
	 */
	private boolean eulaRejected = false;
	private InputMethodManager imm;
	private IPairingManager pairingManager;
	private IAccountManager accountManager;
	private IVerimatrixManager verimatrixManager;
	private IFetchTvHttp http;
	private Dialog dialog;
	/**
	 * True only for the first authentication after the activate button, so one failure falls back
	 * to registration; registerWithVerimatrix clears it so a second failure shows the error
	 * instead of registering again.
	 */
	private boolean runRegister = false;
	/**
	 * Extras of the starting intent; closeActivity forwards to a destination only when they are
	 * present and otherwise just finishes.
	 */
	private Bundle bundleData = null;
	/**
	 * Set only when the licence is accepted here; logonSuccessful, retryDownloadingData and
	 * failedDownloadingData do nothing while it is false.
	 */
	private boolean waitingForLogon = false;
	
	/**
	 * Cleared only by the retry-later choice; while true, onDestroy dismisses the shared progress
	 * dialog.
	 */
	private boolean runThis = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connect);

		// May be null when the activity is started without extras, which changes how closeActivity
		// finishes.
		bundleData = getIntent().getExtras();

		pairingManager = FetchTvAppBase.getInstance().getPairingManager();
		accountManager = FetchTvAppBase.getInstance().getAccountManager();
		
		// The registration manager is fetched only in activation-code mode, the only mode whose
		// path uses it.
		if (!AppConfigEntity.hasSetTopBox){
			verimatrixManager = FetchTvAppBase.getInstance().getVerimatrixManager();
		}
		
		http = FetchTvAppBase.getInstance().getHttp();
		setupScreen();
		attachListeners();

		if (AppConfigEntity.hasSetTopBox) {
			stbLayout.setVisibility(View.VISIBLE);
			noStbLayout.setVisibility(View.GONE);
			
			String name = FetchTvAppBase.getInstance().getConfigManager().getDeviceName();
			
			// A stored device name lets focus skip straight to the first digit; a blank one puts
			// the user in the name field first.
			if(!StringUtil.isNullOrEmpty(name)){
				phoneNameEditText.setText(name);
				numOneEditText.requestFocus();
			}else{
				phoneNameEditText.requestFocus();
			}
			
			
		} else {
			stbLayout.setVisibility(View.GONE);
			noStbLayout.setVisibility(View.VISIBLE);
			activationEditText.requestFocus();
		}

		// Keeps the soft keyboard open so digits can be typed without tapping a field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// Unregistering stops pairing and account callbacks from reaching a destroyed activity and
		// its dialogs.
		pairingManager.removeListener(this);
		accountManager.removeListener(this);
		
		if (runThis){
			DialogManager.getInstance().dismissProgressDialog();
		}
		
	}

	private void setupScreen() {

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		stbLayout = (LinearLayout) findViewById(R.id.STBLinearLayout);
		noStbLayout = (LinearLayout) findViewById(R.id.NoSTBLinearLayout);

		phoneNameEditText = (EditText) findViewById(R.id.phoneNameEditText);
		numOneEditText = (EditText) findViewById(R.id.numOneEditText);
		numTwoEditText = (EditText) findViewById(R.id.numTwoEditText);
		numThreeEditText = (EditText) findViewById(R.id.numThreeEditText);
		numFourEditText = (EditText) findViewById(R.id.numFourEditText);
		numFiveEditText = (EditText) findViewById(R.id.numFiveEditText);
		numSixEditText = (EditText) findViewById(R.id.numSixEditText);

		// The phone input class brings up a numeric keypad, while afterTextChanged still rejects
		// anything that is not a number.
		numOneEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);
		numTwoEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);
		numThreeEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);
		numFourEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);
		numFiveEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);
		numSixEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);

		// All seven fields share onFocusChange, which redirects focus to the first empty code
		// field.
		phoneNameEditText.setOnFocusChangeListener(this);
		numOneEditText.setOnFocusChangeListener(this);
		numTwoEditText.setOnFocusChangeListener(this);
		numThreeEditText.setOnFocusChangeListener(this);
		numFourEditText.setOnFocusChangeListener(this);
		numFiveEditText.setOnFocusChangeListener(this);
		numSixEditText.setOnFocusChangeListener(this);

		numOneEditText.addTextChangedListener(this);
		numTwoEditText.addTextChangedListener(this);
		numThreeEditText.addTextChangedListener(this);
		numFourEditText.addTextChangedListener(this);
		numFiveEditText.addTextChangedListener(this);
		numSixEditText.addTextChangedListener(this);

		activationEditText = (EditText) findViewById(R.id.activationEditText);
		activateBtn = (Button) findViewById(R.id.activateButton);

		// The name is filled here unconditionally; onCreate sets it again only when it is
		// non-empty.
		phoneNameEditText.setText(FetchTvAppBase.getInstance().getConfigManager().getDeviceName());
	}

	private void attachListeners() {

		cancelBtn = (Button) findViewById(R.id.cancelButton);

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// forceClose makes closeActivity shut communication down when extras exist;
				// without extras it simply finishes.
				closeActivity(false, true);
			}
		});

		activateBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handleVerimatrixCode(activationEditText.getText().toString());
			}
		});
		
		// Registered after onCreate has fetched both managers, and removed again in onDestroy.
		pairingManager.addListener(this);
		accountManager.addListener(this);
	
	}

	/**
	 * Clearing triggers afterTextChanged with empty text, which is ignored, so focus does not move
	 * forward while the fields are emptied.
	 */
	private void clearPairingCode() {

		numOneEditText.setText("");
		numTwoEditText.setText("");
		numThreeEditText.setText("");
		numFourEditText.setText("");
		numFiveEditText.setText("");
		numSixEditText.setText("");

		numOneEditText.requestFocus();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// A code field gaining focus while the name field is unfocused sends focus to the first
		// empty field: with digits only in fields one and two, tapping field five lands on field
		// three. In set-top box mode a blank name takes priority.
		if (hasFocus == true && phoneNameEditText.hasFocus() == false) {

			if(AppConfigEntity.hasSetTopBox && phoneNameEditText.getText().toString().trim().equals("")){
				phoneNameEditText.requestFocus();
			}else if (numOneEditText.getText().toString().equals("")) {
				numOneEditText.requestFocus();
			} else if (numTwoEditText.getText().toString().equals("")) {
				numTwoEditText.requestFocus();
			} else if (numThreeEditText.getText().toString().equals("")) {
				numThreeEditText.requestFocus();
			} else if (numFourEditText.getText().toString().equals("")) {
				numFourEditText.requestFocus();
			} else if (numFiveEditText.getText().toString().equals("")) {
				numFiveEditText.requestFocus();
			} else
				numSixEditText.requestFocus();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean return_value = false;
		// Delete pressed in any code field is consumed here and handed to removeNumber, so the
		// field never sees the key; every other event takes the normal dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_DEL
				&& (numOneEditText.hasFocus() || numTwoEditText.hasFocus()
						|| numThreeEditText.hasFocus()
						|| numFourEditText.hasFocus()
						|| numFiveEditText.hasFocus() || numSixEditText
						.hasFocus())) {

			removeNumber();
			return_value = true;
		} else {
			return_value = super.dispatchKeyEvent(event);
		}

		return return_value;

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty text, from clearing or from the clear below, is skipped so it never advances
		// focus.
		if (s.length() > 0) {
			// Only numeric input is accepted; anything else is removed
			try {
				// A number parses and pinEntered moves focus on; anything unparsable is logged and
				// the field is cleared.
				Integer.parseInt(s.toString());
				pinEntered();
			} catch (Exception e) {
				Log
						.e("Connect", e.getMessage());
				s.clear();
			}
		}
	}

	private void pinEntered() {
		// Focus advances from whichever field just took the digit; a digit in the sixth field
		// joins all six texts, so 1,2,3,4,5,6 becomes "123456", and submits it.
		if (numOneEditText.hasFocus()) {
			numTwoEditText.requestFocus();
		} else if (numTwoEditText.hasFocus()) {
			numThreeEditText.requestFocus();
		} else if (numThreeEditText.hasFocus()) {
			numFourEditText.requestFocus();
		} else if (numFourEditText.hasFocus()) {
			numFiveEditText.requestFocus();
		} else if (numFiveEditText.hasFocus()) {
			numSixEditText.requestFocus();
		} else if (numSixEditText.hasFocus()) {

			StringBuilder builder = new StringBuilder();
			builder.append(numOneEditText.getText().toString());
			builder.append(numTwoEditText.getText().toString());
			builder.append(numThreeEditText.getText().toString());
			builder.append(numFourEditText.getText().toString());
			builder.append(numFiveEditText.getText().toString());
			builder.append(numSixEditText.getText().toString());
			
			String pairingNumber = builder.toString();
			submitCode(pairingNumber);
		}
	}

	private void submitCode(String pairingNumber) {

		// The keyboard is hidden before the modal progress dialog covers the screen.
		imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.numOneEditText)).getWindowToken(), 0);

		DialogManager.getInstance().showProgressDialog(this,
				getString(R.string.pairingDevice), false, null);

		// Resetting here lets a failure after an earlier licence rejection be reported again.
		eulaRejected = false;
		
		String deviceName = String.valueOf(phoneNameEditText.getText());
		
		// The name is saved before pairing, so the stored name matches the one sent with the code.
		FetchTvAppBase.getInstance().getConfigManager().setDeviceName(deviceName);
		FetchTvAppBase.getInstance().getConfigManager().save();
		
		pairingManager.initiatePairing(pairingNumber, deviceName);
	}

	private void removeNumber() {
		// Delete in field N clears field N-1 and focuses it: delete in field three empties field
		// two. In field one nothing changes, although the key is still consumed.
		if (numTwoEditText.hasFocus()) {
			clearPin(numOneEditText);
		} else if (numThreeEditText.hasFocus()) {
			clearPin(numTwoEditText);
		} else if (numFourEditText.hasFocus()) {
			clearPin(numThreeEditText);
		} else if (numFiveEditText.hasFocus()) {
			clearPin(numFourEditText);
		} else if (numSixEditText.hasFocus()) {
			clearPin(numFiveEditText);
		}
	}

	private void clearPin(EditText nextTextField) {
		
		nextTextField.setText("");
		nextTextField.requestFocus();
	
	}

	@Override
	public void startingDownloadingData() {	
	}
	
	@Override
	public void onPairSuccess() {
		// Swaps the pairing message for the sync message before logging on; the screen closes only
		// through logonSuccessful, which needs waitingForLogon.
		DialogManager.getInstance().dismissProgressDialog(); 
		DialogManager.getInstance().showProgressDialog(this,
				getString(R.string.pairingSyncDevice), false, null);
		
		accountManager.login();
	}

	@Override
	public void onPairFail() {
		// After a licence rejection the reject handler has already cleared the code, so no failure
		// dialog is shown.
		if (!eulaRejected) {
			DialogManager.getInstance().dismissProgressDialog();

			DialogManager.getInstance().showDialog(this, R.drawable.icon,
					getString(R.string.loginFailed),
					getString(R.string.loginFailedMsg),
					getString(R.string.ok_button_label),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							// With extras present, closeActivity(false, false) matches neither
							// branch, so the screen stays open on the cleared code; without extras
							// it finishes.
							closeActivity(false, false);
						}
					});

			clearPairingCode();
		}
	}

	@Override
	public void onEulaReceived(final String url) {

		// The pairing progress dialog is dismissed so the licence dialog is not hidden behind it.
		DialogManager.getInstance().dismissProgressDialog();
		
		dialog = new Dialog(this);
		// Not cancelable, so it leaves only through the accept or reject buttons.
		dialog.setCancelable(false);
		dialog.setTitle(getString(R.string.eula_title));
		dialog.setContentView(R.layout.eula);

		final TextView eulaView = (TextView) dialog.findViewById(R.id.eulaView);
		eulaView.setText("");

		try {

			final URL eulaUrl = new URL(url);

			Thread eulaThread = new Thread() {
				@Override
				public void run() {
					super.run();

					String action = eulaUrl.getPath();
					
					String tempProtocolAndHost = eulaUrl.getProtocol() + "://" + eulaUrl.getHost();
					
					if(eulaUrl.getPort() > 0){
						tempProtocolAndHost += ":" + eulaUrl.getPort();
					}
					
					final String protocolAndHost = tempProtocolAndHost;
					
					http.doHttpGet(action, null, new IFetchTvHttp.IHttpNonJsonResponseHandler() {
							
							@Override
							public void processResponse(boolean succeeded, String responseBody, int statusCode) {
								
								if(statusCode == HttpURLConnection.HTTP_OK){									
									try {
										String newLine = System.getProperty("line.separator");

										String eulaText = responseBody;
										
										// The replacement character and U+FFFE become double
										// quotes, and both line-ending styles are converted to the
										// system separator before display.
										eulaText = eulaText.replace('\uFFFD', '"').replace('\uFFFE', '"').replace("\r\n", newLine).replace("\n", newLine);																														
										eulaView.setText(eulaText);										
										
									}  catch (Exception exc) {
										exc.printStackTrace();
									}
								}
							}
						}, 
						new FetchTvHttpParams() {{
							protocolAndServerString = protocolAndHost;
							// The response is delivered on the UI thread, where the TextView may
							// be updated.
							callbackOnUiThread = true;
						}});
					
				}
			};

			eulaThread.run();
			eulaThread.join();
			
		} catch (Exception e) {
			
		}

		Button acceptButton = (Button) dialog.findViewById(R.id.acceptButton);

		Button rejectButton = (Button) dialog.findViewById(R.id.rejectButton);

		acceptButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				
				// Set before acceptEula so the logon callbacks that follow act on this screen.
				waitingForLogon = true;
				
				DialogManager.getInstance().showProgressDialog(ConnectActivity.this,
						getString(R.string.pairingDevice), false, null);

				pairingManager.acceptEula();
				
				

			}
		});

		rejectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Set before rejectEula so the pairing failure that follows stays silent.
				eulaRejected = true;
				dialog.dismiss();
				clearPairingCode();
				pairingManager.rejectEula();

			}
		});

		dialog.show();
	}

	@Override
	public void logonSuccessful() {
		
		// Closes as a successful pairing only after the licence was accepted here; otherwise the
		// event is ignored.
		if(waitingForLogon){
			DialogManager.getInstance().dismissProgressDialog();
			
			closeActivity(true,false);
		}
	}

	@Override
	public void logonUnsuccessful() {
		// Reuses the pairing-failure dialog; after a rejection only the progress dialog is
		// dismissed.
		DialogManager.getInstance().dismissProgressDialog();
		onPairFail();
	}

	@Override
	public void communicationFailed() {
	}

	@Override
	public void settingsUpdated() {
	}

	@Override
	public void retryDownloadingData(int retryNumber) {
		
		if(waitingForLogon){
			DialogManager.getInstance().dismissProgressDialog();
			
			// The retry label is formatted with the attempt number and the sync message is
			// appended; e.g. retry 2 shows the retry text for 2 followed by that message.
			String msg =  String.format(getString(R.string.retry_label), retryNumber) + " " + getString(R.string.pairingSyncDevice);			
			DialogManager.getInstance().showProgressDialog(this, msg, false, null);						
		}
		
	}

	@Override
	public void failedDownloadingData(final Runnable onComplete) {
		if (waitingForLogon) {
					
			DialogManager.getInstance().dismissProgressDialog();
			
			// Created on the thread that reports the failure, so the runnables posted below run
			// later on that thread's looper.
			final Handler handler = new Handler();
			
			DialogManager.getInstance().showDialog(this, R.drawable.icon,
					getString(R.string.download_data_error_title),
					getString(R.string.download_data_error_msg),
					getString(R.string.retry_now_button_label), 
					getString(R.string.retry_later_button_label),
				new DialogInterface.OnClickListener() {
				
				    public void onClick(DialogInterface dialog, int id) {
						
				    	// Posted so the progress dialog is shown after this click handler returns
				    	// and the error dialog is dismissed.
				    	handler.post(new Runnable() {
							
							@Override
							public void run() {
								DialogManager.getInstance().showProgressDialog(ConnectActivity.this,
										getString(R.string.pairingSyncDevice), false, null);

							}
						});
				    	
						dialog.dismiss();
						
						// The retry passes the same onComplete back to the download manager.
						FetchTvAppBase.getInstance().getVideoOnDemandManager().retryDownloadFailedData(onComplete);
					}
				
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Cleared so onDestroy leaves the shared progress dialog alone while the
						// app is sent to HomeTabActivity with the shutdown action and CLEAR_TOP.
						runThis = false;
						dialog.dismiss();
						
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								Intent intent = new Intent();
								intent.setClass(ConnectActivity.this, HomeTabActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setAction("android.intent.action.ACTION_SHUTDOWN");
								startActivity(intent);
							
								ConnectActivity.this.finish();							
							}
						});
						
					}
				});			
			
		}

		
	}
	
	@Override
	public void onStbDataReceived() {
	}

	private void handleVerimatrixCode(String verimatrixCode) {
		// A non-empty code goes to authentication with the register fallback armed; an empty one
		// only prompts for a code.
		if (!StringUtil.isNullOrEmpty(verimatrixCode)) {

			runRegister = true;
			
			authenticatePostRegister(verimatrixCode);
		}
		else
		{		
			DialogManager.getInstance().showDialog(ConnectActivity.this, R.drawable.icon,
				getString(R.string.enter_activation_code_title),
				getString(R.string.enter_activation_code_msg),						
				getString(R.string.ok_button_label),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
	
	}

	private void registerWithVerimatrix(final String authenticationCode) {
		
		// Disarmed before registering, so if authentication after registration fails, fail() is
		// called instead of registering again.
		runRegister = false;
		
		DialogManager.getInstance().showProgressDialog(this,
				getString(R.string.verimatrix_registering_msg), false, null);
		
		verimatrixManager.registerDevice(authenticationCode, new ISuccessListener() {
			@Override
			public void success() {
	
				DialogManager.getInstance().dismissProgressDialog();
				
				// A successful registration authenticates the same code again, this time with no
				// fallback.
				authenticatePostRegister(authenticationCode);
			}
			
			@Override
			public void failure() {
				fail();
			}
		});
	}
	
	private void fail(){
		
		// Ends the activation attempt; the screen stays open so another code can be tried.
		DialogManager.getInstance().dismissProgressDialog();
		
		DialogManager.getInstance().showDialog(ConnectActivity.this, R.drawable.icon,
			getString(R.string.verimatrix_activation_failed_title),
			getString(R.string.verimatrix_activation_failed_msg),
																		
			getString(R.string.ok_button_label),
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
	}
	
	private void authenticatePostRegister(final String authenticationCode){
		
		DialogManager.getInstance().showProgressDialog(this,
				getString(R.string.verimatrix_activation_msg), false);
		
		verimatrixManager.authenticateDevice(authenticationCode, new ISuccessListener() {
			
			@Override
			public void success() {
				DialogManager.getInstance().dismissProgressDialog();
				
				DialogManager.getInstance().showProgressDialog(ConnectActivity.this,
						getString(R.string.verimatrix_reloading_vod_msg), false);
				
				// Success does not close this screen; it starts the post-authentication load
				// behind the reloading message.
				verimatrixManager.postAuthenticateVodLoad(true);
			}
			
			@Override
			public void failure() {
				// For example, a first failure registers; if the next authentication also fails,
				// runRegister is false and fail() shows the error.
				if(runRegister){
					DialogManager.getInstance().dismissProgressDialog();
					registerWithVerimatrix(authenticationCode);					
				}else{
					fail();
				}
			}
		});
		
	}

	private void closeActivity(boolean pairedSuccessfully, boolean forceClose) {

		// With extras, a success forwards to the activity class in GO_TO with URL and TITLE, and
		// forceClose shuts communication down. Without extras, the comment below covers the
		// routing.
		if (bundleData != null) {

			if (pairedSuccessfully) {

				Class<Activity> toToActivity = (Class<Activity>) bundleData
						.get("GO_TO");

				Intent newIntent = new Intent(this, toToActivity);
				newIntent.putExtra("URL", bundleData.getString("URL"));
				newIntent.putExtra("TITLE", bundleData.getString("TITLE"));

				newIntent.putExtra("GO_BACK", false);
				newIntent.putExtra("SHUTDOWN", true);

				startActivity(newIntent);

				finish();

			} else if (forceClose) {
				DialogManager.getInstance().showProgressDialog(ConnectActivity.this,
						getText(R.string.shutting_down).toString(), false);

				// Stops communication and clears the logged-on flag off the UI thread, then waits
				// one second before finishing.
				Thread shutDownThread = new Thread(new Runnable() {

					@Override
					public void run() {

						FetchTvAppBase.getInstance().getCommunicationManager()
								.stop(AppConfigEntity.hasSetTopBox);

						FetchTvAppBase.getInstance().getAccountManager().setHasLoggedOn(false);
						
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						ConnectActivity.this.finish();

					}
				});

				shutDownThread.start();

			}
		} else {
			
			// Without bundle data, set-top box mode or an unsuccessful link just closes. Otherwise
			// the user confirms the link first and the caller receives result code 1.
			if(AppConfigEntity.hasSetTopBox || !pairedSuccessfully)
			{
				finish();
			}
			else
			{
				DialogManager.getInstance().showDialog(ConnectActivity.this, R.drawable.icon,
						getString(R.string.link_successful_title),
						getString(R.string.link_successful_msg),
						getString(R.string.ok_button_label),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						// report the successful link to the calling activity
						setResult(1);
						ConnectActivity.this.finish();
					}
				});
			}
		}
	}

	@Override
	public void startingVideosCatalogueDownload() {
		
	}

	@Override
	public void onSubscriptionUpdated() {
		
	}

	@Override
	public void startingTodayEpgDownload() {
		
	}
	
	@Override
	public void onUnpair() {
		
	}


	@Override
	public void authenticateDeviceFailed() {
		// Treated exactly like an unsuccessful logon.
		logonUnsuccessful();
	}
}
