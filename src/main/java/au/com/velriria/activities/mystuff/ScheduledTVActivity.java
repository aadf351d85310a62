/*
 * Reuses RecordedTVActivity's grouped list for scheduled future recordings. It overrides the
 * recording source, the protection rule and the details target, and sets oldest-first group
 * ordering after the base onCreate. Drill-down instances are also ScheduledTVActivity through
 * getNewIntent, and a single item opens the program details screen rather than the recording
 * details screen.
 */
package au.com.velriria.activities.mystuff;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import au.com.velriria.R;
import au.com.velriria.activities.tv.ProgramDetailsActivity;
import au.com.valvaza.Constants;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.pairing.IPairingManager;
import au.com.valvaza.components.managers.recordings.IRecordingsManager;
import au.com.valvaza.model.Recording;

public class ScheduledTVActivity extends RecordedTVActivity implements IPairingManager.IPairingManagerListener {
	
	/**
	 * This is its own field, separate from the base class's private one, and isProtected reads it.
	 */
	IRecordingsManager recordingsManager = FetchTvAppBase.getInstance().getRecordingsManager();
	private IPairingManager pairingManager;
	/**
	 * Separate from the base class flag, which is private to that class.
	 */
	private boolean pairMsgShown = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setFetchTitle(getString(R.string.scheduled_label));
		// Must follow super.onCreate, which sets the shared static flag to true.
		sortWithNewestFirst = false;
		
		// Calls this class's private check; the base onCreate has already run its own.
		checkDevicePaired();

		pairingManager = FetchTvAppBase.getInstance().getPairingManager();		
		pairingManager.addListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		pairingManager.removeListener(this);
	}
	
	@Override
	protected Intent getNewIntent() {
		return new Intent(this, ScheduledTVActivity.class);
	}
	
	/**
	 * Ignores device-only mode, so none of the base class's header, empty-state or download
	 * handling runs.
	 */
	Recording[] getRecordings() {
		return FetchTvAppBase.getInstance().getRecordingsManager().getFutureRecordingList();	
	}
	
	void showDetails(Recording recording) {
		
        Intent newIntent = new Intent(ScheduledTVActivity.this, ProgramDetailsActivity.class);            
        
        // Looks up the full schedule by id to get the program, the channel and the lead time.
        Recording recordingSchedule = FetchTvAppBase.getInstance().getRecordingsManager().getRecordingById(recording.id);
        newIntent.putExtra("PROGRAM_ID", recordingSchedule.programId);
		newIntent.putExtra("CHANNEL_ID", recordingSchedule.channel.id);
		// With leadTimeInSeconds 120, 120000 ms is added to the scheduled start time passed on.
		long leadTimeInMillisec = recordingSchedule.leadTimeInSeconds * 1000;
		long adaptedStartTime = recordingSchedule.startTime.getTime() + leadTimeInMillisec;		
		newIntent.putExtra("PROGRAM_START_TIME", adaptedStartTime);
		
		startActivity(newIntent);		
	}
	
	@Override
	protected boolean isProtected(Recording[] recordingList) {
		if (recordingList.length == 0) {
			return false;
		}
		
		Recording recording = recordingList[0];
		if (!recordingsManager.hasSeriesLinkForRecording(recording)) {
			return false;
		} else {
			// Protected when the linked series has episodesToKeep equal to -1; recordings without
			// a series link never are.
			return recordingsManager.getSeriesLinkById(recording.seriesLinkId).episodesToKeep == -1;
		}

	}

	public void onPairSuccess() {
		
	}

	public void onPairFail() {
		
	}

	public void onEulaReceived(String eulaUrl) {
		
	}

	public void onUnpair() {
		checkDevicePaired();
	}

	private void checkDevicePaired() {
		
		// Check if the device has been unpaired while we were on this page.
		// If it has, then go back to the main screen and display message.
		
		if (!FetchTvAppBase.getInstance().getConfigManager().isDevicePaired() && !pairMsgShown) {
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
						setResult(Constants.DisconnectedFromSTB);
						finish();
					}
			});
		}
	}
}
