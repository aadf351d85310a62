package au.com.velriria.app.newui.home.viewmodel

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import au.com.velriria.app.miscellaneous.APIParameterImpl
import au.com.velriria.app.miscellaneous.V4APIParameterImpl
import au.com.velriria.app.newui.home.Modules
import au.com.velriria.network.repository.HomeDataRepository
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress

// BuildConfig.BASE_URL reads velriria.base.url once, so the server takes the port StartApp's backend takes.
@RunWith(RobolectricTestRunner::class)
class GridPageScreenViewModelTest {
    init {
        System.setProperty("velriria.base.url", "http://127.0.0.1:8080/")
    }

    // Another test JVM on this machine may hold the port for a while.
    private val server: MockWebServer = generateSequence { MockWebServer() }.first { server ->
        runCatching { server.start(InetAddress.getByName("127.0.0.1"), 8080) }.isSuccess.also { if (!it) Thread.sleep(500) }
    }

    @After
    fun stopServer() = server.shutdown()

    private fun GridPageScreenViewModel.check(url: String): ApiState {
        loadDataToCheckUrl(url)
        val deadline = System.currentTimeMillis() + 5000
        while (apiState.value == ApiState.INPROGRESS && System.currentTimeMillis() < deadline) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return apiState.value
    }

    // A grid page of twelve whose last item is "View All" moves to the full listing of its tab with
    // all its pages; a URL that asks for more than five pages is used as it is, unasked; an error
    // answer fails the page.
    @Test
    fun aViewAllPageMovesToItsFullListingAndAnErrorFails() {
        val items = (1..11).joinToString("") { """{"id":"$it","title":"T$it"},""" } +
            """{"id":"12","title":"View All","linked_menu_structure":{"tabs":{"films":{"data":{"target":"v4/catalogue/grid?id=films"}}}}}"""
        server.enqueue(MockResponse().setBody("""{"items":[$items],"tab":{"data":{"total_pages":4}}}"""))
        server.enqueue(MockResponse().setBody("""{"__meta__":{"timestamp":1,"error":"not_found"},"items":[]}"""))
        val context = ApplicationProvider.getApplicationContext<Context>()
        // the feature toggle reads Firebase Remote Config
        FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("p").setApiKey("k").build())
        val modules = Modules()
        val model = GridPageScreenViewModel(
            true, V4APIParameterImpl(context), APIParameterImpl(context), HomeDataRepository(), modules.provideStateManager(),
            modules.provideSetTopBoxManager(context), modules.provideSharedStateManager(), modules.provideStbStatus(), modules.provideFeatureToggle()
        )
        assertEquals(ApiState.UPDATE_URL, model.check("v4/catalogue/section?id=s&tab=films&layout=grid&pages=1"))
        assertEquals("v4/catalogue/grid?id=films&pages=4", model.updatedUrl)
        assertEquals(ApiState.UPDATE_URL, model.check("v4/catalogue/grid?id=films&pages=6"))
        assertEquals("v4/catalogue/grid?id=films&pages=6", model.updatedUrl)
        assertEquals(ApiState.FAILED, model.check("v4/catalogue/section?id=gone&pages=1"))
        assertEquals(2, server.requestCount)
    }
}
