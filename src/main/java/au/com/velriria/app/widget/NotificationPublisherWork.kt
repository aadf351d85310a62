/*
 * Runs as a WorkManager job that fires a program reminder from its input data. When preferences
 * say the app is not in the foreground, it posts a system notification on a channel made for this
 * reminder, passes the reminder's fields to NotificationHelper.cancelNotification, and publishes a
 * REMINDER event carrying an intent that reopens Splash. Otherwise it cancels the other work whose
 * UUID preferences stored under the reminder id. In both cases that stored UUID is then removed
 * and the job reports success. Every helper reads the same inputData keys, so whoever enqueues
 * this work must supply them under exactly these names.
 */
package au.com.velriria.app.widget

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import au.com.velriria.app.R
import au.com.velriria.app.activity.Splash
import au.com.velriria.library.app.common.PreferenceManager
import au.com.velriria.library.utility.common.DataItemKey
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import java.util.UUID

class NotificationPublisherWork(cont: Context, params: WorkerParameters): Worker(cont, params) {
    private val context = cont

    override fun doWork(): Result {
        val preferenceManager = PreferenceManager.getInstance(context)
        // A missing id falls back to 0, so reminders enqueued without it all share notification id
        // 0 and request code 0.
        val fetchNotificationId = inputData.getInt("fetch_notification_id", 0)
        val programTitle = inputData.getString("program_info")
        // Kotlin string templates turn a null value into the text "null", so a missing start point
        // or detail shows up as that word.
        val restOfTheNotificationText = "${inputData.getString("program_start_point")} ${inputData.getString("episode_detail_and_duration")}"
        // The UUID is looked up under the id's decimal string, for example "42", which must match
        // the key used when it was saved.
        val backgroundNotificationUUID = preferenceManager.getBackgroundNotificationUUID(fetchNotificationId.toString())

        if (!preferenceManager.isAppInForeground) {
            // If program_info is missing, the title falls back to "Fetch Reminder".
            sendBackgroundNotification(fetchNotificationId, programTitle ?: "Fetch Reminder", restOfTheNotificationText)
            NotificationHelper.getInstance().cancelNotification(context, null, inputData.getString("program_info"), inputData.getString("episode_detail_and_duration"), inputData.getString("program_start_point"), inputData.getString("notification_hash"), inputData.getString("program_description"), inputData.getString("channel_id"), inputData.getString("PROGRAM_ID"), inputData.getString("hls_url"), inputData.getBoolean("vod_is_restricted", false), inputData.getString(DataItemKey.PROGRAM_START_TIME))
            // This builds a second Intent, separate from the one in the notification's
            // PendingIntent, with the same extras.
            RefreshState.getInstance().eventPublisher.onNext(Event.REMINDER(getInAppNotificationIntent()))
        } else {
            // UUID.fromString needs a string in standard UUID form, or it throws instead of
            // returning.
            WorkManager.getInstance(context).cancelWorkById(UUID.fromString(backgroundNotificationUUID))
        }

        // This runs on both paths, so the stored UUID never outlives this run of the job.
        preferenceManager.removeBackgroundNotificationUUID(fetchNotificationId.toString())
        return Result.success()
    }

    private fun sendBackgroundNotification(fetchNotificationId: Int, programTitle: String, restOfTheNotificationText: String) {
        // The channel's visible name uses this text, for example "fetch42", while the notification
        // itself shows programTitle.
        val contentTitle = "fetch$fetchNotificationId"
        // Each reminder id gets its own channel, for example "fetch_channel42". Posting again with
        // the same id reuses that channel and replaces the earlier notification.
        val channelId = "fetch_channel$fetchNotificationId"

        // open from a background notification
        val resultPendingIntent = getInAppNotificationPendingIntent()

        // Get an instance of NotificationManager  //
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val largeIcon = BitmapFactory.decodeResource(applicationContext.resources, R.drawable.ic_launcher)

        // Build the notification
        val mBuilder = NotificationCompat.Builder(applicationContext, channelId)
                .setLargeIcon(largeIcon)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(programTitle)
                .setContentText(restOfTheNotificationText)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)

        // set priority for notification on API 25 and below (below Android 8.*)
        mBuilder.priority = NotificationCompat.PRIORITY_MAX
        // On Android 8 and later, the channel's importance and sound decide how the notification
        // behaves, not the builder priority.
        mBuilder.setChannelId(channelId)

        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()

        // High importance lets the notification appear as a heads-up alert. The channel uses red
        // lights, turns vibration off, and plays the default notification sound with sonification
        // attributes.
        val channel = NotificationChannel(channelId, contentTitle, NotificationManager.IMPORTANCE_HIGH)
        channel.enableLights(true)
        channel.lightColor = Color.RED
        channel.enableVibration(false)
        channel.setSound(soundUri, audioAttributes)

        // Create the channel for the notification
        notificationManager.createNotificationChannel(channel)

        // Issue the notification.
        notificationManager.notify(fetchNotificationId , mBuilder.build())
    }

    private fun getInAppNotificationIntent(): Intent {
        val notificationIntent =  Intent(applicationContext, Splash::class.java)
        // CLEAR_TASK together with NEW_TASK clears any existing task before Splash starts, so the
        // app restarts from its launcher entry.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        notificationIntent.action = Intent.ACTION_MAIN
        // `id` here is the worker's own UUID from ListenableWorker, not the integer
        // fetch_notification_id from inputData.
        notificationIntent.putExtra("fetch_notification_id", id)
        // This joins the title, a newline, then the start point and detail. For example, "News",
        // "8:00 PM" and "Ep 2 30 min" become "News\n8:00 PM Ep 2 30 min".
        notificationIntent.putExtra("program_description", "${inputData.getString("program_info")}\n${inputData.getString("program_start_point")} ${inputData.getString("episode_detail_and_duration")}")
        notificationIntent.putExtra("program_info", inputData.getString("program_info"))
        notificationIntent.putExtra("PROGRAM_ID", inputData.getString("PROGRAM_ID"))
        notificationIntent.putExtra("channel_id", inputData.getString("channel_id"))
        notificationIntent.putExtra("hls_url", inputData.getString("hls_url"))
        notificationIntent.putExtra("vod_is_restricted", inputData.getBoolean("vod_is_restricted", false))
        notificationIntent.putExtra("notification_id", getInAppNotificationId())
        return notificationIntent
    }

    private fun getInAppNotificationPendingIntent(): PendingIntent {
        val intent = getInAppNotificationIntent()
        // The reminder's id is the request code, so each reminder keeps its own PendingIntent and
        // FLAG_UPDATE_CURRENT only refreshes that reminder's extras.
        return PendingIntent.getActivity(context, inputData.getInt("fetch_notification_id", 0), intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun getInAppNotificationId(): Int {
        // The lookup key is a hash of the channel id, program id and start time, so all three must
        // match the values used when the reminder was created.
        return NotificationHelper.getInstance().getMinutesBeforeValueForExistingNotification(context, NotificationHelper.getNotificationHash(inputData.getString("channel_id"), inputData.getString("PROGRAM_ID"), inputData.getString(DataItemKey.PROGRAM_START_TIME)))
    }
}
