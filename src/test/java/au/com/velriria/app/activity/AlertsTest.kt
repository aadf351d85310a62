package au.com.velriria.app.activity

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import au.com.velriria.app.R
import au.com.velriria.app.service.FBMessagingService
import au.com.velriria.app.widget.NotificationHelper
import au.com.velriria.app.fragment.account.FeedbackFragment
import au.com.velriria.app.newui.home.viewmodel.RatingReminderStatus
import au.com.velriria.library.app.common.PreferenceManager
import au.com.velriria.library.app.common.SetTopBoxManager
import com.google.firebase.messaging.RemoteMessage
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Push messages (job 36), in-app reminder alerts (37) and the rating reminder (39), reaching MainActivity. */
@RunWith(RobolectricTestRunner::class)
class AlertsTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = UserSession.startBackend()
        @AfterClass @JvmStatic fun stop() = UserSession.stopBackend()
    }

    @Test
    fun pushMessageAsksToUpdateAndOpensTheLink() {
        val main = UserSession.openMain()
        val service = Robolectric.buildService(FBMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("click_action", "VERSION_UPDATE")
            putString("url", "https://example.com/update")
        }))
        UserSession.idle()
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("New Fetch version is ready", shadowOf(alert).title)
        alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        UserSession.idle()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Uri.parse("https://example.com/update"), (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.data)
    }

    @Test
    fun reminderAlertShowsInTheApp() {
        val main = UserSession.openMain()
        NotificationHelper.getInstance().setNotification(main, System.currentTimeMillis() + 60_000, 5, null, "Coast Patrol",
            "90 min", "Starts in 5 min", "hash-1", "Velriria One", "1", "P-1", "", false, "0")
        UserSession.idle()
        val alarm = shadowOf(main.getSystemService(Context.ALARM_SERVICE) as AlarmManager).peekNextScheduledAlarm()
        alarm!!.operation!!.send()
        assertTrue(UserSession.runUntil {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.textView_message)?.text?.startsWith("Coast Patrol") == true
        })
    }

    @Test
    fun ratingReminderAfterTheFifthStartLeadsToFeedback() {
        UserSession.signIn()
        val app = RuntimeEnvironment.getApplication()
        // Four starts counted before; this start counts once the box answers.
        PreferenceManager.getInstance(app).setRatingReminderAppRelaunchedNumber(4)
        SetTopBoxManager.getInstance(app).setRatingReminderChecked(false)
        UserSession.openMain()
        assertTrue(UserSession.runUntil { PreferenceManager.getInstance(app).ratingReminderStatus == RatingReminderStatus.ShouldShow.value })
        // The next start shows the reminder.
        val main = UserSession.openMain()
        val reminder = ShadowDialog.getLatestDialog()
        assertTrue(reminder is RatingReminder && reminder.isShowing)
        reminder.findViewById<TextView>(R.id.button_send_feedback).performClick()
        assertTrue(UserSession.runUntil { main.supportFragmentManager.fragments.any { it is FeedbackFragment && it.view != null } })
    }
}
