package au.com.velriria.app.fragment.epg

import android.app.NotificationManager
import android.content.Context
import android.view.View
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkGenerationalId
import au.com.velriria.app.AppTest
import au.com.velriria.app.R
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.activity.Splash
import au.com.velriria.app.fetchepg.openProgramme
import au.com.velriria.app.fetchepg.until
import au.com.velriria.app.runUntilNextScreen
import au.com.velriria.app.storeActivatedDevice
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlin.concurrent.thread

@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ReminderOptionsFragmentTest : AppTest() {

    @get:Rule
    val compose = composeRule()

    // Reminder and Set on channel 3's next programme queue work for its start; run with the app in the background, it posts the programme's notification.
    @Test
    fun reminderPostsTheProgrammesNotification() {
        storeActivatedDevice()
        val splash = Robolectric.buildActivity(Splash::class.java).setup()
        val controller = Robolectric.buildActivity(MainActivity::class.java, runUntilNextScreen()).setup()
        val main = controller.get().also { idle() }
        val title = openProgramme(compose, main, 2, 1)
        (view(main, "Reminder")!!.parent as View).performClick()
        assertTrue(until(compose) { all(main).any { it.id == R.id.fragment_reminder_set && it.isShown } })
        all(main).first { it.id == R.id.fragment_reminder_set }.performClick()
        var reminders = listOf<WorkInfo>()
        assertTrue(until(compose) { reminders = WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get(); reminders.size == 1 })

        // The app goes to the background (Robolectric stops no finished activity, so Splash too), and the reminder's time comes: the job scheduler starts its work.
        splash.pause().stop()
        controller.pause().stop()
        thread { WorkManagerImpl.getInstance(app).processor.startWork(StartStopToken(WorkGenerationalId(reminders[0].id.toString(), 0))) }.join()
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertTrue(until(compose) { notifications.allNotifications.any { shadowOf(it).contentTitle == title } })
    }
}
