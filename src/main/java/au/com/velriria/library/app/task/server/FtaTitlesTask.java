/*
 * Fetches title details for a list of catch-up content ids on a background thread and passes the
 * result to the callback on the UI thread. The request handler stores the event, request state and
 * response only when the request completed with a non-empty title map. onPostExecute forwards
 * those fields, not its argument, so any other outcome reaches the callback as three nulls.
 */
package au.com.velriria.library.app.task.server;

import android.os.AsyncTask;

import au.com.velriria.library.communication.entity.FtaTitlesResponse;
import au.com.velriria.library.communication.notification.IFtaTitlesCallback;
import au.com.velriria.library.communication.request.core.FtaTitles;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.RequestView;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.app.BaseActivity;

import java.util.List;

public class FtaTitlesTask extends AsyncTask<Void, Void, TaskEvent> {

    private IFtaTitlesCallback ftaTitlesCallback;
    private List<String> catchUpContentList = null;
    private BaseActivity mBaseActivity;
    private TaskEvent mTaskEvent;
    private RequestState mRequestState;
    private FtaTitlesResponse mTitlesResponse;

    public FtaTitlesTask(BaseActivity baseActivity, List<String> catchUpContentList, IFtaTitlesCallback ftaTitlesCallback) {
        this.catchUpContentList = catchUpContentList;
        this.ftaTitlesCallback = ftaTitlesCallback;
        this.mBaseActivity = baseActivity;
    }

    @Override
    protected TaskEvent doInBackground(Void... voids) {
        requestData();
        return mTaskEvent;
    }

    @Override
    protected void onPostExecute(TaskEvent taskEvent) {
        super.onPostExecute(taskEvent);
        if (mBaseActivity.isRunning()) {
            mBaseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The whole call is skipped if the activity has stopped running, so the caller
                    // gets no event in that case.
                    ftaTitlesCallback.onEvent( mTaskEvent, mRequestState, mTitlesResponse);
                }
            });
        }
    }

    private void requestData() {
        FtaTitles ftaTitles = new FtaTitles(catchUpContentList, RequestView.TitleCatchup, true, new IFtaTitlesCallback() {
            @Override
            public void onEvent(TaskEvent taskEvent, RequestState requestState, FtaTitlesResponse titlesResponse) {
                // A Completed event with a null response or a null or empty title map is dropped,
                // as are all other events, which leaves the fields null.
                if (taskEvent == TaskEvent.Completed && titlesResponse != null && titlesResponse.getTitleItemMap() != null && !titlesResponse.getTitleItemMap().isEmpty()) {
                   mTaskEvent = taskEvent;
                   mRequestState = requestState;
                   mTitlesResponse = titlesResponse;
                }
            }
        });
        ftaTitles.execute();
    }
}
