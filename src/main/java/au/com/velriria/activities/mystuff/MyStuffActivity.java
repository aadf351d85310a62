package au.com.velriria.activities.mystuff;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.ConnectActivity;
import au.com.velriria.activities.FetchTvListActivity;
import au.com.velriria.activities.HomeTabActivity;
import au.com.valvaza.Constants;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.common.CommonFunctionality;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.image.FileCache;
import au.com.valvaza.components.managers.pairing.IPairingManager;
import au.com.valvaza.components.managers.recordings.IRecordingsManager;
import au.com.valvaza.components.managers.recordings.IRecordingsManagerListener;
import au.com.valvaza.components.managers.vod.IEntitlementsManagerListener;
import au.com.valvaza.components.managers.vod.IVideoOnDemandManager;
import au.com.valvaza.model.Recording;

import java.util.ArrayList;

/**
 * This activity is the My Stuff list screen.
 */
public class MyStuffActivity extends FetchTvListActivity {

	/** The most recently created instance. */
	private static MyStuffActivity myStuffActivity = null;

	private MyStuffTabListAdapter adapter;

	private final IRecordingsManager recordingsManager;
	private final IVideoOnDemandManager vodDataManager;

	private boolean screenShown = false;
	
	private Handler handler;
	private Runnable timeoutRunnable;

	/**
	 * Sets the myStuff instance.
	 */
	public MyStuffActivity() {

		super();

		// Assigned in the constructor, so getInstance returns this object before onCreate runs.
		// Each new instance replaces the previous one.
		myStuffActivity = this;

		// The adapter constructor reads these managers' lists, so both fields must be set before
		// onCreate builds the adapter.
		recordingsManager = FetchTvAppBase.getInstance().getRecordingsManager();
		vodDataManager = FetchTvAppBase.getInstance().getVideoOnDemandManager();
	}

	/**
	 * Gets the myStuff instance.
	 * 
	 * @return the myStuff instance.
	 */
	public static MyStuffActivity getInstance() {

		return myStuffActivity;
	}

	/**
	 * Overrides the activity create method to initialize the list adapter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Created in onCreate, so timeoutRunnable runs on the thread that created the activity.
		handler = new Handler();
		
		timeoutRunnable = new Runnable() {
			
			@Override
			public void run() {
				// Refresh ends due to time out.
				DialogManager.getInstance().dismissProgressDialog();
				
				// Only a screen between onResume and onPause reports the timeout. The progress
				// dialog is dismissed either way.
				if (screenShown)
				{
					AnalyticAppManager.getInstance().logMobileAppEventWithError(
							AnalyticAppManager.AnalyticEventType.MyStuffRefreshFailure, "timeout");
					
					displayTimeout();
				}
			}
		};

		getListView().setBackgroundDrawable(getResources().getDrawable(R.drawable.whitebackground));

		getListView().setDivider(getResources().getDrawable(R.drawable.bg_line_listview));
		getListView().setDividerHeight(2);

		// Set the list adapter
		adapter = new MyStuffTabListAdapter(getBaseContext(), 0);

		// The recordings and entitlements listeners stay registered from onCreate to onDestroy, so
		// counts keep updating while paused. The pairing listener is only registered between
		// onResume and onPause.
		recordingsManager.addListener(adapter);
		FetchTvAppBase.getInstance().getEntitlementsManager().addListener(adapter);

		setListAdapter(adapter);
	}

	/**
	 * Overrides the activity resume method to refresh the activity.
	 */
	@Override
	public void onResume() {

		super.onResume();
		
		screenShown = true;

		// All counts are re-read on every resume, because pairing events that happen while paused
		// are not received.
		adapter.refreshList();

		// Listen for pairing events.
		FetchTvAppBase.getInstance().getPairingManager().addListener(adapter);
	}

	/**
	 * Overrides the activity pause method.
	 */
	@Override
	public void onPause() {

		super.onPause();
		
		screenShown = false;

		// Stop listening for pairing events.
		FetchTvAppBase.getInstance().getPairingManager().removeListener(adapter);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// This must mirror the registrations made in onCreate, so the managers drop this adapter
		// when the activity is destroyed.
		recordingsManager.removeListener(adapter);
		FetchTvAppBase.getInstance().getEntitlementsManager().removeListener(adapter);

		if (myStuffActivity == this) {
			myStuffActivity = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Constants.DisconnectedFromSTB) {
			gotoFeaturedTab();
		}
	}

	/**
	 * Overrides the list click method to show the correct list for the clicked tab.
	 */
	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {

		MyStuffTabItem item = (MyStuffTabItem) listView.getItemAtPosition(position);

		// On an unpaired device, an item that needs pairing opens a dialog offering the connect
		// screen instead of its target.
		if (item.getPairingRequired() && !FetchTvAppBase.getInstance().getConfigManager().isDevicePaired()) {
			
			DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.connectionRequired), String
					.format(getString(R.string.connectionRequiredMyStuff), item._name), getString(R.string.connect_button_label), getString(R.string.ok_button_label),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();

							Intent intent = new Intent(MyStuffActivity.this, ConnectActivity.class);

							startActivity(intent);
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					});
		} else {
			Intent intent = new Intent(this, item.getMainTarget());

			// Started for a result so onActivityResult can switch to the featured tab when the
			// child returns result code 8.
			startActivityForResult(intent,  0);
		}
	}

	public void refreshMyStuff() {

		// When unpaired, nothing is requested and no timeout is posted, so the refresh count is
		// left unchanged.
		if (!FetchTvAppBase.getInstance().getConfigManager().isDevicePaired()) {
			
			DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.connectionRequired),
					getString(R.string.pairing_required_refresh_myStuff), getString(R.string.connect_button_label),
					getString(R.string.ok_button_label), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();

							Intent intent = new Intent(MyStuffActivity.this, ConnectActivity.class);

							startActivity(intent);
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					});
		} else {

			DialogManager.getInstance().showProgressDialog(this, getString(R.string.refreshing_mystuff_msg), true);
			
			// Set to 4 because the four requests below each answer through one callback that calls
			// updateRefreshCount: library, future recordings, series links and entitlements.
			// Adding or removing a request needs this number changed to match, or the dialog never
			// closes, or closes early.
			adapter.setRefreshCount(4);

			FetchTvAppBase.getInstance().getEntitlementsManager().requestEntitlementsRefresh();

			FetchTvAppBase.getInstance().getRecordingsManager().requestRecordingListRefresh();
			FetchTvAppBase.getInstance().getRecordingsManager().requestFutureRecordingListRefresh();
			FetchTvAppBase.getInstance().getRecordingsManager().requestSeriesLinkListRefresh();
			
			// If the count has not reached zero within 20 seconds (20000 ms), timeoutRunnable
			// dismisses the progress dialog. While the screen is shown, it also logs a failure and
			// shows the timeout dialog.
			handler.postDelayed(timeoutRunnable, 20000);
		}
	}
	
	private void displayTimeout() {
		DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.timeout_title),
				getString(R.string.timeout_mystuff_msg), getString(R.string.ok_button_label),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}
	
	public void cancelTimeOut(){
		
		// Removes a pending timeout. This does nothing if none is posted.
		handler.removeCallbacks(timeoutRunnable);
	}

	/**
	 * Sets the active tab to the featured TV activity tab.
	 */
	private void gotoFeaturedTab() {

		// Requires this activity to be hosted by a HomeTabActivity, because getParent() is cast
		// without a check.
		HomeTabActivity homeTabActivity = (HomeTabActivity) getParent();

		homeTabActivity.setActiveTab(homeTabActivity.getFeaturedTabIdx());
	}

	/**
	 * Gets the count of mobile watchable recordings including downloaded recordings if they are enabled in the app
	 * configuration.
	 * 
	 * @return the count of mobile watchable recordings.
	 */
	private int getMobileWatchableCount() {

		// Display a count of mobile watchable recordings only on API level 16 or higher.
		if (Build.VERSION.SDK_INT > 15) {

			ArrayList<Recording> recordings;

			if (FetchTvAppBase.getInstance().getConfigManager().isDevicePaired()) {

				recordings = recordingsManager.getDeviceWatchableRecordingList();

				// The size read below is taken after removeNotPlayableRecordings has been given
				// the list.
				CommonFunctionality.getInstance().removeNotPlayableRecordings(recordings);
			} else {

				// When unpaired, downloaded files can still be counted, but none are matched
				// against recordings.
				recordings = new ArrayList<Recording>();
			}

			int mobileWatchableCount = recordings.size();

			if (AppConfigEntity.showRecordingsDownload) {

				String[] files = GeneralFunctionality.getInstance()
						.getFileList(FileCache.getRecordingsDirectory(this).getAbsolutePath());

				// A null file list adds nothing to the count.
				if (files != null) {

					// Every file in the recordings directory is added first, and the loop below
					// subtracts from that total. Example: 3 playable recordings and files A.mpeg,
					// B.mpeg and C.tmp, where A.mpeg matches a recording, gives 3 + 3 - 1 (.tmp) -
					// 1 (match) = 4.
					mobileWatchableCount = mobileWatchableCount + files.length;

					// Do not count temporary files of downloads still in progress, nor files that belong to a
					// recording already counted.
					for (int i = 0; i < files.length; i++) {

						if (!files[i].endsWith(".tmp")) {

							for (int j = 0; j < recordings.size(); j++) {

								Recording recording = recordings.get(j);

								// Downloaded files are matched by the name built from id, title,
								// episode name and ".mpeg". A matching file stands for a recording
								// already in the base count.
								String fileName = GeneralFunctionality.getInstance().getFileName(recording.id,
										recording.title, recording.episodeName, ".mpeg");

								// The break ensures each file subtracts at most once, even if
								// several recordings produce the same name.
								if (fileName.equals(files[i])) {

									mobileWatchableCount = mobileWatchableCount - 1;

									break;
								}
							}
						} else {

							mobileWatchableCount = mobileWatchableCount - 1;
						}
					}
				}
			}

			return mobileWatchableCount;
		}

		// Below API level 16 the row always shows 0.
		return 0;
	}

	/**
	 * The data for an item in the tab list.
	 */
	private final class MyStuffTabItem {

		private final String _name;

		private final MyStuffTabListAdapter _adapter;

		private int _numberOfItems;

		private boolean _pairingRequired = true;

		private final Class<?> _target;

		public MyStuffTabItem(String name, MyStuffTabListAdapter adapter, Class<?> target, int numberOfItems,
				boolean pairingRequired) {

			_name = name;
			_adapter = adapter;
			_target = target;
			_numberOfItems = numberOfItems;
			_pairingRequired = pairingRequired;
		}

		public String getName() {

			return _name;
		}

		public int getNumberOfItems() {

			return _numberOfItems;
		}

		public boolean getPairingRequired() {

			return _pairingRequired;
		}

		public void setNumberOfItems(int numberOfItems) {

			_numberOfItems = numberOfItems;
		}

		/**
		 * Gets the formatted information text for the tab item which is either the number of items in the tab or the "pairing required" 
		 * if the device is not paired.
		 * 
		 * @return the formatted tab item information.
		 */
		public String getInformation() {

			// Shows the "pairing required" label only when the device is unpaired and this item
			// needs pairing. Otherwise it shows the count and its label.
			return !FetchTvAppBase.getInstance().getConfigManager().isDevicePaired()
					&& _pairingRequired ? getString(R.string.pairing_required_label) : 
					getNumberOfItems() + " " + _adapter.getItemLabel(_numberOfItems);
		}

		public Class<?> getMainTarget() {

			return _target;
		}
	}

	/**
	 * The view components for a tab in the tab list.
	 */
	private final class MyStuffTabView {

		public TextView Name;
		public TextView Information;
	}

	/**
	 * The adapter for the the list view of the My Stuff tab.
	 */
	private final class MyStuffTabListAdapter extends ArrayAdapter<MyStuffTabItem> implements IRecordingsManagerListener,
			IPairingManager.IPairingManagerListener, IEntitlementsManagerListener {

		private int refreshCount = 0;
		
		private final MyStuffTabItem recordedTvItems;
		private final MyStuffTabItem scheduledItems;
		private final MyStuffTabItem seriesTagItems;
		private final MyStuffTabItem myRentalItems;
		/**
		 * Not final, because the row is created and removed at runtime as the configuration
		 * changes.
		 */
		private MyStuffTabItem watchOnMobileItems;
		
		private final String itemLabel = getString(R.string.item_label);
		private final String itemsLabel = getString(R.string.items_label);

		/**
		 * Creates a new adapter and initializes the data items.
		 * 
		 * @param context
		 *            The context.
		 * @param resourceId
		 *            The resource id.
		 */
		public MyStuffTabListAdapter(Context context, int resourceId) {

			super(context, resourceId);

			recordedTvItems = new MyStuffTabItem(getString(R.string.recorded_tv_label), this, RecordedTVActivity.class,
					recordingsManager.getRecordingList().length, true);


			scheduledItems = new MyStuffTabItem(getString(R.string.scheduled_label), this, ScheduledTVActivity.class,
					recordingsManager.getFutureRecordingList().length, true);

			seriesTagItems = new MyStuffTabItem(getString(R.string.series_tags_label), this,
					SeriesTagListActivity.class, recordingsManager.getSeriesLinkList().length, true);

			myRentalItems = new MyStuffTabItem(getString(R.string.my_rentals_label), this, MyRentalsActivity.class,
					vodDataManager.getPurchasedMovies().length, true);

			add(recordedTvItems);

			add(scheduledItems);

			add(seriesTagItems);

			add(myRentalItems);

			// When the row is created here, createWatchOnMobileItems gives it the computed count,
			// but this call then sets it to 0. The real count is filled in by refreshList from
			// onResume.
			setNumberOfWatchOnMobileItems(0);
		}

		/**
		 * Create the watch on my mobile tab item based on the application configuration.
		 */
		private void createWatchOnMobileItems() {

			// Set the required pairing to true if streaming recordings is enabled so we prompt the user for pairing
			// information if they are not paired to the set top box but download recordings is disabled. If the download
			// recordings feature is enabled that is a local feature that does not require the device to be paired.
			boolean pairingRequired = (AppConfigEntity.showRecordingsStreaming && !AppConfigEntity.showRecordingsDownload);

			watchOnMobileItems = new MyStuffTabItem(getString(R.string.watch_on_my_mobile_label), this,
					WatchOnMyMobileActivity.class, getMobileWatchableCount(), pairingRequired);

			add(watchOnMobileItems);
		}

		/**
		 * Sets the number of items in the watch on my mobile tab item and will add the tab item if it is required and
		 * remove it if it is no longer required.
		 * 
		 * @param numberOfItems
		 *            The number of items in the watch on my mobile tab item.
		 */
		private void setNumberOfWatchOnMobileItems(int numberOfItems) {

			// Create the watch on mobile tab item if it is required and does not exist.
			if ((watchOnMobileItems == null) && AppConfigEntity.showRecordingsStreaming) {

				createWatchOnMobileItems();
			}
			// Remove the watch on mobile tab item if it is no longer required.
			else if ((watchOnMobileItems != null) && !AppConfigEntity.showRecordingsStreaming) {

				remove(watchOnMobileItems);

				watchOnMobileItems = null;
			}

			// Only set the number of items if the watch on mobile tab item exists.
			if (watchOnMobileItems != null) {

				// Set the required pairing to true if streaming recordings is enabled so we prompt the user for
				// pairing information if they are not paired to the set top box but download recordings is disabled.
				// If the download recordings feature is enabled that is a local feature that does not require the
				// device to be paired.
				watchOnMobileItems._pairingRequired = (AppConfigEntity.showRecordingsStreaming && !AppConfigEntity.showRecordingsDownload);

				watchOnMobileItems.setNumberOfItems(numberOfItems);
			}
		}
		
		/**
		 * Gets the item label for the specified item number.
		 * 
		 * @param itemNumber
		 *            The number of items.
		 */
		public String getItemLabel(int itemNumber){
			// Only exactly 1 takes the singular label. Zero uses the plural.
			return itemNumber == 1 ? itemLabel : itemsLabel;
		}
		
		/**
		 * Set the refresh count. 
		 * 
		 * @param newValue
		 *            The new value.
		 */
		public void setRefreshCount(int newValue){
			
			refreshCount = newValue;
		}
		
		public int getRefreshCount(){
			return refreshCount;
		}

		/**
		 * Decrease the count for refresh. 
		 */
		public void updateRefreshCount(){
			
			 // The guard keeps the count from going below zero. It also makes callbacks that
			 // arrive with no refresh pending skip the success log, cancelTimeOut and the dialog
			 // dismissal.
			 if(refreshCount > 0){
				 refreshCount--;
				 
				 if(getRefreshCount() == 0){
					 
					 AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticAppManager.AnalyticEventType.MyStuffRefresshSuccess);
					 // This cancels the timeout of the activity that owns this adapter.
					 MyStuffActivity.this.cancelTimeOut();
					 DialogManager.getInstance().dismissProgressDialog();
				 } 
			 }
		}

		/**
		 * Overrides the getView method to get the view components for an item and sets its values.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			MyStuffTabView mystuff;

			// Reused rows keep their MyStuffTabView in the tag, which avoids repeated findViewById
			// calls.
			if (convertView == null) {

				convertView = LayoutInflater.from(getContext()).inflate(R.layout.general_list_item, null);

				mystuff = new MyStuffTabView();
				mystuff.Name = (TextView) convertView.findViewById(R.id.generalTitleTextView);
				mystuff.Information = (TextView) convertView.findViewById(R.id.generalDescTextView);

				convertView.setTag(mystuff);
			} else {

				mystuff = (MyStuffTabView) convertView.getTag();
			}

			MyStuffTabItem myItem = getItem(position);

			mystuff.Name.setText(myItem.getName());
			mystuff.Information.setText(myItem.getInformation());

			return convertView;
		}

		@Override
		public void onRecordingStarted(long recordingId) {

			// This only requests a refresh. The recorded count changes when onLibraryListReceived
			// arrives.
			recordingsManager.requestRecordingListRefresh();
		}

		@Override
		public void onRecordingStopped(long programId) {

			recordingsManager.requestRecordingListRefresh();
		}

		@Override
		public void onRecordingSucceed(Recording recording) {

			// Both the recorded and scheduled counts are re-read from the manager.
			recordedTvItems.setNumberOfItems(recordingsManager.getRecordingList().length);
			scheduledItems.setNumberOfItems(recordingsManager.getFutureRecordingList().length);

			notifyDataSetChanged();
		}

		@Override
		public void onRecordingFailed(long recordingId, boolean conflict) {

			recordedTvItems.setNumberOfItems(recordingsManager.getRecordingList().length);
			scheduledItems.setNumberOfItems(recordingsManager.getFutureRecordingList().length);

			notifyDataSetChanged();
		}

		@Override
		public void onRecordingCancelled(Recording recordingId) {

			recordedTvItems.setNumberOfItems(recordingsManager.getRecordingList().length);
			scheduledItems.setNumberOfItems(recordingsManager.getFutureRecordingList().length);

			notifyDataSetChanged();
		}

		@Override
		public void onLibraryListReceived() {

			// Each received list counts toward a refresh started by refreshMyStuff, and counts are
			// updated whether or not one is pending.
			updateRefreshCount();
			
			recordedTvItems.setNumberOfItems(recordingsManager.getRecordingList().length);

			// The watch on mobile count is recomputed here, since it is derived from the device
			// watchable recording list.
			setNumberOfWatchOnMobileItems(getMobileWatchableCount());

			notifyDataSetChanged();
		}

		@Override
		public void onFutureRecordingListReceived() {

			updateRefreshCount();
			
			scheduledItems.setNumberOfItems(recordingsManager.getFutureRecordingList().length);

			notifyDataSetChanged();
		}

		@Override
		public void onSeriesLinkListReceived() {

			updateRefreshCount();
			
			seriesTagItems.setNumberOfItems(recordingsManager.getSeriesLinkList().length);

			notifyDataSetChanged();
		}

		@Override
		public void onReceiveEntitlementsList() {

			updateRefreshCount();
			
			myRentalItems.setNumberOfItems(vodDataManager.getPurchasedMovies().length);

			notifyDataSetChanged();
		}

		@Override
		public void onRecordingDetailsArrived(Recording recording) {

			// Not required.
		}
		
		public void refreshList(){
			
			recordedTvItems.setNumberOfItems(recordingsManager.getRecordingList().length);
			scheduledItems.setNumberOfItems(recordingsManager.getFutureRecordingList().length);
			seriesTagItems.setNumberOfItems(recordingsManager.getSeriesLinkList().length);
			myRentalItems.setNumberOfItems(vodDataManager.getPurchasedMovies().length);

			setNumberOfWatchOnMobileItems(getMobileWatchableCount());

			notifyDataSetChanged();
		}

		@Override
		public void onPairSuccess() {

			refreshList();
		}

		@Override
		public void onPairFail() {

			// Do nothing.
		}

		@Override
		public void onEulaReceived(String eulaUrl) {

			// Do nothing.
		}

		@Override
		public void onUnpair() {
			
			// A new Handler on the calling thread requires that thread to have a Looper. The
			// refresh then runs 1000 ms later on that thread.
			Handler handler = new Handler();
			
			// Refresh the list after a one second delay.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					refreshList();
				}
			}, 1000);
		}

		@Override
		public void onStbDataReceived() {
			
			// Do nothing.
		}
	}
}
