package au.com.velriria.app.newui.home

import au.com.velriria.app.AppTest
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.newui.shows
import au.com.velriria.app.newui.tap
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MyStuffScreenTest : AppTest() {
    @get:Rule val compose = composeRule()

    // My Stuff opens on its home with the household's Watchlist carousel; its Downloads tab tells
    // that nothing is downloaded.
    @Test
    fun myStuffShowsWatchlistAndDownloads() {
        launchMain()
        tap(compose, NavigationItem.MyStuff.title)
        assertTrue(shows(compose, "Watchlist"))
        assertTrue(shows(compose, "Red Desert Run"))
        tap(compose, "Downloads")
        assertTrue(shows(compose, "Empty downloads section"))
    }
}
