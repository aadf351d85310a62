/*
 * Checks with the server whether the given items may be played or downloaded on this device, and
 * turns each outcome into either a direct report or a dialog, answering through an IMap listener.
 * validateConcurrency starts a ConcurrencyTask and branches on the TaskCallback it gets back. The
 * limit cases go to showSwitchOutDialog, which builds device entries and then shows either the
 * device picker (setSwitchoutView) or the cannot-switch notice. Picking a device calls
 * validateConcurrency again with that device as the one to switch out, so the same listener gets
 * the next outcome. releaseConcurrencyForBulkItems runs a separate Concurrency request on a new
 * thread. The companion keeps one manager tied to the activity last passed in.
 */
package au.com.velriria.library.app.common

import android.app.Activity
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import au.com.velriria.library.app.R
import au.com.velriria.library.app.notification.IBulkConcurrencyExpandedCallback
import au.com.velriria.library.app.notification.IMap
import au.com.velriria.library.app.task.DeviceAnalytics
import au.com.velriria.library.app.task.server.ConcurrencyTask
import au.com.velriria.library.app.type.AnalyticsDataKey
import au.com.velriria.library.app.type.AnalyticsEvent
import au.com.velriria.library.app.type.TaskCallback
import au.com.velriria.library.app.events.SignoutAllDevicesRequestEvent
import au.com.velriria.library.communication.entity.ConcurrencyResponse
import au.com.velriria.library.communication.entity.concurrency.ConcurrencyDevice
import au.com.velriria.library.communication.notification.IConcurrencyCallback
import au.com.velriria.library.communication.request.core.Concurrency
import au.com.velriria.library.communication.type.RequestState
import au.com.velriria.library.communication.type.ResponseState
import au.com.velriria.library.communication.type.TaskEvent
import au.com.velriria.library.utility.app.BaseActivity
import au.com.velriria.library.utility.dialog.Notification
import au.com.velriria.library.utility.events.CancelDownloadEvent
import au.com.velriria.library.utility.events.EventBus
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.video.adapter.SingleChoiceItemAdapter
import au.com.velriria.library.video.entity.SingleChoiceItemEntity
import au.com.velriria.library.video.util.DownloadUtils
import au.com.velriria.library.video.util.StringUtil
import au.com.velriria.library.video.util.VisualOnCommonFunctionality
import java.util.ArrayList
import java.util.StringTokenizer

/**
 * The constructor is private, so instances come only from getInstance. The activity held here is
 * used for strings, for dialogs and for the isRunning checks that decide whether any dialog is
 * shown.
 */
class ConcurrencyManagerKt private constructor(private val context: BaseActivity) {

    /**
     * deviceToSwitchOut is passed as null by outside callers and holds a device label when the
     * picker calls back in. Apart from Successful, each branch that reaches the listener reports
     * Cancelled.
     */
    fun validateConcurrency(itemIdList: List<String>, itemTitle: String?, contentType: String, deviceToSwitchOut: String?, downloadToGo: Boolean, resultListener: IMap) {
        val infoUrl = context.getString(R.string.info_url)
        // HTML anchor to the info_url resource, inserted through String.format into the switch-out
        // and limit messages.
        val website = "<a href=\"$infoUrl\">'support.example/FAQs'</a>"
        // The DRM identifier is handed to the task with the item ids so the server can tell which
        // device is asking.
        val drmID = VisualOnCommonFunctionality.getDRMUniqueIdentifier(context)

        // The result arrives through the callback object below, not as a return value, so callers
        // must wait for resultListener.
        val concurrencyTask = ConcurrencyTask(
            context,
            false,
            true,
            downloadToGo,
            drmID,
            itemIdList,
            contentType,
            deviceToSwitchOut,
            object : IBulkConcurrencyExpandedCallback {
                // Branches compare by identity. A null taskCallback matches none of the named
                // cases and reaches the final else, so it logs ConcurrencyMaxSwitchout and shows a
                // dialog titled label_unknown with an empty message.
                override fun onCallback(taskCallback: TaskCallback?, responseTitle: String?, message: String?, currentDevicesList: List<ConcurrencyDevice>?, devicesList: List<String>?, switchOutLeftMonthly: Int, switchOutLeftYearly: Int, expireAtMap: Map<String, Long?>?, vodConcurrencyLimit: Int) {
                    if (taskCallback === TaskCallback.Successful) {
                        resultListener.onCallback(TaskCallback.Successful, expireAtMap)
                    } else if (taskCallback === TaskCallback.Failed) {
                        // A null or empty server message is replaced by the generic
                        // authentication-failed text.
                        val msg = if (StringUtil.isNullOrEmpty(message)) {
                            BaseActivity.getTopActivity().getString(R.string.error_failed_to_authenticate_device)
                        } else {
                            message
                        }
                        // When context is not running, no dialog is built and the listener still
                        // gets Cancelled, so the caller is not left waiting.
                        if (context.isRunning) {
                            // This branch builds its dialog on the top activity rather than on
                            // context. The isRunning check above still uses context.
                            val alert = Notification.getInstance().getAlertDialogLayout(BaseActivity.getTopActivity() as Activity, Notification.NotificationDialogSize.SIZE_MEDIUM)
                            val dialog = Notification.getInstance().showViewDialog(BaseActivity.getTopActivity() as Activity, alert, Notification.NotificationDialogSize.SIZE_MEDIUM)
                            Notification.getInstance().showAlertDialog(alert, context.getString(R.string.label_download_unavailable), msg, context.getString(R.string.label_ok), { v ->
                                dialog.dismiss()
                                // A failure reaches the listener as Cancelled, with expireAtMap
                                // passed along, once the user presses OK.
                                resultListener.onCallback(TaskCallback.Cancelled, expireAtMap)
                            })
                        } else {
                            resultListener.onCallback(TaskCallback.Cancelled, expireAtMap)
                        }
                    } else if (taskCallback === TaskCallback.RegionalRestriction) {
                        if (context.isRunning) {
                            // The server's own message is shown unchanged. The listener is told
                            // only when the button is pressed.
                            Notification.getInstance().showAlertDialog(context as Activity, context.getString(R.string.label_regional_restriction), message, { v -> resultListener.onCallback(TaskCallback.Cancelled, expireAtMap) }, Notification.NotificationDialogSize.SIZE_MEDIUM)
                        } else {
                            resultListener.onCallback(TaskCallback.Cancelled, expireAtMap)
                        }
                    } else if (taskCallback === TaskCallback.ConcurrencyReserved) {
                        if (context.isRunning) {
                            Notification.getInstance().showAlertDialog(context as Activity, context.getString(R.string.label_concurrency_reserved), message, { v -> resultListener.onCallback(TaskCallback.Cancelled, expireAtMap) }, Notification.NotificationDialogSize.SIZE_MEDIUM)
                        } else {
                            resultListener.onCallback(TaskCallback.Cancelled, expireAtMap)
                        }
                    } else if (taskCallback === TaskCallback.AvailabilityWindow) {
                        if (context.isRunning) {
                            // This case ignores the server message and shows a fixed local text
                            // instead. NoOfflineRights below does the same.
                            Notification.getInstance().showAlertDialog(context as Activity, context.getString(R.string.label_download_unavailable), context.getString(R.string.error_content_not_available_at_this_time), { v -> resultListener.onCallback(TaskCallback.Cancelled, expireAtMap) }, Notification.NotificationDialogSize.SIZE_MEDIUM)
                        } else {
                            resultListener.onCallback(TaskCallback.Cancelled, expireAtMap)
                        }
                    } else if (taskCallback === TaskCallback.NoOfflineRights) {
                        if (context.isRunning) {
                            Notification.getInstance().showAlertDialog(context as Activity, context.getString(R.string.label_download_unavailable), context.getString(R.string.msg_download_unavailable_currently), { v -> resultListener.onCallback(TaskCallback.Cancelled, expireAtMap) }, Notification.NotificationDialogSize.SIZE_MEDIUM)
                        } else {
                            resultListener.onCallback(TaskCallback.Cancelled, expireAtMap)
                        }
                    } else if (taskCallback === TaskCallback.Error) {
                        if (context.isRunning) {
                            Notification.getInstance().showAlertDialog(context as Activity, context.getString(R.string.label_error), message, { v -> resultListener.onCallback(TaskCallback.Cancelled, expireAtMap) }, Notification.NotificationDialogSize.SIZE_MEDIUM)
                        } else {
                            resultListener.onCallback(TaskCallback.Cancelled, expireAtMap)
                        }
                    } else {
                        // The title starts as label_unknown. Only SwitchOut, YearlyLimitReached
                        // and MonthlyLimitReached replace it.
                        var playbackUnavailableTitle = R.string.label_unknown
                        context.getString(R.string.label_contact_provider)

                        if (taskCallback === TaskCallback.SwitchOut) {
                            playbackUnavailableTitle = R.string.label_download_unavailable
                            // The text is the server message, a period, and then the max-devices
                            // text with the website anchor put in by String.format.
                            val switchOutMessage = message + "." + String.format(context.getString(R.string.msg_maximum_registered_playback_devices_reached), website)
                            val title2 = context.getString(R.string.label_switch_out)
                            val title3 = context.getString(R.string.label_another_device_in_use)

                            if (context.isRunning) {
                                val alert = Notification.getInstance().getAlertDialogLayout(context as Activity, Notification.NotificationDialogSize.SIZE_MEDIUM)
                                val dialog = Notification.getInstance().showViewDialog(context as Activity, alert, Notification.NotificationDialogSize.SIZE_MEDIUM)
                                // The switch-out button closes this notice and opens the device
                                // picker. Cancel reports Cancelled and also posts
                                // CancelDownloadEvent for any subscriber.
                                Notification.getInstance().showAlertDialog(
                                    alert, BaseActivity.getTopActivity().getString(playbackUnavailableTitle), switchOutMessage, title2, { v ->
                                        dialog.dismiss()
                                        showSwitchOutDialog(taskCallback, itemIdList, itemTitle.toString(), title3, message!!, contentType,
                                                downloadToGo, currentDevicesList, devicesList, switchOutLeftMonthly, switchOutLeftYearly, vodConcurrencyLimit, resultListener)
                                    }, context.getString(R.string.label_cancel), { v ->
                                        dialog.dismiss()
                                        resultListener.onCallback(TaskCallback.Cancelled, expireAtMap)
                                        EventBus.getInstance().post(CancelDownloadEvent())
                                    })
                            } else {
                                // This path and the other not-running paths below pass null
                                // instead of expireAtMap.
                                resultListener.onCallback(TaskCallback.Cancelled, null)
                            }
                        } else if (taskCallback === TaskCallback.ConcurrencyLimit) {
                            // ConcurrencyLimit skips the notice and goes straight to the picker,
                            // titled label_another_device_in_use.
                            if (context.isRunning) {
                                val title = context.getString(R.string.label_another_device_in_use)
                                showSwitchOutDialog(taskCallback, itemIdList, itemTitle!!, title, message!!, contentType,
                                        downloadToGo, currentDevicesList, devicesList, switchOutLeftMonthly, switchOutLeftYearly, vodConcurrencyLimit, resultListener)
                            } else {
                                resultListener.onCallback(TaskCallback.Cancelled, null)
                            }
                        } else {
                            // Logged before the isRunning check, so the event is recorded even
                            // when no dialog is shown.
                            DeviceAnalytics.add(AnalyticsEvent.ConcurrencyMaxSwitchout)
                            var playbackUnavailableMessage = ""

                            if (taskCallback === TaskCallback.YearlyLimitReached) {
                                playbackUnavailableTitle = R.string.label_playback_unavailable_year
                                // The limit number is taken from the server message by getLimit.
                                // For example, "You used 5 of 5" yields 5 in msg_yearly_limit, and
                                // then the playback-unavailable text with the link is appended.
                                playbackUnavailableMessage = String.format(context.getString(R.string.msg_yearly_limit), getLimit(message!!)) + String.format(context.getString(R.string.msg_playback_unavailable), website)
                            } else if (taskCallback === TaskCallback.MonthlyLimitReached) {
                                playbackUnavailableTitle = R.string.label_playback_unavailable_month
                                // The monthly case puts only the website into msg_monthly_limit
                                // and reads no number from the message.
                                playbackUnavailableMessage = String.format(context.getString(R.string.msg_monthly_limit), website)
                            }

                            if (context.isRunning) {
                                val alert = Notification.getInstance().getAlertDialogLayout(context as Activity, Notification.NotificationDialogSize.SIZE_MEDIUM)
                                val dialog = Notification.getInstance().showViewDialog(context as Activity, alert, Notification.NotificationDialogSize.SIZE_MEDIUM)
                                Notification.getInstance().showAlertDialog(
                                    alert, BaseActivity.getTopActivity().getString(playbackUnavailableTitle), playbackUnavailableMessage,
                                    context.getString(R.string.label_ok), { v ->
                                        dialog.dismiss()
                                        // HIDEBOTTOMSHEET is published on RefreshState before the
                                        // listener hears Cancelled.
                                        RefreshState.getInstance().eventPublisher.onNext(Event.HIDEBOTTOMSHEET)
                                        resultListener.onCallback(TaskCallback.Cancelled, expireAtMap)
                                    }
                                )
                            } else {
                                resultListener.onCallback(TaskCallback.Cancelled, null)
                            }

                        }
                    }
                }
            })
        // Starts the task. validateConcurrency returns without waiting for the outcome.
        concurrencyTask.execute()
    }

    // Show dialog for the user to choose device to switch out downloads
    private fun showSwitchOutDialog(
        taskCallback: TaskCallback?, itemIdList: List<String>, itemTitle: String?, title: String,
        message: String, contentType: String, downLoadToGo: Boolean, currentDevicesList: List<ConcurrencyDevice>?,
        devicesList: List<String>?, switchOutLeftMonthly: Int, switchOutLeftYearly: Int, vodConcurrencyLimit: Int, resultListener: IMap
    ) {
        // Here the info URL is both the link target and its visible text. It reaches
        // setSwitchoutView as its infoUrl argument.
        val infoUrl = context.getString(R.string.info_url)
        val website = "<a href=\"$infoUrl\">'$infoUrl'</a>"

        // This bails out when the activity is not running, or when the device list is null.
        // Either way the listener is told Cancelled so the caller is
        // not left waiting.
        if (!context.isRunning || devicesList == null) {
            // The listener gets Cancelled with a null map, and nothing is shown.
            resultListener.onCallback(TaskCallback.Cancelled, null)
            return
        }

        // The entries are built before either dialog, because the picker lists them all and the
        // cannot-switch notice lists the disabled ones.
        val devicesSwitchOutList = getDevicesToSwitchOut(currentDevicesList, devicesList)
        // If DownloadUtils reports that no device can be switched out, the picker is replaced by
        // the cannot-switch notice below.
        val canSwitchOut = DownloadUtils.canSwitchOut(currentDevicesList, devicesList, vodConcurrencyLimit)
        // Add Signout All button if there are devices that are not kickable
        val showSignOutButton = DownloadUtils.numberOfUnkickableDevices(currentDevicesList, devicesList, vodConcurrencyLimit) > 0

        // Show a different message if no device can be switched out
        if (!canSwitchOut) {
            // vodConcurrencyLimit above zero selects the concurrent-playback wording. Both notice
            // buttons end in the lambda here, which reports Cancelled with a null map.
            showUnableTOSwitchOut(
                    vodConcurrencyLimit > 0,
                    downLoadToGo, devicesSwitchOutList, { v -> resultListener.onCallback(TaskCallback.Cancelled, null) })

            return
        }

        // Only reached when the activity is running, devicesList is non-null and switching out is
        // possible.
        setSwitchoutView(taskCallback, itemIdList, itemTitle, title, message, contentType,
                downLoadToGo, switchOutLeftMonthly, switchOutLeftYearly, vodConcurrencyLimit, showSignOutButton, resultListener, devicesSwitchOutList, website)

    }

    /**
     * Makes one entry per name in devicesList, in order, matching each name against
     * currentDevicesList while ignoring case. For example, ["tv","Phone"] with a current device
     * "TV" of reservation 1 gives ("TV", disabled) and ("Phone", enabled). The non-null assertion
     * relies on showSwitchOutDialog having rejected a null list.
     */
    private fun getDevicesToSwitchOut(
            currentDevicesList: List<ConcurrencyDevice>?,
            devicesList: List<String>?
    ): List<SingleChoiceItemEntity> {
        val devicesSwitchOutList = ArrayList<SingleChoiceItemEntity>()

        deviceLoop@ for (device in devicesList!!) {
            var isEnabled = true
            if (currentDevicesList != null && !currentDevicesList.isEmpty()) {
                for (concurrencyDevice in currentDevicesList) {
                    if (concurrencyDevice.deviceName.equals(device, ignoreCase = true)) {
                        // Disable the choice if the device is reserved
                        isEnabled = concurrencyDevice.reservation <= 0
                        // A matched entry takes the spelling from ConcurrencyDevice rather than
                        // from devicesList.
                        devicesSwitchOutList.add(SingleChoiceItemEntity(0, concurrencyDevice.deviceName, isEnabled))
                        // Leaves at the first match, so a name matching several current devices
                        // gives one entry, and the fallback add below is skipped.
                        continue@deviceLoop
                    }
                }
            }
            // Names with no current-device match are always enabled.
            devicesSwitchOutList.add(SingleChoiceItemEntity(0, device, isEnabled))
        }
        return devicesSwitchOutList
    }

    /**
     * Fills the switch-out layout: title and message chosen by callback type and limit, then the
     * device list, the cancel action and an optional sign-out action.
     */
    private fun setSwitchoutView(taskCallback: TaskCallback?, itemIdList: List<String>, itemTitle: String?,
                                 title: String, message: String, contentType: String, downLoadToGo: Boolean,
                                 switchOutLeftMonthly: Int, switchOutLeftYearly: Int, vodConcurrencyLimit: Int,
                                 showSignOutButton: Boolean, resultListener: IMap, switchoutDevicesList: List<SingleChoiceItemEntity>, infoUrl: String) {
        // Local copies, since Kotlin parameters cannot be reassigned.
        var title = title
        var message = message
        val dialogView = (context as Activity).layoutInflater.inflate(R.layout.dialog_frame_switch_out, null, true)
        val dialog = Notification.getInstance().showViewDialog(context, dialogView, Notification.NotificationDialogSize.SIZE_MEDIUM)
        val tvTitle = dialogView.findViewById<TextView>(R.id.textView_title)
        val tvInfo = dialogView.findViewById<TextView>(R.id.textView_info)
        val tvInstruction = dialogView.findViewById<TextView>(R.id.textView_signout_instruction)
        val btnSignout = dialogView.findViewById<TextView>(R.id.buttontext_signout)
        // For SwitchOut, the passed title is kept and the message becomes the select-device
        // prompt. textView_info_three is made visible only when switchOutLeftYearly is above zero,
        // and it then shows the yearly count.
        if (taskCallback === TaskCallback.SwitchOut) {
            message = context.getString(R.string.msg_select_playback_device)
            var switchesLeft = String.format(context.getString(R.string.label_switches_left_month), switchOutLeftMonthly)
            if (switchOutLeftYearly > 0) {
                switchesLeft = String.format(context.getString(R.string.label_switches_left_year), switchOutLeftYearly)
                val tv = dialogView.findViewById<TextView>(R.id.textView_info_three)
                tv.text = switchesLeft
                tv.visibility = View.VISIBLE
            }
        } else {
            // A limit of 0 or more takes the playback wording here. showSwitchOutDialog instead
            // passes vodConcurrencyLimit > 0 to showUnableTOSwitchOut.
            if (vodConcurrencyLimit > -1) {
                // Playback concurrency
                title = context.getString(R.string.label_currently_being_watched)
                // Newlines become <br> because the text is later rendered by Html.fromHtml, which
                // treats plain newlines as spaces.
                message = String.format(context.getString(R.string.msg_another_playback_device_in_use).replace("\n", "<br>"), infoUrl)
            }else{
                // Otherwise, this is a case of download concurrency
                title = context.getString(R.string.label_download_unavailable)
                message = message.replace("use", "playback.")
                val visitUrlMsg =  String.format(context.getString(R.string.msg_please_visit_url), infoUrl)
                message = "$message\n$visitUrlMsg"
            }
            context.getString(R.string.msg_playback_device_to_interrupt)

        }
        tvTitle.text = title
        // Rendering as HTML turns the infoUrl anchor into a link, and LinkMovementMethod makes it
        // respond to taps.
        tvInfo.text = Html.fromHtml(message)
        tvInfo.movementMethod = LinkMovementMethod.getInstance()

        val adapter = SingleChoiceItemAdapter(context as Activity, switchoutDevicesList)

        // Tapping an enabled device closes the picker and reruns validateConcurrency with that
        // label as the device to switch out. A position past the list end leaves selectedItem
        // null, so validation reruns with no device named.
        val listener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                var selectedItem: String? = null
                if (switchoutDevicesList.size > position) {
                    val item = switchoutDevicesList[position]
                    selectedItem = item.label
                    // if the device chosen to be switched out is disabled(reserved), do not
                    // trigger switching out the device
                    if (!item.isEnabled) {
                        // Choosing a reserved device closes the dialog and reports Cancelled.
                        dialog.dismiss()
                        resultListener.onCallback(TaskCallback.Cancelled, null)
                        return
                    }
                }
                dialog.dismiss()
                validateConcurrency(itemIdList, itemTitle, contentType, selectedItem, downLoadToGo, resultListener)
                // Logged after the rerun has been started, carrying the chosen label or null.
                DeviceAnalytics.add(AnalyticsEvent.ConcurrencyKickOut, AnalyticsDataKey.Device, selectedItem)
            }
        }
        val listView = dialogView.findViewById<ListView>(R.id.listView_dialog)
        listView.adapter = adapter
        listView.onItemClickListener = listener


        val tvCancel = dialogView.findViewById<TextView>(R.id.textView_cancel)
        // Cancel closes the picker and reports Cancelled with no map.
        tvCancel.setOnClickListener { v ->
            dialog.dismiss()
            resultListener.onCallback(TaskCallback.Cancelled, null)

        }

        // Show Sign out button if there are devices that can't be signed out
        if (showSignOutButton) {
            tvInstruction.visibility = View.VISIBLE
            tvInstruction.text = context.getString(R.string.msg_alternatively_sign_out)

            btnSignout.visibility = View.VISIBLE
            btnSignout.setOnClickListener { v ->
                dialog.dismiss()
                resultListener.onCallback(TaskCallback.Cancelled, null)
                EventBus.getInstance().post(SignoutAllDevicesRequestEvent())

            }
        } else {
            tvInstruction.visibility = View.GONE
            btnSignout.visibility = View.GONE
        }
    }


    /**
     * Lists the labels of disabled entries, one per line. The title follows isTryingToDownload.
     * When isConcurrentUse is false, the message is always
     * msg_download_playback_unavailable_until. For example, false and true give
     * label_cannot_download with that message, followed by the sign-out hint.
     */
    private fun showUnableTOSwitchOut(isConcurrentUse: Boolean, isTryingToDownload: Boolean, itemList: List<SingleChoiceItemEntity>?, onAcceptanceListener: View.OnClickListener) {
        val cannotSwitchDeviceBulder = StringBuilder()
        if (itemList != null && itemList.size > 0) {
            for (temp in itemList) {
                if (temp.isEnabled == false) {
                    val label = temp.humanReadableLabel
                    cannotSwitchDeviceBulder.append("\n").append(label)
                }
            }
        }
        val title = context.getString(if (isTryingToDownload) R.string.label_cannot_download else R.string.label_playback_unavailable)
        var message = context.getString(if (isTryingToDownload) R.string.label_cannot_download_msg else R.string.msg_concurrent_playback_unavailable_until)
        if (!isConcurrentUse) {
            message = context.getString(R.string.msg_download_playback_unavailable_until)
        }
        message = message + "\n" + cannotSwitchDeviceBulder.toString() + "\n\n" + context.getString(R.string.msg_alternatively_sign_out)

        val alert = Notification.getInstance().getAlertDialogLayout(context as Activity, Notification.NotificationDialogSize.SIZE_MEDIUM)
        val dialog = Notification.getInstance().showViewDialog(context, alert, Notification.NotificationDialogSize.SIZE_MEDIUM)
        // The cancel button runs the listener, hides the bottom sheet, then dismisses. The
        // sign-out button dismisses, runs the same listener, then posts the sign-out request.
        Notification.getInstance().showAlertDialog(alert, title, message, context.getString(R.string.label_cancel),
                { v ->
                    onAcceptanceListener.onClick(v)
                    RefreshState.getInstance().eventPublisher.onNext(Event.HIDEBOTTOMSHEET)
                    dialog.dismiss()
                }, context.getString(R.string.label_signout),
                { v ->
                    dialog.dismiss()
                    onAcceptanceListener.onClick(v)
                    EventBus.getInstance().post(SignoutAllDevicesRequestEvent())
                })
    }

    /**
     * Splits on spaces and returns the first token that parses to a positive integer, for example
     * 12 from "you have 12 left". Tokens with punctuation attached, such as "5.", fail to parse.
     * Zero or negative numbers do not stop the loop, so "0 of -3 used" returns -3. With no numbers
     * at all, it returns 0.
     */
    private fun getLimit(limitMessage: String): Int {
        val tokenizer = StringTokenizer(limitMessage, " ")
        var value = 0
        while (tokenizer.hasMoreTokens()) {
            try {
                val word = tokenizer.nextToken()
                value = Integer.parseInt(word)
                if (value > 0)
                    break
            } catch (e: NumberFormatException) {
                // Not a number, try the next word
            }

        }
        return value
    }

    /**
     * Runs the release request on a new thread. onSuccess runs only for a Successful request with
     * a non-null response whose meta state is OK. Neither runnable is posted back to the main
     * thread by this code.
     */
    fun releaseConcurrencyForBulkItems(drmID: String, deviceLabel: String, deviceOs: String, enableUrl: String,
                                       disableUrl: String, downloadItemIdList: List<String>?, contentType: String?,
                                       onSuccess: Runnable, onFailure: Runnable) {
        Thread(Runnable {
            val concurrency = Concurrency(enableUrl, disableUrl, false, true, null, drmID, deviceLabel,
                    deviceOs, downloadItemIdList, contentType, false, object : IConcurrencyCallback {
                override fun onEvent(taskEvent: TaskEvent?, requestState: RequestState?, concurrencyResponse: ConcurrencyResponse?) {
                    if (requestState == RequestState.Successful && concurrencyResponse != null) {
                        if (concurrencyResponse.metaResponse.responseState === ResponseState.OK) {
                            onSuccess.run()
                        } else {
                            // A successful request whose meta state is not OK counts as a failure.
                            onFailure.run()
                        }
                    } else if (requestState == RequestState.UnexpectedException || requestState == RequestState.UriInvalid) {
                        onFailure.run()
                    }
                }
            })
            concurrency.execute()
        }).start()

    }

    companion object {

        /**
         * The last manager made. It keeps a reference to the activity passed into getInstance.
         */
        private var instance: ConcurrencyManagerKt? = null

        /**
         * A new manager is made whenever the context passed differs from the one kept, so the
         * kept context is always the latest one passed.
         */
        fun getInstance(context: BaseActivity): ConcurrencyManagerKt? {
            // The context is compared by identity, so a different activity object of the same
            // class also gets a new manager.
            if (instance == null || instance!!.context !== context)
                instance = ConcurrencyManagerKt(context)

            return instance
        }
    }
}
