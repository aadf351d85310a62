/*
 * Resolves the playback URL for an item and prefers a downloaded local file over the default URL
 * passed in. doInBackground reads the item from PersistentManager and calls findLocalURL, which
 * sets isLocal when it finds a file. onPostExecute then hands url and isLocal to the
 * IUrlTaskNotifier on the UI thread, but only while the activity reports that it is running.
 */
package au.com.velriria.library.video.download.task;

import android.content.Context;
import android.util.Log;

import au.com.velriria.library.utility.app.AsyncTask;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.video.download.manager.PersistentManager;
import au.com.velriria.library.video.download.notifier.IUrlTaskNotifier;
import au.com.velriria.library.video.entity.DownloadItem;
import au.com.velriria.library.video.util.VisualOnCommonFunctionality;
import au.com.velriria.library.video.util.type.ItemState;
import au.com.velriria.library.video.util.type.TaskCallbackState;

import java.util.ArrayList;
import java.util.List;

public class ItemUrlPathTask extends AsyncTask<Void, Void, TaskCallbackState> {
    private static final String TAG = "ItemUrlPathTask";
    private BaseActivity baseActivity;
    private String itemId;
    private String url;
    private boolean isLocal;

    private IUrlTaskNotifier taskNotifier;

    public ItemUrlPathTask(BaseActivity baseActivity, String itemId, String defaultUrl, IUrlTaskNotifier taskNotifier) {
        this.baseActivity = baseActivity;
        this.itemId = itemId;
        this.url = defaultUrl;
        this.taskNotifier = taskNotifier;
    }

    /**
     * This constructor leaves itemId, url and taskNotifier null; findLocalURL reads none of them.
     */
    public ItemUrlPathTask(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * Returns the first file listed under the item's local path. It returns null when the item is
     * null, is not in the Downloaded state, or has no files. Setting isLocal here is a side effect
     * that doInBackground relies on.
     */
    public String findLocalURL(final Context context, DownloadItem downloadItem) {
        boolean wantDownloaded = true;
        String url = null;

        if ( downloadItem != null && ItemState.intToType(downloadItem.getState()) == ItemState.Downloaded ) {
            List<String> files = new ArrayList<String>();
            VisualOnCommonFunctionality.getDownloadFiles(files, VisualOnCommonFunctionality.getItemLocalPath(context, downloadItem.getItemId()), wantDownloaded);

            if (files.size() > 0) {
                url = files.get(0);
                isLocal = true;
            }
        }

        return url;
    }

    @Override
    protected TaskCallbackState doInBackground(Void... params) {
        // Reset before the lookup so that isLocal is true only when this run found a local file.
        this.isLocal = false;
        try {
            DownloadItem downloadItem = PersistentManager.getInstance(baseActivity).getDownloadItemById(itemId);

            // Replaces the default URL only when a local file exists.
            String localUrl = findLocalURL(baseActivity, downloadItem);
            if (localUrl != null) {
                this.url = localUrl;
            }

            return TaskCallbackState.Successful;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return TaskCallbackState.Failed;
        }
    }

    @Override
    protected void onPostExecute(final TaskCallbackState taskCallbackState) {
        // If the activity isn't running, the callback is dropped and the notifier never hears the
        // result.
        if (baseActivity.isRunning()) {
            baseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    taskNotifier.onCallback(taskCallbackState, url, isLocal);
                }
            });
        }
    }
}
