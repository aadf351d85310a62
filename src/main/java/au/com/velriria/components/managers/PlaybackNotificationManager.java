/*
 * Shows the dialogs for a failed playback concurrency check and runs the device switch-out flow.
 * playbackUnavailable resolves the message to show. For ERR_CONCURRENCY_LIMIT with a device list
 * it hands off to switchOutDevice. Otherwise it inflates one view whose title, texts, image and
 * buttons depend on the error code. In switchOutDevice, tapping a listed device dismisses the
 * list, shows a progress view and calls concurrencyManager.canPlay with that device, so the rest
 * of the flow arrives through the caller's listener. The single shared instance holds a pending
 * message from setErrorMessage, which the next call without its own message consumes.
 */
package au.com.velriria.components.managers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.ParentalPinActivity;
import au.com.velriria.ui.adapter.SingleChoiceItemAdapter;
import au.com.valvaza.Constants;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.StringUtil;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.concurrency.ConcurrencyManager;
import au.com.valvaza.components.managers.concurrency.ConcurrencyManager.ErrorCode;
import au.com.valvaza.components.managers.concurrency.IConcurrencyListener;
import au.com.valvaza.model.Channel;

import java.util.ArrayList;
import java.util.List;

public class PlaybackNotificationManager {
	
	// fields ----------------------------------------------------------------------
	private static PlaybackNotificationManager instance = null;

	/**
	 * Pending message from setErrorMessage; getErrorMessage reads it only when the caller passes a
	 * null or empty message, and clears it once used.
	 */
	private String errorMessage = null;
	
	
	// constructors ----------------------------------------------------------------
	private PlaybackNotificationManager() {
		
	}
	
	/**
	 * Created lazily on the first call; every later call returns the same object, so the pending
	 * errorMessage is shared by all callers.
	 */
	public static PlaybackNotificationManager getInstance() {
		if (instance == null) {
			instance = new PlaybackNotificationManager();
		}
		
		return instance;
	}
	
	
	// public methods ---------------------------------------------------------------
	public void playbackUnavailable(final Activity activity, ConcurrencyManager concurrencyManager, IConcurrencyListener concurrencyListener,
			ErrorCode errorCode, int packsImageRes, String infoOneMessage, List<String> devices, OnClickListener negativeOnClickListener) {
		
		// An empty infoOneMessage consumes the pending message, so a second call without a message
		// gets null here.
		String infoMessage = getErrorMessage(infoOneMessage);
		
		// override msgs when concurrency limit is hit to cater for active device
		if(errorCode == ErrorCode.ERR_CONCURRENCY_LIMIT && devices != null)
			switchOutDevice(activity, concurrencyManager, concurrencyListener, infoMessage,
					activity.getString(R.string.playback_devices_interrupt), packsImageRes, devices, negativeOnClickListener);
		else {
			// The extra texts start empty so setText below gets "" when a branch leaves them
			// unset; the positive button and its listener stay null in every branch but the
			// device-limit one.
			String infoTwoMessage = "";
			String infoThreeMessage = "";
			String positiveButton = null;
			OnClickListener positiveOnClickListener = null;
			
			// show playback unavailable view
			LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View playbackUnavailableView = layoutInflater.inflate(R.layout.playback_unavailable, null, true);
			TextView infoTextView = (TextView)playbackUnavailableView.findViewById(R.id.infoTextView);
			ImageView infoImageView = (ImageView)playbackUnavailableView.findViewById(R.id.packsImageView);
			TextView infoTwoTextView = (TextView)playbackUnavailableView.findViewById(R.id.infoTwoTextView);
			TextView infoThreeTextView = (TextView)playbackUnavailableView.findViewById(R.id.infoThreeTextView);
							
			String title = null;
			String negative = null;
			
			// The monthly and yearly limit branches differ only in their title; both show all
			// three texts and a single OK button.
			if(errorCode == ErrorCode.ERR_CONCURRENCY_MONTHLY_MODIFICATION_LIMIT) {
				title = activity.getString(R.string.playback_unavailable_month_title);
				infoTwoMessage = activity.getString(R.string.playback_existing_registered);
				infoThreeMessage = activity.getString(R.string.playback_more_information);
				negative = activity.getString(R.string.ok_button_label);
			}
			else if(errorCode == ErrorCode.ERR_CONCURRENCY_YEARLY_MODIFICATION_LIMIT) {
				title = activity.getString(R.string.playback_unavailable_year_title);
				infoTwoMessage = activity.getString(R.string.playback_existing_registered);
				infoThreeMessage = activity.getString(R.string.playback_more_information);
				negative = activity.getString(R.string.ok_button_label);
			}
			else if(errorCode == ErrorCode.ERR_CONCURRENCY_INTERRUPT) {
				// An interrupt hides the image and second text, but the third text still shows.
				title = activity.getString(R.string.playback_interrupted_title);
				infoImageView.setVisibility(View.GONE);
				infoTwoTextView.setVisibility(View.GONE);
				infoThreeMessage = activity.getString(R.string.playback_more_information);
				negative = activity.getString(R.string.ok_button_label);
			}
			else if(errorCode == ErrorCode.ERR_CONCURRENCY_DEVICE_LIMIT && devices != null) {
				title = activity.getString(R.string.playback_unavailable_title);
				infoTwoMessage = activity.getString(R.string.playback_switch_devices);
				infoThreeMessage = activity.getString(R.string.playback_switches_limited);
				positiveButton = activity.getString(R.string.switch_out_button_label);
				negative = activity.getString(R.string.cancel_button_label);
				positiveOnClickListener = new OnClickListener() {
							
					@Override
					public void onClick(DialogInterface dialog, int which) {	
						// launch device management
						Intent intent = new Intent(activity, ParentalPinActivity.class);
						// Launched for result with SWITCH_OUT_REQUEST, so the outcome comes back
						// through the activity's onActivityResult rather than here.
						activity.startActivityForResult(intent, Constants.SWITCH_OUT_REQUEST);
					}
				};
			}
			else {
				// Fallback for any other code, including ERR_CONCURRENCY_LIMIT or
				// ERR_CONCURRENCY_DEVICE_LIMIT with null devices; only the first text stays
				// visible.
				title = activity.getString(R.string.playback_not_available_title);
				infoImageView.setVisibility(View.GONE);
				infoTwoTextView.setVisibility(View.GONE);
				infoThreeTextView.setVisibility(View.GONE);
				negative = activity.getString(R.string.ok_button_label);
			}
							
			infoTextView.setText(infoMessage);
			// The image resource is set even when the branch above hid the image view.
			infoImageView.setImageResource(packsImageRes);					
			infoTwoTextView.setText(infoTwoMessage);
			infoThreeTextView.setText(infoThreeMessage);
			
			DialogManager dialogManager = DialogManager.getInstance();
			dialogManager.showViewDialog(activity, R.drawable.icon, title, playbackUnavailableView, true,
					positiveButton, positiveOnClickListener, negative, negativeOnClickListener);
		}
	}
	
	public void switchOutDevice(final Activity activity, final ConcurrencyManager concurrencyManager, final IConcurrencyListener concurrencyListener,
			String infoMessage, String infoMessageTwo, final int packageResId, final List<String> devices,final OnClickListener negativeOnClickListener) {
		
		// build list of devices in UI
		LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View subscriptionView = layoutInflater.inflate(R.layout.switch_out, null, true);	
		
		TextView infoTextView = (TextView)subscriptionView.findViewById(R.id.infoTextView);		
		infoTextView.setText(infoMessage);
		
		TextView infoTwoTextView = (TextView)subscriptionView.findViewById(R.id.infoTwoTextView);		
		infoTwoTextView.setText(infoMessageTwo);
		
		// get device list
		ListView deviceListView = (ListView) subscriptionView.findViewById(R.id.deviceListView);
		
		// HACK until UI update -------------------------------------------
		List<String> deviceListHackedForUI = new ArrayList<String>();
		// Display names drop everything from the last "@", e.g. "lounge@abc" becomes "lounge"; idx
		// > 0 keeps a string with no "@" or a leading "@" whole. Entries are added in the same
		// order, so list positions still match devices.
		for(String device: devices) {
			int idx = device.lastIndexOf("@");
			if(idx > 0) 
				deviceListHackedForUI.add(device.substring(0, idx));
			else 
				deviceListHackedForUI.add(device);
		}
		// END OF HACK -----------------------------------------------------
		final SingleChoiceItemAdapter adapter = new SingleChoiceItemAdapter(activity,
				deviceListHackedForUI.toArray(new String[devices.size()]), null);
		deviceListView.setAdapter(adapter);
		OnItemClickListener onItemClickListener = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// register this device, kicking the selected one
				DialogManager.getInstance().dismissAlertDialog();
				// Uses devices.get(position), the full unstripped entry, as the device to kick
				// rather than the shortened display text.
				registerDevice(activity, concurrencyManager, concurrencyListener, activity.getString(R.string.loading_label), devices.get(position), packageResId, negativeOnClickListener);
			}
		};
		deviceListView.setOnItemClickListener(onItemClickListener);

		// No icon (-1) and no title; the only button is Cancel, wired to the caller's negative
		// listener.
		DialogManager.getInstance().showViewDialog(activity, -1, null, subscriptionView, true, null, null, activity.getString(R.string.cancel_button_label), negativeOnClickListener);
	}
	
	/**
	 * Shows a progress view with the package image, then asks the concurrency manager to play
	 * while kicking deviceToKick; the outcome is delivered to concurrencyListener, not returned.
	 */
	private void registerDevice(Activity activity, ConcurrencyManager concurrencyManager, IConcurrencyListener concurrencyListener,
			String infoMessage, String deviceToKick, int packageResId, final OnClickListener negativeOnClickListener) {
		// progress dialog
		LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View progressView = layoutInflater.inflate(R.layout.fetch_progress_dialog, null, true);	

		TextView infoTextView = (TextView)progressView.findViewById(R.id.infoTextView);
		infoTextView.setText(infoMessage);
		
		ImageView infoImageView = (ImageView)progressView.findViewById(R.id.infoImageView);
		infoImageView.setImageResource(packageResId);
		infoImageView.setVisibility(View.VISIBLE);	

		
		DialogManager.getInstance().showProgressViewDialog(activity, progressView, false, null);
		
		// Called after the progress dialog is shown, so the dialog is already up when any callback
		// runs.
		concurrencyManager.canPlay(concurrencyListener, deviceToKick); // -- UI hooks into callback workflow	
	}
	
	/**
	 * Success dialog: the "Ok" button is passed as the positive button but runs
	 * negativeOnClickListener, and the negative button has an empty label and no listener.
	 */
	public void registeredDevice(Activity activity, final OnClickListener negativeOnClickListener) {
		// show registered package in UI
		LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View subscriptionView = layoutInflater.inflate(R.layout.fetch_subs_dialog, null, true);	
		
		TextView infoTextView = (TextView)subscriptionView.findViewById(R.id.infoTextView);		
		infoTextView.setText("Your device has been registered for playback of:");
		
		ImageView infoImageView = (ImageView)subscriptionView.findViewById(R.id.infoImageView);
		infoImageView.setImageResource(getPackageResId());
		infoImageView.setVisibility(View.VISIBLE);	
		
		DialogManager dialogManager = DialogManager.getInstance();
		dialogManager.showViewDialog(activity, R.drawable.icon, "Device Registered", 
				subscriptionView, true, "Ok", negativeOnClickListener, "", null);	
	}
	
	/**
	 * The generic register icon is the default; a specific icon is chosen only when exactly one of
	 * the two checks is true. Example: movies but no subscription channels gives the moviebox
	 * icon, while both or neither keep the default.
	 */
	public int getPackageResId() {
		int packageResId = R.drawable.ic_playback_register;
		
		boolean hasMovieBox = hasMovieBox();
		boolean hasSubscription = hasSubscriptionChannels();
		
		if( hasMovieBox && !hasSubscription ) {
			packageResId = R.drawable.ic_playback_moviebox;
		} else if( !hasMovieBox && hasSubscription ) {
			packageResId = R.drawable.ic_playback_subspack;
		}
		return packageResId;
	}
	
	// private methods -------------------------------------------------------------
	private boolean hasMovieBox() {
		// True when the video-on-demand manager counts at least one movie for the
		// MOVIEBOX_PROVIDER_ID provider.
		return FetchTvAppBase.getInstance().getVideoOnDemandManager().getTotalMoviesByProviderId(Constants.MOVIEBOX_PROVIDER_ID) > 0;
	}
	
	private boolean hasSubscriptionChannels() {
		boolean hasSubscription = false;
		
		Channel[] channels = FetchTvAppBase.getInstance().getChannelManager().getChannels(); 
		// A null channel array counts as no subscription.
		if(channels != null) {
			for(int i=0; i<channels.length; i++) {
				// A channel with a null or empty hlsPath is counted as a subscription channel; the
				// loop stops at the first such channel.
				if(StringUtil.isNullOrEmpty(channels[i].hlsPath)) {
					hasSubscription = true;
					break;
				}
			}
		}

		return hasSubscription;
	}

	// uses the given message, else the pending one set via setErrorMessage (consumed once)
	private String getErrorMessage(String infoOneMessage) {
		// Returns null when both messages are empty; the pending message is left in place when
		// infoOneMessage is used.
		String infoMessage = null;
		if(!StringUtil.isNullOrEmpty(infoOneMessage))
			infoMessage = infoOneMessage;
		else if(!StringUtil.isNullOrEmpty(errorMessage)) {
			infoMessage = errorMessage;
			errorMessage = null;
		}
		
		return infoMessage;
	}

	// getters and setters ---------------------------------------------------------
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
