/*
 * Lists set-top-box recordings grouped by show, or, when started in device-only mode, the
 * recordings this device can play plus downloaded files. onCreate reads the intent extras and
 * registers with the recordings, pairing and connection managers. onResume and each data-changed
 * callback call refresh, which fetches recordings through getRecordings, groups them by series
 * link and title, sorts them, and passes the result to the list adapter. Tapping a group of
 * several items starts another instance filtered to that show. A disconnect result travels back up
 * that chain of instances so each one finishes.
 */
package au.com.velriria.activities.mystuff;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.FetchTvTitledListActivity;
import au.com.valvaza.Constants;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.StringUtil;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.common.CommonFunctionality;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.FetchDownloadManager;
import au.com.valvaza.components.managers.communication.ICommunicationManager;
import au.com.valvaza.components.managers.communication.IConnectionChangeListener;
import au.com.valvaza.components.managers.image.FileCache;
import au.com.valvaza.components.managers.pairing.IPairingManager;
import au.com.valvaza.components.managers.recordings.IRecordingsManager;
import au.com.valvaza.components.managers.recordings.IRecordingsManagerListener;
import au.com.valvaza.model.Recording;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;

/**
 * Listens for recording, pairing and connection events; each registration made in onCreate is
 * removed in onDestroy.
 */
public class RecordedTVActivity 
		extends FetchTvTitledListActivity 
		implements IRecordingsManagerListener, 
								IPairingManager.IPairingManagerListener,
								IConnectionChangeListener {

	/**
	 * Guards checkDevicePaired so only one disconnect dialog is pending at a time; the dialog's OK
	 * handler clears it again.
	 */
	private boolean pairMsgShown = false;
	private boolean deviceOnlyWatchable = false;
	/**
	 * Starts true and turns false only when the user taps removeButton, after which the off-LAN
	 * header stays hidden for this instance.
	 */
	private boolean showOnlyAvailableLocalMsg = true;
	/**
	 * True for the drill-down instance started from a group row; it switches getView to
	 * per-episode rows with channel, duration and a download icon.
	 */
	private boolean showList = false;

	/**
	 * Static, so every instance shares it: each onCreate resets it to true, and a subclass may
	 * change it after super.onCreate; GroupedRecordingDateComparator reads it on every comparison.
	 */
	static boolean sortWithNewestFirst;
	/**
	 * When non-null, refresh shows only recordings whose getShowKey equals it; null means the
	 * grouped top-level view.
	 */
	private String showKey;

	static final int iconNone = 0;
	static final int iconRecording = 1;
	static final int iconRecord = 1 << 1;
	static final int iconProtected = 1 << 2;
	static final int iconSeriesTag = 1 << 3;
	
	private IRecordingsManager recordingsManager;
	/**
	 * Rows of the list: each inner array is one group sorted newest first, and element 0 supplies
	 * the title, the date and the group ordering.
	 */
	private Recording[][] groupedRecordings;
	private Recording[] allRecordings;
	
	private RecordedTVListAdapter listAdapter;
	private IPairingManager pairingManager;
	private ICommunicationManager commManager;
	
	private LinearLayout headerNotificationLinearLayout;
	private Button removeButton;
	private ScrollView noWatchableItemsScrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sortWithNewestFirst = true;
		showKey = null;
		
		// Absent extras or keys leave the field defaults, which gives the grouped, non-device-only
		// view.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("SHOW_KEY"))
				showKey = extras.getString("SHOW_KEY");
			if (extras.containsKey("DEVICE_ONLY_WATCHABLE")) 
				deviceOnlyWatchable = extras.getBoolean("DEVICE_ONLY_WATCHABLE");
			if (extras.containsKey("SHOW_LIST")) 
				showList = extras.getBoolean("SHOW_LIST");
		}

		headerNotificationLinearLayout = (LinearLayout)findViewById(R.id.headerNotificationLinearLayout);
		
		// Chooses which empty-state view getRecordings toggles, depending on whether downloads are
		// enabled.
		if (AppConfigEntity.showRecordingsDownload) {
			noWatchableItemsScrollView = (ScrollView)findViewById(R.id.noDownloadItemsScrollView);
		} else {
			noWatchableItemsScrollView = (ScrollView)findViewById(R.id.noWatchableItemsScrollView);
		}
		
		recordingsManager = FetchTvAppBase.getInstance().getRecordingsManager();		
		recordingsManager.addListener(this);
		
		super.setSearchButtonVisibility(View.GONE);
		
		pairingManager = FetchTvAppBase.getInstance().getPairingManager();		
		pairingManager.addListener(this);
		commManager = FetchTvAppBase.getInstance().getCommunicationManager();
		commManager.addConnectionChangedListener(this);
		
		removeButton = (Button) findViewById(R.id.removeButton);
		// Dismissing the header also clears showOnlyAvailableLocalMsg, so later refreshes while
		// off LAN keep it hidden.
		removeButton.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View view) {
				showOnlyAvailableLocalMsg = false;
				headerNotificationLinearLayout.setVisibility(View.GONE);
            }
        });
		
		if (deviceOnlyWatchable) {
			setFetchTitle(getString(R.string.watchable_items_title));
			
			// The flag is still true here, so the header shows whenever the connection is not
			// local; getRecordings re-evaluates this on each refresh.
			if (showOnlyAvailableLocalMsg) {
				if (!commManager.getIsLocal()) {
					headerNotificationLinearLayout.setVisibility(View.VISIBLE);
				}
			}
		} else {
			setFetchTitle(getString(R.string.recorded_tv_label));
		}
		
		// Covers a device that was already unpaired before this screen opened; onUnpair covers
		// unpairing that happens later.
		checkDevicePaired();
	}
	
	@Override
    public void onResume() {
		super.onResume();
		// Data is reloaded on every resume, so returning from a details or drill-down screen shows
		// current recordings.
		refresh();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		commManager.removeConnectionChangedListener(this);
		pairingManager.removeListener(this);
		recordingsManager.removeListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Child screens return DisconnectedFromSTB after the disconnect dialog; passing the same
		// code on and finishing unwinds every nested list instance. Other result codes are
		// ignored.
		if(resultCode == Constants.DisconnectedFromSTB) {
			setResult(Constants.DisconnectedFromSTB);
			finish();
		}
	}
	
	/**
	 * Builds the drill-down rows: each recording that matches showKey becomes its own one-element
	 * group, so every row in this view opens details instead of drilling further.
	 */
	private Recording[][] getRecordingsForShow(Recording[] recordings, String showKey) {
		ArrayList<Recording[]> recordingsForShow = new ArrayList<Recording[]>();
		for(Recording recording : recordings ) {
			if(getShowKey(recording).equals(showKey)) {
				recordingsForShow.add(new Recording[] {recording});
			}
		}
		return recordingsForShow.toArray(new Recording[][] { });
	}
	
	protected Intent getNewIntent() {
		return new Intent(this, RecordedTVActivity.class);
	}

	@Override
	protected void onListItemClick(ListView listView, View v, int position, long id) {
		// Items are the Recording[] groups that RecordedTVListAdapter holds.
		Recording[] recordings = (Recording[])listView.getItemAtPosition(position);
		
		// A group of several recordings opens a new instance, of the subclass type through
		// getNewIntent, filtered to that show; a single recording goes straight to details.
		if (recordings.length > 1) {
			Intent shows = getNewIntent();
			shows.putExtra("SHOW_KEY", getShowKey(recordings[0]));
			shows.putExtra("DEVICE_ONLY_WATCHABLE", deviceOnlyWatchable);
			shows.putExtra("SHOW_LIST", true);

			startActivityForResult(shows, 0);
		} else {
			showDetails(recordings[0]);
		}
	}

	/**
	 * True only when every recording in the group is protected; an empty array also yields true,
	 * since a count of 0 equals a length of 0.
	 */
	protected boolean isProtected(Recording[] recordingList) {
		int protectedCount = 0;

		for(Recording recording : recordingList) {
			if(recording.isProtected) {
				protectedCount++;
			}
		}
		
		return (protectedCount == recordingList.length);
	}

	void showDetails(Recording recording) {
		Intent newIntent = new Intent(RecordedTVActivity.this, RecordedTvDetailsActivity.class);
		newIntent.putExtra("RECORDING_ID", recording.id);
		
		// An id of -1 marks a placeholder that getRecordings built from a downloaded file, so the
		// details screen also receives the title, the episode name and a file name.
		if (recording.id == -1) {
			//item from device memory.
			//recording - add only minimal info
			newIntent.putExtra("RECORDING_ID", recording.id);
			newIntent.putExtra("TITLE", recording.title);
			newIntent.putExtra("EPISODE_NAME", recording.episodeName);
			
			String filename = GeneralFunctionality.getInstance().getFileName(
					recording.id, 
					recording.title, 
					recording.episodeName,
					".mpeg");
			newIntent.putExtra("FILE_NAME", filename);
		}
		startActivityForResult(newIntent, 0);
	}

	/**
	 * Joins series link id and title with an underscore: seriesLinkId "S1" and title "News" give
	 * "S1_News". Placeholders have an empty seriesLinkId and give "_News", so they group only with
	 * recordings whose seriesLinkId is also empty.
	 */
	private static String getShowKey(Recording recording) {
		return recording.seriesLinkId + "_" + recording.title;
	}

	
	/**
	 * A null input yields an empty array rather than null, so the loops in refresh run zero times.
	 * Recordings go into Hashtable buckets by getShowKey and keep their encounter order inside a
	 * bucket; the order of values() is unspecified, which is why refresh sorts the groups
	 * afterwards.
	 */
	private static Recording[][] getRecordingsGroupedByShow(Recording[] recordings) {
		Recording[][] groupedRecordings = null;

		if (recordings == null) {
			groupedRecordings = new Recording[0][0];
		}
		else {
			Hashtable<String, ArrayList<Recording>> recordingLinks = new Hashtable<String, ArrayList<Recording>>();
	
			for(Recording recording : recordings) {
				ArrayList<Recording> linkedRecordingList = null;
				String showKey = getShowKey(recording);
				
				if(recordingLinks.containsKey(showKey)) {
					linkedRecordingList = recordingLinks.get(showKey);
				} else {
					linkedRecordingList = new ArrayList<Recording>();
					recordingLinks.put(showKey, linkedRecordingList);
				}
				linkedRecordingList.add(recording);
			}
			
			// The size equals the number of distinct keys, so the loop below fills every slot.
			groupedRecordings = new Recording[recordingLinks.size()][];
	
			int i = 0;
			
			for(ArrayList<Recording> li : recordingLinks.values() ) {
				groupedRecordings[i++] = li.toArray(new Recording[0]);
			}
		}
		
		return groupedRecordings;
	}

	public void onPairSuccess() {
		
	}

	public void onPairFail() {
		
	}

	public void onUnpair() {
		checkDevicePaired();
	}
	
	private void checkDevicePaired() {
		
		// Check if the device has been unpaired while we were on this page.
		// If it has, then go back to the main screen and display message.
		
		if (!FetchTvAppBase.getInstance().getConfigManager().isDevicePaired() && !pairMsgShown) {
			// Set before the dialog shows, so another call from onUnpair while it is open does
			// nothing.
			pairMsgShown = true;
			DialogManager.getInstance().showDialog(
				this,
				R.drawable.icon,
				getText(R.string.disconnected_title).toString(),
				getText(R.string.disconnected_msg).toString(),
				getString(R.string.ok_button_label),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						pairMsgShown = false;
						dialog.dismiss();
						// This result code makes the parent's onActivityResult finish too, closing
						// the whole chain of list screens.
						setResult(Constants.DisconnectedFromSTB);
						finish();
					}
			});
		}
	}
	
	/**
	 * The current time comes from the STB-synced clock. A group counts as recording when any
	 * member strictly spans it; placeholders, whose start and end are equal, never do.
	 */
	private static boolean iscurrentlyRecording(Recording[] recordingArray) {
		long now = GeneralFunctionality.getInstance().getSyncTimeWithStb();
		
		for (Recording recording : recordingArray) {
			if (recording.startTime.getTime() < now && recording.endTime.getTime() > now) {
				
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True only when every recording in the group has been viewed at least once, which greys the
	 * row's text.
	 */
	private boolean isWatched(Recording[] recordings) {
		int watchedCount = 0;

		for(Recording recording : recordings) {
			if(recording.viewCount > 0) {
				watchedCount++;
			}
		}
		
		return (watchedCount == recordings.length);
	}
	
	/**
	 * In device-only mode it starts from the manager's device-watchable list minus unplayable
	 * entries, adds placeholders for downloaded .mpeg files that match no recording, and sets the
	 * header and empty-state visibility as a side effect. Otherwise it returns the manager's
	 * recording list as is.
	 */
	Recording[] getRecordings() {
		Recording[] recordings = null;
		if (deviceOnlyWatchable) {
			
			boolean isOnLan = commManager.getIsLocal();
			boolean showAlert = false;
			
			ArrayList<Recording> deviceWatchables = recordingsManager.getDeviceWatchableRecordingList();
			CommonFunctionality.getInstance().removeNotPlayableRecordings(deviceWatchables);
			
			// Add any downloaded items to the list (even ones that have been deleted from the stb)
			
			if (AppConfigEntity.showRecordingsDownload) {
				int fileCount = 0;
				
				String recordingsDirectoryPath = FileCache.getRecordingsDirectory(this).getAbsolutePath();
				String[] files = GeneralFunctionality.getInstance().getFileList(recordingsDirectoryPath);
				// showAlert becomes true only when the directory listing has at least one entry of
				// any type, not only .mpeg files.
				if (files != null) {
					fileCount = files.length;
					if(fileCount > 0) {
						showAlert = true;
					} else {
						showAlert = false;
					}
					for(int i = 0; i < fileCount; i++) {
						String file = files[i];
						if (!file.endsWith(".mpeg")) {
							continue;
						}
						// Scans all watchables for each file; a file matches when its name equals
						// the name generated for a recording.
						boolean exists = false;
						for (int j=0; j<deviceWatchables.size(); j++) {
							Recording recording = deviceWatchables.get(j);
							String filename = GeneralFunctionality.getInstance().getFileName(
									recording.id, 
									recording.title, 
									recording.episodeName,
									".mpeg");
							if (file.equals(filename)) {
								exists = true;
								break;
							}
						}
						if (!exists) {
							// info[0] and info[1] are used as the title and the episode name
							// parsed from the file name.
							String[] info = GeneralFunctionality.getInstance().getInfoFromFileName(
									file,".mpeg");
							
							Recording fakeRecording = new Recording();
							fakeRecording.id = -1;
							fakeRecording.seriesLinkId = "";
							fakeRecording.title = info[0];
							fakeRecording.episodeName = info[1];
							fakeRecording.downloadState = FetchDownloadManager.ItemDownloadState.DOWNLOADED;
							
							// Start and end are both now, so the duration is zero: getView omits
							// the duration suffix, iscurrentlyRecording returns false, and the
							// placeholder sorts as the newest item.
							fakeRecording.startTime = new Date(Calendar.getInstance().getTimeInMillis());
							fakeRecording.endTime = fakeRecording.startTime;
							fakeRecording.downloadTimeStamp = Calendar.getInstance().getTimeInMillis();

							deviceWatchables.add(fakeRecording);
						}	
					}
				}
			}
			
			// When the user has dismissed the header and the device is off LAN, its visibility is
			// left unchanged.
			if (showOnlyAvailableLocalMsg && !isOnLan) {
				headerNotificationLinearLayout.setVisibility(View.VISIBLE);
			} else if (isOnLan) {
				headerNotificationLinearLayout.setVisibility(View.GONE);
			}
			
			// The empty-state view replaces the list only when downloads are enabled, the device
			// is off LAN, the directory listing was empty or missing, and the watchable list is
			// non-empty; every other case shows the list.
			if (deviceWatchables.size() > 0 && !showAlert && AppConfigEntity.showRecordingsDownload && !isOnLan) {
				RecordedTVActivity.super.getListView().setVisibility(View.GONE);
				noWatchableItemsScrollView.setVisibility(View.VISIBLE);
			} else {
				noWatchableItemsScrollView.setVisibility(View.GONE);
				RecordedTVActivity.super.getListView().setVisibility(View.VISIBLE);
			}
			
			recordings = deviceWatchables.toArray(new Recording[deviceWatchables.size()]);
			
		} else {
			recordings = recordingsManager.getRecordingList();
		}
		
		return recordings;
	}
	
	private void refresh() {
		allRecordings = getRecordings();
		
		if (showKey == null) {
			groupedRecordings = getRecordingsGroupedByShow(allRecordings);
		} else {
			// The drill-down title comes from the first group; an empty result keeps the title set
			// in onCreate.
			groupedRecordings = getRecordingsForShow(allRecordings, showKey);
			if (groupedRecordings.length > 0) {
				setFetchTitle(groupedRecordings[0][0].title);
			}
		}
		
		// The inner sort runs first so element 0 of each group is its newest recording, which the
		// group sort and the row display both rely on.
		for (Recording[] rl : groupedRecordings) {
			Arrays.sort(rl, new RecordingDateComparator());
		}
		
		// Orders groups by their newest member: descending when sortWithNewestFirst is true,
		// ascending otherwise.
		Arrays.sort(groupedRecordings, new GroupedRecordingDateComparator());
		
		// The adapter is created on the first refresh and reused afterwards, with its contents
		// replaced.
		if(getListAdapter() == null) {
			listAdapter = new RecordedTVListAdapter(getBaseContext(), 0, groupedRecordings);
			setListAdapter(listAdapter);
		}
		else {
			listAdapter.setNewList(groupedRecordings);
		}
		
	}

	/**
	 * View holder stored in each row's tag, so a recycled row does not repeat the findViewById
	 * lookups.
	 */
	private final class RecordedTVTabView {	
		public ImageView Arrow; 
		public TextView ShowName;	
		public TextView ShowInfo;
		public TextView ItemCount;
		public ImageView IconRecording;
		public ImageView IconSeriesTag;
		public ImageView IconProtected;
		public ImageView icondownloaded;
	}

	public void onRecordingSucceed(Recording recording) {
		refresh();
	}
	
	public void onRecordingFailed(long programId, boolean conflict) {
		refresh();
	}
	
	public void onRecordingDetailsArrived(final Recording recordingSchedule) {
		
	}

	public void onRecordingStarted(long recordingId) {
		refresh();
	}
	
	public void onRecordingStopped(long recordingId) {
		refresh();
	}
	
	public void onRecordingCancelled(Recording recordingDeleted) {
		refresh();
	}
	
	public void onEulaReceived(String eulaUrl) {
		
	}
	
	public void onStbDataReceived() {
		
	}
	
	public void onSeriesLinkCreated(String serieslinkId) {
		refresh();
	}
	
	/**
	 * The multiplier of -1 reverses natural Date order, so with newest-first a group that starts
	 * later compares as smaller and comes first.
	 */
	private static class GroupedRecordingDateComparator implements Comparator<Recording[]> {
		public int compare(Recording[] object1, Recording[] object2) {
			int sortMod = 1;
			if(sortWithNewestFirst) {
				sortMod = -1;
			}
			return object1[0].startTime.compareTo(object2[0].startTime)*sortMod;
		}
	}
	
	/**
	 * Always newest first within a group, whatever sortWithNewestFirst holds.
	 */
	private static class RecordingDateComparator implements Comparator<Recording> {
		public int compare(Recording object1, Recording object2) {
			return -1*object1.startTime.compareTo(object2.startTime);
		}
	}
	
	public void onLibraryListReceived() {
		refresh();
	}

	public void onFutureRecordingListReceived() {
		refresh();
	}

	public void onSeriesLinkListReceived() {
		refresh();
	}

	/**
	 * Only device-only mode depends on whether the connection is local, so other modes skip the
	 * refresh.
	 */
	public void connectionChanged(ConnectionType newConnectionType) {
		if (deviceOnlyWatchable) {
			refresh();
		}
	}
	     
	private final class RecordedTVListAdapter extends ArrayAdapter<Recording[]> {
		
		public RecordedTVListAdapter(Context context, int textViewResourceId, Recording[][] recordings) {
			super(context, textViewResourceId);
			
			for (Recording[] tv : recordings) {
				add(tv);
			}
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			RecordedTVTabView holder;

			// Rows are inflated only when there is no recycled view to reuse; otherwise the cached
			// holder is taken from the tag.
			if (convertView == null) {
				LayoutInflater mInflater = LayoutInflater.from(getContext());
				convertView = mInflater.inflate(R.layout.recordedtvlistitem, null);
				holder = new RecordedTVTabView();

				holder.ShowName = (TextView) convertView.findViewById(R.id.showname);
				holder.ShowInfo = (TextView) convertView.findViewById(R.id.showinfo);
				holder.ItemCount = (TextView) convertView.findViewById(R.id.recordeditemcount);
				holder.IconRecording = (ImageView) convertView.findViewById(R.id.iconrecording);
				holder.IconSeriesTag = (ImageView) convertView.findViewById(R.id.iconseriestag);
				holder.IconProtected = (ImageView) convertView.findViewById(R.id.iconprotected);
				holder.icondownloaded = (ImageView) convertView.findViewById(R.id.icondownloaded);
				holder.Arrow = (ImageView) convertView.findViewById(R.id.recordedtvarrow);

				convertView.setTag(holder);
			} else {
				holder = (RecordedTVTabView) convertView.getTag();
			}

			Recording[] recordings = getItem(position);
			Recording recordingFirst = recordings[0];
			String programTitle = recordingFirst.title;
			String showDateTime = "";
			String recModeString = "";
			
			int downloadedVisibility = View.GONE;

			// In grouped mode, title "News" with episode "Late" gives "News - Late" for a single
			// recording, or an info line starting "Late, " for a group.
			if (!showList) {
				if (!StringUtil.isNullOrEmpty(recordingFirst.episodeName)) {
					if (recordings.length == 1) {
						// only one item: use show name - episode name
						programTitle += " - " + recordingFirst.episodeName;
					} else {
						// more than one item: put the episode name in the info line
						showDateTime += recordingFirst.episodeName + ", ";
					}
				}
			} else {
				
				//map episode name to title
				
				
				if (StringUtil.isNullOrEmpty(recordingFirst.episodeName)) {
					programTitle = recordingFirst.title;
				} else {
					// In drill-down mode the row is named by its episode where one exists, and the
					// download icon shows when the .mpeg file exists locally.
					programTitle = recordingFirst.episodeName.trim();
				}
				recModeString = "";
				File file = GeneralFunctionality.getInstance().getRecordingFile(
																		recordingFirst.id, 
																		recordingFirst.title,
																		recordingFirst.episodeName,
																		".mpeg");
				if (file.exists()) {
					downloadedVisibility = View.VISIBLE;
				} else {
					downloadedVisibility = View.GONE;
				}
				showDateTime = recordings[0].channel.name + ", ";
				// Duration in seconds is end minus start, for example 3,600,000 ms gives 3600; a
				// zero or negative duration gets no suffix.
				long duration = (recordingFirst.endTime.getTime() - recordingFirst.startTime.getTime())/1000;
				if (duration > 0) {
					recModeString = " (" + GeneralFunctionality.getInstance().getFormatForSeconds(duration, false) + ")";
				}
			}
			

			final String recDateText = "EEE dd MMM, h:mma";
			showDateTime += DateFormat.format(recDateText, recordingFirst.startTime) + recModeString;
			holder.ShowName.setText(programTitle);
			holder.ShowInfo.setText(showDateTime);
			int visibility = View.GONE;
			// The count and arrow show only for groups of more than one, which are the rows
			// onListItemClick drills into.
			if (recordings.length > 1) {
				String itemCountText = recordings.length + " " + getString(R.string.items_label);
				holder.ItemCount.setText(itemCountText);
				visibility = View.VISIBLE;
			}
			
			holder.ItemCount.setVisibility(visibility);
			holder.Arrow.setVisibility(visibility);
			holder.IconRecording.setVisibility(iscurrentlyRecording(recordings) ? View.VISIBLE : View.GONE);
			holder.IconSeriesTag.setVisibility(recordingsManager.hasSeriesLinkForRecording(recordingFirst) ? View.VISIBLE : View.GONE);
			holder.IconProtected.setVisibility(isProtected(recordings) ? View.VISIBLE : View.GONE);
			holder.icondownloaded.setVisibility(downloadedVisibility);		
			
			// Styles are set on every call because a recycled row may carry the state of an
			// earlier item.
			holder.ShowInfo.setTypeface(null, Typeface.NORMAL);
			holder.ShowInfo.setTextSize(14);			
			holder.ItemCount.setTextSize(14);
			holder.ShowName.setTextColor(isWatched(recordings) ? Color.GRAY : Color.BLACK);			
			holder.ShowInfo.setTextColor(isWatched(recordings) ? Color.GRAY : Color.BLACK);
			holder.ItemCount.setTextColor(isWatched(recordings) ? Color.GRAY : Color.BLACK);
					
			return convertView;
		}	

		/**
		 * Replaces every item with the new groups and then notifies the list to redraw.
		 */
		public void setNewList(Recording[][] recordings) {
			clear();
			
			for (Recording[] tv : recordings) {
				add(tv);
			}
			
			notifyDataSetChanged();
		}
	}

}
