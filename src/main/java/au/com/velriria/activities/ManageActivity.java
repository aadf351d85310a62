/*
 * Builds and runs the manage (settings) screen, whose rows cover messages, set-top box connection,
 * subscription or account linking, region, reminder time, help, guide settings, recording margins
 * and the app version. onCreate picks which rows exist from AppConfigEntity.hasSetTopBox, and
 * onStart refreshes the pairing, region, account and unread-message text each time the screen
 * becomes visible. The screen registers with the pairing, account and mail managers in onCreate
 * and unregisters in onDestroy, so their callbacks update the rows while it lives. Disconnecting
 * sets waitingForLogon, which lets the later logon and download callbacks show progress, retry or
 * error dialogs and then close the screen.
 */
package au.com.velriria.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.dpad.DPadActivity;
import au.com.velriria.activities.mystuff.MessagesActivity;
import au.com.velriria.activities.region.RegionActivity;
import au.com.velriria.activities.tv.TvGuideViewportActivity;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.common.AppConfigEntity;
import au.com.velriria.library.video.util.VisualOnCommonFunctionality;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.account.IAccountManagerListener;
import au.com.valvaza.components.managers.config.IConfigManager;
import au.com.valvaza.components.managers.mail.IMailMessageManager;
import au.com.valvaza.components.managers.mail.IMailMessageManagerListener;
import au.com.valvaza.components.managers.pairing.IPairingManager;
import au.com.valvaza.model.MailboxMessage;

import java.util.List;

public class ManageActivity extends FetchTvActivity implements View.OnClickListener, IPairingManager.IPairingManagerListener,
		IAccountManagerListener, IMailMessageManagerListener {
	private IConfigManager configManager;
	private IPairingManager pairingManager;
	private IMailMessageManager messagesManager;
	private Intent intent;
	private LinearLayout messageLinearLayout;
	private LinearLayout connectionLinearLayout;
	private LinearLayout headerLinearLayout;
	private LinearLayout mySubscriptionLinearLayout;
	private LinearLayout regionLinearLayout;
	private TextView regionDescTextView;
	private LinearLayout reminderLinearLayout;
	private TextView reminderDescTextView;
	private LinearLayout helpLinearLayout;
	private LinearLayout verimatrixInfoLinearLayout;
	private LinearLayout epgSettingsLayout;
	private TextView setTopBoxTextView;
	private TextView connectDescTextView;
	private TextView subscriptionDetailsTextView;
	/**
	 * Set to true only by the disconnect helper and never cleared here; logonSuccessful,
	 * retryDownloadingData and failedDownloadingData act only while it is true, so they ignore
	 * downloads this screen did not start.
	 */
	private boolean waitingForLogon = false;
	private TextView mySubscriptionTextView;
	private TextView verimatrixIdTextView;
	private TextView verimatrixIdLabelTextView;
	/**
	 * reminderDisplayList and reminderValueList are parallel resource arrays: label i describes
	 * value i, and curReminderPos indexes both.
	 */
	private String[] reminderDisplayList;
	private int[] reminderValueList;
	private int curReminderPos;
	private TextView messageTextView;
	private LinearLayout numOfMsgLinearLayout;
	private TextView numOfMsgTextView;
	private TextView messageDescTextView;
	private TextView recordingTextView;
	private LinearLayout extTimeBeforeLinearLayout;
	private LinearLayout extTimeAfterLinearLayout;
	private TextView extTimeBeforeDescTextView;
	private TextView extTimeAfterDescTextView;
	private ImageView dpadImageView;
	private ImageView dividerOneImageView;
	private Bundle bundle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before any findViewById call below, or every lookup returns
		// null.
		this.setContentView(R.layout.manage);		
        configManager = FetchTvAppBase.getInstance().getConfigManager();
        pairingManager = FetchTvAppBase.getInstance().getPairingManager();
		messagesManager = FetchTvAppBase.getInstance().getMailboxMessagesManager();
        reminderDisplayList = super.getResources().getStringArray(R.array.reminderDisplays);
        reminderValueList = super.getResources().getIntArray(R.array.reminderValues);

        headerLinearLayout = (LinearLayout)findViewById(R.id.headerLinearLayout);
        
		numOfMsgLinearLayout = (LinearLayout)findViewById(R.id.numOfMsgLinearLayout);
		numOfMsgTextView = (TextView)findViewById(R.id.numOfMsgTextView);
		messageTextView = (TextView)findViewById(R.id.messageTextView);
		messageDescTextView = (TextView)findViewById(R.id.messageDescTextView);
		setTopBoxTextView = (TextView)findViewById(R.id.setTopBoxTextView);
		connectDescTextView = (TextView)findViewById(R.id.connectDescTextView);
		mySubscriptionTextView = (TextView)findViewById(R.id.mySubscriptionTextView);
		subscriptionDetailsTextView = (TextView)findViewById(R.id.subscriptionDetailsTextView);
		reminderDescTextView = (TextView)findViewById(R.id.reminderDescTextView);
		regionDescTextView = (TextView)findViewById(R.id.regionDescTextView);
		verimatrixIdTextView = (TextView)findViewById(R.id.verimatrixIdTextView);
		verimatrixIdLabelTextView = (TextView)findViewById(R.id.verimatrixIdLabelTextView);
		recordingTextView = (TextView)findViewById(R.id.recordingTextView);
		extTimeBeforeLinearLayout = (LinearLayout)findViewById(R.id.extTimeBeforeLinearLayout);
		extTimeBeforeDescTextView = (TextView)findViewById(R.id.extTimeBeforeDescTextView);
		extTimeAfterLinearLayout = (LinearLayout)findViewById(R.id.extTimeAfterLinearLayout);
		extTimeAfterDescTextView = (TextView)findViewById(R.id.extTimeAfterDescTextView);
		
		messageLinearLayout = (LinearLayout)findViewById(R.id.messageLinearLayout);
		messageLinearLayout.setOnClickListener(this);
		connectionLinearLayout = (LinearLayout)findViewById(R.id.connectionLinearLayout);
		connectionLinearLayout.setOnClickListener(this);
		mySubscriptionLinearLayout = (LinearLayout)findViewById(R.id.mySubscriptionLinearLayout);
		mySubscriptionLinearLayout.setOnClickListener(this);
		regionLinearLayout = (LinearLayout)findViewById(R.id.regionLinearLayout);
		regionLinearLayout.setOnClickListener(this);
		reminderLinearLayout = (LinearLayout)findViewById(R.id.reminderLinearLayout);
		reminderLinearLayout.setOnClickListener(this);		
		helpLinearLayout = (LinearLayout)findViewById(R.id.helpLinearLayout);
		helpLinearLayout.setOnClickListener(this);
		epgSettingsLayout = (LinearLayout)findViewById(R.id.advancedLinearLayout);
		epgSettingsLayout.setOnClickListener(this);
		verimatrixInfoLinearLayout = (LinearLayout)findViewById(R.id.verimatrixInfoLinearLayout);

		// The stored reminder (read with 900000 passed to getReminder) is matched against
		// reminderValueList to get the index that drives both the label and the dialog's
		// preselected item.
		curReminderPos = getReminderPos(configManager.getReminder(900000));
		this.setReminderText(curReminderPos);
		
        // Each listener added here is removed in onDestroy, so the managers stop calling back into
        // this activity once it is gone.
        pairingManager.addListener(this);
        FetchTvAppBase.getInstance().getAccountManager().addListener(this);
		
		// The version row must be looked up before displayVersion runs, because that method
		// attaches its tap listener to this view.
		versionLinearLayout = findViewById(R.id.versionLinearLayout);
		displayVersion();

		dpadImageView = (ImageView) findViewById(R.id.dpadImageView);
		dividerOneImageView = (ImageView) findViewById(R.id.dividerOneImageView);
        // With a set-top box the connection row is shown and the subscription and DRM identifier
        // rows are hidden. Without one this is reversed, the D-pad icon and its divider are
        // hidden, and the header depends on the launching intent.
        if (AppConfigEntity.hasSetTopBox) {
        	setTopBoxTextView.setVisibility(View.VISIBLE);
        	connectionLinearLayout.setVisibility(View.VISIBLE);
    		mySubscriptionTextView.setVisibility(View.GONE);
    		mySubscriptionLinearLayout.setVisibility(View.GONE);
    		verimatrixIdLabelTextView.setVisibility(View.GONE);
    		verimatrixInfoLinearLayout.setVisibility(View.GONE);
        } else {
        	
        	if (!showHeader(this.getIntent())) {
        		headerLinearLayout.setVisibility(View.GONE);
        	}
        	
    		setTopBoxTextView.setVisibility(View.GONE);
    		connectionLinearLayout.setVisibility(View.GONE);
    		mySubscriptionTextView.setVisibility(View.VISIBLE);
    		mySubscriptionLinearLayout.setVisibility(View.VISIBLE);
    		verimatrixIdLabelTextView.setVisibility(View.VISIBLE);
    		verimatrixInfoLinearLayout.setVisibility(View.VISIBLE);
    		// The label depends on whether the DRM device has authenticated; onStart repeats this
    		// so the text is current after returning from the link or deactivate screens.
    		int resourceId = FetchTvAppBase.getInstance().getVerimatrixManager().hasDeviceAuthenticated()==true?R.string.my_account_label:R.string.link_to_my_account;
    		subscriptionDetailsTextView.setText(resourceId);
			verimatrixIdTextView.setText(VisualOnCommonFunctionality.getDRMUniqueIdentifier(this));
			dpadImageView.setVisibility(View.GONE);
			dividerOneImageView.setVisibility(View.GONE);
        }
		
		// Runs after the branches above because it sets the message and recording rows, which
		// depend on both pairing and hasSetTopBox.
		showHideManageItems();

		attachListener();
		messagesManager.addListener(this);
	}

	/**
	 * Returns false when the intent has no extras or lacks the SHOW_HEADER key, so the header
	 * stays hidden by default; it also keeps the extras in the bundle field.
	 */
	private boolean showHeader(Intent i) {
		boolean showHeader=false;
		bundle = i.getExtras();
		if (bundle != null) {
			if (bundle.containsKey("SHOW_HEADER")) {
				showHeader = bundle.getBoolean("SHOW_HEADER");
			}
		}
		return showHeader;
	}

	private void attachListener() {
		dpadImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ManageActivity.this, DPadActivity.class);
				startActivity(intent);
			}
		});

	}

	View versionLinearLayout;
	/**
	 * Shows versionName and versionCode joined by a dot, e.g. name "2.1" with code 45 gives
	 * "2.1.45"; if the package lookup fails, the not-found label is shown instead.
	 */
	private void displayVersion() {
		TextView versionTv = (TextView) findViewById(R.id.versionCodeTextView);
		String strVersion;
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			strVersion = pinfo.versionName + "." + pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			strVersion = getString(R.string.not_found_label);
		}

		// Tapping the version more than five times opens the concurrency test screen
		versionLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickCount++;
				// Taps one to five only count up; the sixth makes clickCount 6, which resets it to
				// 0 and opens the screen, so each later opening needs six more taps while this
				// activity lives.
				if (clickCount > 5) {
					clickCount = 0;
					Intent intent = new Intent(ManageActivity.this,
							ConcurrencyTestActivity.class);
					startActivity(intent);
				}
			}
		});
		versionTv.setText(strVersion);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 5 is the id MenuUtil.SetMenu gives the manage entry; removing it drops any such
		// entry the superclass added, so the menu does not offer the screen already shown.
		menu.removeItem(5);
		return true;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Pairing state is read once and passed to both helpers so the connection text and region
		// row agree.
		boolean isPaired = configManager.isDevicePaired();
		deviceConnectionStatus(isPaired);
		setDeviceRegion(isPaired);
		if (!AppConfigEntity.hasSetTopBox) {
			boolean deviceAuthenticated = FetchTvAppBase.getInstance().getVerimatrixManager().hasDeviceAuthenticated();
			int resourceId = deviceAuthenticated==true?R.string.my_account_label:R.string.link_to_my_account;
			subscriptionDetailsTextView.setText(resourceId);
		}
		setNumberOfUnreadMessage();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();		
        pairingManager.removeListener(this);
		messagesManager.removeListener(this);
        FetchTvAppBase.getInstance().getAccountManager().removeListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (messageLinearLayout.getId() == id){
			intent = new Intent(this, MessagesActivity.class);
			startActivity(intent);
        } else if (mySubscriptionLinearLayout.getId() == id) {
        	boolean deviceAuthenticated = FetchTvAppBase.getInstance().getVerimatrixManager().hasDeviceAuthenticated();
        	if (deviceAuthenticated==true){
        		intent = new Intent(this, DeactivatePhoneActivity.class);
        	} else {
    			intent = new Intent(this, LinkMyAccountActivity.class);
        	}
			startActivity(intent);
		} else if (connectionLinearLayout.getId() == id) {
			// When paired, the connection row asks for confirmation and only the yes button
			// disconnects; when unpaired it opens the connect screen.
			if(configManager.isDevicePaired()) {
				DialogManager.getInstance().showConfirmationDialog(this, R.drawable.icon,
						getString(R.string.disconnectFromSetTopBox),
						getString(R.string.disconnectFromSetTopBoxMsg),
						getString(R.string.yes_please_button_label),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								disconnectFromFetchTvBox();
							}

						}, getString(R.string.no_thanks_button_label),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}

						});
			}
			else {
				intent = new Intent(this, ConnectActivity.class);
				startActivity(intent);
			}
		} else if (regionLinearLayout.getId() == id) {
			// The region screen opens only when unpaired, matching setDeviceRegion, which also
			// disables the row while paired.
			if (!configManager.isDevicePaired()) {
				intent = new Intent(this, RegionActivity.class);
				startActivity(intent);
			}
		} else if (reminderLinearLayout.getId() == id) {
			// The dialog preselects curReminderPos; picking an item goes to
			// onReminderClickListener, which saves it.
			DialogManager.getInstance().showSingleChoiceItems(this, R.drawable.ic_modal_manage,
					getString(R.string.reminder_title), reminderDisplayList, curReminderPos,
					onReminderClickListener, getString(R.string.cancel_button_label),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} else if (helpLinearLayout.getId() == id) {
			intent = new Intent(this, InstructionsActivity.class);
			intent.putExtra("GO_BACK", true);
			startActivity(intent);
		} else if (epgSettingsLayout.getId() == id) {
			intent = new Intent(this, TvGuideViewportActivity.class);
			startActivity(intent);
		}

			

	}
	
	/**
	 * Also re-runs showHideManageItems because the message and recording rows depend on the paired
	 * state.
	 */
	private void deviceConnectionStatus(boolean status) {
		connectDescTextView.setText((status==true)?getString(R.string.paired_stb_label):getString(R.string.not_paired_label));
		showHideManageItems();
	}

	/**
	 * Pairing events are stopped before the unpair request and restarted in onUnpair;
	 * waitingForLogon is set first so the download and logon callbacks that follow drive the
	 * progress dialog and close the screen.
	 */
	private void disconnectFromFetchTvBox() {
		stopListeningForPairingEvents();
		waitingForLogon = true;
		DialogManager.getInstance().showProgressDialog(this, getText(R.string.unpairDevice).toString(), false);
		pairingManager.unPairDevice();
	}
	
	private void setDeviceRegion(boolean isPaired) {
	// The region can only be changed when not paired and AppConfigEntity.showRegion is true.
		IConfigManager configManager = FetchTvAppBase.getInstance().getConfigManager();
		if (configManager != null) {
			regionDescTextView.setText(configManager.getEpgState(getString(R.string.default_state_label)));
		}
		// The row is enabled only when unpaired and AppConfigEntity.showRegion is true; being
		// paired disables it whatever showRegion holds.
		if (isPaired || (!AppConfigEntity.showRegion)) {
			regionLinearLayout.setEnabled(false);
		} else {
			regionLinearLayout.setEnabled(true);
		}
	}
	
	/**
	 * Dismisses the dialog before saving so the new label shows on the screen underneath.
	 */
	private final DialogInterface.OnClickListener onReminderClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int item) {
			dialog.dismiss();
			setReminder(item);
		}
	};
	
	/**
	 * Linear search returning the first index whose value equals the argument, or -1 when none
	 * matches.
	 */
	private int getReminderPos(int reminderInSecond) {
		for(int i=0; i< reminderValueList.length; i++) {
			if (reminderInSecond == reminderValueList[i])
				return i;
		}
		return -1;
	}
	
	/**
	 * Updates the index, the label and the stored value together, then saves; e.g. pos 2 stores
	 * reminderValueList[2] and shows reminderDisplayList[2].
	 */
	private void setReminder(int pos) {
		curReminderPos = pos;
		this.setReminderText(pos);
		configManager.setReminder(reminderValueList[pos]);
		configManager.save();
	}
	
	private void setReminderText(int pos) {
		reminderDescTextView.setText(reminderDisplayList[pos]);
	}

	@Override
	public void onPairSuccess() {
	}

	@Override
	public void onPairFail() {
	}

	@Override
	public void onEulaReceived(String eulaUrl) {
	}

	@Override
	public void onUnpair() {
		// Marks the device unpaired (which also hides the paired-only rows), then resumes the
		// pairing events stopped before the unpair request.
		deviceConnectionStatus(false);
		startListeningForPairingEvents();
	}

	@Override
	public void logonSuccessful() {
		// Closes the progress dialog and the screen only when the logon follows a disconnect
		// started here.
		if (waitingForLogon) {
			DialogManager.getInstance().dismissProgressDialog();
			finish();
		}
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
	public void startingDownloadingData() {
	}

	@Override
	public void retryDownloadingData(int retryCount) {
		if (waitingForLogon) {
			DialogManager.getInstance().dismissProgressDialog();
			
			// Joins the retry label, formatted with the retry count, and the downloading label
			// with a space; e.g. a retry label "Retry %d" and count 2 give "Retry 2 " followed by
			// the downloading text.
			String msg = String.format("%s %s",
					String.format(getString(R.string.retry_label), retryCount),
					getString(R.string.downloading_data_label));
			DialogManager.getInstance().showProgressDialog(this, msg, false, null);
		}
	}

	@Override
	public void failedDownloadingData(final Runnable onComplete) {
		if (waitingForLogon) {
			DialogManager.getInstance().dismissProgressDialog();

			// The Handler is bound to the looper of the thread running this callback; the button
			// actions post their UI work to it so it runs after the click has been handled.
			final Handler handler = new Handler();
			DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.download_data_error_title),
					getString(R.string.download_data_error_msg),
					getString(R.string.retry_now_button_label),
					getString(R.string.retry_later_button_label),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Retry now: queues a new progress dialog, closes the error dialog and
							// asks the video manager to retry, passing onComplete through
							// unchanged.
							handler.post(new Runnable() {
										@Override
										public void run() {
											DialogManager.getInstance().showProgressDialog(
													ManageActivity.this, ManageActivity.this.getString(R.string.downloading_data_label), false, null);
										}
							});
							dialog.dismiss();
							FetchTvAppBase.getInstance().getVideoOnDemandManager().retryDownloadFailedData(onComplete);
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();							
							// Retry later: returns to the home screen with
							// FLAG_ACTIVITY_CLEAR_TOP, which removes activities above it, and
							// ACTION_SHUTDOWN as the action, then finishes this screen.
							handler.post(new Runnable() {
								@Override
								public void run() {
									Intent intent = new Intent();
									intent.setClass(ManageActivity.this, HomeTabActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.setAction(Intent.ACTION_SHUTDOWN);
									startActivity(intent);
									finish();
								}
							});							
						}
					});
		}
	}	
	
	@Override
	public void communicationFailed() {
	}
	private void showHideManageItems() {
		int visibility = View.GONE;
		// The message and recording rows appear only when the device is paired and the build has a
		// set-top box; recording text is refreshed only in that case.
		if (configManager.isDevicePaired()&&AppConfigEntity.hasSetTopBox) {
			visibility = View.VISIBLE;
			updateRecordingInfo();
		}
		
		numOfMsgLinearLayout.setVisibility(visibility);
		messageTextView.setVisibility(visibility);
		messageLinearLayout.setVisibility(visibility);
		recordingTextView.setVisibility(visibility);
		extTimeBeforeLinearLayout.setVisibility(visibility);
		extTimeAfterLinearLayout.setVisibility(visibility);
	}
	
	private void updateRecordingInfo() {
		// Lead and lag times are stored in seconds and shown in whole minutes by integer division,
		// e.g. 150 seconds shows as "2".
		int marginBeforePreference = (configManager.getRecordingLeadTimeInSeconds() / 60);
		int marginAfterPreference = (configManager.getRecordingLagTimeInSeconds() / 60);
		extTimeBeforeDescTextView.setText(marginBeforePreference + " " + this.getString(R.string.minutes_label));
		extTimeAfterDescTextView.setText(marginAfterPreference + " " + this.getString(R.string.minutes_label));

	}

	@Override
	public void onSubscriptionUpdated() {
	}

	@Override
	public void settingsUpdated() {
		// Settings updates refresh the recording margins even when those rows are hidden.
		updateRecordingInfo();
	}
	
	@Override
	public void onNewMailMessage(MailboxMessage mailboxMessage) {		
	}

	@Override
	public void onMailMessagesListRefresh(List<MailboxMessage> messageList) {
		setNumberOfUnreadMessage();
	}
	
	private void setNumberOfUnreadMessage(){
		// With no unread messages the badge is hidden and the text reads "0" plus the plural
		// label; exactly 1 uses the singular label; e.g. 3 shows the badge "3" and "3" plus the
		// plural label.
		int countUnreadMsg = messagesManager.getUnreadMessages().length;
		int visibility = View.GONE;
		int resourceId = R.string.new_messages_label;
        if (countUnreadMsg > 0) {
        	numOfMsgTextView.setText(""+messagesManager.getUnreadMessages().length);        	
			visibility = View.VISIBLE;
			if (countUnreadMsg == 1) resourceId = R.string.new_message_label;
        }
        numOfMsgLinearLayout.setVisibility(visibility);
        messageDescTextView.setText(countUnreadMsg + " "+ getString(resourceId));
	}

	@Override
	public void onStbDataReceived() {
		// New set-top box data may change the recording lead and lag times, so their text is
		// refreshed.
		updateRecordingInfo();		
	}
	
	/**
	 * Tap counter for the version row; it lives as long as the activity and is reset only after
	 * opening the concurrency test screen.
	 */
	int clickCount = 0;
}
