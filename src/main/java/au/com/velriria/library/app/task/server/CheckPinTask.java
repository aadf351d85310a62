/*
 * Verifies a PIN and reports the outcome to an ISimpleCallback on the UI thread. With the network
 * available, the PIN is sent in a CheckPin request whose callback sets taskCallback or the error
 * title and message. Offline, it is compared with the PIN held by StateManager. doInBackground
 * then waits half a second before returning, and onPostExecute delivers the fields only if the
 * activity is still running.
 */
package au.com.velriria.library.app.task.server;

import android.os.AsyncTask;
import android.util.Log;

import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.entity.MessageInfo;
import au.com.velriria.library.app.notification.ISimpleCallback;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.entity.MetaResponse;
import au.com.velriria.library.communication.notification.IMetaCallback;
import au.com.velriria.library.communication.request.core.CheckPin;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.ResponseState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.ObjectTool;

public class CheckPinTask extends AsyncTask<Void, Void, TaskCallback> {

    private final static String TAG = "CheckPinTask";

    private BaseActivity baseActivity;
    private ISimpleCallback simpleCallback;
    private TaskCallback taskCallback = TaskCallback.Error;
    private String title;
    private String message;
    private String pin = null;

    public CheckPinTask(BaseActivity baseActivity, String pin, ISimpleCallback simpleCallback) {
        this.baseActivity = baseActivity;
        this.simpleCallback = simpleCallback;
        this.pin = pin;
    }

    @Override
    protected TaskCallback doInBackground(Void... params) {

        taskCallback = TaskCallback.Error;
        title = null;
        message = null;

        try {

            checkPin();
            // Runs after every check that does not throw, delaying the callback by 500 ms. It is
            // skipped when checkPin throws.
            provideUITimeToUIUpdate();

        } catch (Exception e) {
            Log.e(TAG, e.toString());
            // An exception counts as a PIN-flow error, the same as a failed request.
            setErrorNotification(ResponseState.Error, true);
        }

        return taskCallback;
    }

    @Override
    protected void onPostExecute(final TaskCallback taskCallback) {

        if (baseActivity.isRunning() == true) {

            baseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    simpleCallback.onEvent(taskCallback, title, message);
                }
            });
        }
    }

    private void checkPin() {

        if (DeviceManager.getInstance().isNetworkAvailable(baseActivity) == true) {

            CheckPin request = new CheckPin(pin, false, new IMetaCallback() {
                @Override
                public void onEvent(TaskEvent taskEvent, RequestState requestState, MetaResponse metaResponse) {

                    // Success needs both a Completed event and a Successful request state. A
                    // Completed event with any other request state leaves the result at Error,
                    // with title and message still null.
                    if (taskEvent == TaskEvent.Completed && requestState == RequestState.Successful) {

                        final ResponseState responseState = metaResponse.getResponseState();

                        if (responseState == ResponseState.OK) {

                            taskCallback = TaskCallback.Successful;

                        } else {
                            setErrorNotification(responseState, true);
                        }

                    } else if (taskEvent == TaskEvent.Error) {
                        setErrorNotification(ResponseState.Error, true);
                    }
                }
            });

            request.execute();
        } else {

            // Offline, the PIN is accepted only if a stored PIN exists and matches ignoring case.
            // For example, a stored "ab12" accepts "AB12", while a null or empty stored PIN
            // rejects every input.
            final String existingPin = StateManager.getInstance().getPin();
            if (ObjectTool.isNullOrEmpty(existingPin) == false && existingPin.equalsIgnoreCase(pin)) {
                taskCallback = TaskCallback.Successful;
            } else {
                // Offline failures use ErrorIncorrectPin with isPinFlow false, unlike the online
                // paths, which pass true.
                setErrorNotification(ResponseState.ErrorIncorrectPin, false);
            }
        }
    }

    /**
     * isPinFlow is passed to the error lookup together with the state, and the resulting
     * MessageInfo supplies the outcome and both strings.
     */
    private void setErrorNotification(ResponseState responseState, boolean isPinFlow) {
        final MessageInfo error = StateManager.getInstance().getErrorMessage(baseActivity, responseState, isPinFlow);
        taskCallback = error.getTaskCallback();
        title = baseActivity.getString(error.getTitleResId());
        message = baseActivity.getString(error.getMessageResId());
    }

    private void provideUITimeToUIUpdate() {
        try {
            // Failures of the sleep are logged and ignored, so an interrupt only shortens the
            // delay.
            Thread.sleep(500);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
