/*
 * Asks the server, through a ConcurrencyTask, whether this device may play or download content,
 * and turns each answer into alerts plus a result for the caller. validateConcurrency builds a
 * callback, hands it to the task and executes it. When the task reports back, the callback either
 * passes Successful with the server's availability value straight through, or shows an alert and
 * reports Cancelled once the user closes it. For the SwitchOut and ConcurrencyLimit answers,
 * showSwitchOutDialog lists the devices the server named; picking one calls validateConcurrency
 * again with that device name as extraInfo, so the flow repeats until it succeeds or the user
 * backs out. validateConcurrency, showSwitchOutDialog and setSwitchoutView each come in a
 * single-item form, reporting a long through ILong, and a list form, reporting a Map of longs
 * through IMap, while per-request state lives only in the final values the anonymous listeners
 * capture.
 */
package au.com.velriria.library.app.common;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.velriria.library.app.R;
import au.com.velriria.library.app.events.SignoutAllDevicesRequestEvent;
import au.com.velriria.library.app.notification.IBulkConcurrencyExpandedCallback;
import au.com.velriria.library.app.notification.IConcurrencyExpandedCallback;
import au.com.velriria.library.app.notification.ILong;
import au.com.velriria.library.app.notification.IMap;
import au.com.velriria.library.app.task.DeviceAnalytics;
import au.com.velriria.library.app.task.server.ConcurrencyTask;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.entity.concurrency.ConcurrencyDevice;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.events.CancelDownloadEvent;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.uistate.Event;
import au.com.velriria.library.utility.uistate.RefreshState;
import au.com.velriria.library.video.adapter.SingleChoiceItemAdapter;
import au.com.velriria.library.video.entity.SingleChoiceItemEntity;
import au.com.velriria.library.video.util.DownloadUtils;
import au.com.velriria.library.video.util.StringUtil;
import au.com.velriria.library.video.util.VisualOnCommonFunctionality;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class ConcurrencyManager {
    /**
     * Created by getInstance on first use. The class has no other fields, so sharing one instance
     * carries no request state from one caller to the next.
     */
    private static ConcurrencyManager instance = null;
    private ConcurrencyManager(){

    }
    /**
     * Lazy creation: the first call makes the instance and every later call returns that same
     * object.
     */
    public static ConcurrencyManager getInstance(){
        if(instance == null){
            instance = new ConcurrencyManager();
        }
        return instance;
    }

    /**
     * Sends requestType and requestValue with this device's identifier and lets the task report to
     * callbackListener directly. No dialog is shown here, and the third constructor flag is false,
     * where validateConcurrency passes true.
     */
    public void disableConcurrency(final BaseActivity activity, final String requestType, String requestValue, final boolean isDownload, final IConcurrencyExpandedCallback callbackListener){
        String uuid = VisualOnCommonFunctionality.getDRMUniqueIdentifier(activity);
        ConcurrencyTask disableConcurrencyTask = new ConcurrencyTask(activity, false, false, isDownload, uuid, requestType, requestValue, null, callbackListener);
        disableConcurrencyTask.execute();
    }

    /**
     * Chooses the alert title from the operation: the download title when isDownload is true,
     * otherwise the playback title. Only the single-item flow uses it; the list flow uses the
     * download title directly in its Failed, AvailabilityWindow and SwitchOut alerts.
     */
    private int getConcurrencyErrorTitleId(boolean isDownload){
        return isDownload ? R.string.label_download_unavailable : R.string.label_playback_unavailable;
    }
    /**
     * Checks whether itemId may be played or downloaded on this device and reports the outcome to
     * resultListener. The outcome is either Successful with the server's availableTill value, or
     * Cancelled after an alert is closed or when no alert can be shown. On a retry from
     * setSwitchoutView, extraInfo holds the device the user picked to switch out, and it is passed
     * to the task unchanged.
     */
    public void validateConcurrency(final BaseActivity activity, final String itemId, final String itemTitle, final String contentType, final String extraInfo, final boolean isDownload, final ILong resultListener){
        // HTML anchor whose href is the info_url string resource and whose visible text is fixed.
        // It is inserted into the yearly, monthly and switch-out texts. setSwitchoutView renders
        // it through Html.fromHtml so the link can be tapped.
        String infoUrl = "<a href=\""+ activity.getString(R.string.info_url)+"\">'tvservice.example/FAQs'</a>";
        String uuid = VisualOnCommonFunctionality.getDRMUniqueIdentifier(activity);
        // Runs when the task finishes. Each branch either calls resultListener at once or installs
        // button handlers or a picker that will call it, so the caller always gets an outcome
        // unless a dialog is left open.
        IConcurrencyExpandedCallback callbackListener = new IConcurrencyExpandedCallback() {
            @Override
            public void onCallback(final TaskCallback result, final String message, final String developerErrorMessage, final List<ConcurrencyDevice> concurrencyDevicesList, final List<String> devicesThatCanBeSwitchedOut, int switchOutsLeftMonth, int switchOutsLeftYear, long availableTill, int vodConcurrencyLimit) {
                // Success forwards the server's availableTill value unchanged; no dialog is shown.
                if(result == TaskCallback.Successful){
                    resultListener.onCallback(TaskCallback.Successful, availableTill);
                }else if(result == TaskCallback.Failed){
                    final Notification notification = Notification.getInstance();
                    // Uses the server's developer message when it has text, and falls back to a
                    // generic device-authentication failure string when it is null or empty.
                    String errorMessage = (!StringUtil.isNullOrEmpty(developerErrorMessage)) ? developerErrorMessage : BaseActivity.getTopActivity().getString(R.string.error_failed_to_authenticate_device);
                    // Every alert is guarded by isRunning on the passed activity. When that
                    // activity is gone, the branch skips the alert and reports Cancelled at once,
                    // still passing availableTill.
                    if(activity.isRunning()) {
                        // The running check is made on activity, but this layout and dialog are
                        // built on BaseActivity.getTopActivity(), which can be a different screen
                        // if another one has opened since the request started.
                        final View view = notification.getAlertDialogLayout(BaseActivity.getTopActivity(), Notification.NotificationDialogSize.SIZE_MEDIUM);
                        final Dialog viewDialog = notification.showViewDialog(BaseActivity.getTopActivity(), view, Notification.NotificationDialogSize.SIZE_MEDIUM);
                        // The layout and dialog are created first so the OK handler can dismiss
                        // viewDialog itself before it reports Cancelled.
                        notification.showAlertDialog(view, activity.getString(getConcurrencyErrorTitleId(isDownload)), errorMessage, activity.getString(R.string.label_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewDialog.dismiss();
                                resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                            }
                        });
                    }
                    else{
                        resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                    }
                }else if(result == TaskCallback.RegionalRestriction){
                    if(activity.isRunning()) {
                        Notification notification = Notification.getInstance();
                        notification.showAlertDialog(activity,activity.getString(R.string.label_regional_restriction), developerErrorMessage, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                            }
                        }, Notification.NotificationDialogSize.SIZE_MEDIUM);
                    }
                    else{
                        resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                    }
                }else if(result == TaskCallback.ConcurrencyReserved){
                    if(activity.isRunning()) {
                        Notification notification = Notification.getInstance();
                        notification.showAlertDialog(activity,activity.getString(R.string.label_concurrency_reserved), developerErrorMessage, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                            }
                        }, Notification.NotificationDialogSize.SIZE_MEDIUM);
                    }
                    else{
                        resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                    }
                }else if(result == TaskCallback.AvailabilityWindow){
                    // The title follows isDownload through getConcurrencyErrorTitleId, and the
                    // body is a fixed not-available-at-this-time message.
                    if(activity.isRunning()) {
                        Notification notification = Notification.getInstance();
                        notification.showAlertDialog(activity,activity.getString(getConcurrencyErrorTitleId(isDownload)), activity.getString(R.string.error_content_not_available_at_this_time), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                            }
                        }, Notification.NotificationDialogSize.SIZE_MEDIUM);
                    }
                    else{
                        resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                    }
                }else if(result == TaskCallback.NoOfflineRights){
                    // Uses the download-unavailable title and message whatever isDownload says.
                    if(activity.isRunning()) {
                        Notification notification = Notification.getInstance();
                        notification.showAlertDialog(activity,activity.getString(R.string.label_download_unavailable), activity.getString(R.string.msg_download_unavailable_currently), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                            }
                        }, Notification.NotificationDialogSize.SIZE_MEDIUM);
                    }
                    else{
                        resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                    }
                }else if(result == TaskCallback.Error){
                    if(activity.isRunning()) {
                        Notification notification = Notification.getInstance();
                        notification.showAlertDialog(activity,activity.getString(R.string.label_error), developerErrorMessage, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                            }
                        }, Notification.NotificationDialogSize.SIZE_MEDIUM);
                    }
                    else{
                        resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                    }
                }else if(result == TaskCallback.SwitchOut){
                    int errorTitleId = getConcurrencyErrorTitleId(isDownload);
                    String errorMessage = activity.getString(R.string.msg_maximum_registered_playback_devices_reached);
                    String acceptanceLabel = activity.getString(R.string.label_switch_out);
                    // Passed on to the picker as its errorMessage argument.
                    final String callbackMessage = activity.getString(R.string.label_another_device_in_use);
                    if(activity.isRunning()) {
                        Notification notification = Notification.getInstance();
                        final View view = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
                        final Dialog viewDialog = notification.showViewDialog(activity, view, Notification.NotificationDialogSize.SIZE_MEDIUM);
                        notification.showAlertDialog(view, BaseActivity.getTopActivity().getString(errorTitleId), errorMessage, acceptanceLabel, new View.OnClickListener() {
                           @Override
                            public void onClick(View v) {
                               viewDialog.dismiss();
                                // The picker gets the full server answer captured by this
                                // callback, meaning the device list, the switchable names, both
                                // switch counts and the limit. It also gets the same
                                // resultListener, so whatever the user does there reaches the
                                // original caller.
                                showSwitchOutDialog(activity, result, itemId, itemTitle, callbackMessage, developerErrorMessage, contentType, isDownload, concurrencyDevicesList, devicesThatCanBeSwitchedOut, switchOutsLeftMonth, switchOutsLeftYear, vodConcurrencyLimit, resultListener);
                            }
                        }, activity.getString(R.string.label_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel closes the alert, reports Cancelled with availableTill,
                                // and then posts a CancelDownloadEvent on the shared EventBus.
                                viewDialog.dismiss();
                                resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                                EventBus.getInstance().post(new CancelDownloadEvent());
                            }
                        });
                    }
                    else {
                        // With no running activity this branch reports -1 instead of
                        // availableTill. The ConcurrencyLimit branch and the limit branch below do
                        // the same, so a caller sees -1 there rather than the server value.
                        resultListener.onCallback(TaskCallback.Cancelled, -1);
                    }
                }else if(result == TaskCallback.ConcurrencyLimit){
                    // ConcurrencyLimit skips the explanatory alert and opens the device picker
                    // straight away, passing the another-device-in-use text as its message.
                    if(activity.isRunning()) {
                        String anotherDeviceInUse = activity.getString(R.string.label_another_device_in_use);
                        showSwitchOutDialog(activity, result, itemId, itemTitle, anotherDeviceInUse, developerErrorMessage, contentType, isDownload, concurrencyDevicesList, devicesThatCanBeSwitchedOut, switchOutsLeftMonth, switchOutsLeftYear, vodConcurrencyLimit, resultListener);
                    }else {
                        resultListener.onCallback(TaskCallback.Cancelled, -1);
                    }
                }
                else{
                    // Catches YearlyLimitReached, MonthlyLimitReached and any result not matched
                    // above. Each one is logged as ConcurrencyMaxSwitchout, and results other than
                    // the two limits keep the unknown title and an empty message.
                    DeviceAnalytics.add(AnalyticsEvent.ConcurrencyMaxSwitchout);
                    int errorTitleId = R.string.label_unknown;
                    String errorMessage = "";
                    if(result == TaskCallback.YearlyLimitReached) {
                        errorTitleId = R.string.label_playback_unavailable_year;
                        // The yearly count comes from the server text through getLimit. For
                        // example, a developer message of "Limit of 12 switches reached" gives 12,
                        // which is formatted into msg_yearly_limit, and the playback-unavailable
                        // sentence with infoUrl is appended after it.
                        errorMessage = String.format(activity.getString(R.string.msg_yearly_limit), getLimit(developerErrorMessage)) + String.format(activity.getString(R.string.msg_playback_unavailable), infoUrl);
                    }else if(result == TaskCallback.MonthlyLimitReached) {
                        errorTitleId = R.string.label_playback_unavailable_month;
                        // The monthly message gets only infoUrl and no count from the server.
                        errorMessage = String.format(activity.getString(R.string.msg_monthly_limit), infoUrl);
                    }
                    if(activity.isRunning()) {
                        Notification notification = Notification.getInstance();
                        final View view = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
                        final Dialog viewDialog = notification.showViewDialog(activity, view, Notification.NotificationDialogSize.SIZE_MEDIUM);
                        notification.showAlertDialog(view, BaseActivity.getTopActivity().getString(errorTitleId), errorMessage, activity.getString(R.string.label_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewDialog.dismiss();
                                // Before reporting Cancelled, the OK handler publishes
                                // HIDEBOTTOMSHEET on the shared RefreshState publisher. In this
                                // file only the limit alerts and the Cancel button of
                                // showUnableTOSwitchOut do this.
                                RefreshState.Companion.getInstance().getEventPublisher().onNext(Event.HIDEBOTTOMSHEET.INSTANCE);
                                resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                            }
                        });
                    }
                    else {
                        resultListener.onCallback(TaskCallback.Cancelled, -1);
                    }
                }
            }
        };
        // The request carries the item, its contentType and extraInfo. The task calls
        // callbackListener with its result, and the branches above take over from there.
        ConcurrencyTask concurrencyTask = new ConcurrencyTask(activity, false, true, isDownload, uuid, itemId, contentType, extraInfo, callbackListener);
        concurrencyTask.execute();
    }
    /**
     * List form of the same check for several items at once. resultListener receives the server's
     * Map<String, Long> of availability values instead of one long, and it receives null in the
     * places where the single form passes -1.
     */
    public void validateConcurrency(final BaseActivity activity, final List<String> itemIdList, final  String itemTitle, final  String contentType, final  String extraInfo, final boolean isDownload, final IMap resultListener){
        String infoUrl = "<a href=\""+ activity.getString(R.string.info_url)+"\">'tvservice.example/FAQs'</a>";
        String uuid = VisualOnCommonFunctionality.getDRMUniqueIdentifier(activity);
        IBulkConcurrencyExpandedCallback callbackListener = new IBulkConcurrencyExpandedCallback() {
            @Override
            public void onCallback(final TaskCallback result, final String message, final String developerErrorMessage, final List<ConcurrencyDevice> concurrencyDevicesList, final List<String> devicesThatCanBeSwitchedOut, int switchOutsLeftMonth, int switchOutsLeftYear, Map<String, Long> availableTill, int vodConcurrencyLimit) {
                if(result == TaskCallback.Successful){
                    // The map from the task is forwarded unchanged.
                    resultListener.onCallback(TaskCallback.Successful, availableTill);
                } else if(result == TaskCallback.Failed){
                    final Notification notification = Notification.getInstance();
                    String errorMessage = (!StringUtil.isNullOrEmpty(developerErrorMessage)) ? developerErrorMessage : BaseActivity.getTopActivity().getString(R.string.error_failed_to_authenticate_device);
                    if(activity.isRunning()) {
                        final View view = notification.getAlertDialogLayout(BaseActivity.getTopActivity(), Notification.NotificationDialogSize.SIZE_MEDIUM);
                        final Dialog viewDialog = notification.showViewDialog(BaseActivity.getTopActivity(), view, Notification.NotificationDialogSize.SIZE_MEDIUM);
                        // Unlike the single form, this title is always the download-unavailable
                        // one, whatever isDownload says.
                        notification.showAlertDialog(view, activity.getString(R.string.label_download_unavailable), errorMessage, activity.getString(R.string.label_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewDialog.dismiss();
                                resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                            }
                        });
                    }
                    else{
                        // The activity is gone, so Cancelled is reported with the server's map
                        // even though no alert was shown.
                        resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                    }
                }else if(result == TaskCallback.RegionalRestriction){
                    if(activity.isRunning()) {
                        Notification notification = Notification.getInstance();
                        notification.showAlertDialog(activity,activity.getString(R.string.label_regional_restriction), developerErrorMessage, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                            }
                        }, Notification.NotificationDialogSize.SIZE_MEDIUM);
                    }
                    else{
                        resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                    }
                }else if(result == TaskCallback.ConcurrencyReserved){
                    if(activity.isRunning()) {
                        Notification notification = Notification.getInstance();
                        notification.showAlertDialog(activity,activity.getString(R.string.label_concurrency_reserved), developerErrorMessage, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                            }
                        }, Notification.NotificationDialogSize.SIZE_MEDIUM);
                    }
                    else{
                        resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                    }
                }else if(result == TaskCallback.AvailabilityWindow){
                    if(activity.isRunning()) {
                        Notification notification = Notification.getInstance();
                        // The AvailabilityWindow title is also fixed to download-unavailable here,
                        // instead of following isDownload.
                        notification.showAlertDialog(activity,activity.getString(R.string.label_download_unavailable), activity.getString(R.string.error_content_not_available_at_this_time), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                            }
                        }, Notification.NotificationDialogSize.SIZE_MEDIUM);
                    }
                    else{
                        resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                    }
                }else if(result == TaskCallback.NoOfflineRights){
                    if(activity.isRunning()) {
                        Notification notification = Notification.getInstance();
                        notification.showAlertDialog(activity,activity.getString(R.string.label_download_unavailable), activity.getString(R.string.msg_download_unavailable_currently), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                            }
                        }, Notification.NotificationDialogSize.SIZE_MEDIUM);
                    }
                    else{
                        resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                    }
                }else if(result == TaskCallback.Error){
                    if(activity.isRunning()) {
                        Notification notification = Notification.getInstance();
                        notification.showAlertDialog(activity,activity.getString(R.string.label_error), developerErrorMessage, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                            }
                        }, Notification.NotificationDialogSize.SIZE_MEDIUM);
                    }
                    else{
                        resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                    }
                }else if(result == TaskCallback.SwitchOut){
                    // Builds the body from the server's developer message, a period, and the
                    // device-limit text formatted with infoUrl. For example, "Too many devices"
                    // becomes "Too many devices." followed by that formatted text.
                    String errorMessage = developerErrorMessage + "." + String.format(activity.getString(R.string.msg_maximum_registered_playback_devices_reached), infoUrl);
                    String acceptanceLabel = activity.getString(R.string.label_switch_out);
                    final String callbackMessage = activity.getString(R.string.label_another_device_in_use);
                    if(activity.isRunning()) {
                        Notification notification = Notification.getInstance();
                        final View view = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
                        final Dialog viewDialog = notification.showViewDialog(activity, view, Notification.NotificationDialogSize.SIZE_MEDIUM);
                        // Uses the top activity's resources for the title while the dialog itself
                        // belongs to activity.
                        notification.showAlertDialog(view, BaseActivity.getTopActivity().getString(R.string.label_download_unavailable), errorMessage, acceptanceLabel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewDialog.dismiss();
                                // Opens the list picker with the item list and the same IMap
                                // listener, so a successful retry reports the new map to the first
                                // caller.
                                showSwitchOutDialog(activity, result, itemIdList, itemTitle, callbackMessage, developerErrorMessage, contentType, isDownload, concurrencyDevicesList, devicesThatCanBeSwitchedOut, switchOutsLeftMonth, switchOutsLeftYear, vodConcurrencyLimit, resultListener);
                            }
                        }, activity.getString(R.string.label_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewDialog.dismiss();
                                resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                                // As in the single form, Cancel reports first and then posts
                                // CancelDownloadEvent.
                                EventBus.getInstance().post(new CancelDownloadEvent());
                            }
                        });
                    }
                    else {
                        // With no running activity the list flow reports null instead of the map.
                        resultListener.onCallback(TaskCallback.Cancelled, null);
                    }
                }else if(result == TaskCallback.ConcurrencyLimit){
                    if(activity.isRunning()) {
                        String anotherDeviceInUse = activity.getString(R.string.label_another_device_in_use);
                        // Goes straight to the list picker without the first alert.
                        showSwitchOutDialog(activity, result, itemIdList, itemTitle, anotherDeviceInUse, developerErrorMessage, contentType, isDownload, concurrencyDevicesList, devicesThatCanBeSwitchedOut, switchOutsLeftMonth, switchOutsLeftYear, vodConcurrencyLimit, resultListener);
                    }else {
                        resultListener.onCallback(TaskCallback.Cancelled, null);
                    }
                }
                else{
                    // Same limit handling as the single form, except that a missing activity
                    // yields null.
                    DeviceAnalytics.add(AnalyticsEvent.ConcurrencyMaxSwitchout);
                    int errorTitleId = R.string.label_unknown;
                    String errorMessage = "";
                    if(result == TaskCallback.YearlyLimitReached) {
                        errorTitleId = R.string.label_playback_unavailable_year;
                        errorMessage = String.format(activity.getString(R.string.msg_yearly_limit), getLimit(developerErrorMessage)) + String.format(activity.getString(R.string.msg_playback_unavailable), infoUrl);
                    }else if(result == TaskCallback.MonthlyLimitReached) {
                        errorTitleId = R.string.label_playback_unavailable_month;
                        errorMessage = String.format(activity.getString(R.string.msg_monthly_limit), infoUrl);
                    }
                    if(activity.isRunning()) {
                        Notification notification = Notification.getInstance();
                        final View view = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
                        final Dialog viewDialog = notification.showViewDialog(activity, view, Notification.NotificationDialogSize.SIZE_MEDIUM);
                        notification.showAlertDialog(view, BaseActivity.getTopActivity().getString(errorTitleId), errorMessage, activity.getString(R.string.label_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewDialog.dismiss();
                                // Hides the bottom sheet and then reports Cancelled with the
                                // server's map.
                                RefreshState.Companion.getInstance().getEventPublisher().onNext(Event.HIDEBOTTOMSHEET.INSTANCE);
                                resultListener.onCallback(TaskCallback.Cancelled, availableTill);
                            }
                        });
                    }
                    else {
                        resultListener.onCallback(TaskCallback.Cancelled, null);
                    }
                }
            }
        };
        // Same task setup as the single form, but it carries the whole item list.
        ConcurrencyTask concurrencyTask = new ConcurrencyTask(activity, false, true, isDownload, uuid, itemIdList, contentType, extraInfo, callbackListener);
        concurrencyTask.execute();
    }

    /**
     * Chooses between the device picker and the cannot-switch alert. The switchable names become
     * selectable rows, and DownloadUtils judges, from the devices, the names and the concurrency
     * limit, whether any switch is possible and how many devices cannot be removed.
     */
    private void showSwitchOutDialog(final BaseActivity activity, final TaskCallback result, final String itemId, final String itemTitle, final String errorMessage, final String developerErrorMessage, final String contentType, final boolean isDownload, List<ConcurrencyDevice> concurrencyDevicesList, final List<String> devicesThatCanBeSwitchedOut, int switchOutsLeftMonth, int switchOutsLeftYear, int vodConcurrencyLimit, final ILong resultListener){
        // Same anchor as in validateConcurrency; here it reaches only setSwitchoutView.
        String infoUrl = "<a href=\""+ activity.getString(R.string.info_url)+"\">'tvservice.example/FAQs'</a>";
        // With no running activity no dialog can be shown, and with no switchable device names
        // there is nothing to offer. Either way the caller is told Cancelled with -1 at once
        // rather than left waiting.
        if (!activity.isRunning() || devicesThatCanBeSwitchedOut == null) {
            resultListener.onCallback(TaskCallback.Cancelled, -1);
            return;
        }

        // The rows are built before the decision because both the picker and the cannot-switch
        // alert use them: the picker lists them all, and the alert names only the disabled ones.
        final List<SingleChoiceItemEntity> singleChoiceItemEntityList = getDevicesToSwitchOut(concurrencyDevicesList, devicesThatCanBeSwitchedOut);
        boolean canSwitchOut = DownloadUtils.canSwitchOut(concurrencyDevicesList, devicesThatCanBeSwitchedOut, vodConcurrencyLimit);
        // A count above zero turns on the sign-out-everywhere option in the picker.
        int numberOfUnkickableDevices = DownloadUtils.numberOfUnkickableDevices(concurrencyDevicesList, devicesThatCanBeSwitchedOut, vodConcurrencyLimit);
        if (!canSwitchOut) {
            // vodConcurrencyLimit above zero tells the alert that a playback limit is in force,
            // while zero or a negative limit selects its alternate message. Both of its buttons
            // end by reporting Cancelled with -1 through this listener.
            showUnableTOSwitchOut(activity, vodConcurrencyLimit > 0, isDownload, singleChoiceItemEntityList, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resultListener.onCallback(TaskCallback.Cancelled, -1);
                }
            });
        } else {
            // The picker gets the rows, the switch counts for its info text, and allowSignout
            // taken from the unkickable count.
            setSwitchoutView(activity, result, itemId, itemTitle, errorMessage, developerErrorMessage, contentType, isDownload, switchOutsLeftMonth, switchOutsLeftYear, vodConcurrencyLimit, numberOfUnkickableDevices > 0, resultListener, singleChoiceItemEntityList, infoUrl);
        }
    }

    /**
     * List form of the same decision, reporting null where the single form reports -1. Its infoUrl
     * shows the info_url address itself as the link text rather than fixed text.
     */
    private void showSwitchOutDialog(final BaseActivity activity, final TaskCallback result, final List<String> itemIdList, final String itemTitle, final String errorMessage, final String developerErrorMessage, final String contentType, final boolean isDownload, List<ConcurrencyDevice> concurrencyDevicesList, final List<String> devicesThatCanBeSwitchedOut, int switchOutsLeftMonth, int switchOutsLeftYear, int vodConcurrencyLimit, final IMap resultListener){
        String infoUrl = "<a href=\""+ activity.getString(R.string.info_url)+"\">'" + activity.getString(R.string.info_url) +"'</a>";
        if (!activity.isRunning() || devicesThatCanBeSwitchedOut == null) {
            resultListener.onCallback(TaskCallback.Cancelled, null);
            return;
        }

        // Rows are built the same way as in the single form.
        final List<SingleChoiceItemEntity> singleChoiceItemEntityList = getDevicesToSwitchOut(concurrencyDevicesList, devicesThatCanBeSwitchedOut);
        boolean canSwitchOut = DownloadUtils.canSwitchOut(concurrencyDevicesList, devicesThatCanBeSwitchedOut, vodConcurrencyLimit);
        int numberOfUnkickableDevices = DownloadUtils.numberOfUnkickableDevices(concurrencyDevicesList, devicesThatCanBeSwitchedOut, vodConcurrencyLimit);
        if (!canSwitchOut) {
            showUnableTOSwitchOut(activity, vodConcurrencyLimit > 0, isDownload, singleChoiceItemEntityList, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resultListener.onCallback(TaskCallback.Cancelled, null);
                }
            });
        } else {
            // The list picker gets the item list and the IMap listener in place of one item and
            // ILong.
            setSwitchoutView(activity, result, itemIdList, itemTitle, errorMessage, developerErrorMessage, contentType, isDownload, switchOutsLeftMonth, switchOutsLeftYear, vodConcurrencyLimit, numberOfUnkickableDevices > 0, resultListener, singleChoiceItemEntityList, infoUrl);
        }
    }

    /**
     * Builds one row per switchable name, in the order the server gave them. Each name is matched
     * case-insensitively against the device list. A match takes the device's own spelling as its
     * label and is enabled only when its reservation is zero or less; a name with no match is
     * always enabled. For example, names ["TV", "Phone"] with one device "tv" holding reservation
     * 2 give a disabled row "tv" and an enabled row "Phone".
     */
    private List<SingleChoiceItemEntity> getDevicesToSwitchOut(List<ConcurrencyDevice> concurrencyDevicesList, final List<String> devicesThatCanBeSwitchedOut) {
        List<SingleChoiceItemEntity> list = new ArrayList<>();
        for (String primaryDevice: devicesThatCanBeSwitchedOut) {
            boolean found = false;
            // A null or empty device list leaves every name unmatched, so every row comes out
            // enabled.
            if (concurrencyDevicesList != null && !concurrencyDevicesList.isEmpty()) {
                for (ConcurrencyDevice currentDevice : concurrencyDevicesList) {
                    if (currentDevice.deviceName.equalsIgnoreCase(primaryDevice)) {
                        found = true;
                        // a device holding a reservation cannot be switched out
                        list.add(new SingleChoiceItemEntity(0, currentDevice.deviceName, currentDevice.reservation <= 0));
                        // Stops at the first device with this name, so each name yields one row. A
                        // name that appears twice in devicesThatCanBeSwitchedOut still yields one
                        // row per occurrence.
                        break;
                    }
                }
            }
            if (!found) {
                // The server listed this name as switchable but sent no device for it, so no
                // reservation is known and the row is selectable.
                list.add(new SingleChoiceItemEntity(0, primaryDevice, true));
            }
        }
        return list;
    }

    /**
     * Shows the picker. It inflates the switch-out layout, opens it as a medium dialog, fills the
     * title and info, lists the rows, and wires the row, cancel and sign-out handlers. Each
     * handler dismisses the dialog before reporting, so the picker never stays open behind the
     * next request or alert.
     */
    private void setSwitchoutView(final BaseActivity activity, final TaskCallback result, final String itemId, final String itemTitle, final String errorMessage, final String developerErrorMessage, final String contentType, final boolean isDownload, int switchOutsLeftMonth, int switchOutsLeftYear, int vodConcurrencyLimit, boolean allowSignout, final ILong resultListener, final List<SingleChoiceItemEntity> singleChoiceItemEntityList, String infoUrl) {
        View convertView = activity.getLayoutInflater().inflate(R.layout.dialog_frame_switch_out, null, true);
        // The dialog is shown before its views are filled. The texts and handlers set below still
        // take effect because they act on the same inflated view.
        final Dialog viewDialog = Notification.getInstance().showViewDialog(activity, convertView, Notification.NotificationDialogSize.SIZE_MEDIUM);
        TextView textViewTitle = (TextView) convertView.findViewById(R.id.textView_title);
        TextView textViewInfo = (TextView) convertView.findViewById(R.id.textView_info);
        TextView textViewSignoutInstruction = (TextView) convertView.findViewById(R.id.textView_signout_instruction);
        TextView textViewSignoutLink = (TextView) convertView.findViewById(R.id.buttontext_signout);
        String titleDialog;
        String infoDialog;
        // SwitchOut shows how many switches remain this month. The yearly line stays hidden unless
        // its count is above zero; for example, month 2 and year 0 show only the monthly line.
        if(result == TaskCallback.SwitchOut){
            titleDialog = activity.getString(R.string.label_another_device_in_use);
            infoDialog = String.format(activity.getString(R.string.label_switches_left_month), switchOutsLeftMonth);
            if(switchOutsLeftYear > 0 ) {
                String infoDialog2 = String.format(activity.getString(R.string.label_switches_left_year), switchOutsLeftYear);
                TextView textViewInfo3 = (TextView) convertView.findViewById(R.id.textView_info_three);
                textViewInfo3.setText(infoDialog2);
                textViewInfo3.setVisibility(View.VISIBLE);
            }
        }else{
            // For ConcurrencyLimit the title follows isDownload, and the body explains that
            // another device is playing, with the info link.
            titleDialog = activity.getString(getConcurrencyErrorTitleId(isDownload));
            // Newlines become <br> because Html.fromHtml treats a raw newline as plain whitespace,
            // which would put the whole message on one line.
            infoDialog = String.format(activity.getString(R.string.msg_another_playback_device_in_use).replace("\n", "<br>"), infoUrl);
        }
        textViewTitle.setText(titleDialog);
        textViewInfo.setText(Html.fromHtml(infoDialog));
        // LinkMovementMethod lets the anchor from infoUrl respond to taps inside the TextView.
        textViewInfo.setMovementMethod(LinkMovementMethod.getInstance());
        SingleChoiceItemAdapter adapter = new SingleChoiceItemAdapter(activity, singleChoiceItemEntityList);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedDevice = null;
                // The size check guards against a position past the end of the rows. In that case
                // selectedDevice stays null and the retry below runs with null extraInfo.
                if (singleChoiceItemEntityList.size() > position) {
                    SingleChoiceItemEntity singleChoiceItemEntity = singleChoiceItemEntityList.get(position);
                    selectedDevice = singleChoiceItemEntity.getLabel();
                    // Tapping a reserved (disabled) row closes the dialog and reports Cancelled
                    // with -1.
                    if (!singleChoiceItemEntity.getIsEnabled()) {
                        // A reserved row cannot be chosen. Tapping it closes the picker and ends
                        // the flow instead of sending a request that names that device.
                        viewDialog.dismiss();
                        resultListener.onCallback(TaskCallback.Cancelled, -1);
                        return;
                    }
                }
                viewDialog.dismiss();
                // Repeats validation for the same item with the chosen device name as extraInfo,
                // on whichever activity is on top now, and with the same resultListener so the
                // first caller gets the final answer. The analytics event records the device only
                // after the request has been started.
                validateConcurrency(BaseActivity.getTopActivity(), itemId, itemTitle, contentType, selectedDevice, isDownload, resultListener);
                DeviceAnalytics.add(AnalyticsEvent.ConcurrencyKickOut, AnalyticsDataKey.Device, selectedDevice);
            }
        };
        ListView listView = (ListView) convertView.findViewById(R.id.listView_dialog);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        // Cancel ends the flow with -1 and sends no request.
        TextView cancel = (TextView) convertView.findViewById(R.id.textView_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDialog.dismiss();
                resultListener.onCallback(TaskCallback.Cancelled, -1);
            }
        });
        // Sign-out-everywhere is offered only when showSwitchOutDialog counted devices that cannot
        // be switched out. Choosing it reports Cancelled first and then posts
        // SignoutAllDevicesRequestEvent on the EventBus.
        if (allowSignout) {
            textViewSignoutInstruction.setVisibility(View.VISIBLE);
            textViewSignoutInstruction.setText(activity.getString(R.string.msg_alternatively_sign_out));
            textViewSignoutLink.setVisibility(View.VISIBLE);
            textViewSignoutLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewDialog.dismiss();
                    resultListener.onCallback(TaskCallback.Cancelled, -1);
                    EventBus.getInstance().post(new SignoutAllDevicesRequestEvent());
                }
            });
        } else {
            // Both views are hidden so the layout shows no sign-out text when the option does not
            // apply.
            textViewSignoutInstruction.setVisibility(View.GONE);
            textViewSignoutLink.setVisibility(View.GONE);
        }
    }

    /**
     * List form of the picker, with the same layout and handlers, but null in place of -1 and
     * different texts. For SwitchOut the title is the errorMessage argument and the body asks the
     * user to pick a device. Otherwise a limit of -1 or above gives the currently-being-watched
     * title with the info link, and a lower limit gives the download-unavailable title with the
     * server's text.
     */
    private void setSwitchoutView(final BaseActivity activity, final TaskCallback result, final List<String> itemIdList, final String itemTitle, final String errorMessage, final String developerErrorMessage, final String contentType, final boolean isDownload, int switchOutsLeftMonth, int switchOutsLeftYear, int vodConcurrencyLimit, boolean allowSignout, final IMap resultListener, final List<SingleChoiceItemEntity> singleChoiceItemEntityList, String infoUrl) {
        View convertView = activity.getLayoutInflater().inflate(R.layout.dialog_frame_switch_out, null, true);
        final Dialog viewDialog = Notification.getInstance().showViewDialog(activity, convertView, Notification.NotificationDialogSize.SIZE_MEDIUM);
        TextView textViewTitle = (TextView) convertView.findViewById(R.id.textView_title);
        TextView textViewInfo = (TextView) convertView.findViewById(R.id.textView_info);
        TextView textViewSignoutInstruction = (TextView) convertView.findViewById(R.id.textView_signout_instruction);
        TextView textViewSignoutLink = (TextView) convertView.findViewById(R.id.buttontext_signout);
        String titleDialog;
        String infoDialog;
        if(result == TaskCallback.SwitchOut){
            infoDialog = activity.getString(R.string.msg_select_playback_device);
            String infoMonthly = String.format(activity.getString(R.string.label_switches_left_month), switchOutsLeftMonth);
            // The yearly line follows the same rule as the single form: it is shown only for a
            // count above zero.
            if(switchOutsLeftYear > 0 ) {
                String infoYearly = String.format(activity.getString(R.string.label_switches_left_year), switchOutsLeftYear);
                TextView textViewInfo3 = (TextView) convertView.findViewById(R.id.textView_info_three);
                textViewInfo3.setText(infoYearly);
                textViewInfo3.setVisibility(View.VISIBLE);
            }
            titleDialog = errorMessage;
        }else{
            // A vodConcurrencyLimit of zero or more takes this branch. For example, 0 or 3 choose
            // the currently-being-watched wording, while -1 falls to the else branch.
            if (vodConcurrencyLimit > -1) {
                titleDialog = activity.getString(R.string.label_currently_being_watched);
                infoDialog = String.format(activity.getString(R.string.msg_another_playback_device_in_use).replace("\n", "<br>"), infoUrl);
            } else {
                titleDialog = activity.getString(R.string.label_download_unavailable);
                // The body is the server's message with every "use" replaced by "playback.",
                // followed by a line pointing to infoUrl. For example, "Device in use" becomes
                // "Device in playback.".
                infoDialog = developerErrorMessage.replace("use", "playback.") + "\n" + String.format(activity.getString(R.string.msg_please_visit_url), infoUrl);
            }
            activity.getString(R.string.msg_playback_device_to_interrupt);
        }
        textViewTitle.setText(titleDialog);
        // As in the single form, the body is rendered as HTML and the link is made tappable.
        textViewInfo.setText(Html.fromHtml(infoDialog));
        textViewInfo.setMovementMethod(LinkMovementMethod.getInstance());
        SingleChoiceItemAdapter adapter = new SingleChoiceItemAdapter(activity, singleChoiceItemEntityList);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedDevice = null;
                if (singleChoiceItemEntityList.size() > position) {
                    SingleChoiceItemEntity singleChoiceItemEntity = singleChoiceItemEntityList.get(position);
                    selectedDevice = singleChoiceItemEntity.getLabel();
                    // Tapping a reserved (disabled) row closes the dialog and reports Cancelled
                    // with null.
                    if (!singleChoiceItemEntity.getIsEnabled()) {
                        // A reserved row closes the picker and reports Cancelled with null.
                        viewDialog.dismiss();
                        resultListener.onCallback(TaskCallback.Cancelled, null);
                        return;
                    }
                }
                viewDialog.dismiss();
                // Repeats the list check with the picked device as extraInfo and the same IMap
                // listener.
                validateConcurrency(BaseActivity.getTopActivity(), itemIdList, itemTitle, contentType, selectedDevice, isDownload, resultListener);
                DeviceAnalytics.add(AnalyticsEvent.ConcurrencyKickOut, AnalyticsDataKey.Device, selectedDevice);
            }
        };
        ListView listView = (ListView) convertView.findViewById(R.id.listView_dialog);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        TextView cancel = (TextView) convertView.findViewById(R.id.textView_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDialog.dismiss();
                // Cancel ends the list flow with null.
                resultListener.onCallback(TaskCallback.Cancelled, null);
            }
        });
        if (allowSignout) {
            textViewSignoutInstruction.setVisibility(View.VISIBLE);
            textViewSignoutInstruction.setText(activity.getString(R.string.msg_alternatively_sign_out));
            textViewSignoutLink.setVisibility(View.VISIBLE);
            textViewSignoutLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the picker, reports null, and then asks for every device to be signed
                    // out.
                    viewDialog.dismiss();
                    resultListener.onCallback(TaskCallback.Cancelled, null);
                    EventBus.getInstance().post(new SignoutAllDevicesRequestEvent());
                }
            });
        } else {
            textViewSignoutInstruction.setVisibility(View.GONE);
            textViewSignoutLink.setVisibility(View.GONE);
        }
    }

    /**
     * Shown when no device can be switched out. The body lists every disabled (reserved) row by
     * its human-readable label, each on its own line, and ends with the sign-out suggestion. Both
     * buttons run acceptanceListener, which both callers use to report Cancelled. Sign out also
     * posts SignoutAllDevicesRequestEvent, while Cancel also hides the bottom sheet.
     */
    private void showUnableTOSwitchOut(Activity activity, boolean vodLimitEnable, boolean isDownload, List<SingleChoiceItemEntity> list, View.OnClickListener acceptanceListener) {
        StringBuilder devicesList = new StringBuilder();
        // A null list leaves the device part of the body empty.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                SingleChoiceItemEntity item = list.get(i);
                if (!item.getIsEnabled()) {
                    devicesList.append("\n").append(item.getHumanReadableLabel());
                }
            }
        }

        // The title and first message follow isDownload.
        String titleDialog = activity.getString((isDownload) ? R.string.label_cannot_download : R.string.label_playback_unavailable);
        String infoDialog = (isDownload)
                ? activity.getString(R.string.label_cannot_download_msg)
                : activity.getString(R.string.msg_concurrent_playback_unavailable_until);
        // With no playback limit (both callers pass vodConcurrencyLimit > 0 here), the message is
        // replaced whatever isDownload is.
        if(!vodLimitEnable) {
            infoDialog = activity.getString(R.string.msg_download_playback_unavailable_until);
        }
        // Each device entry already starts with a newline. For one reserved device labelled
        // "Kitchen TV", the body becomes the info text, a newline, "\nKitchen TV", two newlines,
        // and then the sign-out text.
        infoDialog += "\n" + devicesList.toString() + "\n\n" + activity.getString(R.string.msg_alternatively_sign_out);

        final View view = Notification.getInstance().getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
        final Dialog viewDialog = Notification.getInstance().showViewDialog(activity, view, Notification.NotificationDialogSize.SIZE_MEDIUM);
        Notification.getInstance().showAlertDialog(view, titleDialog, infoDialog, activity.getString(R.string.label_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports through acceptanceListener, then hides the bottom sheet, then closes the
                // dialog.
                acceptanceListener.onClick(v);
                RefreshState.Companion.getInstance().getEventPublisher().onNext(Event.HIDEBOTTOMSHEET.INSTANCE);
                viewDialog.dismiss();
            }
        }, activity.getString(R.string.label_signout), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog, reports through acceptanceListener, and then asks for
                // sign-out of all devices.
                viewDialog.dismiss();
                acceptanceListener.onClick(v);
                EventBus.getInstance().post(new SignoutAllDevicesRequestEvent());
            }
        });
    }
    // returns the first positive number in the message
    private int getLimit(String message) {
        // Splits on spaces and tries each token as an integer; tokens such as "5." or "switches"
        // throw NumberFormatException and are skipped. The loop stops at the first positive value,
        // but when none is positive it returns the last integer parsed, or 0 if no token parses.
        // For example, "limit 0 of 12" gives 12, "limit -3" gives -3, and "no limit" gives 0.
        StringTokenizer tockenizer = new StringTokenizer(message, " ");
        int i =0;
        while(tockenizer.hasMoreTokens()){
            try{
                i = Integer.parseInt(tockenizer.nextToken());
                if(i > 0){
                    break;
                }
            }catch (NumberFormatException e) { }
        }
        return i;
    }
}
