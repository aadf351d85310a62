/*
 * Checks on a fixed phone screen that watch live offers a list of devices: this phone's own name
 * first, then the household's box, read from each row's device-name text.
 */
package au.com.velriria.app.fragment

import android.widget.TextView
import au.com.velriria.app.AppTest
import au.com.velriria.app.fetchepg.watchLive
import au.com.velriria.app.R
import au.com.velriria.library.utility.common.Functionality
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class BottomSheetDialogPlayerFragmentTest : AppTest() {

    @get:Rule
    val compose = composeRule()

    // Watch live asks where to play: this phone first, then the household's box.
    @Test
    fun watchLiveAsksWhereToPlay() {
        val main = launchMain()
        // The row container that watchLive returns is read child by child, so the check covers the
        // order as well as the names.
        val rows = watchLive(compose, main)
        assertEquals(listOf(Functionality.getDeviceName(), "Lounge box"),
            (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.textView_deviceName).text.toString() })
    }
}
