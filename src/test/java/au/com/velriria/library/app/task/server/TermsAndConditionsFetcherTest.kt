/*
 * Runs TermsAndConditionsFetcher against a MockWebServer twice, once with a body and once with a
 * 404, and checks the three values its callback reports. On success the third value is the path of
 * a file holding the downloaded text. On failure the callback gets a fixed title and message.
 */
package au.com.velriria.library.app.task.server

import android.app.Activity
import au.com.velriria.library.app.type.TaskCallback
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TermsAndConditionsFetcherTest {

    private fun fetch(activity: Activity, url: String): Triple<TaskCallback?, String?, String?> {
        var result: Triple<TaskCallback?, String?, String?>? = null
        val task = TermsAndConditionsFetcher(activity, url) { callback, title, message -> result = Triple(callback, title, message) }
        // get() blocks until the background work has finished. Idling the main looper then runs
        // the callback posted there, and until it runs, result stays null and the !! throws.
        task.execute().get()
        ShadowLooper.idleMainLooper()
        return result!!
    }

    @Test
    fun downloadsTheTermsIntoAFileAndReportsItsPath() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("Terms of use"))
            val (callback, _, path) = fetch(activity, server.url("/eula.txt").toString())
            assertEquals(TaskCallback.Successful, callback)
            assertEquals("Terms of use", File(path!!).readText())
            assertEquals("/eula.txt", server.takeRequest().path)

            server.enqueue(MockResponse().setResponseCode(404))
            assertEquals(Triple(TaskCallback.Error, "File Not Available", "No Terms And Conditions Available"),
                    fetch(activity, server.url("/eula.txt").toString()))
        }
    }
}
