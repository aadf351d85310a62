package au.com.velriria.app.newui.home

import au.com.velriria.app.AppTest
import au.com.velriria.app.newui.shows
import au.com.velriria.app.newui.tap
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CatchupScreenTest : AppTest() {
    @get:Rule val compose = composeRule()

    // The Movies page's Catch-up tab lists a catch-up channel, which opens the catch-up hub over the
    // page with the carousels of the channel's menu (its first section: All shows).
    @Test
    fun catchupChannelOpensItsHub() {
        launchMain()
        assertTrue(shows(compose, "Movies to rent"))
        tap(compose, "Movies")
        tap(compose, "Catch-up")
        assertTrue(shows(compose, "Velriria One"))
        tap(compose, "Velriria One")
        assertTrue(shows(compose, "All shows"))
    }
}
