package au.com.velriria.app.service

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import au.com.velriria.app.AppTest
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class FBMessagingServiceTest : AppTest() {

    // A push message asking to update reaches the open app as an alert; Yes opens the message's link.
    @Test
    fun updateMessageAlertsAndYesOpensTheLink() {
        val main = launchMain()
        Robolectric.buildService(FBMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(Bundle().apply {
            putString("click_action", "VERSION_UPDATE")
            putString("url", "https://example.com/update")
        }))
        idle()
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("New Fetch version is ready", shadowOf(alert).title)

        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Uri.parse("https://example.com/update"), chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.data)
    }

    // A push whose click_action this version doesn't know is ignored: no alert, and the service doesn't fail.
    @Test
    fun unknownPushActionIsIgnored() {
        launchMain()
        val before = ShadowAlertDialog.getLatestAlertDialog()
        Robolectric.buildService(FBMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(Bundle().apply {
            putString("click_action", "NEW_ACTION")
        }))
        idle()
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog())
    }
}
