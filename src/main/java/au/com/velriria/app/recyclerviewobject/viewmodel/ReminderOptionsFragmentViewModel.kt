/*
 * Schedules and cancels one-off reminder notifications through WorkManager.
 * scheduleBackgroundNotification packs the program details into a Data bundle, queues a
 * NotificationPublisherWork to run after the delay, and returns the request id. The caller keeps
 * that id as a string so that cancelBackgroundNotification can cancel the same request later.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import au.com.velriria.app.widget.NotificationPublisherWork
import au.com.velriria.library.utility.common.DataItemKey

import java.util.UUID
import java.util.concurrent.TimeUnit

class ReminderOptionsFragmentViewModel(private val workManager: WorkManager): ViewModel() {

    fun scheduleBackgroundNotification(
        delay: Long,
        alarmTime: Long,
        minutesBefore: Long,
        paramTitle: String,
        paramDuration: String,
        paramTiming: String,
        notificationHash: String,
        programInfo: String,
        channelId: String,
        programId: String,
        hlsUrl: String,
        isRestricted: Boolean,
        programStartTime: String
    ): UUID {
        // programId must parse as an Int, because toInt throws NumberFormatException otherwise. It
        // is stored both as that number and as the original string.
        val inputData = Data.Builder()
            .putInt("fetch_notification_id", programId.toInt())
            .putLong("alarm_time", alarmTime)
            .putLong("minutes_before", minutesBefore)
            .putString("program_info", paramTitle)
            .putString("program_description", programInfo)
            .putString("episode_detail_and_duration", paramDuration)
            .putString("program_start_point", paramTiming)
            .putString("notification_hash", notificationHash)
            .putString("channel_id", channelId)
            .putString("PROGRAM_ID", programId)
            .putString("hls_url", hlsUrl)
            .putBoolean("vod_is_restricted", isRestricted)
            .putString(DataItemKey.PROGRAM_START_TIME,programStartTime)
            .build()


        val workRequest: OneTimeWorkRequest =
            OneTimeWorkRequestBuilder<NotificationPublisherWork>()
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .setInputData(inputData)
                .build()

        // The name is unique per program and the policy is REPLACE, so scheduling again for
        // program 42 replaces any pending fetch_notification_work42. Each program therefore keeps
        // at most one queued reminder.
        workManager.beginUniqueWork(
            "fetch_notification_work${programId}",
            ExistingWorkPolicy.REPLACE,
            workRequest
        ).enqueue()

        return workRequest.id
    }

    /**
     * uuid should be the string form of an id returned by scheduling. UUID.fromString throws
     * IllegalArgumentException on a malformed value.
     */
    fun cancelBackgroundNotification(uuid: String){
        workManager.cancelWorkById(UUID.fromString(uuid))
    }

}
