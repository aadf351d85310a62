package au.com.velriria.app.newui.main

import au.com.velriria.app.AppTest
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.newui.shows
import au.com.velriria.app.newui.tap
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MainScreenTest : AppTest() {
    @get:Rule val compose = composeRule()

    // MainActivity opens on Home; each bottom tab opens its screen (My Stuff with its menu), and
    // Home comes back with its carousels.
    @Test
    fun bottomTabsOpenTheirScreens() {
        val main = launchMain()
        assertTrue(shows(compose, "Movies to rent"))
        for (item in listOf(NavigationItem.MyStuff, NavigationItem.TvGuide, NavigationItem.Search, NavigationItem.Remote, NavigationItem.Home)) {
            tap(compose, item.title)
            assertTrue(item.route, until { main.navController.currentDestination?.route == item.route })
            if (item == NavigationItem.MyStuff) assertTrue(shows(compose, "Recently Deleted"))
        }
        assertTrue(shows(compose, "Movies to rent"))
    }
}
