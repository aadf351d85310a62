/*
 * Buys a VOD title on a background thread and, on success, removes it from the wish list. The task
 * passes itself as the PurchaseVod callback, so onEvent records the entitlement or the error into
 * taskCallback, title and message. doInBackground returns that result, and onPostExecute passes it
 * to the ISimpleCallback on the UI thread if the activity is still running. The wish-list removal
 * starts only when purchase returns with taskCallback Successful, and its result does not change
 * what the caller is told.
 */
package au.com.velriria.library.app.task.server;

import android.os.AsyncTask;
import android.util.Log;

import au.com.velriria.library.app.common.EntitlementManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.common.WishListManager;
import au.com.velriria.library.app.entity.MessageInfo;
import au.com.velriria.library.app.notification.ISimpleCallback;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.entity.EntitlementResponse;
import au.com.velriria.library.communication.entity.MetaResponse;
import au.com.velriria.library.communication.entity.WishListResponse;
import au.com.velriria.library.communication.notification.IEntitlementCallback;
import au.com.velriria.library.communication.notification.IWishListCallback;
import au.com.velriria.library.communication.request.core.PurchaseVod;
import au.com.velriria.library.communication.request.core.WishList;
import au.com.velriria.library.communication.type.ContentFormat;
import au.com.velriria.library.communication.type.RequestAction;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.ResponseState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.video.util.VisualOnCommonFunctionality;

public class PurchaseItem extends AsyncTask<Void, Void, TaskCallback> implements IEntitlementCallback {

    private static final String TAG = "PurchaseItem";

    private final BaseActivity baseActivity;
    private final ISimpleCallback simpleCallBack;
    private final int titleId;
    private String wishListId;
    private final ContentFormat contentFormat;
    private final String pin;
    private final int duration;
    private final boolean useCredit;

    private TaskCallback taskCallback;
    private String title;
    private String message;
    private Double advertisedPrice;

    public PurchaseItem(BaseActivity baseActivity, int titleId, String wishListId, ContentFormat contentFormat, int duration, boolean useCredit, String pin, Double advertisedPrice, ISimpleCallback simpleCallBack) {
        this.baseActivity = baseActivity;
        this.simpleCallBack = simpleCallBack;
        this.titleId = titleId;
        this.wishListId = wishListId;
        this.contentFormat = contentFormat;
        this.pin = pin;
        this.duration = duration;
        this.useCredit = useCredit;
        this.advertisedPrice = advertisedPrice;
    }

    @Override
    protected TaskCallback doInBackground(Void... voids) {
        // Resets the outcome so that Error, with no title or message, is returned if the purchase
        // handler sets nothing.
        taskCallback = TaskCallback.Error;
        title = null;
        message = null;

        try {
            purchase();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            setErrorNotification(ResponseState.Error, null);
        }

        String titleId = String.valueOf(this.titleId);
        // The remove request sends the numeric title id as text. The local entry is checked and
        // removed by wishListId, and only after the remove request completes successfully.
        if (taskCallback == TaskCallback.Successful && WishListManager.getInstance().isWishListed(wishListId)) {
            WishList wishList = new WishList(titleId, RequestAction.Remove, false, new IWishListCallback() {
                @Override
                public void onEvent(TaskEvent taskEvent, RequestState requestState, WishListResponse wishListResponse) {
                    if (taskEvent == TaskEvent.Completed && requestState == RequestState.Successful) {
                        WishListManager.getInstance().removeWishListItem(wishListId);
                    }
                }
            });

            wishList.execute();
        }

        return taskCallback;
    }

    private void purchase() {
        DeviceManager deviceManager = DeviceManager.getInstance();
        String deviceKey = deviceManager.getLabel(baseActivity);
        String os = deviceManager.getOs(baseActivity);
        // The device label, OS and DRM identifier are sent with the purchase; the advertised price
        // is sent as text, so 4.99 becomes "4.99".
        String drmUniqueIdentifier = VisualOnCommonFunctionality.getDRMUniqueIdentifier(baseActivity);

        PurchaseVod purchaseVod = new PurchaseVod(baseActivity, titleId, contentFormat, duration, useCredit, pin, false, deviceKey, os, drmUniqueIdentifier , String.valueOf(advertisedPrice), this);
        purchaseVod.execute();
    }

    @Override
    protected void onPostExecute(final TaskCallback taskCallback) {
        if (baseActivity.isRunning()) {
            baseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    simpleCallBack.onEvent(taskCallback, title, message);
                }
            });
        }
    }

    /**
     * Success needs a Completed event, a Successful request and a non-null entitlement, which is
     * added to EntitlementManager before the result is marked Successful. Otherwise, on Error or
     * Completed, the meta response's state and message are used when present, else a plain Error
     * with no message. Other events are ignored.
     */
    @Override
    public void onEvent(TaskEvent taskEvent, RequestState requestState, EntitlementResponse entitlementResponse) {
        if (taskEvent == TaskEvent.Completed && requestState == RequestState.Successful && entitlementResponse.getEntitlement() != null) {
            EntitlementManager.addEntitlement(entitlementResponse.getEntitlement());

            taskCallback = TaskCallback.Successful;
        } else if (taskEvent == TaskEvent.Error || taskEvent == TaskEvent.Completed){
            ResponseState responseState = ResponseState.Error;
            MetaResponse metaResponse = entitlementResponse.getMetaResponse();
            String message = null;

            if(metaResponse != null) {
                responseState = metaResponse.getResponseState();
                message = metaResponse.getMessage();
            }

            setErrorNotification(responseState, message);
        }
    }

    /**
     * StateManager maps the state to a MessageInfo that sets taskCallback and the title. The
     * server's message wins when non-empty; otherwise the MessageInfo's string is used. Example:
     * state Error with null text gives the MessageInfo's own title and message.
     */
    private void setErrorNotification(ResponseState responseState, String errorMessage) {
        MessageInfo messageInfo = StateManager.getInstance().getErrorMessage(baseActivity, responseState);

        taskCallback = messageInfo.getTaskCallback();
        title = baseActivity.getString(messageInfo.getTitleResId());

        if (!ObjectTool.isNullOrEmpty(errorMessage)) {
            this.message = errorMessage;
        } else {
            this.message = baseActivity.getString(messageInfo.getMessageResId());
        }
    }
}
