package au.com.velriria.library.app.task.analytics

import android.os.Looper
import au.com.velriria.app.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class DeviceAnalyticsTest : AppTest() {

    // The session's start, kept on the phone, goes to the backend over the socket when the ten-minute flush comes round.
    @Test
    fun sessionStartIsLoggedOverTheSocketOnTheFlush() {
        launchMain()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        assertTrue(until { backend.loggedEvents().any { it.contains("\"appSessionStarted\"") } })
    }
}
