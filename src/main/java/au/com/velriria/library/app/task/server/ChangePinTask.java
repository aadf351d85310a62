/*
 * Changes the user's PIN on a worker thread by running a ChangePin request, then reports the
 * outcome to an ISimpleCallback on the UI thread. doInBackground resets the shared result fields
 * and runs the request. The request callback writes taskCallback, title and message, and
 * onPostExecute later reads them. When the server answers OK, the new PIN is also stored in
 * StateManager. Any other outcome is turned into an error title and message from StateManager's
 * MessageInfo for that response state.
 */
package au.com.velriria.library.app.task.server;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.entity.MessageInfo;
import au.com.velriria.library.app.notification.ISimpleCallback;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.entity.MetaResponse;
import au.com.velriria.library.communication.notification.IMetaCallback;
import au.com.velriria.library.communication.request.core.ChangePin;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.ResponseState;
import au.com.velriria.library.communication.type.TaskEvent;

/**
 * This class handles the asynchronous task of changing a users pin.
 */

public class ChangePinTask extends AsyncTask<Void, Void, TaskCallback> {
    private final static String TAG = "ChangePinTask";
    private Activity activity;
    private ISimpleCallback simpleCallback;
    private TaskCallback taskCallback;
    private String title;
    private String message;
    private String pin;

    public ChangePinTask(Activity activity, String pin, ISimpleCallback simpleCallback) {
        this.activity = activity;
        this.simpleCallback = simpleCallback;
        this.pin = pin;
    }

    @Override
    protected TaskCallback doInBackground(Void... params) {
        // Reset on each run so a title or message from an earlier outcome is not reported again;
        // Error stays as the result unless the request callback changes it.
        taskCallback = TaskCallback.Error;
        title = null;
        message = null;

        try {
            changePin();
        } catch (Exception e) {
            Log.e(TAG, e.toString());

            // Exceptions from building or running the request are logged and reported as the
            // generic Error message.
            setErrorNotification(ResponseState.Error);
        }

        // This holds what the request callback had set by the time execute() returned; otherwise
        // it is still Error.
        return taskCallback;
    }

    @Override
    protected void onPostExecute(final TaskCallback callback) {
        // With no activity the callback is never called, because the outcome is dropped.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    simpleCallback.onEvent(callback, title, message);
                }
            });
        }
    }

    private void changePin() {
        ChangePin changePin = new ChangePin(pin, false, new IMetaCallback() {
            @Override
            public void onEvent(TaskEvent type, RequestState requestState, MetaResponse meta) {
                // Only a successful request looks at the server's response state; OK also saves
                // the PIN locally so local state matches the server.
                if (requestState == RequestState.Successful) {
                    ResponseState responseState = meta.getResponseState();

                    if (responseState == ResponseState.OK) {
                        StateManager.getInstance().setPin(pin);
                        taskCallback = TaskCallback.Successful;
                    } else {
                        setErrorNotification(responseState);
                    }
                } else if (type == TaskEvent.Error) { // Unexpected Exception or Internet Connection Error
                    setErrorNotification(ResponseState.Error);
                }
            }
        });
        changePin.execute();
    }

    /**
     * The callback value and both strings all come from the MessageInfo for the state; the
     * resource ids are resolved through the activity, so the activity is needed here.
     */
    private void setErrorNotification(ResponseState state) {
        MessageInfo messageInfo = StateManager.getInstance().getErrorMessage(activity, state);
        taskCallback = messageInfo.getTaskCallback();
        title = activity.getString(messageInfo.getTitleResId());
        message = activity.getString(messageInfo.getMessageResId());
    }
}
