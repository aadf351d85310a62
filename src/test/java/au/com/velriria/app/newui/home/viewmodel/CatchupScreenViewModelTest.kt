/*
 * Tests CatchupScreenViewModel against ServerTest's mock server. The load helper starts
 * loadCatchupChannelData for a list of section URLs and pumps the main looper until apiState
 * leaves INPROGRESS or five seconds pass. The tests then read apiState, catchupCarouselList and
 * the recorded request paths. A model can be handed back into load to see what a second visit does
 * to the state the first one left.
 */
package au.com.velriria.app.newui.home.viewmodel

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import au.com.velriria.app.miscellaneous.APIParameterImpl
import au.com.velriria.app.miscellaneous.V4APIParameterImpl
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.network.ServerTest
import au.com.velriria.network.repository.HomeDataRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CatchupScreenViewModelTest : ServerTest() {

    /**
     * Answers arrive on other threads, while results posted to the main thread run only when the
     * Robolectric main looper is idled, hence the sleep-and-idle loop. The five-second deadline
     * turns a hung load into a failed state assertion instead of a hung test.
     */
    private fun load(urls: List<String>, model: CatchupScreenViewModel = newModel()): CatchupScreenViewModel {
        model.loadCatchupChannelData(urls)
        val deadline = System.currentTimeMillis() + 5000
        while (model.apiState.value == ApiState.INPROGRESS && System.currentTimeMillis() < deadline) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return model
    }

    private fun newModel(): CatchupScreenViewModel {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Real repositories over the application context, so every request goes to baseUrl, the
        // mock server.
        return CatchupScreenViewModel(
            true, baseUrl, V4APIParameterImpl(context), APIParameterImpl(context), HomeDataRepository(),
            DownloadedRepository(context), DeviceManager.getInstance(context), SharedStateManager.getInstance()
        )
    }

    // A channel's catch-up hub asks for each of its carousels at once (two pages each) and keeps
    // those that have items.
    @Test
    fun loadsTheChannelsCarouselsAndDropsEmptyOnes() {
        // Answers by path rather than by queue order, since both carousel requests go out together
        // and may arrive in either order.
        server.dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest) = okhttp3.mockwebserver.MockResponse().setBody(
                if (request.path!!.contains("id=news")) """{"items":[{"id":"1","title":"Seven News"}],"tab":{"id":"news"}}"""
                else """{"items":[],"tab":{"id":"sport"}}"""
            )
        }
        val model = load(listOf("v4/catalogue/section?id=news", "v4/catalogue/section?id=sport"))
        assertEquals(ApiState.SUCCEEDED, model.apiState.value)
        assertEquals(listOf("news"), model.catchupCarouselList.map { it.tab?.id })
        // Compared as sets for the same reason; each path gains a leading slash and &pages=2.
        assertEquals(setOf("/v4/catalogue/section?id=news&pages=2", "/v4/catalogue/section?id=sport&pages=2"), setOf(request().path, request().path))
    }

    @Test
    fun anErrorAnswerFailsTheHub() {
        // An error in __meta__ fails the hub even though an items list is present.
        answer("""{"__meta__":{"timestamp":1,"error":"not_found"},"items":[]}""")
        assertEquals(ApiState.FAILED, load(listOf("v4/catalogue/section?id=gone")).apiState.value)
    }

    // A hub whose load failed is asked for again on the next visit, not shown with the carousels
    // of the hub before it.
    @Test
    fun aFailedHubLoadsAgainRatherThanShowingThePreviousHub() {
        // Queued in order: the first load takes news, the second takes the error, the third takes
        // sport.
        answer("""{"items":[{"id":"1","title":"Seven News"}],"tab":{"id":"news"}}""")
        answer("""{"__meta__":{"timestamp":1,"error":"not_found"},"items":[]}""")
        answer("""{"items":[{"id":"2","title":"Nine Sport"}],"tab":{"id":"sport"}}""")
        val model = load(listOf("v4/catalogue/section?id=news"))
        // The first sport visit fails while the model still holds news from the visit before.
        assertEquals(ApiState.FAILED, load(listOf("v4/catalogue/section?id=sport"), model).apiState.value)
        // The same URL must be requested again, using the third answer, rather than keeping the
        // failed state.
        load(listOf("v4/catalogue/section?id=sport"), model)
        assertEquals(ApiState.SUCCEEDED, model.apiState.value)
        // Only sport is left; the news carousel from the earlier hub is gone.
        assertEquals(listOf("sport"), model.catchupCarouselList.map { it.tab?.id })
    }
}
