package au.com.velriria.app

import android.app.Activity
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.activity.Splash
import au.com.velriria.library.app.common.PreferenceManager
import au.com.velriria.library.app.common.SoftwareAndroidKeyStore
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.common.WebSocketManager
import au.com.velriria.library.utility.app.Foreground
import au.com.velriria.stubs.backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainTest {
    private val backend = Backend()

    @After
    fun stop() = backend.shutdown()

    // Main closes the box web socket when the app goes to the background and opens it again when it comes back.
    @Test
    fun webSocketFollowsTheAppToBackgroundAndBack() {
        val app = RuntimeEnvironment.getApplication() as Main
        // Statics outlive each test's Application: Foreground and preferences start from this one.
        Foreground::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        Foreground.init(app).addListener(app)
        PreferenceManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        StateManager.getInstance().Initiate(app)
        SoftwareAndroidKeyStore.install()
        installProviders()
        backend.start(8080)
        storeActivatedDevice()
        val sockets = WebSocketManager.getInstance()

        val splash = Robolectric.buildActivity(Splash::class.java).setup()
        assertEquals(MainActivity::class.java.name, runUntilNextScreen()?.component?.className)
        runUntilNextScreen { sockets.isWebSocketAvailable }
        assertTrue(sockets.isWebSocketAvailable)

        splash.pause().stop()
        runUntilNextScreen { !sockets.isWebSocketAvailable }
        assertFalse(sockets.isWebSocketAvailable)

        Robolectric.buildActivity(Activity::class.java).setup()
        runUntilNextScreen { sockets.isWebSocketAvailable }
        assertTrue(sockets.isWebSocketAvailable)
    }
}
