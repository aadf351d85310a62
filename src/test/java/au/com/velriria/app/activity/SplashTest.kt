package au.com.velriria.app.activity

import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import au.com.velriria.app.AppTest
import au.com.velriria.app.R
import au.com.velriria.app.storeActivatedDevice
import au.com.velriria.library.app.common.StateManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SplashTest : AppTest() {

    @get:Rule val compose = composeRule()

    // A phone activated before signs in with its cookie and opens MainActivity on the home tab with the household's carousels.
    @Test
    fun signedInStartReachesTheHome() {
        val main = launchMain()
        assertTrue(StateManager.getInstance().isLoggedIn())
        assertTrue(until { main.navController.currentDestination?.route == NavigationItem.Home.route })
        compose.onNodeWithText("Movies to rent").assertExists()
    }

    // With nothing stored, Splash signs in to the default household; the home offers sign-in, which opens activation.
    @Test
    fun startNotSignedInOffersActivation() {
        val main = launch(signedIn = false) as MainActivity
        assertTrue(StateManager.getInstance().isLoggedOut())
        // The home's sign-in button, found by its word.
        compose.onNodeWithText(main.getString(R.string.label_sign_in)).performClick()
        // The popup opens on the next Compose frames, which only the compose rule's clock draws.
        assertTrue(until { compose.waitForIdle(); all(main).any { it.id == R.id.activationCodeEditTxt && it.isShown } })
    }

    // The backend asks for a newer build than the manifest's (6539): Splash says so and opens Google Play instead of signing in.
    @Test
    fun upgradeRequiredOpensGooglePlay() {
        backend.account().getAsJsonObject("release").getAsJsonObject("settings").addProperty("android_release_fetch", 6540)
        storeActivatedDevice()
        val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
        assertTrue(until { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(splash.getString(R.string.label_update_required), dialog.findViewById<TextView>(R.id.textView_title).text.toString())
        dialog.findViewById<View>(R.id.textView_action_positive).performClick()
        assertEquals("market://details?id=au.com.velriria", shadowOf(splash).nextStartedActivity.dataString)
        assertTrue(splash.isFinishing)
        assertFalse(StateManager.getInstance().isLoggedIn())
    }
}
