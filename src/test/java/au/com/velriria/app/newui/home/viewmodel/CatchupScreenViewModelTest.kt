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

    private fun load(urls: List<String>): CatchupScreenViewModel {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val model = CatchupScreenViewModel(
            true, baseUrl, V4APIParameterImpl(context), APIParameterImpl(context), HomeDataRepository(),
            DownloadedRepository(context), DeviceManager.getInstance(context), SharedStateManager.getInstance()
        )
        model.loadCatchupChannelData(urls)
        val deadline = System.currentTimeMillis() + 5000
        while (model.apiState.value == ApiState.INPROGRESS && System.currentTimeMillis() < deadline) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return model
    }

    // A channel's catch-up hub asks for each of its carousels at once (two pages each) and keeps
    // those that have items.
    @Test
    fun loadsTheChannelsCarouselsAndDropsEmptyOnes() {
        server.dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest) = okhttp3.mockwebserver.MockResponse().setBody(
                if (request.path!!.contains("id=news")) """{"items":[{"id":"1","title":"Seven News"}],"tab":{"id":"news"}}"""
                else """{"items":[],"tab":{"id":"sport"}}"""
            )
        }
        val model = load(listOf("v4/catalogue/section?id=news", "v4/catalogue/section?id=sport"))
        assertEquals(ApiState.SUCCEEDED, model.apiState.value)
        assertEquals(listOf("news"), model.catchupCarouselList.map { it.tab?.id })
        assertEquals(setOf("/v4/catalogue/section?id=news&pages=2", "/v4/catalogue/section?id=sport&pages=2"), setOf(request().path, request().path))
    }

    @Test
    fun anErrorAnswerFailsTheHub() {
        answer("""{"__meta__":{"timestamp":1,"error":"not_found"},"items":[]}""")
        assertEquals(ApiState.FAILED, load(listOf("v4/catalogue/section?id=gone")).apiState.value)
    }
}
