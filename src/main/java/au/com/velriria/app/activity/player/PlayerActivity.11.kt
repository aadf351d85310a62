package au.com.velriria.app.activity.player

import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.SurfaceHolder
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import au.com.velriria.app.R
import au.com.velriria.app.activity.PushNotificationRegister
import au.com.velriria.app.service.Playable
import au.com.velriria.library.app.common.PreferenceManager
import au.com.velriria.library.app.task.analytics.DeviceAnalytics
import au.com.velriria.library.app.type.AnalyticsDataKey
import au.com.velriria.library.app.type.AnalyticsEvent
import au.com.velriria.library.utility.app.ScreenInterface
import au.com.velriria.library.utility.dialog.Notification
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.video.adapter.SingleChoiceItemAdapter
import au.com.velriria.library.video.entity.SingleChoiceItemEntity
import au.com.velriria.network.model.DisableResponse
import java.util.Timer
import java.util.TimerTask

class PlayerActivity : AppCompatActivity(), SurfaceHolder.Callback, ScreenInterface, PushNotificationRegister {
    private lateinit var deviceLabel: String
    private lateinit var verimatrixId: String
    private lateinit var playContent: PlayContent
    private var pipState = PIPState.INITIALIZED
    lateinit private var viewModel: Playable
    private lateinit var concurrencyType: String
    private lateinit var deviceType: String
    private var isSmallDevice = true
    internal var concurrencyErrorDialog = ConcurrencyErrorInfo(null, "", "")

    private fun setSwitchOutView(errorType: ConcurrencyErrorType, switchOutLeftMonthly: Int,
                                 switchOutLeftYearly: Int, isOverLimit: Boolean,
                                 itemList: List<SingleChoiceItemEntity>, url: String) {
        val view = layoutInflater.inflate(R.layout.dialog_frame_switch_out, null, true)

        val notification = Notification.getInstance()
        val dialog = notification.showViewDialog(this, view, Notification.NotificationDialogSize.SIZE_MEDIUM)
        val title = view.findViewById<TextView>(R.id.textView_title)

        val info = view.findViewById<TextView>(R.id.textView_info)
        val signOutInstruction = view.findViewById<TextView>(R.id.textView_signout_instruction)
        val signOutButton = view.findViewById<TextView>(R.id.buttontext_signout)

        val titleMsg: String
        val infoMsg: String

        if (errorType === ConcurrencyErrorType.DeviceLimit) {
            titleMsg = getString(R.string.label_another_device_in_use)
            val mInfoMsgTemplate = getString(R.string.label_switches_left_month)
            infoMsg = String.format(mInfoMsgTemplate, switchOutLeftMonthly)

            // The yearly line is only shown for a positive count; otherwise the layout's own
            // visibility for it is left as is.
            if (switchOutLeftYearly > 0) {
                val mInfoYearTemplate = getString(R.string.label_switches_left_year)
                val infoMsgYear = String.format(mInfoYearTemplate, switchOutLeftYearly)
                val infoThree = view.findViewById<TextView>(R.id.textView_info_three)
                infoThree.text = infoMsgYear
                infoThree.visibility = View.VISIBLE
            }
        } else {
            titleMsg = getString(R.string.label_playback_unavailable)
            val mInfoMsgTemplate = getString(R.string.msg_another_playback_device_in_use)
            // Html.fromHtml treats raw newlines as whitespace, so they become <br> before the url
            // is formatted in.
            val mInfoMsg = mInfoMsgTemplate.replace("\n", "<br>")
            infoMsg = String.format(mInfoMsg, url)
        }

        title.text = titleMsg
        info.text = Html.fromHtml(infoMsg)
        // Without this the link in the HTML message would show but not respond to taps.
        info.movementMethod = LinkMovementMethod.getInstance()

        val adapterList = SingleChoiceItemAdapter(this, itemList)
        val listener = AdapterView.OnItemClickListener { _, _, position, _ ->
            var deviceToSwitchOut: String? = null
            // A position past the end of itemList leaves deviceToSwitchOut null, and
            // validateConcurrency and the analytics event still run with null.
            if (itemList.size > position) {
                val item = itemList[position]
                deviceToSwitchOut = item.label
                // A disabled entry only closes the dialog: no switch-out request and no analytics
                // event are sent.
                if (!item.isEnabled) {
                    dialog.dismiss()
                    return@OnItemClickListener
                }
            }
            dialog.dismiss()
            validateConcurrency(deviceToSwitchOut).observe(this, ConcurrencySwitchOutObserver(this))
            DeviceAnalytics.add(AnalyticsEvent.ConcurrencyKickOut, AnalyticsDataKey.Device, deviceToSwitchOut)
        }

        val listView = view.findViewById<ListView>(R.id.listView_dialog)
        listView.adapter = adapterList
        listView.onItemClickListener = listener

        val cancel = view.findViewById<TextView>(R.id.textView_cancel)
        cancel.setOnClickListener {
            dialog.dismiss()
            cleanUpAndFinish(true)
        }

        // The sign-out-all option appears only when over the limit; otherwise both its instruction
        // and button are hidden.
        if (isOverLimit) {
            signOutInstruction.visibility = View.VISIBLE
            signOutInstruction.text = getString(R.string.msg_alternatively_sign_out)
            signOutButton.visibility = View.VISIBLE
            signOutButton.setOnClickListener {
                dialog.dismiss()
                viewModel.sendSignOutAllDevicesEvent(isSmallDevice)
                cleanUpAndFinish(true)
            }
        } else {
            signOutInstruction.visibility = View.GONE
            signOutButton.visibility = View.GONE
        }

    }

    private fun showUnableToSwitchOut(isConcurrentUsage: Boolean,
                                      items: List<SingleChoiceItemEntity>?,
                                      onSignOutListener: View.OnClickListener) {
        val incompatibleDevices = StringBuilder()
        if (items != null) {
            val numberOfItems = items.size
            for (i in 0 until numberOfItems) {
                val item = items[i]
                // Only disabled items are listed, each on its own line. A null or all-enabled list
                // leaves an empty gap between header and footer.
                if (item.isEnabled) continue
                val humanReadableLabel = item.humanReadableLabel
                incompatibleDevices.append("\n").append(humanReadableLabel)
            }
        }
        val title = getString(R.string.label_playback_unavailable)
        var header = getString(R.string.msg_concurrent_playback_unavailable_until)
        if (isConcurrentUsage.not()) {
            header = getString(R.string.msg_download_playback_unavailable_until)
        }

        val footer = getString(R.string.msg_alternatively_sign_out)
        // trimIndent strips the shared leading indent, so the message lines start at column zero.
        val message = """
            $header
                                              
            $incompatibleDevices
            
            $footer
            """.trimIndent()

        val notification = Notification.getInstance()
        val view = notification.getAlertDialogLayout(this,
                Notification.NotificationDialogSize.SIZE_MEDIUM)
        val dialog = Notification.getInstance()
                .showViewDialog(this, view, Notification.NotificationDialogSize.SIZE_MEDIUM)
        Notification.getInstance()
                .showAlertDialog(view, title, message,
                        getString(R.string.label_cancel),
                        {
                            onSignOutListener.onClick(it)
                            RefreshState.instance.eventPublisher.onNext(Event.HIDEBOTTOMSHEET)
                            dialog.dismiss()
                        },
                        getString(R.string.label_signout),
                        {
                            // The dialog is closed before the sign-out event and finishing the
                            // activity.
                            dialog.dismiss()
                            onSignOutListener.onClick(it)
                            viewModel.sendSignOutAllDevicesEvent(isSmallDevice)
                            cleanUpAndFinish(true)
                        })
    }

    private fun releaseConcurrency(): LiveData<DisableResponse> = viewModel.disableConcurrency(playContent.id,
            verimatrixId, deviceLabel, deviceType, concurrencyType)

    /**
     * Playback is paused first. An in-app dialog is used only when the app is in the foreground
     * and not in picture-in-picture; every other case gets a system notification.
     */
    private fun onConcurrencyError() {
        viewModel.pausePlayer()
        if (PreferenceManager.getInstance(this).isAppInForeground) {
            if (pipState != PIPState.INPROGRESS) {
                showConcurrencyErrorMessage()
            } else {
                handleConcurrencyErrorWhenInPIP()
            }
        } else {
            handleConcurrencyErrorWhenInPIP()
        }
    }

    private fun handleConcurrencyErrorWhenInPIP() {
        // The player is closed before the notification is posted.
        closePlayerFromConcurrencyError()
        // No in-app dialog can be shown here, so post a system notification instead
        val CHANNEL_ID = "channel_id"
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher) // notification icon
                .setContentTitle(getString(R.string.player_kick_out_title)) // title for notification
                .setContentText(String.format(getString(R.string.player_kick_out_msg), "tv-provider.example/FAQs"))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        // Creating a channel whose ID already exists does not make a second channel, so repeating
        // this on every error is harmless.
        val channel = NotificationChannel(CHANNEL_ID, "tvapp", NotificationManager.IMPORTANCE_DEFAULT)
        channel.description = "tvapp_concurrency_channel"
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
        val notificationManagerCompat = NotificationManagerCompat.from(this)
        // A fixed ID means a later kick-out notification replaces an earlier one instead of
        // stacking.
        notificationManagerCompat.notify(9000000, builder.build())
    }

    private fun formConcurrencyMessageBody(): String {
        val hyperLink = getString(R.string.info_url)
        return String.format(getString(R.string.player_kick_out_msg),
                "<a href=\"" + hyperLink + "\">" + "'tv-provider.example/FAQs'" + "</a>")
    }

    private fun showConcurrencyErrorMessage() {
        val concurrencyKickOutTitle = getString(R.string.player_kick_out_title)
        showNotification(concurrencyKickOutTitle, formConcurrencyMessageBody())
    }

    /**
     * Any shown dialog and its text are cleared before the player stops with the "concurrency"
     * reason and the activity finishes.
     */
    internal fun closePlayerFromConcurrencyError() {
        clearConcurrencyDialogInfo(true)
        viewModel.stopPlayerWithError(true, "concurrency")
        cleanUpAndFinish(true)
    }

    private fun showNotification(title: String, message: String) {
        // The dialog is shown about 100 ms later. TimerTask runs on the timer's own thread, so the
        // UI work is handed to the main thread.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                this@PlayerActivity.runOnUiThread(ConcurrencyNotificationRunnable(this@PlayerActivity, title, message))
            }
        }, 100)
    }

    /**
     * The dialog is always dismissed and dropped; title and message are kept unless
     * clearTitleAndMessage is true.
     */
    private fun clearConcurrencyDialogInfo(clearTitleAndMessage: Boolean) {
        concurrencyErrorDialog.dialog?.dismiss()
        concurrencyErrorDialog.dialog = null
        if (clearTitleAndMessage) {
            concurrencyErrorDialog.title = ""
            concurrencyErrorDialog.message = ""
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {

    }

    /**
     * Holds the concurrency dialog currently on screen, if any, with the title and message it
     * shows.
     */
    internal data class ConcurrencyErrorInfo(
            var dialog: Dialog?,
            var title: String,
            var message: String
    )

    companion object {

    }
}
