/*
 * Waits a given number of milliseconds on a background thread, then reports to an
 * ISimpleTaskNotifier. doInBackground returns Successful after a full sleep, or Failed if the
 * sleep is interrupted.
 */
package au.com.velriria.library.video.download.task;

import android.os.AsyncTask;
import android.util.Log;

import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.video.util.callback.ISimpleTaskNotifier;
import au.com.velriria.library.video.util.type.TaskCallbackState;

public class SleeperTask extends AsyncTask<Void, Void, TaskCallbackState> {
    private static final String TAG = "SleeperTask";
    private BaseActivity baseActivity;
    private long milliseconds;
    private ISimpleTaskNotifier taskNotifier;

    public SleeperTask(BaseActivity baseActivity, long milliseconds, ISimpleTaskNotifier taskNotifier) {
        this.baseActivity = baseActivity;
        this.milliseconds = milliseconds;
        this.taskNotifier = taskNotifier;
    }

    @Override
    protected TaskCallbackState doInBackground(Void... params) {
        try {
            Thread.sleep(milliseconds);
            return TaskCallbackState.Successful;
        } catch (InterruptedException e) {
            Log.e(TAG, e.toString());
            return TaskCallbackState.Failed;
        }
    }

    @Override
    protected void onPostExecute(TaskCallbackState taskCallbackState) {
        // The notifier always receives the state with null for both remaining arguments, and it is
        // called whether or not the sleep completed.
        taskNotifier.onCallback(taskCallbackState,null,null);
    }
}
