/*
 * Registers a DownloadItem with PersistentManager off the main thread, then signals the download
 * service. doInBackground looks the item up by its id. If a stored copy is in the Deleted,
 * DownloadAvailable or NotSet state, it is wiped and the given item is added in its place. If the
 * stored copy is in any other state, it is kept and nothing is added. onPostExecute posts a
 * NewDownloadTrigger on the EventBus whatever the result.
 */
package au.com.velriria.library.video.download.task;

import android.os.AsyncTask;
import android.util.Log;

import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.video.download.manager.PersistentManager;
import au.com.velriria.library.video.entity.DownloadItem;
import au.com.velriria.library.video.service.DownloadService;
import au.com.velriria.library.video.util.type.ItemState;
import au.com.velriria.library.video.util.type.TaskCallbackState;

public class DownloadNewItemTask extends AsyncTask<Void, Void, TaskCallbackState> {
    private static final String TAG = "DownloadNewItemTask";
    private BaseActivity baseActivity;
    DownloadItem downloadItem;

    public DownloadNewItemTask(BaseActivity baseActivity, DownloadItem downloadItem) {
        this.baseActivity = baseActivity;
        this.downloadItem = downloadItem;
    }

    @Override
    protected TaskCallbackState doInBackground(Void... params) {
        try {

            DownloadItem currentItem = PersistentManager.getInstance(baseActivity).getDownloadItemById(downloadItem.getItemId());

            if ( currentItem != null) {

                // Example: a stored item marked Deleted is purged and the new one is added, while
                // a stored item in any other state makes the method return early, so its stored
                // state is not overwritten.
                if ( currentItem.getState() == ItemState.Deleted.getValue() ||
                        currentItem.getState() == ItemState.DownloadAvailable.getValue() ||
                        currentItem.getState() == ItemState.NotSet.getValue()) {
                    PersistentManager.getInstance(baseActivity).completelyGetRidOfDownloadedItem(currentItem);
                } else {
                    // This time around, we get the item from the data store.
                    downloadItem = currentItem;
                    return TaskCallbackState.Successful;
                }
            }

            if (downloadItem != null) {
                PersistentManager.getInstance(baseActivity).addDownloadedItem(downloadItem);
            }

            return TaskCallbackState.Successful;
        } catch (Exception e) {
            // Any exception, including one thrown by the id lookup, yields Failed and clears
            // downloadItem.
            Log.e(TAG, e.toString());
            downloadItem = null;
            return TaskCallbackState.Failed;
        }
    }

    @Override
    protected void onPostExecute(TaskCallbackState taskCallbackState) {
        // This is posted even when the result is Failed, so the trigger fires after every run.
        EventBus.getInstance().post(new DownloadService.NewDownloadTrigger());
    }
}
