/*
 * Activates one or more entitlements off the UI thread and reports a single outcome to an
 * ISimpleCallback. The constructor used decides the mode. doInBackground sends a bulk request when
 * a URL was given, and otherwise a single-title or title-list request, with this object as the
 * response callback. The two onEvent overloads pass the response to validateActivate or
 * validateActivates. These either mark success and store the entitlements in EntitlementManager,
 * or fill taskCallback, title and message from StateManager's error lookup. onPostExecute then
 * hands those three fields to the callback.
 */
package au.com.velriria.library.app.task.server;

import android.os.AsyncTask;
import android.util.Log;

import au.com.velriria.library.app.common.EntitlementManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.entity.MessageInfo;
import au.com.velriria.library.app.notification.ISimpleCallback;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.entity.EntitlementResponse;
import au.com.velriria.library.communication.entity.EntitlementsResponse;
import au.com.velriria.library.communication.entity.MetaResponse;
import au.com.velriria.library.communication.entity.authenticate.Entitlement;
import au.com.velriria.library.communication.notification.IEntitlementCallback;
import au.com.velriria.library.communication.notification.IEntitlementsCallback;
import au.com.velriria.library.communication.request.core.ActivateEntitlement;
import au.com.velriria.library.communication.request.core.ActivateEntitlements;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.ResponseState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.app.BaseActivity;

import java.util.Collection;
import java.util.List;

public class ActivateItem extends AsyncTask<Void, Void, TaskCallback> implements IEntitlementCallback, IEntitlementsCallback {

    private final static String TAG = "ActivateItem";

    private BaseActivity baseActivity;
    private String titleId;
    private List<String> titleIdList;
    private String bulkActivateUrl;
    private ISimpleCallback simpleCallback;
    private TaskCallback taskCallback;
    private String title;
    private String message;

    public ActivateItem(BaseActivity baseActivity, String titleId, ISimpleCallback simpleCallback) {
        this.baseActivity = baseActivity;
        this.simpleCallback = simpleCallback;
        // Leaving titleIdList null is what lets activate() take the single-title branch.
        this.titleIdList = null;
        this.titleId = titleId;
        this.bulkActivateUrl = null;
    }

    public ActivateItem(BaseActivity baseActivity, List<String> titleIdList, ISimpleCallback simpleCallback) {
        this.baseActivity = baseActivity;
        this.simpleCallback = simpleCallback;
        this.titleIdList = titleIdList;
        // With titleId null, activate() sends the whole list through ActivateEntitlements.
        this.titleId = null;
        this.bulkActivateUrl = null;
    }

    /**
     * Only this constructor sets bulkActivateUrl, and a non-null URL is what sends doInBackground
     * down the bulk path; the other two constructors null it.
     */
    public ActivateItem(BaseActivity baseActivity, String bulkActivateUrl, List<String> titleIdList, ISimpleCallback simpleCallback) {
        this.baseActivity = baseActivity;
        this.bulkActivateUrl = bulkActivateUrl;
        this.simpleCallback = simpleCallback;
        this.titleIdList = titleIdList;
        this.titleId = null;
    }

    @Override
    protected TaskCallback doInBackground(Void... params) {

        // Error is the default outcome. Only a validated OK response carrying entitlements changes
        // it to Successful, and the error paths replace it with the value from the error lookup.
        taskCallback = TaskCallback.Error;
        title = null;
        message = null;

        try {

            if (bulkActivateUrl != null) {
                bulkActivate();
            } else {
                activate();
            }

        } catch (Exception e) {
            // An exception while building or running the request is reported as a generic
            // ResponseState.Error, so the callback still receives a title and message.
            Log.e(TAG, e.toString());
            validateErrorNotification(ResponseState.Error);
        }

        return taskCallback;
    }

    @Override
    protected void onPostExecute(final TaskCallback taskCallback) {

        // Without an activity there is no running check and no UI-thread hop, and the callback is
        // invoked directly from onPostExecute.
        if (baseActivity == null) {
            simpleCallback.onEvent(taskCallback, title, message);
            return;
        }

        // If the activity is no longer running, the callback is never invoked, so callers cannot
        // count on a result after the screen goes away.
        if (baseActivity.isRunning() == true) {
            baseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    simpleCallback.onEvent(taskCallback, title, message);
                }
            });
        }
    }

    private void bulkActivate() {

        boolean isDebug = false;
        ActivateEntitlements activateEntitlements = new ActivateEntitlements(bulkActivateUrl, titleIdList, isDebug, this);
        activateEntitlements.execute();
    }

    private void activate() {

        boolean isDebug = false;

        // The single request is used only when a titleId exists and no list was supplied. In every
        // other case the list is sent, which is the path the list constructor produces.
        if (titleId != null && titleIdList == null) {
            ActivateEntitlement activateEntitlement = new ActivateEntitlement(baseActivity, titleId, isDebug, this);
            activateEntitlement.execute();
        } else {
            ActivateEntitlements activateEntitlements = new ActivateEntitlements(baseActivity, titleIdList, isDebug, this);
            activateEntitlements.execute();
        }
    }

    /**
     * Three checks run in order: metadata present, state OK, entitlement present. Only when all
     * three pass is the result Successful and the entitlement added. A missing piece maps to
     * ResponseState.Error, while a non-OK state is passed through unchanged to the error lookup.
     */
    private void validateActivate(EntitlementResponse response) {

        final MetaResponse metaResponse = response.getMetaResponse();

        if (metaResponse != null) {

            final ResponseState responseState = metaResponse.getResponseState();

            if (responseState == ResponseState.OK) {

                final Entitlement entitlement = response.getEntitlement();

                if (entitlement != null) {
                    taskCallback = TaskCallback.Successful;
                    EntitlementManager.addEntitlement(entitlement);
                } else {
                    validateErrorNotification(ResponseState.Error);
                }

            } else {
                validateErrorNotification(responseState);
            }

        } else {
            validateErrorNotification(ResponseState.Error);
        }
    }

    private void validateErrorNotification(ResponseState responseState) {

        // StateManager turns the state into a MessageInfo holding the outcome and string resource
        // ids, so the outcome comes from that lookup rather than being fixed at Error.
        final MessageInfo error = StateManager.getInstance().getErrorMessage(baseActivity, responseState);

        taskCallback = error.getTaskCallback();

        // Resource strings need a context, so with no activity fixed English text is used instead.
        if (baseActivity == null) {
            title = "Connection Error";
            message = "Oops! Something went wrong.";
        } else {
            title = baseActivity.getString(error.getTitleResId());
            message = baseActivity.getString(error.getMessageResId());
        }
    }

    @Override
    public void onEvent(TaskEvent taskEvent, RequestState requestState, EntitlementResponse entitlementResponse) {

        // Events other than Completed and Error leave the result fields as they were.
        if (taskEvent == TaskEvent.Completed) {
            validateActivate(entitlementResponse);
        } else if (taskEvent == TaskEvent.Error) {
            validateErrorNotification(ResponseState.Error);
        }
    }

    @Override
    public void onEvent(TaskEvent taskEvent, RequestState requestState, EntitlementsResponse entitlementsResponse) {

        if (taskEvent == TaskEvent.Completed) {
            validateActivates(entitlementsResponse);
        } else if (taskEvent == TaskEvent.Error) {
            validateErrorNotification(ResponseState.Error);
        }
    }

    private void validateActivates(EntitlementsResponse response) {

        final MetaResponse metaResponse = response.getMetaResponse();

        if (metaResponse != null) {

            final ResponseState responseState = metaResponse.getResponseState();

            if (responseState == ResponseState.OK) {

                // The entitlements arrive as a map. A null or empty map on an OK response is
                // treated as a failure, so a call that activates nothing is not reported as
                // Successful.
                if (response.getEntitlement() != null && response.getEntitlement().isEmpty() == false) {

                    taskCallback = TaskCallback.Successful;

                    final Collection<Entitlement> entitlementList = response.getEntitlement().values();
                    // Every value in the map is added, whatever its key.
                    for (final Entitlement entitlement : entitlementList) {
                        EntitlementManager.addEntitlement(entitlement);
                    }

                } else {
                    validateErrorNotification(ResponseState.Error);
                }

            } else {
                validateErrorNotification(responseState);
            }

        } else {
            validateErrorNotification(ResponseState.Error);
        }
    }
}
