/*
 * Adds an item to, or removes it from, the server-side wish list and mirrors the change in the
 * shared WishListManager, then reports a message to an ISimpleCallback on the UI thread.
 * doInBackground resets the result and starts a WishList request with this object as its
 * IWishListCallback. onEvent sends Completed responses to validateResponse and Error events to the
 * error path. The task itself returns null, so results reach the caller only through
 * sendCallbackMessage.
 */
package au.com.velriria.library.app.task.server;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import au.com.velriria.library.app.R;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.common.WishListManager;
import au.com.velriria.library.app.entity.MessageInfo;
import au.com.velriria.library.app.notification.ISimpleCallback;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.entity.MetaResponse;
import au.com.velriria.library.communication.entity.WishListResponse;
import au.com.velriria.library.communication.notification.IWishListCallback;
import au.com.velriria.library.communication.request.core.WishList;
import au.com.velriria.library.communication.type.RequestAction;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.ResponseState;
import au.com.velriria.library.communication.type.TaskEvent;

public class WishListItem extends AsyncTask<Void, Void, Void> implements IWishListCallback
{
    private static final String TAG = "WishListItem";
    private Activity activity;
    private String message, itemId;
    private TaskCallback taskCallback;
    private boolean addToWishList;
    private ISimpleCallback simpleCallback;

    public WishListItem(Activity activity, String itemId, boolean addToWishList, ISimpleCallback simpleCallback)
    {
        this.activity = activity;
        this.simpleCallback = simpleCallback;
        this.itemId = itemId;
        this.addToWishList = addToWishList;
    }

    @Override
    protected Void doInBackground(Void... voids)
    {
        // Each run starts from Error with no message, so a report sent before anything else is set
        // counts as a failure.
        this.taskCallback = TaskCallback.Error;
        this.message = null;

        try
        {
            requestWatchList();
        }
        catch (Exception e)
        {
            // A failure while starting the request is reported at once as a generic error.
            Log.e(TAG, e.toString());
            setErrorNotification(ResponseState.Error);
            sendCallbackMessage();
        }

        return null;
    }

    private void requestWatchList()
    {
        // The same flag later decides the local list change and the label: true adds, false
        // removes.
        RequestAction action = this.addToWishList ? RequestAction.Add : RequestAction.Remove;
        new WishList(this.itemId, action, false, this).execute();
    }

    private void validateResponse(WishListResponse wishListResponse)
    {
        MetaResponse metaResponse = wishListResponse.getMetaResponse();
        // A response without meta data is treated as a generic error.
        if(metaResponse != null)
        {
            ResponseState responseState = metaResponse.getResponseState();
            if(responseState == ResponseState.OK)
            {
                this.taskCallback = TaskCallback.Successful;
                WishListManager wishListManager = WishListManager.getInstance();
                int messageRes = R.string.label_added_to_wishlist;
                if(this.addToWishList)
                {
                    // The item is stored with the timestamp from the server's meta response.
                    wishListManager.addWishListItem(this.itemId, metaResponse.getTimestamp());
                }
                else
                {
                    messageRes = R.string.label_removed_from_wishlist;
                    wishListManager.removeWishListItem(this.itemId);
                }

                this.message = this.activity.getString(messageRes);
            }
            else
            {
                setErrorNotification(responseState);
            }
        }
        else
        {
            setErrorNotification(ResponseState.Error);
        }

        // Every branch above ends here, so each completed response produces one report, success or
        // not.
        sendCallbackMessage();
    }

    private void sendCallbackMessage()
    {
        if(this.activity != null)
        {
            this.activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    simpleCallback.onEvent(taskCallback, null, message);
                }
            });
        }
    }

    private void setErrorNotification(ResponseState responseState)
    {
        // StateManager supplies both the result and the message resource, so an error state need
        // not map to TaskCallback.Error.
        MessageInfo messageInfo = StateManager.getInstance().getErrorMessage(this.activity, responseState);
        this.taskCallback = messageInfo.getTaskCallback();
        this.message = this.activity.getString(messageInfo.getMessageResId());
    }

    @Override
    public void onEvent(TaskEvent taskEvent, RequestState requestState, WishListResponse wishListResponse)
    {
        // Other task events send nothing; the caller hears back only on completion or error.
        if(taskEvent == TaskEvent.Completed)
        {
            validateResponse(wishListResponse);
        }
        else if(taskEvent == TaskEvent.Error)
        {
            setErrorNotification(ResponseState.Error);
            sendCallbackMessage();
        }
    }
}
