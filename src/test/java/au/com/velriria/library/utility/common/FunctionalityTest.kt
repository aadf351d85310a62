/*
 * Checks Functionality's clock offset against server time, the snapping of guide times to slots,
 * and the text forms of durations and player positions.
 */
package au.com.velriria.library.utility.common

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FunctionalityTest {

    @Test
    fun serverClockFollowsTheLastServerTimeAndIgnoresAMissingOne() {
        val serverNow = System.currentTimeMillis() + 3_600_000
        Functionality.setTimeDifferenceBetweenDeviceAndServerBasedOnServerTime(serverNow)
        // A server time of -1 is ignored, so the offset set from serverNow stays in force.
        Functionality.setTimeDifferenceBetweenDeviceAndServerBasedOnServerTime(-1)
        assertTrue(Math.abs(Functionality.currentTimeAccordingToServer() - serverNow) < 1_000)
    }

    @Test
    fun guideTimesSnapToTheNearestSlot() {
        val tenOClock = 36_000_000L
        // With 30-minute slots, 10:00 plus 14 minutes snaps back to 10:00 and plus 15 minutes
        // forward to 10:30, so the halfway point rounds up.
        assertEquals(tenOClock, Functionality.getClosestSnapTime(tenOClock + 14 * 60_000, 30))
        assertEquals(tenOClock + 1_800_000, Functionality.getClosestSnapTime(tenOClock + 15 * 60_000, 30))
    }

    @Test
    fun durationsAndPlayerPositionsReadAsText() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // 100_800 s is 28 hours, shown as 1 day 4 hours; 3_909_000 ms is 3909 s, shown as 1:05:09.
        assertEquals("1 day 4 hours", Functionality.formatDuration(context, 100_800, false, false))
        assertEquals("1h 30m", Functionality.formatProgramDuration(context, 5_400, true))
        assertEquals("1:05:09", Functionality.convertTimeToText(3_909_000))
        assertEquals("-05:09", Functionality.formatRemainingDuration(309_000))
    }
}
