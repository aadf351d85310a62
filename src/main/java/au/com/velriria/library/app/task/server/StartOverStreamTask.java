/*
 * Requests the start-over stream for an EPG program on a background thread and reports it to the
 * callback once the task finishes.
 */
package au.com.velriria.library.app.task.server;

import android.os.AsyncTask;

import au.com.velriria.library.communication.entity.StartOverStream;
import au.com.velriria.library.communication.notification.IStartOverCallback;
import au.com.velriria.library.communication.request.core.StartOverStreamRequest;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

public class StartOverStreamTask extends AsyncTask<Void, Void, Void> {
    private final String epgProgramId;
    private IStartOverCallback iStartOverCallback;
    private StartOverStream mStartOverStream = null;

    public StartOverStreamTask(final String epgProgramId,final IStartOverCallback iStartOverCallback){
        this.iStartOverCallback = iStartOverCallback;
        this.epgProgramId = epgProgramId;
    }


    @Override
    protected Void doInBackground(Void... voids) {
        StartOverStreamRequest startOverStreamRequest = new StartOverStreamRequest(false, epgProgramId, new IStartOverCallback() {
            @Override
            public void onEvent(TaskEvent taskEvent, RequestState requestState, StartOverStream startOverStream) {
                // Stores the stream whatever the event or request state, so any non-null stream
                // counts as success below.
                mStartOverStream = startOverStream;

            }
        });
        startOverStreamRequest.execute();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The result depends only on whether a stream was received: non-null gives Completed, and
        // null gives Error with a null stream, both with RequestState.Successful. No
        // activity-running check is made.
        if (mStartOverStream != null) {
            iStartOverCallback.onEvent(TaskEvent.Completed, RequestState.Successful, mStartOverStream);
        } else {
            iStartOverCallback.onEvent(TaskEvent.Error, RequestState.Successful, mStartOverStream);
        }
    }
}
