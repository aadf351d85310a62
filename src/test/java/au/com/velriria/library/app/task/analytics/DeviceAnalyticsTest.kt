package au.com.velriria.library.app.task.analytics

import android.os.Looper
import au.com.velriria.app.AppTest
import au.com.velriria.library.app.type.AnalyticsEvent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

class DeviceAnalyticsTest : AppTest() {

    // The session's start, kept on the phone, goes to the backend over the socket when the ten-minute flush comes round.
    @Test
    fun sessionStartIsLoggedOverTheSocketOnTheFlush() {
        launchMain()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        assertTrue(until { backend.loggedEvents().any { it.contains("\"appSessionStarted\"") } })
    }

    // Each event kept on the phone counts the stored ones from their file, and closes it again.
    @Test
    fun storingEventsLeavesNoFileOpen() {
        fun openFiles() = File("/proc/self/fd").list()!!.size
        launchMain()
        DeviceAnalytics.add(AnalyticsEvent.AppIsForceKilled)
        until { DeviceAnalytics.analyticsMapList.isEmpty() }
        val before = openFiles()
        repeat(15) {
            DeviceAnalytics.add(AnalyticsEvent.AppIsForceKilled)
            repeat(2000) { if (DeviceAnalytics.analyticsMapList.isNotEmpty()) Thread.sleep(5) }
        }
        assertTrue(openFiles() < before + 10)
    }
}
