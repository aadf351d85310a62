/*
 * Checks that Foreground reports one switch to the foreground when the first activity starts, and
 * one to the background only when the last started activity stops.
 */
package au.com.velriria.library.utility.app

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ForegroundTest {

    @Test
    fun switchesWithTheActivitiesButNotOnRotation() {
        val switches = mutableListOf<String>()
        // Each test has a new Application (Main) while the sandbox keeps statics: start from none.
        Foreground::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        Foreground.init(ApplicationProvider.getApplicationContext<Application>()).addListener(object : Foreground.Listener {
            override fun onBecameForeground() { switches.add("foreground") }
            override fun onBecameBackground() { switches.add("background") }
        })
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        // recreate() rebuilds the activity as a rotation does, and no background and foreground
        // pair may come of it.
        first.recreate()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        // The second activity is already started, so stopping the first alone must not report
        // background.
        first.pause().stop()
        second.pause().stop()
        assertEquals(listOf("foreground", "background"), switches)
    }
}
