/*
 * Runs a loop on a worker thread until stopLongPoll is called. On each pass it can issue a
 * LongPoll request and can check network and Wi-Fi state, reporting every result to an
 * ISimpleCallback. Flags given to the constructor choose which checks run; the two-argument
 * constructor enables neither, so its loop only sleeps. A failed poll stores an error title and
 * message and sets longPollFailed, after which each pass reports that stored error instead of
 * sleeping. The last taskCallback is reported once more in onPostExecute.
 */
package au.com.velriria.library.app.task.server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import au.com.velriria.library.app.R;
import au.com.velriria.library.app.notification.ISimpleCallback;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.entity.MetaResponse;
import au.com.velriria.library.communication.notification.IMetaCallback;
import au.com.velriria.library.communication.request.core.LongPoll;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.ResponseState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.common.ObjectTool;

/**
 * This class handles the asynchronous task of making long poll calls.
 */
public class LongPollTask extends AsyncTask<Void , Void, TaskCallback>  {
    private final static String TAG = "LongPollTask";
    private Context mApplicationContext;
    private ISimpleCallback simpleCallback;
    /**
     * Starts as Error; only the poll callback changes it.
     */
    private TaskCallback taskCallback= TaskCallback.Error;
    private String title;
    private String message;
    /**
     * Nothing in this class clears it, so once set, every later pass reports the same error with
     * no 10-second pause between passes.
     */
    private boolean longPollFailed=false;
    private boolean checkInternetConnection=false;
    private boolean checkConcurrency=false;
    /**
     * volatile so the loop on the worker thread sees a stop requested from another thread.
     */
    private volatile boolean isRunning = true;

    public LongPollTask(Context mApplicationContext, ISimpleCallback simpleCallback) {
        this.simpleCallback = simpleCallback;
        this.mApplicationContext = mApplicationContext;
    }

    public LongPollTask(Context mApplicationContext, boolean checkConcurrency, boolean checkInternetConnection, ISimpleCallback simpleCallback) {
        this.simpleCallback = simpleCallback;
        this.mApplicationContext = mApplicationContext;
        this.checkInternetConnection = checkInternetConnection;
        this.checkConcurrency = checkConcurrency;
    }

    @Override
    protected TaskCallback doInBackground(Void... params) {
        // The loop ends only after stopLongPoll; a pass already under way finishes first,
        // including a sleep of up to 10 seconds.
        while (isRunning) {
            if(checkConcurrency){
                poll();
            }
            if(checkInternetConnection){
                checkForInternet(mApplicationContext);
            }
            if(longPollFailed){
                callbackOnUIThread(taskCallback,title,message);
            }else{
                try {
                    // Waits 10,000 ms between passes while no failure has been recorded; an
                    // interruption is logged and the loop carries on.
                    Thread.sleep(10000);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
        return taskCallback;
    }

    /**
     * Reports on every pass, not only when the state changes: NetConnectionBack comes after a
     * Wi-Fi report when the active network is connected, and NetConnectionGone otherwise, each
     * with an empty title and message.
     */
    private void checkForInternet(Context applicationContext)
    {
        ConnectivityManager cm = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnected())
        {
            checkForWifi(applicationContext);
            callbackOnUIThread(TaskCallback.NetConnectionBack,"","");
        }
        else
        {
            callbackOnUIThread(TaskCallback.NetConnectionGone,"","");
        }
    }

    /**
     * Reports WifiIsBack or WifiGone from WifiManager.isWifiEnabled(), which gives the radio's
     * enabled state.
     */
    private void checkForWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifiManager.isWifiEnabled())
        {
            callbackOnUIThread(TaskCallback.WifiIsBack,"","");
        }
        else
        {
            callbackOnUIThread(TaskCallback.WifiGone,"","");
        }
    }

    @Override
    protected void onPostExecute(TaskCallback taskCallback) {
        callbackOnUIThread(taskCallback, title, message);
    }

    /**
     * Called from both doInBackground and onPostExecute, so the callback runs on whichever thread
     * calls this method; it is skipped when no callback is set.
     */
    private void callbackOnUIThread(final TaskCallback taskCallback, final String title, final String message) {
            if (null != simpleCallback)
                simpleCallback.onEvent(taskCallback, title, message);
    }

    /**
     * OK marks the task Successful. Any other server state stores the server's message as an
     * error, and UriInvalid stores a generic error. Other request states leave the fields as they
     * are.
     */
    private void poll() {
        LongPoll longPoll = new LongPoll(false, new IMetaCallback() {
            @Override
            public void onEvent(TaskEvent type, RequestState requestState, MetaResponse meta) {
                if(requestState == RequestState.Successful) {
                    ResponseState responseState = meta.getResponseState();

                    if(responseState == ResponseState.OK) {
                        taskCallback = TaskCallback.Successful;
                    } else {
                        String msg = meta.getMessage();
                        setErrorNotification(responseState, msg);
                    }
                } else if(requestState == RequestState.UriInvalid) {
                    setErrorNotification(ResponseState.Error, null);
                }
            }
        });

        longPoll.execute();
    }

    private void setErrorNotification(ResponseState state, String message) {
        // The generic resource is used unless the state is NotAuthenticated.
        int errorResId = R.string.label_oops_something_went_wrong;

        if(state == ResponseState.NotAuthenticated)
            errorResId = R.string.label_error_not_authenticated;

        // The title is always the generic error label; the message comes from ObjectTool.getValue,
        // given the server text and the chosen resource id.
        this.title = mApplicationContext.getString(R.string.label_error);
        this.message = ObjectTool.getValue(mApplicationContext, message, errorResId);
        longPollFailed=true;
    }

    /**
     * Can swap or clear the callback while the loop runs; when it is null, reports are dropped.
     */
    public void setSimpleCallback(ISimpleCallback simpleCallback) {
        this.simpleCallback = simpleCallback;
    }

    public void stopLongPoll(){
        isRunning=false;
    }

}
