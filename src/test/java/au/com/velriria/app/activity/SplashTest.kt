package au.com.velriria.app.activity

import android.view.View
import android.widget.TextView
import au.com.velriria.app.R
import au.com.velriria.app.installProviders
import au.com.velriria.app.runUntilNextScreen
import au.com.velriria.app.storeActivatedDevice
import au.com.velriria.library.app.common.PreferenceManager
import au.com.velriria.library.app.common.SoftwareAndroidKeyStore
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.stubs.backend.Backend
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val backend = Backend()
    private val server = MockWebServer()

    @Before
    fun setUp() {
        SoftwareAndroidKeyStore.install()
        installProviders()
        // Statics outlive each test's Application (Main): preferences start from this one's, empty.
        PreferenceManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        StateManager.getInstance().Initiate(RuntimeEnvironment.getApplication())
    }

    @After
    fun stop() {
        backend.shutdown()
        server.shutdown()
    }

    @Test
    fun activatedDeviceSignsInToMainActivity() {
        backend.start(8080)
        storeActivatedDevice()
        Robolectric.buildActivity(Splash::class.java).setup()
        assertEquals(MainActivity::class.java.name, runUntilNextScreen()?.component?.className)
        assertTrue(StateManager.getInstance().isLoggedIn())
    }

    // With nothing stored, Splash signs in to the default household: MainActivity opens signed out,
    // its home offering sign-in (activation) instead of settings.
    @Test
    fun deviceWithNothingStoredOpensMainActivitySignedOut() {
        backend.start(8080)
        Robolectric.buildActivity(Splash::class.java).setup()
        assertEquals(MainActivity::class.java.name, runUntilNextScreen()?.component?.className)
        assertTrue(StateManager.getInstance().isLoggedOut())
        assertFalse(StateManager.getInstance().isLoggedIn())
    }

    // The backend asks a build newer than the manifest's versionCode (6539): the dialog, then Google Play.
    @Test
    fun upgradeRequiredShowsTheDialogThenGooglePlay() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                """{"__meta__":{"timestamp":${System.currentTimeMillis()}},"release":{"settings":{"android_release_fetch":6540}}}""")
        }
        server.start(InetAddress.getByName("127.0.0.1"), 8080)
        val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
        assertNull(runUntilNextScreen { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(splash.getString(R.string.label_update_required), dialog.findViewById<TextView>(R.id.textView_title)!!.text.toString())
        dialog.findViewById<View>(R.id.textView_action_positive)!!.performClick()
        assertEquals("market://details?id=au.com.velriria", shadowOf(splash).nextStartedActivity.dataString)
        assertTrue(splash.isFinishing)
        assertFalse(StateManager.getInstance().isLoggedIn())
    }
}
