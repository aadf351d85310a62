/*
 * Sends an unsubscribe request for one plan and hands the outcome to an ISimpleCallback on the UI
 * thread. doInBackground starts an Unsubscribe request whose IMetaCallback writes the shared
 * taskCallback, title and message fields, then returns taskCallback for onPostExecute to deliver.
 * The result is Successful only when the request succeeds and the server answers OK. Title and
 * message are set only on error paths and stay null on success.
 */
package au.com.velriria.library.app.task.server;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import au.com.velriria.library.app.R;
import au.com.velriria.library.app.notification.ISimpleCallback;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.entity.MetaResponse;
import au.com.velriria.library.communication.notification.IMetaCallback;
import au.com.velriria.library.communication.request.core.Unsubscribe;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.ResponseState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.common.ObjectTool;

public class UnsubscribeTask extends AsyncTask<Void, Void, TaskCallback>
{
    private Activity activity;
    private String planId;
    private ISimpleCallback simpleCallback;
    private String title, message;
    /**
     * Error is the starting value, so request states the callback does not handle leave the task
     * reporting Error with a null title and message.
     */
    private TaskCallback taskCallback = TaskCallback.Error;

    public UnsubscribeTask(Activity activity, String planId, ISimpleCallback simpleCallback)
    {
        this.activity = activity;
        this.simpleCallback = simpleCallback;
        this.planId = planId;
    }

    @Override
    protected TaskCallback doInBackground(Void... voids)
    {
        unsubscribeRequest();
        return taskCallback;
    }

    @Override
    protected void onPostExecute(final TaskCallback result)
    {
        if(this.activity != null)
        {
            this.activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    simpleCallback.onEvent(result, title, message);
                }
            });
        }
    }

    private void unsubscribeRequest()
    {
        new Unsubscribe(this.planId, false, new IMetaCallback()
        {
            public static final String TAG = "Unsubscribe";

            @Override
            public void onEvent(TaskEvent taskEvent, RequestState requestState, MetaResponse metaResponse)
            {
                if(requestState == RequestState.Successful)
                {
                    ResponseState responseState = metaResponse.getResponseState();
                    if(responseState == ResponseState.OK)
                    {
                        try
                        {
                            // Waits 5000 ms before recording success; if the sleep is interrupted,
                            // the exception is only logged and success is still recorded.
                            Thread.sleep(5000);
                        }
                        catch (Exception e)
                        {
                            Log.e(TAG, e.toString());
                        }

                        taskCallback = TaskCallback.Successful;
                    }
                    else
                    {
                        String message = metaResponse.getMessage();
                        setErrorNotification(responseState, message);
                    }
                }
                else if(requestState == RequestState.UnexpectedException || requestState == RequestState.UriInvalid)
                {
                    // These states carry no server message, so null is passed and only the
                    // fallback resource is available.
                    setErrorNotification(ResponseState.Error, null);
                }
            }
        }).execute();
    }

    /**
     * Picks a fallback string resource from the response state, with its own label for
     * UnableToSubscribe and the generic one for every other state, and lets ObjectTool combine it
     * with the given message.
     */
    private void setErrorNotification(final ResponseState responseState, final String msg)
    {
        int errorMessageRes = R.string.label_oops_something_went_wrong;
        if(responseState == ResponseState.UnableToSubscribe)
        {
            errorMessageRes = R.string.label_unable_to_invalidate_authentication;
        }

        this.title = this.activity.getString(R.string.label_error);
        this.message = ObjectTool.getValue(this.activity, msg, errorMessageRes);
    }
}
