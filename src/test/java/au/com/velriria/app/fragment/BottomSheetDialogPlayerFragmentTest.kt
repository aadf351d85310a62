package au.com.velriria.app.fragment

import android.view.View
import au.com.velriria.library.utility.widget.ControlButton
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import au.com.velriria.app.AppTest
import au.com.velriria.app.R
import au.com.velriria.app.fetchepg.openProgramme
import au.com.velriria.app.fetchepg.playerSheet
import au.com.velriria.app.fetchepg.programme
import au.com.velriria.library.utility.common.Functionality
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class BottomSheetDialogPlayerFragmentTest : AppTest() {

    @get:Rule
    val compose = createEmptyComposeRule()

    // Job 17: Watch live asks where to play: this phone first, then the household's box.
    @Test
    fun watchLiveAsksWhereToPlay() {
        val main = launchMain()
        openProgramme(compose, main, 1, programme(1, 0))
        generateSequence(view(main, "Watch live")) { it.parent as? View }.first { it is ControlButton }.performClick()
        idle()
        val rows = playerSheet(compose, main)
        assertEquals(listOf(Functionality.getDeviceName(), "Lounge box"),
            (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.textView_deviceName).text.toString() })
    }
}
