/*
 * Tests TopNavScreenViewModel.loadData on a top navigation tab URL, against a MockWebServer bound
 * to the port named in velriria.base.url. Each load queues one answer, builds a fresh model from
 * Modules' providers and pumps the main looper until apiState is SUCCEEDED or FAILED. A load that
 * never settles stops at the five-second deadline instead of hanging. For a grid tab, the URL to
 * open is read from gridDataUrl.
 */
package au.com.velriria.app.newui.home.viewmodel

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import au.com.velriria.app.miscellaneous.APIParameterImpl
import au.com.velriria.app.miscellaneous.V4APIParameterImpl
import au.com.velriria.app.newui.home.Modules
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.network.repository.HomeDataRepository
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
class TopNavScreenViewModelTest {
    /**
     * The property is set before start and before any model reads BuildConfig.BASE_URL; start
     * throws if port 8080 is held, failing the test at construction.
     */
    private val server = MockWebServer().apply {
        System.setProperty("velriria.base.url", "http://127.0.0.1:8080/")
        start(InetAddress.getByName("127.0.0.1"), 8080)
    }

    @After
    fun stopServer() = server.shutdown()

    private fun load(answer: String): TopNavScreenViewModel {
        // MockWebServer serves queued answers in order, so the three loads in the test take one
        // answer each.
        server.enqueue(MockResponse().setBody(answer))
        val context = ApplicationProvider.getApplicationContext<Context>()
        val modules = Modules()
        val model = TopNavScreenViewModel(
            true, V4APIParameterImpl(context), APIParameterImpl(context), HomeDataRepository(), modules.provideStateManager(),
            modules.provideSetTopBoxManager(context), modules.provideSharedStateManager(), modules.provideStbStatus(),
            DownloadedRepository(context), DeviceManager.getInstance(context), modules.provideChannelsManager(context)
        )
        model.loadData("v4/catalogue/tab?id=movies")
        val deadline = System.currentTimeMillis() + 5000
        // Unlike the other view model tests' loops, this one stops only at SUCCEEDED or FAILED, so
        // any other state keeps it waiting.
        while (model.apiState.value != ApiState.SUCCEEDED && model.apiState.value != ApiState.FAILED && System.currentTimeMillis() < deadline) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return model
    }

    // A top navigation tab of grid type opens the grid page on its target with all its pages; an
    // error answer, or a grid tab without a target, fails the screen rather than loading forever.
    @Test
    fun aGridTabLoadsItsPagedGridUrlAndAnErrorFails() {
        val grid = load("""{"tab":{"data":{"type":"catalogue_tab_grid","target":"v4/catalogue/grid?id=m","total_pages":3}}}""")
        assertEquals(ApiState.SUCCEEDED, grid.apiState.value)
        // total_pages 3 is appended to the target as &pages=3.
        assertEquals("v4/catalogue/grid?id=m&pages=3", grid.gridDataUrl.value)
        // The tab URL reaches the server as given, with a leading slash.
        assertEquals("/v4/catalogue/tab?id=movies", server.takeRequest().path)
        assertEquals(ApiState.FAILED, load("""{"__meta__":{"timestamp":1,"error":"not_found"}}""").apiState.value)
        // A grid type without a target must end FAILED rather than wait on a grid URL that never
        // comes.
        assertEquals(ApiState.FAILED, load("""{"tab":{"data":{"type":"catalogue_tab_grid","total_pages":3}}}""").apiState.value)
    }
}
