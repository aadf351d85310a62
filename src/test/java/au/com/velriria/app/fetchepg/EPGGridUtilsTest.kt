package au.com.velriria.app.fetchepg

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

class EPGGridUtilsTest {

    private fun at(hour: Int) = Calendar.getInstance().apply {
        set(2026, Calendar.MARCH, 3, hour, 0, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** The guide grid always opens on at least four hours of the day: late starts move back. */
    @Test
    fun gridStartLeavesFourHoursOfTheDay() {
        assertEquals(at(20), EPGGridUtils.getMinimumStartTime(at(22)))
        assertEquals(at(10), EPGGridUtils.getMinimumStartTime(at(10)))
        assertEquals(at(23) - at(0) + 59 * 60_000L + 59_999L, EPGGridUtils.getEndOfDay(at(9)) - at(0))
    }
}
