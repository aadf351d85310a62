/*
 * Invalidates the account's authentication on the server on a background thread and reports the
 * outcome to an ISimpleCallback on the UI thread. The request handler sets taskCallback to
 * Successful on an OK response, or fills the shared title and message for an error. onPostExecute
 * passes taskCallback, title and message on only if the activity is still running.
 */
package au.com.velriria.library.app.task.server;

import android.os.AsyncTask;

import au.com.velriria.library.app.R;
import au.com.velriria.library.app.notification.ISimpleCallback;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.entity.MetaResponse;
import au.com.velriria.library.communication.notification.IMetaCallback;
import au.com.velriria.library.communication.request.core.InvalidateAuthentication;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.ResponseState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.ObjectTool;

public class LogoutAllDevices extends AsyncTask<Void,Void,TaskCallback> {


    private BaseActivity baseActivity;
    private ISimpleCallback simpleCallback;

    private String title;
    private String message;
    /**
     * Starts as Error and is only ever changed to Successful, so every error path reports Error.
     */
    private TaskCallback taskCallback = TaskCallback.Error;

    public LogoutAllDevices(BaseActivity baseActivity, ISimpleCallback simpleCallback) {
        this.baseActivity = baseActivity;
        this.simpleCallback = simpleCallback;
    }

    @Override
    protected TaskCallback doInBackground(Void... voids) {

        invalidateLogin();

        return taskCallback;
    }

    @Override
    protected void onPostExecute(final TaskCallback taskCallback) {
        if (baseActivity.isRunning()) {
            baseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    simpleCallback.onEvent(taskCallback, title, message);
                }
            });
        }
    }

    /**
     * A Successful request with a non-OK state uses the server's message, while
     * UnexpectedException or UriInvalid uses the generic message. Any other request state sets
     * nothing, leaving Error with a null title and message.
     */
    private void invalidateLogin() {
        InvalidateAuthentication invalidateAuthentication = new InvalidateAuthentication(false, new IMetaCallback() {
            @Override
            public void onEvent(TaskEvent taskEvent, RequestState requestState, MetaResponse metaResponse) {
                if (requestState == RequestState.Successful) {
                    ResponseState responseState = metaResponse.getResponseState();

                    if (responseState == ResponseState.OK) {
                        taskCallback = TaskCallback.Successful;
                    } else {
                        String errorMessage = metaResponse.getMessage();
                        setErrorNotification(responseState, errorMessage);
                    }
                } else if (requestState == RequestState.UnexpectedException || requestState == RequestState.UriInvalid) {
                    setErrorNotification(ResponseState.Error, null);
                }
            }
        });

        invalidateAuthentication.execute();
    }

    /**
     * Chooses the message resource from the state: UnableToInvalidate gets its own string and all
     * other states get the generic one. It never touches taskCallback.
     */
    private void setErrorNotification(ResponseState responseState, String errorMessage) {
        int errorMessageResId = R.string.label_oops_something_went_wrong;

        if(responseState == ResponseState.UnableToInvalidate) {
            errorMessageResId = R.string.label_error_unable_to_change_pin;
        }

        title = baseActivity.getString(R.string.label_error);
        message = ObjectTool.getValue(baseActivity, errorMessage, errorMessageResId);
    }
}
