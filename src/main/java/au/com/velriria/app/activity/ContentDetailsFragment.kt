/*
 * Registers downloaded items for offline use on this device and walks the user through any
 * concurrency error the server returns. validateConcurrency gathers device identity and a cookie
 * and asks the view model to enable the items. The caller passes the resulting EnableResponse to
 * processConcurrencyResponse, which records an analytics event. On success it clamps item expiry
 * and reports Successful; on error it routes the error type through showConcurrencyErrorMsg to a
 * dialog. Dialog actions either report Error on the IDownloadTaskNotifier via cleanUpAndFinish or
 * pass a chosen device label to the IStringTaskNotifier, and some also publish events on
 * RefreshState's shared publisher.
 */
package au.com.velriria.app.activity

import android.app.Activity
import android.content.Context
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.LiveData
import au.com.velriria.app.R
import au.com.velriria.app.activity.player.ConcurrencyErrorType
import au.com.velriria.app.miscellaneous.APIParameterImpl
import au.com.velriria.app.recyclerviewobject.viewmodel.ContentDetailsFragmentViewModel
import au.com.velriria.library.app.task.analytics.DeviceAnalytics
import au.com.velriria.library.app.task.analytics.generateConcurrencyEvent
import au.com.velriria.library.app.type.AnalyticsDataKey
import au.com.velriria.library.app.type.AnalyticsEvent
import au.com.velriria.library.communication.entity.concurrency.ConcurrencyDevice
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.dialog.Notification
import au.com.velriria.library.utility.dialog.Notification.NotificationDialogSize
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.video.adapter.SingleChoiceItemAdapter
import au.com.velriria.library.video.download.notifier.IDownloadTaskNotifier
import au.com.velriria.library.video.download.notifier.IStringTaskNotifier
import au.com.velriria.library.video.download.repo.DownloadedItem
import au.com.velriria.library.video.entity.SingleChoiceItemEntity
import au.com.velriria.library.video.util.DownloadUtils
import au.com.velriria.library.video.util.VisualOnCommonFunctionality
import au.com.velriria.library.video.util.type.TaskCallbackState
import au.com.velriria.network.model.CurrentDevice
import au.com.velriria.network.model.EnableResponse
import java.util.StringTokenizer

/**
 * Returns the view model's LiveData rather than a value, so the caller must observe it and hand
 * the response to processConcurrencyResponse. The request always uses the "vod" mode;
 * deviceToSwitchOut stays null unless the user picked a device to free up.
 */
fun ContentDetailsFragment.validateConcurrency(
    activity: Context,
    viewModel: ContentDetailsFragmentViewModel,
    downloadItemList: List<DownloadedItem>,
    deviceToSwitchOut: String?
): LiveData<EnableResponse> {

    // The DRM identifier, label and OS together tell the server which device is asking.
    val drmId = VisualOnCommonFunctionality.getDRMUniqueIdentifier(activity)
    val label = DeviceManager.getInstance().getLabel(activity)
    val os = DeviceManager.getInstance().getOs(activity)

    return viewModel.enableItems(
        downloadItemList, drmId,
        label, os,
        "vod", deviceToSwitchOut, APIParameterImpl(activity).getCookie()
    )
}

fun ContentDetailsFragment.processConcurrencyResponse(
    activity: Activity,
    downloadedItems: List<DownloadedItem>,
    deviceToSwitchOut: String?,
    response: EnableResponse,
    taskNotifier: IDownloadTaskNotifier,
    callback: IStringTaskNotifier
) {
    // Failure is decided only by the presence of meta.error. A null newRegistered is reported as
    // false.
    val analyticsEvent =
        if (response.meta?.error != null) AnalyticsEvent.RegistrationFailure else AnalyticsEvent.RegistrationSuccess

    generateConcurrencyEvent(
        analyticsEvent,
        deviceToSwitchOut,
        response.newRegistered == true,
        response.meta?.message
    )

    if (response.meta?.error != null) {

        showConcurrencyErrorMsg(
            activity,
            response.meta?.error,
            response,
            taskNotifier,
            callback
        )

    } else {
        // Expiry can only move earlier: -1 means no reservation limit. Example: reservation 1000
        // turns an item expiring at 5000 into 1000, and an item at 800 keeps 800. A null
        // currentReservation leaves every item untouched.
        response.currentReservation?.let { currentReservation ->
            downloadedItems.forEach { item ->
                item.expiresAt =
                    if (currentReservation != -1L && currentReservation < item.expiresAt) currentReservation else item.expiresAt
            }
        }
        // Success carries no extra data, so both extras are null.
        taskNotifier.onCallback(TaskCallbackState.Successful, null, null)
    }
}

/**
 * Dispatches on the raw error string by comparing it with each ConcurrencyErrorType value. A null
 * or unrecognised type falls to the last branch.
 */
fun showConcurrencyErrorMsg(
    activity: Activity,
    errorType: String?,
    response: EnableResponse,
    taskNotifier: IDownloadTaskNotifier,
    callback: IStringTaskNotifier
) {
    val providerString = activity.getString(R.string.label_contact_provider)
    val url = activity.getString(R.string.info_url)
    // An HTML anchor that is substituted into format strings, which are later rendered as HTML, so
    // the help link becomes clickable.
    val infoUrl = "<a href=\"$url\">'help.example/FAQs'</a>"
    // Server text used by the limit and restriction branches. It falls back to an empty string
    // when absent.
    val message = response.meta?.message ?: ""
    when (errorType) {
        // A wrapper error type: the branch recurses with the error of the first entry in
        // meta.errors' values. This happens only when meta.errors is present.
        ConcurrencyErrorType.ErrorTitleErrors.value -> {
            response.meta?.errors?.let {
                showConcurrencyErrorMsg(
                    activity,
                    it.values?.stream()?.findFirst()?.get()?.error,
                    response,
                    taskNotifier,
                    callback
                )
            }
        }

        // Two-step flow: a confirmation dialog whose Switch out button opens the device list, and
        // whose Cancel button reports Error.
        ConcurrencyErrorType.DeviceLimit.value -> {
            val msg = activity.getString(R.string.msg_maximum_registered_download_devices_reached)
            val btnText = activity.getString(R.string.label_switch_out)

            val notification = Notification.getInstance()
            val dialogView = notification.getAlertDialogLayout(
                activity,
                NotificationDialogSize.SIZE_MEDIUM
            )

            // The dialog is shown with the bare layout, and showAlertDialog then fills that same
            // view. The returned handle is kept so both buttons can dismiss it.
            val positiveDialog = notification.showViewDialog(activity, dialogView, NotificationDialogSize.SIZE_MEDIUM)

            notification
                .showAlertDialog(
                    dialogView,
                    activity.getString(R.string.label_download_unavailable),
                    msg,
                    btnText,
                    {
                        positiveDialog?.dismiss()
                            showSwitchOutDialog(
                                activity,
                                taskNotifier,
                                ConcurrencyErrorType.DeviceLimit,
                                parseCurrentDevices(response.currentDevices),
                                response.devices,
                                response.remainingModes?.monthly ?: 0,
                                response.remainingModes?.yearly ?: 0,
                                response.vodConcurrencyLimit ?: 0,
                                callback
                            )
                    },
                    activity.getString(R.string.label_cancel),
                    {
                        positiveDialog?.dismiss()
                        cleanUpAndFinish(
                            taskNotifier
                        )
                    })

        }

        // Unlike DeviceLimit, this branch opens the device list directly without a confirmation
        // step.
        ConcurrencyErrorType.ConcurrencyLimit.value -> {
            showSwitchOutDialog(
                activity,
                taskNotifier,
                ConcurrencyErrorType.ConcurrencyLimit,
                parseCurrentDevices(response.currentDevices),
                response.devices,
                response.remainingModes?.monthly ?: 0,
                response.remainingModes?.yearly ?: 0,
                response.vodConcurrencyLimit ?: 0,
                callback
            )
        }

        // The yearly count is pulled from the server's own text. For example, "limit of 5
        // downloads" gives 5.
        ConcurrencyErrorType.YearlyLimit.value -> {
            val yearlyLimitDisplay = String.format(
                activity.getString(R.string.msg_yearly_limit),
                getLimit(message)
            )
            val providerMessage = String.format(
                activity.getString(R.string.label_contact_provider),
                infoUrl
            )
            // The limit sentence and the provider contact sentence with the help link are joined
            // into one message.
            val msg = yearlyLimitDisplay + providerMessage

            showYearLyMonthlyLimitDialog(
                activity,
                R.string.label_download_unavailable_year,
                msg,
                taskNotifier
            )
        }

        // The monthly message embeds only the help link; no number is read from the server text.
        ConcurrencyErrorType.MonthlyLimit.value -> {
            val msg = String.format(
                activity.getString(R.string.msg_monthly_limit),
                infoUrl
            )

            showYearLyMonthlyLimitDialog(
                activity,
                R.string.label_download_unavailable,
                msg,
                taskNotifier
            )
        }


        // Regional and reservation errors show the server's message, while the window and
        // offline-right branches below use local strings.
        ConcurrencyErrorType.RegionalRestriction.value -> {
            val label = activity.getString(R.string.label_regional_restriction)
            showConcurrencyFailDialogAndExit(activity, label, message, taskNotifier)
        }
        ConcurrencyErrorType.ConcurrencyReserved.value -> {
            val label = activity.getString(R.string.label_concurrency_reserved)
            showConcurrencyFailDialogAndExit(activity, label, message, taskNotifier)
        }

        ConcurrencyErrorType.ConcurrencyAvailableWindow.value -> {
            val label = activity.getString(R.string.label_download_unavailable)
            val erroMessage =
                activity.getString(R.string.error_content_not_available_at_this_time)
            showConcurrencyFailDialogAndExit(activity, label, erroMessage, taskNotifier)
        }

        ConcurrencyErrorType.NoOfflineRight.value -> {
            val label = activity.getString(R.string.label_download_unavailable)
            val err = activity.getString(R.string.msg_download_unavailable_currently)
            showConcurrencyFailDialogAndExit(activity, label, err, taskNotifier)
        }

        else -> {
            // Prefers the server's message and falls back to a generic error text.
            val msg = response.meta?.message ?: activity.getString(R.string.label_oops_something_went_wrong)
            val label = activity.getString(R.string.label_error)
            showConcurrencyFailDialogAndExit(activity, label, msg, taskNotifier)
        }
    }

}

/**
 * A single-button alert whose only action reports Error, ending the task.
 */
private fun showConcurrencyFailDialogAndExit(
    activity: Activity,
    dialogTitle: String,
    dialogMsg: String,
    taskNotifier: IDownloadTaskNotifier
) {
    Notification.getInstance().showAlertDialog(
        activity,
        dialogTitle,
        dialogMsg,
        {
            cleanUpAndFinish(taskNotifier)
        }, NotificationDialogSize.SIZE_MEDIUM
    )

}

/**
 * Positions are numbered from 1, so the third device gets 3. A null list yields an empty list.
 */
private fun parseCurrentDevices(list: List<CurrentDevice>?): List<ConcurrencyDevice> {
    val currentDevices =
        mutableListOf<ConcurrencyDevice>()
    list?.let {
        it.forEachIndexed { index, d ->
            currentDevices.add(ConcurrencyDevice(d.label, d.reservation, index + 1))
        }
    }

    return currentDevices
}

/**
 * Used for both yearly and monthly limits; only the title and message differ.
 */
private fun showYearLyMonthlyLimitDialog(
    activity: Activity,
    titleResId: Int,
    errorMessage: String,
    taskNotifier: IDownloadTaskNotifier
) {
    val notification = Notification.getInstance()
    val dialogView = notification.getAlertDialogLayout(
        activity,
        NotificationDialogSize.SIZE_MEDIUM
    )
    val positiveDialog =
        notification.showViewDialog(activity, dialogView, NotificationDialogSize.SIZE_MEDIUM)

    // Recorded as soon as the dialog appears, before the user taps anything.
    DeviceAnalytics.add(AnalyticsEvent.ConcurrencyMaxSwitchout)

    notification
        .showAlertDialog(
            dialogView,
            activity.getString(titleResId),
            errorMessage,
            activity.getString(R.string.label_ok),
            {
                positiveDialog?.dismiss()
                    // The bottom sheet is hidden before the error is reported to the notifier.
                    RefreshState.getInstance().eventPublisher.onNext(Event.HIDEBOTTOMSHEET)
                    cleanUpAndFinish(taskNotifier)

            })
}

/**
 * Retrieve device limit from message: the first positive number among its space-separated words.
 */
private fun getLimit(limitMessage: String): Int {
    // Tokens with attached punctuation fail to parse: "limit is 10." gives 0 because "10." is
    // skipped.
    val tokenizer = StringTokenizer(limitMessage, " ")
    var currentToken: String
    var tokenValue = 0
    while (tokenizer.hasMoreTokens()) {
        try {
            currentToken = tokenizer.nextToken()
            tokenValue = Integer.valueOf(currentToken)
            // Non-positive numbers do not stop the scan, but their value is kept. "0 of 5" returns
            // 5, while "only -1 left" returns -1.
            if (tokenValue > 0) {
                break
            }
        } catch (e: NumberFormatException) {
            // not a number, try the next word
        }

    }
    // Returns 0 when no token parses as a number.
    return tokenValue
}

private fun showSwitchOutDialog(
    activity: Activity,
    taskNotifier: IDownloadTaskNotifier,
    errorType: ConcurrencyErrorType,
    currentDevicesList: List<ConcurrencyDevice>?,
    devicesList: List<String>?,
    switchOutLeftMonthly: Int,
    switchOutLeftYearly: Int,
    vodConcurrencyLimit: Int,
    callback: IStringTaskNotifier
) {
    val url = activity.getString(R.string.info_url)
    val infoUrl = "<a href=\"$url\">'help.example/FAQs'</a>"

    // With neither device list there is nothing to offer, so the task ends with Error.
    if (currentDevicesList == null && devicesList == null) {
        cleanUpAndFinish(
            taskNotifier
        )
        return
    }

    // The order of the built entries follows devicesList, not currentDevicesList.
    val switchoutDevicesList = getDevicesToSwitchOut(currentDevicesList, devicesList)

    val canSwitchOut = DownloadUtils.canSwitchOut(currentDevicesList, devicesList, vodConcurrencyLimit)

    val unkickablesCount = DownloadUtils.numberOfUnkickableDevices(currentDevicesList, devicesList, vodConcurrencyLimit)

    // Any device that cannot be switched out leads to the explanatory dialog instead of the
    // selectable list.
    if (unkickablesCount > 0) {
        // A positive concurrency limit selects the concurrent-use wording; otherwise the playback
        // wording is used.
        showUnableToSwitchOut(
            activity,
            vodConcurrencyLimit > 0,
            switchoutDevicesList,
            {
                cleanUpAndFinish(
                    taskNotifier
                )
            },
            taskNotifier
        )
    } else {
        setSwitchOutView(
            activity,
            taskNotifier,
            errorType,
            switchOutLeftMonthly,
            switchOutLeftYearly,
            unkickablesCount > 0,
            switchoutDevicesList,
            infoUrl,
            callback
        )
    }
}

/**
 * Only names in devicesList become entries; devices that appear solely in currentDevicesList are
 * left out. A null devicesList gives an empty list.
 */
private fun getDevicesToSwitchOut(
    currentDevicesList: List<ConcurrencyDevice>?,
    devicesList: List<String>?
): MutableList<SingleChoiceItemEntity> {
    val switchoutDevicesList = mutableListOf<SingleChoiceItemEntity>()
    if (devicesList != null) {
        for (deviceToChoose in devicesList) {
            var fromCurrent = false
            if (currentDevicesList != null && currentDevicesList.isNotEmpty()) {
                for (deviceCurrent in currentDevicesList) {
                    // Names match case-insensitively, and the entry takes the current device's
                    // spelling.
                    if (deviceToChoose.equals(deviceCurrent.deviceName, ignoreCase = true)) {
                        // The third argument is true only when the reservation is zero or less.
                        // Example: devices ["TV", "Phone"] with current TV reserved at 500 gives
                        // TV false and Phone true.
                        val d = SingleChoiceItemEntity(
                            0,
                            deviceCurrent.deviceName,
                            deviceCurrent.reservation!! <= 0
                        )
                        switchoutDevicesList.add(d)
                        fromCurrent = true
                        break
                    }
                }
            }
            if (!fromCurrent) {
                // A device with no current reservation record is passed true.
                val d = SingleChoiceItemEntity(0, deviceToChoose, true)
                switchoutDevicesList.add(d)
            }
        }
    }
    return switchoutDevicesList
}

/**
 * Builds the selectable device list dialog. The outcome reaches the caller through either the
 * string callback (a device was picked) or the task notifier (cancel or sign out).
 */
private fun setSwitchOutView(
    activity: Activity,
    taskNotifier: IDownloadTaskNotifier,
    errorType: ConcurrencyErrorType,
    switchOutLeftMonthly: Int,
    switchOutLeftYearly: Int,
    hasUnkickables: Boolean,
    switchoutDevicesList: MutableList<SingleChoiceItemEntity>,
    infoUrl: String,
    callback: IStringTaskNotifier
) {
    val view =
        activity.layoutInflater.inflate(R.layout.dialog_frame_switch_out, null, true)
    val positiveDialog = Notification.getInstance().showViewDialog(
        activity,
        view,
        NotificationDialogSize.SIZE_MEDIUM
    )

    val textViewTitle = view.findViewById<TextView>(R.id.textView_title)
    val textViewInfo = view.findViewById<TextView>(R.id.textView_info)
    val textViewSignOutInstruction = view.findViewById<TextView>(R.id.textView_signout_instruction)
    val textViewSignOutButton = view.findViewById<TextView>(R.id.buttontext_signout)

    var signOutAllInstruction: String
    val titleMsg: String

    if (errorType == ConcurrencyErrorType.DeviceLimit) {
        titleMsg = activity.getString(R.string.label_another_device_in_use)
        val signOutInstructionMonth = activity.getString(R.string.label_switches_left_month)
        // The monthly count is always shown; the yearly line appears only when at least one yearly
        // switch remains.
        signOutAllInstruction = String.format(signOutInstructionMonth, switchOutLeftMonthly)
        if (switchOutLeftYearly > 0) {
            val signOutInstructionYear = activity.getString(R.string.label_switches_left_year)
            val yearlyLeftText = String.format(signOutInstructionYear, switchOutLeftYearly)
            val textViewRemainingYearly = view.findViewById<TextView>(R.id.textView_info_three)
            textViewRemainingYearly.text = yearlyLeftText
            textViewRemainingYearly.visibility = View.VISIBLE
        }

    } else {
        titleMsg = activity.getString(R.string.label_download_unavailable)

        val msg = activity.getString(R.string.msg_another_playback_device_in_use)
        // Newlines become <br> because HTML rendering collapses plain newlines; the help link
        // fills the format placeholder.
        signOutAllInstruction = String.format(msg.replace("\n", "<br>"), infoUrl)
    }
    textViewTitle.text = titleMsg
    textViewInfo.text = Html.fromHtml(signOutAllInstruction)
    // LinkMovementMethod makes the anchor in the rendered HTML respond to taps.
    textViewInfo.movementMethod = LinkMovementMethod.getInstance()


    val adapter = SingleChoiceItemAdapter(activity, switchoutDevicesList)

    // A disabled row only closes the dialog and reports nothing. A position past the list end
    // sends an empty device.
    val onItemSelected =
        AdapterView.OnItemClickListener { _, _, which, _ ->
            val device = if (switchoutDevicesList.size > which) {
                val sc = switchoutDevicesList[which]
                if (sc.isEnabled) {
                    sc.label
                } else {
                    positiveDialog?.dismiss()
                    return@OnItemClickListener
                }
            } else null
            positiveDialog?.dismiss()

            // The chosen label travels with the Error state on the string notifier, while
            // analytics records the label.
            callback.onCallback(TaskCallbackState.Error, device.orEmpty())
            DeviceAnalytics.add(AnalyticsEvent.ConcurrencyKickOut, AnalyticsDataKey.Device, device)
        }

    val listView = view.findViewById<ListView>(R.id.listView_dialog)
    listView.adapter = adapter
    listView.onItemClickListener = onItemSelected

    // Cancel closes the dialog and reports Error on the task notifier.
    view.findViewById<TextView>(R.id.textView_cancel).setOnClickListener {
        positiveDialog?.dismiss()
        cleanUpAndFinish(taskNotifier)
    }

    // The sign-out-all option appears only when hasUnkickables is true. It publishes
    // SIGNOUTALLDEVICES and then reports Error.
    if (hasUnkickables) {
        textViewSignOutInstruction.visibility = View.VISIBLE
        textViewSignOutInstruction.text =
            activity.getString(R.string.msg_alternatively_sign_out)
        textViewSignOutButton.visibility = View.VISIBLE
        textViewSignOutButton.setOnClickListener {
            positiveDialog?.dismiss()

            sendSignOutAllDevicesEvent()

            cleanUpAndFinish(taskNotifier)
        }
    } else {
        textViewSignOutInstruction.visibility = View.GONE
        textViewSignOutButton.visibility = View.GONE
    }
}

/**
 * Explains why no switch is possible by listing each entry in itemList whose isEnabled is false,
 * using its human-readable label.
 */
private fun showUnableToSwitchOut(
    activity: Activity,
    isConcurrentUse: Boolean,
    itemList: MutableList<SingleChoiceItemEntity>?,
    onAcceptanceListener: View.OnClickListener,
    taskNotifier: IDownloadTaskNotifier
) {
    val builderItems = StringBuilder()
    itemList?.let {
        for (i in 0 until it.size) {
            val item = it[i]
            if (!item.isEnabled) {

                val userFriendlyName = item.humanReadableLabel
                // Each label is prefixed with a newline, so every device sits on its own line.
                builderItems.append("\n").append(userFriendlyName)
            }

        }
    }

    val label = activity.getString(R.string.label_download_unavailable)
    val playbackRestriction =
        if (isConcurrentUse) activity.getString(R.string.msg_concurrent_download_unavailable_until)
        else activity.getString(R.string.msg_download_playback_unavailable_until)
    val signout = activity.getString(R.string.msg_alternatively_sign_out)
    // trimIndent strips the shared indentation and drops the blank first and last lines, leaving
    // the restriction text, the device lines and the sign-out hint.
    val message = """
            $playbackRestriction
                                              
            $builderItems
            
            $signout
            """.trimIndent()

    val dialogView =
        Notification.getInstance().getAlertDialogLayout(activity, NotificationDialogSize.SIZE_MEDIUM)
    val positiveDialog =
        Notification.getInstance().showViewDialog(activity, dialogView, NotificationDialogSize.SIZE_MEDIUM)
    // The first button runs onAcceptanceListener, which reports Error, then hides the bottom
    // sheet. The second button also publishes the sign-out-all event.
    Notification.getInstance().showAlertDialog(
        dialogView,
        label,
        message,
        activity.getString(R.string.label_cancel),
        { view ->
            onAcceptanceListener.onClick(view)
            RefreshState.getInstance().eventPublisher.onNext(Event.HIDEBOTTOMSHEET)
            positiveDialog?.dismiss()
        },
        activity.getString(R.string.label_signout),
        { view ->
            positiveDialog?.dismiss()
            onAcceptanceListener.onClick(view)

            sendSignOutAllDevicesEvent()

            cleanUpAndFinish(taskNotifier)
        })
}

/**
 * Every cancel or abort path reaches the caller through this Error report with null extras.
 */
private fun cleanUpAndFinish(taskNotifier: IDownloadTaskNotifier) {
    taskNotifier.onCallback(TaskCallbackState.Error, null, null)
}

private fun sendSignOutAllDevicesEvent() {
    // Published on the shared RefreshState publisher, so any subscriber to it receives the request
    // to sign out all devices.
    RefreshState.getInstance().eventPublisher.onNext(Event.SIGNOUTALLDEVICES)
}
