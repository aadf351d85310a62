package au.com.velriria.app.newui.home

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import au.com.velriria.app.AppTest
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.newui.shows
import au.com.velriria.app.newui.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class HomeScreenTest : AppTest() {
    @get:Rule val compose = createEmptyComposeRule()

    // Home shows the stand-in's carousels; its top navigation opens the TV Shows page, a grid page
    // of its titles, whose chip opens the top navigation sheet, which leads back Home.
    @Test
    fun homeCarouselsTopNavigationAndGridPage() {
        val main = launchMain()
        for (text in listOf("Movies to rent", "Harbour Lights", "Red Desert Run", "Shows")) assertTrue(text, shows(compose, text))
        tap(compose, "TV Shows")
        assertEquals("TopNavScreen/{selected}", main.navController.currentDestination?.route)
        assertEquals(1, main.viewModel.selectedTopNavMenu)
        assertTrue(until { compose.onAllNodes(hasText("Movies to rent")).fetchSemanticsNodes().isEmpty() })
        assertTrue(shows(compose, "Coast Patrol"))
        tap(compose, "All shows")
        assertTrue(until { compose.onAllNodes(hasContentDescription("Close sheet")).fetchSemanticsNodes().isNotEmpty() })
        compose.onAllNodes(hasText(NavigationItem.Home.title) and hasClickAction()).onLast().performClick()
        assertTrue(until { main.navController.currentDestination?.route == NavigationItem.Home.route })
        assertTrue(shows(compose, "Movies to rent"))
    }

    // A structure item opens the structure-type grid of its menu's first section.
    @Test
    fun structureItemOpensItsGrid() {
        val main = launchMain()
        assertTrue(shows(compose, "Film collection"))
        tap(compose, "Film collection")
        assertEquals("structureTypeGridScreen/{url}", main.navController.currentDestination?.route)
        assertTrue(shows(compose, "All movies"))
        assertTrue(shows(compose, "Red Desert Run"))
    }
}
