package au.com.velriria.app.newui

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import au.com.velriria.app.activity.NavigationItem
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ComposeScreensTest {
    companion object {
        @BeforeClass @JvmStatic fun startBackend() = MainActivityRun.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = MainActivityRun.stopBackend()
    }

    @get:Rule val compose = createEmptyComposeRule()

    // MainActivity opens on the Home tab; a tap on the bottom bar's My Stuff opens My Stuff, and
    // Home brings the Home tab back.
    @Test
    fun bottomNavigationOpensMyStuffAndHome() {
        val activity = MainActivityRun.start()
        assertEquals(NavigationItem.Home.route, activity.navController.currentDestination?.route)
        for (item in listOf(NavigationItem.MyStuff, NavigationItem.Home)) {
            compose.onNode(hasText(item.title) and hasClickAction()).performClick()
            MainActivityRun.until { activity.navController.currentDestination?.route?.takeIf { it == item.route } }
        }
    }
}
