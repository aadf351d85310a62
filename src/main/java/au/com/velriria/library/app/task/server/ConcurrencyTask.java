/*
 * Asks the server whether this device may use one item or a list of items, then reports the
 * outcome to a callback. doInBackground builds and executes a Concurrency request. Its response
 * handler fills the shared fields (devices, switch-out counts, limit, expiry, title, message) and
 * sets taskCallback, which starts as Error. onPostExecute passes those fields to the single-item
 * or bulk callback, depending on which constructor created the task. The callback gets whatever
 * values the handler had set by the time doInBackground returned.
 */
package au.com.velriria.library.app.task.server;

import android.os.AsyncTask;

import au.com.velriria.library.app.R;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.entity.MessageInfo;
import au.com.velriria.library.app.notification.IBulkConcurrencyExpandedCallback;
import au.com.velriria.library.app.notification.IConcurrencyExpandedCallback;
import au.com.velriria.library.app.task.DeviceAnalytics;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.entity.ConcurrencyResponse;
import au.com.velriria.library.communication.entity.MetaResponse;
import au.com.velriria.library.communication.entity.concurrency.ConcurrencyDevice;
import au.com.velriria.library.communication.notification.IBulkConcurrencyCallback;
import au.com.velriria.library.communication.notification.IConcurrencyCallback;
import au.com.velriria.library.communication.request.core.Concurrency;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.ResponseState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.ObjectTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConcurrencyTask extends AsyncTask<Void, Void, TaskCallback> {

    private BaseActivity baseActivity;
    private IConcurrencyExpandedCallback simpleCallback;
    private IBulkConcurrencyExpandedCallback bulkCallback;

    private String title;
    private String message;
    private boolean simpleCheck;
    private boolean activate;
    private boolean reservation;
    private String drmUniqueIdentifier;
    /**
     * Each constructor sets exactly one of itemId and itemIdList, and checkConcurrency uses that
     * to choose the single or bulk request.
     */
    private String itemId = null;
    private List<String> itemIdList = null;
    private String contentType;
    private String deviceToSwitchOut;
    /**
     * These values are filled from the server response and passed unchanged to the callback; they
     * keep these defaults when no valid completed response arrives.
     */
    private List<ConcurrencyDevice> currentDevices = null;
    private List<String> devices = null;
    private int monthlySwitchOutLeft = 0;
    private int yearlySwitchOutLeft = 0;
    private int vodConcurrencyLimit;
    private long expiresAt;
    private Map<String, Long> expireAtList;
    /**
     * Starts as Error, so the caller gets an error result when the handler never runs or takes a
     * path that does not set it, such as a failed request.
     */
    private TaskCallback taskCallback = TaskCallback.Error;

    /**
     * Single-item form: the bulk fields stay null, so onPostExecute reports through
     * simpleCallback.
     */
    public ConcurrencyTask(BaseActivity baseActivity, boolean simpleCheck, boolean activate, boolean reservation, String drmUniqueIdentifier, String itemId, String contentType, String deviceToSwitchOut, IConcurrencyExpandedCallback iConcurrencyCallback) {
        this.baseActivity = baseActivity;
        this.simpleCheck = simpleCheck;
        this.activate = activate;
        this.reservation = reservation;
        this.drmUniqueIdentifier = drmUniqueIdentifier;
        this.itemId = itemId;
        this.itemIdList = null;
        this.contentType = contentType;
        this.deviceToSwitchOut = deviceToSwitchOut;
        this.simpleCallback = iConcurrencyCallback;
        this.bulkCallback = null;
    }

    /**
     * Bulk form: itemId and simpleCallback are null, so checkConcurrency sends the list request
     * and onPostExecute calls bulkCallback directly.
     */
    public ConcurrencyTask(BaseActivity baseActivity, boolean simpleCheck, boolean activate, boolean reservation, String drmUniqueIdentifier, List<String> itemIdList, String contentType, String deviceToSwitchOut, IBulkConcurrencyExpandedCallback iBulkConcurrencyExpandedCallback) {
        this.baseActivity = baseActivity;
        this.simpleCheck = simpleCheck;
        this.activate = activate;
        this.reservation = reservation;
        this.drmUniqueIdentifier = drmUniqueIdentifier;
        this.itemId = null;
        this.itemIdList = itemIdList;
        this.contentType = contentType;
        this.deviceToSwitchOut = deviceToSwitchOut;
        this.simpleCallback = null;
        this.bulkCallback = iBulkConcurrencyExpandedCallback;
    }

    /**
     * Runs the request on the background thread and returns the result the response handler left
     * in taskCallback, or Error if it set nothing.
     */
    @Override
    protected TaskCallback doInBackground(Void... voids) {
        checkConcurrency();

        return taskCallback;
    }

    /**
     * Receives the value doInBackground returned. The single-item callback is skipped if the
     * activity is no longer running, but the bulk callback is called without that check.
     */
    @Override
    protected void onPostExecute(final TaskCallback taskCallback) {
        if (simpleCallback != null) {
            if (baseActivity.isRunning()) {
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both callbacks receive the same fields except the expiry: a single
                        // expiresAt for one item, and the expireAtList map for bulk.
                        if(simpleCallback != null && bulkCallback == null) {
                            simpleCallback.onCallback(taskCallback, title, message, currentDevices, devices, monthlySwitchOutLeft, yearlySwitchOutLeft,expiresAt, vodConcurrencyLimit);
                        } else {
                            bulkCallback.onCallback(taskCallback, title, message, currentDevices, devices, monthlySwitchOutLeft, yearlySwitchOutLeft,  expireAtList, vodConcurrencyLimit);
                        }
                    }
                });
            }
        } else {
            if (bulkCallback != null) {
                bulkCallback.onCallback(taskCallback, title, message, currentDevices, devices, monthlySwitchOutLeft, yearlySwitchOutLeft, expireAtList, vodConcurrencyLimit);
            }
        }
    }

    private void checkConcurrency() {
        DeviceManager deviceManager = DeviceManager.getInstance();
        // The device label and OS are sent with the DRM identifier and content type in either
        // request form.
        String deviceKey = deviceManager.getLabel(baseActivity);
        String os = deviceManager.getOs(baseActivity);

        Concurrency concurrency;

        // The single-item constructor is used only when itemId is set and no list is; every other
        // combination sends the list request. Both handlers route to the same processing method.
        if (itemId != null && itemIdList == null) {
            concurrency = new Concurrency(baseActivity, activate, reservation, deviceToSwitchOut, drmUniqueIdentifier, deviceKey, os, itemId, contentType, false,  new IConcurrencyCallback() {
                @Override
                public void onEvent(TaskEvent taskEvent, RequestState requestState, ConcurrencyResponse concurrencyResponse) {
                    concurrencyResponseEventProcess(taskEvent, requestState, concurrencyResponse);
                }
            });
        } else {
            concurrency = new Concurrency(baseActivity, activate, reservation, deviceToSwitchOut, drmUniqueIdentifier, deviceKey, os, itemIdList, contentType, false,  new IBulkConcurrencyCallback() {
                @Override
                public void onEvent(TaskEvent taskEvent, RequestState requestState, ConcurrencyResponse concurrencyResponse) {
                    concurrencyResponseEventProcess(taskEvent, requestState, concurrencyResponse);
                }
            });
        }

        concurrency.execute();
    }

    /**
     * Acts only on a Completed event with a Successful request state and a non-null response. A
     * Completed event that fails those checks, or an Error event, sets the generic error title and
     * message and leaves taskCallback unchanged. Any other event is ignored.
     */
    private void concurrencyResponseEventProcess(TaskEvent taskEvent, RequestState requestState, ConcurrencyResponse concurrencyResponse) {
        boolean validResponse = requestState == RequestState.Successful && concurrencyResponse != null;

        if (taskEvent == TaskEvent.Completed && validResponse) {
            MetaResponse metaResponse = concurrencyResponse.getMetaResponse();
            ResponseState responseState = metaResponse.getResponseState();

            // Analytics are sent before the state mapping, for both success and failure responses.
            sendAnalytics(responseState, deviceToSwitchOut, concurrencyResponse);

            // These device and limit values are copied for every valid response, error states
            // included, so the callback receives them alongside an error result.
            currentDevices = concurrencyResponse.getCurrentDevices();
            yearlySwitchOutLeft = concurrencyResponse.getYearlyModsLeft();
            monthlySwitchOutLeft = concurrencyResponse.getMonthlyModsLeft();
            vodConcurrencyLimit = concurrencyResponse.getVodConcurrencyLimit();
            expiresAt = concurrencyResponse.getCurrentReservation();
            devices = concurrencyResponse.getDevices();
            if (bulkCallback != null) {
                if (concurrencyResponse.getMetaResponse() != null && concurrencyResponse.getMetaResponse().getErrorList() != null && !concurrencyResponse.getMetaResponse().getErrorList().isEmpty()) {
                    // On bulk errors, replace the device list with the distinct slot owners
                    devices.clear();
                    // Keeps first-seen order and drops repeats: slot owners [A, B, A] give devices
                    // [A, B]. The clear and the adds act on the list object returned by
                    // getDevices, which devices refers to.
                    for (String name : concurrencyResponse.getMetaResponse().getAllSlotOwners()) {
                        boolean isContainedName = false;
                        for (String deviceName : devices) {
                            if (name.equals(deviceName)) {
                                isContainedName = true;
                                break;
                            }
                        }
                        if (isContainedName == false) {
                            devices.add(name);
                        }
                    }
                }
            }

            // Each listed limit or restriction state maps to its own TaskCallback and keeps the
            // server's message. Any other non-OK state becomes Error, with the app's message for
            // that state from StateManager.
            if (responseState == ResponseState.OK) {
                taskCallback = TaskCallback.Successful;
            } else {
                MessageInfo messageInfo = null;;
                if (responseState == ResponseState.ErrorDeviceLimit) {
                    taskCallback = TaskCallback.SwitchOut;
                } else if(responseState == ResponseState.ErrorConcurrencyLimit) {
                    taskCallback = TaskCallback.ConcurrencyLimit;
                } else if(responseState == ResponseState.ErrorYearlyModificationLimit) {
                    taskCallback = TaskCallback.YearlyLimitReached;
                } else if(responseState == ResponseState.ErrorMonthlyModificationLimit) {
                    taskCallback = TaskCallback.MonthlyLimitReached;
                } else if(responseState == ResponseState.ErrorRegionalRestriction) {
                    taskCallback = TaskCallback.RegionalRestriction;
                } else if (responseState == ResponseState.ErrorConcurrencyReserved) {
                    taskCallback = TaskCallback.ConcurrencyReserved;
                } else if (responseState == ResponseState.ErrorConcurrencyAvailabilityWindow) {
                    taskCallback = TaskCallback.AvailabilityWindow;
                } else if (responseState == ResponseState.ErrorNoOfflineRights) {
                    taskCallback = TaskCallback.NoOfflineRights;
                } else {
                    messageInfo = StateManager.getInstance().getErrorMessage(baseActivity, responseState);
                    taskCallback = TaskCallback.Error;
                }

                // Example: ErrorDeviceLimit leaves messageInfo null, so the server's text is used;
                // an unlisted state uses the string resource from messageInfo.
                String message = (messageInfo == null) ? metaResponse.getMessage() : baseActivity.getString(messageInfo.getMessageResId());
                // setErrorNotification can still replace taskCallback: a NotAuthenticated state
                // first becomes Error in the chain above and then Failed there.
                setErrorNotification(responseState, message);
            }
        } else if (taskEvent == TaskEvent.Error || taskEvent == TaskEvent.Completed) {
            setErrorNotification(ResponseState.Error, null);
        }
    }

    /**
     * Reports RegistrationFailure for every non-OK state. RegistrationSuccess is reported only
     * when a switch-out label is non-empty or the server marks this as the first registration, so
     * a plain OK with neither sends nothing.
     */
    private void sendAnalytics(final ResponseState responseState, final String dictDeviceLabel, final ConcurrencyResponse concurrencyResponse) {
        AnalyticsEvent analyticsEvent = (responseState == ResponseState.OK) ? AnalyticsEvent.RegistrationSuccess : AnalyticsEvent.RegistrationFailure;
        boolean isRegistrationFailure = analyticsEvent == AnalyticsEvent.RegistrationFailure;
        boolean isRegistrationSuccessSwitchOut = analyticsEvent == AnalyticsEvent.RegistrationSuccess && (!ObjectTool.isNullOrEmpty(dictDeviceLabel) || concurrencyResponse.isFirstRegistration());

        if (isRegistrationFailure || isRegistrationSuccessSwitchOut) {
            // Both keys are always put, even when the error or the switch-out label is null or
            // empty.
            Map<AnalyticsDataKey, String> parameters = new HashMap<AnalyticsDataKey, String>() {{
                put(AnalyticsDataKey.Error, concurrencyResponse.getMetaResponse().getError());
                put(AnalyticsDataKey.Switchout, dictDeviceLabel);
            }};

            DeviceAnalytics.add(analyticsEvent, parameters);
        }
    }

    /**
     * Sets the shared title and message that onPostExecute passes on. Only NotAuthenticated
     * changes taskCallback, to Failed; other states leave it as the caller set it. The message
     * comes from ObjectTool.getValue, given the server text and the chosen resource.
     */
    private void setErrorNotification(ResponseState responseState, String errorMessage) {
        int errorMessageResId = R.string.label_oops_something_went_wrong;

        if(responseState == ResponseState.NotAuthenticated) {
            errorMessageResId = R.string.label_error_not_authenticated;
            taskCallback = TaskCallback.Failed;
        }

        title = baseActivity.getString(R.string.label_error);
        message = ObjectTool.getValue(baseActivity, errorMessage, errorMessageResId);
    }
}
