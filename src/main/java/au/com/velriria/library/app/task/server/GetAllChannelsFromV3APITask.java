/*
 * Requests all channels from the v3 API and passes the outcome, a map from string keys to title
 * items, to an AllChannelsTaskCallback. doInBackground resets the status, runs the request, and
 * turns any thrown exception into Error with that exception's message. The request's own callback
 * replaces or clears the map. onPostExecute forwards the status, message and map.
 */
package au.com.velriria.library.app.task.server;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import au.com.velriria.library.app.notification.AllChannelsTaskCallback;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.notification.IChannel10Callback;
import au.com.velriria.library.communication.request.core.AllChannelsRequestForV3API;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

import java.util.HashMap;
import java.util.Map;

public class GetAllChannelsFromV3APITask extends AsyncTask<Void, Void, TaskCallback> implements IChannel10Callback {

    private static final String TAG = "Channel10Task";
    private TaskCallback taskCallback;
    private String message;
    /**
     * Starts empty, so the receiver gets an empty map rather than null when the request supplies
     * nothing.
     */
    private Map<String, TitleItem> epgChannelMap = new HashMap<>();
    private AllChannelsTaskCallback simpleCallback;
    private Context baseActivity;

    public GetAllChannelsFromV3APITask(Context baseActivity, AllChannelsTaskCallback simpleCallback) {
        this.baseActivity = baseActivity;
        this.simpleCallback = simpleCallback;
    }

    @Override
    protected TaskCallback doInBackground(Void... params) {
        // Reset on each run: success is assumed unless the request throws.
        this.taskCallback = TaskCallback.Successful;
        this.message = null;
        try {
            getAllChannelsFromV3API();
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            taskCallback = TaskCallback.Error;
            message = ex.getMessage();
        }
        return taskCallback;
    }

    @Override
    protected void onPostExecute(final TaskCallback callback) {
        // Delivery is skipped when the context or the callback is null; on Error the callback
        // still receives the current map.
        if (baseActivity != null && simpleCallback != null) {
            simpleCallback.onEvent(callback, message, epgChannelMap);
        }
    }

    private void getAllChannelsFromV3API() {
        //Get all channels using APIv3
        new AllChannelsRequestForV3API(false, new IChannel10Callback() {
            @Override
            public void onEvent(TaskEvent taskEvent, RequestState requestState, Map<String, TitleItem> channel10Response) {
                // A successful non-null response replaces the map reference, and a successful null
                // response clears the existing map. UnexpectedException and UriInvalid also clear
                // it, while any other state leaves it unchanged.
                if (requestState == RequestState.Successful) {
                    if (channel10Response != null) {
                        epgChannelMap = channel10Response;
                    } else {
                        epgChannelMap.clear();
                    }
                } else if (requestState == RequestState.UnexpectedException || requestState == RequestState.UriInvalid) {
                    epgChannelMap.clear();
                }
            }
        }).execute();
    }

    @Override
    public void onEvent(TaskEvent taskEvent, RequestState requestState, Map<String, TitleItem> channel10Response) {
        if (taskEvent != TaskEvent.Completed) {
            TaskEvent event = TaskEvent.Error;
        }
    }
}
