/*
 * Starts the program from Splash with a stored activated device. It then follows
 * WebSocketManager.isWebSocketAvailable through runUntilNextScreen polls as activities start and
 * stop. Each poll ends as soon as the awaited state holds, or after 30 s, and the assertion after
 * it checks that state.
 */
package au.com.velriria.app

import android.app.Activity
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.activity.Splash
import au.com.velriria.library.app.common.WebSocketManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class MainTest : AppTest() {

    // Main closes the box web socket when the app goes to the background and opens it again when it comes back.
    @Test
    fun webSocketFollowsTheAppToBackgroundAndBack() {
        storeActivatedDevice()
        val sockets = WebSocketManager.getInstance()

        val splash = Robolectric.buildActivity(Splash::class.java).setup()
        // Only the intent is read. MainActivity itself is never built, yet the socket is expected
        // to open.
        assertEquals(MainActivity::class.java.name, runUntilNextScreen()?.component?.className)
        runUntilNextScreen { sockets.isWebSocketAvailable }
        assertTrue(sockets.isWebSocketAvailable)

        // Stopping Splash leaves no started activity, which the test treats as the app going to
        // the background.
        splash.pause().stop()
        runUntilNextScreen { !sockets.isWebSocketAvailable }
        assertFalse(sockets.isWebSocketAvailable)

        // Starting any activity counts as coming back to the foreground.
        Robolectric.buildActivity(Activity::class.java).setup()
        runUntilNextScreen { sockets.isWebSocketAvailable }
        assertTrue(sockets.isWebSocketAvailable)
    }
}
