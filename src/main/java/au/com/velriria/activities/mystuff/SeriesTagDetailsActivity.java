/*
 * Shows the details of one series link, picked by the "SERIES_TAG_ID" intent extra: counts of
 * recorded and scheduled episodes, lead and lag minutes, rating and technical badges, the storage
 * setting, and the channel with the next airing. onCreate looks the link up through the recordings
 * manager and fills the views. It then checks pairing and registers this activity as a pairing
 * listener, which onDestroy undoes. The counting helpers and getNextScheduledEpisode read the
 * seriesLink field, so they depend on onCreate setting it first. When the device is not paired, a
 * dialog finishes the activity with a disconnected result.
 */
package au.com.velriria.activities.mystuff;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.FetchTvActivity;
import au.com.valvaza.Constants;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.pairing.IPairingManager;
import au.com.valvaza.model.Channel;
import au.com.valvaza.model.Recording;
import au.com.valvaza.model.SeriesLink;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SeriesTagDetailsActivity extends FetchTvActivity implements IPairingManager.IPairingManagerListener {

	/**
	 * Stays null when no link matches the id; then only the air details and the pairing check run.
	 */
	SeriesLink seriesLink = null;

    /**
     * Stops a second dialog from stacking when checkDevicePaired runs from both onCreate and
     * onUnpair; the dialog's OK handler clears it.
     */
    private boolean pairMsgShown = false;
    private IPairingManager pairingManager;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//this has to be set before accessing any view from this view
		super.setContentView(R.layout.serieslinkdetails);
		
		//Get the seriesTagId From extras
		String seriesTagId = "";
		// With no extras or no key, the id keeps its initial value, and the lookup result alone
		// decides whether the details are filled.
		Bundle b = getIntent().getExtras();
		if(b != null){
			if(b.containsKey("SERIES_TAG_ID")){
				seriesTagId = b.getString("SERIES_TAG_ID");
			}
		}
		
		seriesLink = FetchTvAppBase.getInstance().getRecordingsManager().getSeriesLinkById(seriesTagId);
		if(seriesLink != null){
	        
			//Get counts
			int onDiskRecCount = getNumberOfRecordingsOnDisk();
			int futureRecCount = getNumberOfScheduledRecordings();
			
			// Integer division truncates, so 90 seconds shows as 1 minute and 59 seconds as 0.
			int lagTimeInMinutes = seriesLink.lagTimeInSeconds/60;
			int leadTimeInMinutes = seriesLink.leadTimeInSeconds/60;			
			
			//logo
			ImageView imgView = (ImageView)findViewById(R.id.tvChannelLogoImageView);

			//Try resolve the channel image again
			Log.w("Channel Image","FIX ME! EXTRA CALL TO DB");
			if(seriesLink.channel != null){
				Channel ch = FetchTvAppBase.getInstance().getChannelManager().getById(seriesLink.channel.id);
				if(ch != null)
					FetchTvAppBase.getInstance().getImageRepository().loadImage(ch, imgView);
			}
						
			//title
			TextView tv = (TextView)findViewById(R.id.titleTextView);
			tv.setText(seriesLink.title);
			
			tv = (TextView)findViewById(R.id.title);
			tv.setText(seriesLink.title);
			
			// recordings on disk
			tv = (TextView) findViewById(R.id.recordingOnDisksBlockDetails);
			// Only counts above 1 take the plural label, so both 0 and 1 use the singular label.
			tv.setText(onDiskRecCount + " " + (onDiskRecCount>1?getString(R.string.episodes_label):getString(R.string.episode_label)));
			
			
			// upcoming recordings
			tv = (TextView)findViewById(R.id.scheduledRecordingsBlockDetails);
			tv.setText(futureRecCount + " " + (futureRecCount>1?getString(R.string.episodes_label):getString(R.string.episode_label)));
			
			
			//lag time
			tv = (TextView)findViewById(R.id.lagTimeDetails);
			tv.setText(lagTimeInMinutes + " " + (lagTimeInMinutes>1?getString(R.string.minutes_label):getString(R.string.minute_label)));

			
			//lead time
			tv = (TextView)findViewById(R.id.leadTimeDetails);
			tv.setText(leadTimeInMinutes + " " + (leadTimeInMinutes>1?getString(R.string.minutes_label):getString(R.string.minute_label)));					
			
			//Rating 
			int rating = GeneralFunctionality.getInstance().getRatingImgResId(seriesLink.prLevel);
			// A result of 0 means there is no image resource for this level, so the view is hidden
			// instead of set.
			if(rating==0)
			{
				//Hide this field if no rating
				ImageView iv = (ImageView) findViewById(R.id.tvShowRating);
				iv.setVisibility(View.GONE);
			}
			else
			{
				//set the image
				ImageView iv = (ImageView) findViewById(R.id.tvShowRating);
				iv.setImageResource(rating);
			}			

			//Technical info
			if(seriesLink.isSurround == false)
			{
				ImageView iv = (ImageView) findViewById(R.id.tvShowHasSurroundSound);
				iv.setVisibility(View.GONE);				
			}
			
 			if(seriesLink.isHighDefinition == false)
			{
				ImageView iv = (ImageView) findViewById(R.id.tvShowIsHD);
				iv.setVisibility(View.GONE);
			}			
 			
  			if(seriesLink.isWidescreen == false)
			{
				ImageView iv = (ImageView) findViewById(R.id.tvShowIsWidescreen);
				iv.setVisibility(View.GONE);
			}			
			
 			if(seriesLink.isCaptioned == false)
			{
				ImageView iv = (ImageView) findViewById(R.id.tvShowIsCloseCaptioned);
				iv.setVisibility(View.GONE);
			}
 			
 			
 			//Series Link Link Specific Settings
			int numberOfEpisodesToKeep = seriesLink.episodesToKeep;
			
			String userStorageSettings;
			String[] storageSettings = super.getResources().getStringArray(R.array.storageSettings);
			// Maps episodesToKeep to storageSettings entries: 0 to index 0, -1 to 1, 5 to 2 and 2
			// to 3. Any other value, such as 3, shows the keep label followed by entry 4.
			switch(numberOfEpisodesToKeep)
			{
				case 0:										
					userStorageSettings = storageSettings[0];					
					break;
				case -1:										
					userStorageSettings = storageSettings[1];					
					break;					
				case 5:										
					userStorageSettings = storageSettings[2];					
					break;
				case 2:										
					userStorageSettings = storageSettings[3];					
					break;
				default:
					userStorageSettings = getString(R.string.keep_label)+" " + storageSettings[4];
					break;
			}
					
			TextView showSettingsDetails = (TextView) findViewById(R.id.storageSettingsBlockDetails);
			showSettingsDetails.setText(userStorageSettings);
		}
		
		//Air Details
		String airInfo = "";
		Recording nextScheduledEpisode = getNextScheduledEpisode();
		
		// Locale.ENGLISH fixes the day and month names and the am/pm marker whatever the device
		// locale is.
		SimpleDateFormat sdfAirDate = new SimpleDateFormat(getString(R.string.date_format_EEE_dd_MMM), Locale.ENGLISH);
		SimpleDateFormat sdfAirTime = new SimpleDateFormat(getString(R.string.date_format_h_mma), Locale.ENGLISH);		
		// With no channel, airInfo starts empty, so a found episode makes the text begin with ",
		// ".
		if(seriesLink != null && seriesLink.channel != null){
			airInfo = seriesLink.channel.number + " " + seriesLink.channel.name; 
		}
		if(nextScheduledEpisode!=null){
			// Duration is passed in seconds, e.g. a 20:00 to 20:30 slot gives 1,800,000 ms / 1000
			// = 1800.
			airInfo += ", " + sdfAirDate.format(nextScheduledEpisode.startTime) + ", " + sdfAirTime.format(nextScheduledEpisode.startTime).toLowerCase(Locale.ENGLISH) + " (" +GeneralFunctionality.getInstance().getFormatForSeconds((nextScheduledEpisode.endTime.getTime() - nextScheduledEpisode.startTime.getTime())/1000, false)+ ")";
		}
		
		TextView tv = (TextView)findViewById(R.id.details);
		tv.setText(airInfo);
			
        // Runs once here, then again through onUnpair after the listener is registered below.
        checkDevicePaired();

        pairingManager = FetchTvAppBase.getInstance().getPairingManager();
        pairingManager.addListener(this);
	}
	
	public void onDestroy() {
		super.onDestroy();
		// Unregisters so the pairing manager no longer calls back into this finished activity.
		pairingManager.removeListener(this);
		
	}
		
	/**
	 * Linear scan for the future recording of this series with the earliest startTime; on equal
	 * times the first one found is kept. Any exception is logged and the best match found so far,
	 * possibly null, is returned.
	 */
	private Recording getNextScheduledEpisode(){
		Recording nextAiring = null;
		
		try {
	        Recording[] futureRecordings = FetchTvAppBase.getInstance().getRecordingsManager().getFutureRecordingList();
			
			for(Recording rec: futureRecordings){
				if(rec.seriesLinkId != null && rec.seriesLinkId.equals(seriesLink.id)){
					if(nextAiring==null){
						nextAiring = rec;
					}else if(rec.startTime.compareTo(nextAiring.startTime) < 0){
						nextAiring = rec;
					}
				}				
			}
		} catch (Exception ex) {
			Log.e("SeriesTagDetailsActivity - getNextScheduledEpisode", "SeriesTagDetailsActivity - getNextScheduledEpisode. The following error has occurred: " + ex.getMessage());
		}		
		
		return nextAiring;
	}
	
	
	/**
	 * Recordings with a null seriesLinkId are skipped; an empty array gives 0.
	 */
	private int getMatchingSeriesLinkIdCount(Recording[] recordings){
		int count = 0;
		
		for(Recording rec: recordings){
			if(rec.seriesLinkId != null && rec.seriesLinkId.equals(seriesLink.id)){
				count++;
			}				
		}
		
		return count;
	}
	
	/**
	 * Counts this series' recordings in the future list, the source of the upcoming figure.
	 */
	private int getNumberOfScheduledRecordings(){
        Recording[] futureRecordings = FetchTvAppBase.getInstance().getRecordingsManager().getFutureRecordingList();
		
		return getMatchingSeriesLinkIdCount(futureRecordings);
	}
	
	/**
	 * Counts this series' recordings in the recorded list, the source of the on-disk figure.
	 */
	private int getNumberOfRecordingsOnDisk(){
        Recording[] recordings = FetchTvAppBase.getInstance().getRecordingsManager().getRecordingList();			
		
		return getMatchingSeriesLinkIdCount(recordings);
	}

    @Override
    public void onPairSuccess() {

    }

    @Override
    public void onPairFail() {

    }

    @Override
    public void onUnpair() {
        // Unpairing repeats the check so the disconnected dialog can appear while this screen is
        // open; the other callbacks do nothing.
        checkDevicePaired();
    }

    @Override
    public void onStbDataReceived() {

    }

    @Override
    public void onEulaReceived(String eulaUrl) {

    }

    private void checkDevicePaired() {

        // Does nothing while the config manager reports the device as paired.
        if (!FetchTvAppBase.getInstance().getConfigManager().isDevicePaired()) {

            if(!pairMsgShown)
            {
            	pairMsgShown = true;
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// Clearing the flag before finishing lets a later check show the dialog
                    	// again.
                    	pairMsgShown = false;
                        dialog.dismiss();
                        // result code for "device not paired"
                        setResult(Constants.DisconnectedFromSTB);
                        finish();
                    }
                };

                DialogManager.getInstance().showDialog(this, R.drawable.icon, getText(R.string.disconnected_title).toString(), getText(R.string.disconnected_msg).toString(), getString(R.string.ok_button_label), listener);
            }
        }
    }
}
