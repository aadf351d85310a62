/*
 * Seeds the downloads database with two finished episodes of one series, then drives MainActivity
 * through My Stuff's Downloads tab. It checks that the episodes are grouped into a single series
 * row, and that clicking the row navigates to the series route and lists the season and each
 * numbered episode. Each insert is awaited with blockingAwait, so the rows are in the database
 * before MainActivity starts.
 */
package au.com.velriria.app.newui.home

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import au.com.velriria.app.AppTest
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.newui.shows
import au.com.velriria.app.newui.tap
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.video.download.repo.DownloadedItem
import au.com.velriria.library.video.download.repo.DownloadedRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class DownloadSeriesScreenTest : AppTest() {
    @get:Rule val compose = composeRule()

    // Two downloaded episodes of the stand-in's series show as one series row in My Stuff's
    // Downloads; the row opens the series page with its season and episodes.
    @Test
    fun downloadedSeriesOpensItsEpisodes() {
        val repository = DownloadedRepository(app)
        val now = System.currentTimeMillis()
        // Both items share the series name, season "1" and parent ids, and differ only in their id
        // ("2101", "2102") and episode number. The screen later lists them as "1. Coast Patrol"
        // and "2. Coast Patrol", episode number then name. now + 86_400_000 is one day after now.
        for (episode in listOf("1", "2")) repository.insert(DownloadedItem("210$episode", "210$episode", "2000", "2100", "Coast Patrol", 2700, 300,
            Status.DOWNLOADED, "", 100, "shows", "episode", now + 86_400_000, now, "", "", 0, 0, 3, now, false, "Coast Patrol", "1", "",
            episode, "", 0, "")).blockingAwait()
        val main = launchMain()
        tap(compose, NavigationItem.MyStuff.title)
        tap(compose, "Downloads")
        assertTrue(shows(compose, "Coast Patrol"))
        // the row's text, after its thumbnail, which plays
        compose.onAllNodes(hasText("Coast Patrol") and hasClickAction()).onLast().performClick()
        // Lets the click's navigation settle before the destination is read.
        idle()
        // The route is compared as the pattern with its placeholder, so this checks which screen
        // opened, not which series id it got.
        assertEquals("downloadSeriesScreen/{rootParentId}", main.navController.currentDestination?.route)
        assertTrue(shows(compose, "Season 1"))
        assertTrue(shows(compose, "1. Coast Patrol"))
        assertTrue(shows(compose, "2. Coast Patrol"))
    }
}
