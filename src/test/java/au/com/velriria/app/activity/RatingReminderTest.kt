/*
 * Seeds the relaunch counter and the box's checked flag, starts MainActivity twice, and follows
 * the reminder dialog that Robolectric recorded through to the feedback page.
 */
package au.com.velriria.app.activity

import au.com.velriria.app.AppTest
import au.com.velriria.app.R
import au.com.velriria.app.newui.home.viewmodel.RatingReminderStatus
import au.com.velriria.library.app.common.PreferenceManager
import au.com.velriria.library.app.common.SetTopBoxManager
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class RatingReminderTest : AppTest() {

    // The fifth start counts once the box answers; the next start asks for a rating, and "Send feedback" opens the feedback page.
    @Test
    fun reminderAfterTheFifthStartLeadsToFeedback() {
        // Four starts are already counted, so the launch below is the fifth.
        PreferenceManager.getInstance(app).setRatingReminderAppRelaunchedNumber(4)
        SetTopBoxManager.getInstance(app).setRatingReminderChecked(false)
        launchMain()
        // The status changes asynchronously, so the test polls for it rather than asserting right
        // after launch.
        assertTrue(until { PreferenceManager.getInstance(app).ratingReminderStatus == RatingReminderStatus.ShouldShow.value })

        val main = launchMain()
        // Robolectric keeps every dialog shown so far, and the newest RatingReminder is the one
        // from the second start.
        val reminder = ShadowDialog.getShownDialogs().filterIsInstance<RatingReminder>().last()
        assertTrue(reminder.isShowing)
        reminder.findViewById<android.view.View>(R.id.button_send_feedback).performClick()
        assertTrue(until { view(main, "Send") != null })
    }
}
