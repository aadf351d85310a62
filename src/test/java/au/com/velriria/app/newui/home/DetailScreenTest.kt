package au.com.velriria.app.newui.home

import au.com.velriria.app.AppTest
import au.com.velriria.app.newui.shows
import au.com.velriria.app.newui.tap
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class DetailScreenTest : AppTest() {
    @get:Rule val compose = composeRule()

    // A title tapped on Home opens the detail overlay with its synopsis and, not rented, Rent.
    @Test
    fun titleOpensDetailOverlay() {
        launchMain()
        assertTrue(shows(compose, "Harbour Lights"))
        tap(compose, "Harbour Lights")
        assertTrue(shows(compose, "Two sisters run a lighthouse."))
        assertTrue(shows(compose, "Rent"))
    }
}
