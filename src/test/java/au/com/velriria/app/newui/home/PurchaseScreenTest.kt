package au.com.velriria.app.newui.home

import androidx.compose.ui.test.hasText
import au.com.velriria.app.AppTest
import au.com.velriria.app.newui.shows
import au.com.velriria.app.newui.tap
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PurchaseScreenTest : AppTest() {
    @get:Rule val compose = composeRule()

    private val synopsis = "Two sisters run a lighthouse."

    // Rent on the detail overlay offers the title's rental at its price through to the
    // confirmation, whose Buy buys nothing: reopened, the title is still to rent.
    @Test
    fun rentShowsThePriceAndBuysNothing() {
        val main = launchMain()
        assertTrue(shows(compose, "Harbour Lights"))
        tap(compose, "Harbour Lights")
        assertTrue(shows(compose, synopsis))
        tap(compose, "Rent")
        assertTrue(shows(compose, "From \$5.99"))
        tap(compose, "Rent - 2 Days")
        tap(compose, "High Definition")
        assertTrue(shows(compose, "Confirm purchase Rental"))
        assertTrue(shows(compose, "\$5.99"))
        tap(compose, "Buy")
        // Back closes the purchase popup, then the overlay.
        repeat(2) { main.onBackPressedDispatcher.onBackPressed(); compose.waitForIdle() }
        assertTrue(until { compose.onAllNodes(hasText(synopsis)).fetchSemanticsNodes().isEmpty() })
        tap(compose, "Harbour Lights")
        assertTrue(shows(compose, synopsis))
        assertTrue(shows(compose, "Rent"))
    }
}
