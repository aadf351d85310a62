package au.com.velriria.app.activity.player

import android.view.SurfaceHolder
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import au.com.velriria.app.R
import au.com.velriria.app.activity.PushNotificationRegister
import au.com.velriria.app.service.Playable
import au.com.velriria.library.app.task.analytics.DeviceAnalytics
import au.com.velriria.library.app.task.analytics.generateConcurrencyEvent
import au.com.velriria.library.app.type.AnalyticsEvent
import au.com.velriria.library.communication.entity.concurrency.ConcurrencyDevice
import au.com.velriria.library.utility.app.ScreenInterface
import au.com.velriria.library.utility.dialog.Notification
import au.com.velriria.library.utility.dialog.Notification.NotificationDialogSize
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.video.entity.SingleChoiceItemEntity
import au.com.velriria.library.video.util.DownloadUtils
import au.com.velriria.network.model.CurrentDevice
import au.com.velriria.network.model.EnableResponse
import java.util.ArrayList
import java.util.StringTokenizer

// Concurrency validation, the error dialogs shown when playback is blocked, and the switch-out choices.
class PlayerActivity: AppCompatActivity(), SurfaceHolder.Callback, ScreenInterface,
    PushNotificationRegister {

    companion object

    lateinit var viewModel: Playable
    private lateinit var playContent: PlayContent
    private lateinit var verimatrixId: String
    private lateinit var deviceLabel: String
    private lateinit var deviceType: String
    private lateinit var concurrencyType: String

    private fun validateConcurrency(deviceToSwitchOut: String): LiveData<EnableResponse> {

        val data = viewModel.validateConcurrency(playContent.id, verimatrixId,
            deviceLabel, deviceType, concurrencyType, deviceToSwitchOut)


        // The event is chosen from the value the LiveData holds at return time; a response without
        // a meta error is logged as a success.
        val event = if (data.value?.meta?.error != null) AnalyticsEvent.RegistrationFailure else AnalyticsEvent.RegistrationSuccess
        generateConcurrencyEvent(event, deviceToSwitchOut, data.value?.newRegistered == true, data.value?.meta?.message)

        return data
    }

    private fun showConcurrencyErrorMsg(response: EnableResponse) {

        val contactProvider = getString(R.string.label_contact_provider)
        val infoUrl = "<a href=\"${getString(R.string.info_url)}\">'fetch.com.au/FAQs'</a>"
        val message: String = response.meta?.message ?: ""

        // Device limit first shows an explanation dialog, and the switch-out list only opens after
        // the user chooses to switch out; a concurrency limit opens the list directly.
        if(response.meta?.error == ConcurrencyErrorType.DeviceLimit.value) {
            val maximumDevices = getString(R.string.msg_maximum_registered_playback_devices_reached)
            val switchOutText = getString(R.string.label_switch_out)
            val dialogBox = Notification.getInstance()

            val layout =  dialogBox.getAlertDialogLayout(this, NotificationDialogSize.SIZE_MEDIUM)
            // The shown dialog is kept so the button handlers can dismiss it; the layout is filled
            // in afterwards by showAlertDialog.
            val dialog = dialogBox.showViewDialog(this, layout, NotificationDialogSize.SIZE_MEDIUM)

            dialogBox.showAlertDialog(layout, getString(R.string.label_playback_unavailable),
                maximumDevices, switchOutText, View.OnClickListener {
                    dialog.dismiss()

                    // A missing remainingModes or limit is passed as 0.
                    showSwitchOutDialog(ConcurrencyErrorType.DeviceLimit, parseCurrentDevices(response.currentDevices),
                        response.devices, response.remainingModes?.monthly ?: 0, response.remainingModes?.yearly ?: 0,
                        response.vodConcurrencyLimit?: 0)

                }, getString(R.string.label_cancel), View.OnClickListener{
                    dialog.dismiss()
                    cleanUpAndFinish(true)
                })
        } else if(response.meta?.error == ConcurrencyErrorType.ConcurrencyLimit.value) {
            showSwitchOutDialog(ConcurrencyErrorType.ConcurrencyLimit, parseCurrentDevices(response.currentDevices),
                response.devices, response.remainingModes?.monthly ?: 0,
                response.remainingModes?.yearly ?: 0,
                response.vodConcurrencyLimit?: 0)
        }
         else if(response.meta?.error == ConcurrencyErrorType.YearlyLimit.value) {
            // The number shown is taken from the server's message text, not from a separate field.
            val yearLimit = String.format(getString(R.string.msg_yearly_limit), getLimit(message))
            // The contact-provider string is a format that takes the FAQ link.
            val contactProvider1 = String.format(contactProvider, infoUrl)
            showYearLyMonthlyLimitDialog(R.string.label_playback_unavailable_year, yearLimit + contactProvider1)
        } else if(response.meta?.error == ConcurrencyErrorType.MonthlyLimit.value) {
            val monthlyLimit = String.format(getString(R.string.msg_monthly_limit), infoUrl)
            showYearLyMonthlyLimitDialog(R.string.label_playback_unavailable_month, monthlyLimit)
        }else if(response.meta?.error == ConcurrencyErrorType.RegionalRestriction.value){
            val title = getString(R.string.label_regional_restriction)
            // Here the message comes from the outer value, so a missing server message shows as
            // empty text.
            showConcurrencyFailDialogAndExit(title, message)
        }else if(response.meta?.error == ConcurrencyErrorType.ConcurrencyReserved.value){
            val title = getString(R.string.label_concurrency_reserved)
            showConcurrencyFailDialogAndExit(title, message)
        } else if(response.meta?.error == ConcurrencyErrorType.ConcurrencyAvailableWindow.value){
            val title = getString(R.string.label_download_unavailable)
            val msg = getString(R.string.error_content_not_available_at_this_time)
            showConcurrencyFailDialogAndExit(title, msg)
        } else if(response.meta?.error == ConcurrencyErrorType.NoOfflineRight.value){
            val title = getString(R.string.label_download_unavailable)
            val msg = getString(R.string.msg_download_unavailable_currently)
            showConcurrencyFailDialogAndExit(title, msg)
        } else {
            // A meta message from the server takes priority; the generic text is used only when it
            // is null.
            val message: String = response.meta?.message ?: getString(
                R.string.label_oops_something_went_wrong
            )
            val title = getString(R.string.label_error)
            showConcurrencyFailDialogAndExit(title, message)
        }
    }

    /**
     * Every path through this dialog ends playback; there is no retry.
     */
    private fun showConcurrencyFailDialogAndExit(dialogTitle: String, dialogMsg: String) {
        Notification.getInstance().showAlertDialog(this, dialogTitle, dialogMsg, View.OnClickListener {
            cleanUpAndFinish(true)
        }, NotificationDialogSize.SIZE_MEDIUM)
    }

    /**
     * Numbers devices from 1 in server order; a null list yields an empty list rather than null.
     */
    private fun parseCurrentDevices(list: List<CurrentDevice>?): List<ConcurrencyDevice> {
        val currentDevices = ArrayList<ConcurrencyDevice>()
        var index = 1
        list?.forEach {
            currentDevices.add(ConcurrencyDevice(it.label, it.reservation, index++))
        }

        return currentDevices
    }

    private fun showYearLyMonthlyLimitDialog(titleResId: Int, errorMessage: String) {
        val dialogBox = Notification.getInstance()

        val layout =  dialogBox.getAlertDialogLayout(this, NotificationDialogSize.SIZE_MEDIUM)
        val dialog = dialogBox.showViewDialog(this, layout, NotificationDialogSize.SIZE_MEDIUM)

        // Logged each time a yearly or monthly limit dialog is shown, before the user responds.
        DeviceAnalytics.add(AnalyticsEvent.ConcurrencyMaxSwitchout)
        dialogBox.showAlertDialog(layout, getString(titleResId),
            errorMessage, getString(R.string.label_ok), View.OnClickListener {
                dialog.dismiss()
                // The bottom sheet is hidden before the activity finishes.
                RefreshState.getInstance().eventPublisher.onNext(Event.HIDEBOTTOMSHEET)
                cleanUpAndFinish(true)
            })

    }

    /**
     * Returns the first positive whole-number word in the message, e.g. "Limit of 4 plays reached"
     * gives 4. Zero or negative numbers do not stop the scan, so without a positive one the last
     * number parsed is returned, or 0 if no word parses.
     */
    private fun getLimit(limitMessage: String): Int {
        var limit = 0
        val token = StringTokenizer(limitMessage, " ")

        while (token.hasMoreTokens()) {
            try {
                val value = token.nextToken()
                limit = Integer.parseInt(value)

                // Only a positive value ends the search; a "0" earlier in the message is passed
                // over.
                if (limit > 0) {

                    break
                }
            } catch (e: NumberFormatException) {
                // not a number, try the next word
            }
        }
        return limit
    }


    private fun showSwitchOutDialog(errorType: ConcurrencyErrorType,
                                    currentDevicesList: List<ConcurrencyDevice>?,
                                    devicesList: List<String>?,
                                    switchOutLeftMonthly: Int,
                                    switchOutLeftYearly: Int,
                                    vodConcurrencyLimit: Int
    ) {
        val infoUrl = "<a href=\"${getString(R.string.info_url)}\">'fetch.com.au/FAQs'</a>"

        // With neither list there is nothing to offer, so playback ends straight away.
        if (currentDevicesList == null && devicesList == null) {
            cleanUpAndFinish(true)
            return
        }

        val listOfDevicesToSwitchOut = getDevicesToSwitchOut(currentDevicesList, devicesList)

        val canSwitchOut = DownloadUtils.canSwitchOut(currentDevicesList, devicesList, vodConcurrencyLimit)
        val numberOfUnkickableDevices = DownloadUtils.numberOfUnkickableDevices(currentDevicesList, devicesList, vodConcurrencyLimit)

        // When switching out is not possible, the devices are still listed, and closing the dialog
        // ends playback.
        if (!canSwitchOut) {
            showUnableToSwitchOut(vodConcurrencyLimit > 0, listOfDevicesToSwitchOut, View.OnClickListener { cleanUpAndFinish(true) })
        } else {
            // The flag tells the view whether some of the listed devices cannot be switched out.
            setSwitchOutView(errorType, switchOutLeftMonthly, switchOutLeftYearly,
                numberOfUnkickableDevices > 0, listOfDevicesToSwitchOut, infoUrl)
        }
    }

    /**
     * One entry per name in devicesList, in that order; a null devicesList gives an empty list.
     * Names match the current devices case-insensitively, and the matched device's own spelling is
     * shown.
     */
    private fun getDevicesToSwitchOut(currentDevicesList: List<ConcurrencyDevice>?, devicesList: List<String>?): List<SingleChoiceItemEntity> {
        val listOfDevicesToSwitchOut = ArrayList<SingleChoiceItemEntity>()

        devicesList?.forEach { deviceName ->
            if (currentDevicesList.isNullOrEmpty()) {
                listOfDevicesToSwitchOut.add(SingleChoiceItemEntity(0, deviceName, true))
            } else {
                var itemAdded = false
                // only the first matching device is used
                for (currentDevice in currentDevicesList) {
                    if (currentDevice.deviceName.equals(deviceName, true)) {
                        // A device with a reservation above zero is listed but not selectable.
                        listOfDevicesToSwitchOut.add(SingleChoiceItemEntity(0, currentDevice.deviceName, currentDevice.reservation <= 0))
                        itemAdded = true
                        break
                    }
                }
                // Names without a current-device match stay selectable.
                if (!itemAdded) listOfDevicesToSwitchOut.add(SingleChoiceItemEntity(0, deviceName, true))
            }
        }

        return listOfDevicesToSwitchOut
    }
}
