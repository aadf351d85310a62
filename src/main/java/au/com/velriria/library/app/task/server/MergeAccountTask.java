/*
 * Sends a MergeAccounts request on a worker thread, carrying the code and PIN of the account to be
 * deactivated. The outcome and an error title and message go to an ISimpleCallback on the UI
 * thread. The request callback writes taskCallback, title and message; doInBackground returns the
 * first, and onPostExecute reads all three. Error text comes from StateManager's MessageInfo for
 * the response state.
 */
package au.com.velriria.library.app.task.server;

import android.app.Activity;
import android.os.AsyncTask;

import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.entity.MessageInfo;
import au.com.velriria.library.app.notification.ISimpleCallback;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.entity.MetaResponse;
import au.com.velriria.library.communication.notification.IMetaCallback;
import au.com.velriria.library.communication.request.core.MergeAccounts;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.ResponseState;
import au.com.velriria.library.communication.type.TaskEvent;

/**
 * This class handles the asynchronous task of making request to backend to join two accounts.
 */

public class MergeAccountTask extends AsyncTask<Void, Void, TaskCallback> {
    private String deactivatedCode;
    private String deactivatedAccountPin;
    private Activity activity;
    private ISimpleCallback simpleCallback;
    /**
     * Stays Error if the request callback never runs or reports a request state it does not
     * handle; in that case title and message stay null.
     */
    private TaskCallback taskCallback = TaskCallback.Error;
    private String title;
    private String message;

    public MergeAccountTask(Activity activity, String code, String pin, ISimpleCallback simpleCallback) {
        this.activity = activity;
        this.simpleCallback = simpleCallback;
        this.deactivatedAccountPin = pin;
        this.deactivatedCode = code;
    }

    @Override
    protected TaskCallback doInBackground(Void... params) {
        mergeAccount();
        // The value is whatever the request callback had set by the time execute() returned.
        return taskCallback;
    }

    @Override
    protected void onPostExecute(final TaskCallback callback) {
        // With no activity the outcome is dropped and the callback is never called.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    simpleCallback.onEvent(callback, title, message);
                }
            });
        }
    }

    private void mergeAccount() {
        MergeAccounts mergeAccounts = new MergeAccounts(deactivatedCode, deactivatedAccountPin, false, new IMetaCallback() {
            @Override
            public void onEvent(TaskEvent type, RequestState requestState, MetaResponse meta) {
                if (requestState == RequestState.Successful) {
                    // A successful request with no meta response is reported as a generic Error.
                    if (meta != null) {
                        ResponseState responseState = meta.getResponseState();

                        if (responseState == ResponseState.OK) {
                            taskCallback = TaskCallback.Successful;
                        } else {
                            String msg = meta.getMessage();
                            setErrorNotification(responseState, msg);
                        }
                    } else {
                        setErrorNotification(ResponseState.Error, null);
                    }
                } else if (requestState == RequestState.UnexpectedException || requestState == RequestState.UriInvalid) {
                    setErrorNotification(ResponseState.Error, null);
                }
            }
        });

        mergeAccounts.execute();
    }

    /**
     * The callback value also comes from MessageInfo, so an error state may map to a TaskCallback
     * other than Error; the resources are resolved through the activity.
     */
    private void setErrorNotification(ResponseState state, String message) {
        MessageInfo messageInfo = StateManager.getInstance().getErrorMessage(activity, state);
        taskCallback = messageInfo.getTaskCallback();
        title = activity.getString(messageInfo.getTitleResId());
        this.message = activity.getString(messageInfo.getMessageResId());
    }

}
