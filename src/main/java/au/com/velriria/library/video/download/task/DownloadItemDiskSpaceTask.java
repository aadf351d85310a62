package au.com.velriria.library.video.download.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import au.com.velriria.library.video.download.notifier.IBooleanTaskNotifier;
import au.com.velriria.library.video.util.DownloadFunctionality;
import au.com.velriria.library.video.util.VisualOnCommonFunctionality;
import au.com.velriria.library.video.util.type.TaskCallbackState;

/**
 * This AsyncTask checks in the background whether there is enough disk space
 * to download an item of the given size
 */
public class DownloadItemDiskSpaceTask extends AsyncTask<Void, Void, TaskCallbackState>
{
    /**
     * Kept within the 23-character tag limit that older Android releases enforce.
     */
    private static final String TAG = "DloadItemDiskSpaceTask";

    /** The event listener for this task */
    private IBooleanTaskNotifier taskNotifier;

    /** The activity used by this task */
    private Activity activity;

    /** The item size */
    private long itemSize;

    /** The disk space availability state */
    private boolean diskSpaceAvailable;

    /**
     * The constructor for this AsyncTask
     * @param baseActivity  The activity to use for this AsyncTask
     * @param itemSize      The item size
     * @param taskNotifier  The task notifier
     */
    public DownloadItemDiskSpaceTask(final Activity baseActivity, final long itemSize,
        final IBooleanTaskNotifier taskNotifier)
    {
        this.activity = baseActivity;

        this.itemSize = itemSize;

        this.taskNotifier = taskNotifier;
    }

    @Override
    protected TaskCallbackState doInBackground(final Void... params)
    {
        // The default callback state
        TaskCallbackState callbackState = TaskCallbackState.Failed;

        // Obtain the item download disk space availability state
        diskSpaceAvailable = false;
        // Any exception leaves diskSpaceAvailable false and returns Failed, so callers should
        // check the state before trusting the boolean.
        try
        {
            diskSpaceAvailable = isDiskSpaceAvailable();

            callbackState = TaskCallbackState.Successful;
        }
        catch (Exception excp)
        {
            Log.e(TAG, excp.toString());
        }

        return callbackState;
    }

    /**
     * This already runs on the UI thread, so runOnUiThread runs the callback at once. No callback
     * is sent when activity is null.
     */
    @Override
    protected void onPostExecute(final TaskCallbackState taskCallbackState)
    {
        // If we have an activity
        if (activity != null)
        {
            // Report this task as finished on the UI thread
            activity.runOnUiThread(() -> taskNotifier.onCallback(taskCallbackState, diskSpaceAvailable));
        }
    }

    /**
     * Runs on the background thread and compares itemSize with the space available at the HLS
     * content path.
     */
    private boolean isDiskSpaceAvailable()
    {
        String hlsContentPath = VisualOnCommonFunctionality.getHlsContentPath(activity);

        return DownloadFunctionality.hasEnoughDiskSpace(activity, hlsContentPath, itemSize);
    }
}
