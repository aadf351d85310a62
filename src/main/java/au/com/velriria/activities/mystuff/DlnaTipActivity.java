package au.com.velriria.activities.mystuff;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import au.com.velriria.R;
import au.com.velriria.activities.ConnectActivity;
import au.com.velriria.activities.FetchTvActivity;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.image.FileCache;

/**
 * Activity containing tip information on how to access recorded TV.
 * Also provides a 'Go to Recordings' button, which after tapping takes the user to the recordings list,
 * or displays a message when the device is not connected or there are no recordings.
 * If a completed download already exists when the activity resumes
 * then the user is taken straight to the list of downloaded recordings.
 */
public class DlnaTipActivity extends FetchTvActivity
{
    /**
     * Go to recordings button on the front DLNA Tip screen
     */
    private Button gotoRecordingsButton;
    /**
     * Get the list of downloaded recordings upon resume activity to determine if a recording has been successfully downloaded.
     * If this list contains a completed recording automatically go to the downloaded recordings list
     */
    private String[] fileList; 	
    
    /**
     * @see au.com.velriria.activities.FetchTvActivity.onCreate()
     */
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        // The base class setup must run before the layout is set and views are looked up.
        super.onCreate( savedInstanceState );
        setContentView(R.layout.dlna_tip);
        
        // Bind the views
        gotoRecordingsButton = (Button) this.findViewById(R.id.gotoRecordingsButton);
        
        // Attach onClick functionalities
        attachListener();
    }
    
    @Override
    public void onResume() {
	   super.onResume();
	   
	   // This is read again on every resume, so a download that finished while the screen was in
	   // the background is found when the user returns.
	   fileList = GeneralFunctionality.getInstance().getFileList(FileCache.getRecordingsDirectory(this).getAbsolutePath());
	   
	   // A null list counts as no completed download, and the tip screen stays open.
	   if(fileList != null) {
		   boolean haveCompletedDownload = hasCompletedDownloads(fileList);
		   
		   if(haveCompletedDownload) {
			   // Show list of downloaded recordings
			   startActivity(new Intent(this, MobileDownloadListActivity.class));
			   // Finishing takes the tip off the back stack. Otherwise Back from the downloads
			   // list would resume this screen and redirect straight back.
			   this.finish();
		   }
	   }
    }
    
    /**
     * Returns true at the first name ending in ".mpeg" and false for an empty array. Only the
     * exact lower-case suffix counts. The caller has already excluded null.
     */
    private boolean hasCompletedDownloads(String[] fileList) {
    	boolean result = false;
    	
    	// Loop through all files in download, and determine if there exists any completed '.mpeg' files
    	for (int i=0; i < fileList.length; i++) 
        {
			if(fileList[i].endsWith(".mpeg")) {
				result = true;
				break;
			}
        }
    	
    	return result;
    }
    
    /**
     * Method to attach onClick listener(s) to 'Go to Recordings' button.
     * If device is not paired with Fetch then offers the user to go to the connect screen instead of the recordings list.
     */
    private void attachListener() {
    	// The checks run in order: pairing first, then recording count. An unpaired device always
    	// gets the connect prompt, whatever the recording list holds.
    	gotoRecordingsButton.setOnClickListener(new View.OnClickListener() {
    		/**
    		 * If device is not paired with Fetch then displays a message informing the user they must first connect,
    		 * otherwise if there are no recordings then informs the user that none are available,
    		 * and if there are recordings then goes to the recordings list screen.
    		 */
			public void onClick(View v) {
				// If device is not paired with Fetch then inform user they'll first have to connect before accessing recordings
				if(!FetchTvAppBase.getInstance().getConfigManager().isDevicePaired()) {
					DialogManager.getInstance().showDialog(DlnaTipActivity.this,
							R.drawable.icon,
							DlnaTipActivity.this.getString(R.string.connectionRequired),
							String.format(
									DlnaTipActivity.this.getString(R.string.connectionRequiredMyStuff),
									DlnaTipActivity.this.getString(R.string.recorded_tv_label)),
							DlnaTipActivity.this.getString(R.string.connect_button_label),
							DlnaTipActivity.this.getString(R.string.ok_button_label),
							new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							
							// Go to connect screen
							Intent intent = new Intent(DlnaTipActivity.this, ConnectActivity.class);
							// This screen is not finished, so Back from the connect screen returns
							// to the tip.
							startActivity(intent);
						}
					},
					new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
				} 
				else if(FetchTvAppBase.getInstance().getRecordingsManager().getRecordingList().length == 0) {
					DialogManager.getInstance().showDialog(DlnaTipActivity.this,
							R.drawable.icon,
							DlnaTipActivity.this.getString(R.string.no_recordings_available_title),
							String.format(
									DlnaTipActivity.this.getString(R.string.no_recordings_available_msg),
									DlnaTipActivity.this.getString(R.string.recorded_tv_label)),
							DlnaTipActivity.this.getString(R.string.ok_button_label),
							new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
				} 
				else {
					startActivity(new Intent(DlnaTipActivity.this, RecordedTVActivity.class));
				}
			}
    	});
    }
}
