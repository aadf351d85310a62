/*
 * Launches the main activity through AppTest and sends the notification action broadcast with the
 * programme text, channel and stream extras. It then waits for a dialog holding a message view to
 * show that text. Tapping the dialog's negative action should add the player bottom sheet
 * fragment.
 */
package au.com.velriria.app.broadcastReceiver

import android.content.Intent
import android.widget.TextView
import au.com.velriria.app.AppTest
import au.com.velriria.app.R
import au.com.velriria.app.fragment.BottomSheetDialogPlayerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class AppAlertBroadcastReceiverTest : AppTest() {

    // A reminder's in-app alarm, broadcast while the app is open, shows its alert; Watch now offers where to play the channel.
    @Test
    fun reminderBroadcastShowsTheAlertAndWatchNowOffersThePlayers() {
        val main = launchMain()
        main.sendBroadcast(Intent(main.getString(R.string.action_notification))
            .putExtra("program_description", "Coast Patrol\nStarts in 5 min")
            .putExtra("program_info", "Coast Patrol").putExtra("channel_id", "1")
            .putExtra("hls_url", "http://127.0.0.1:8080/streams/1.m3u8"))
        // Takes the last shown dialog that is still showing and has a message view, so other
        // dialogs are skipped.
        fun alert() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(R.id.textView_message) != null }
        assertTrue(until { alert() != null })
        assertEquals("Coast Patrol\nStarts in 5 min", alert()!!.findViewById<TextView>(R.id.textView_message).text.toString())

        // The negative action is the one tapped; the sheet appears asynchronously, so until polls
        // for it.
        alert()!!.findViewById<TextView>(R.id.textView_action_negative).performClick()
        assertTrue(until { main.supportFragmentManager.fragments.any { it is BottomSheetDialogPlayerFragment } })
    }
}
