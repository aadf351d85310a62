/*
 * Checks that Utils.versionCompare compares part by part as numbers, so 9 is below 27, and that a
 * missing part equals 0.
 */
package au.com.velriria.library.utility.displayingbitmaps

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class UtilsTest {

    @Test
    fun versionsCompareNumberByNumber() {
        assertTrue(Utils.versionCompare("3.9", "3.27.4") < 0)
        assertTrue(Utils.versionCompare("3.27.10", "3.27.4") > 0)
        assertEquals(0, Utils.versionCompare("3.27", "3.27.0"))
    }
}
