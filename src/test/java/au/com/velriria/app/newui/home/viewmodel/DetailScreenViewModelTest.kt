/*
 * Tests DetailScreenViewModel against ServerTest's queued answers. loadData fetches the integrated
 * title and reports it in apiState. When the title names a ways_to_watch target, a second load
 * follows and reports in wtwApiState. getWtwNamePair labels one way to watch without any request.
 * Each load test pumps the main looper until its state leaves INPROGRESS or five seconds pass.
 */
package au.com.velriria.app.newui.home.viewmodel

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import au.com.eldatra.thirdparty.ThirdPartyAppInfo
import au.com.velriria.app.miscellaneous.APIParameterImpl
import au.com.velriria.app.miscellaneous.V4APIParameterImpl
import au.com.velriria.library.app.common.SetTopBoxManager
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.network.ServerTest
import au.com.velriria.network.model.WaysToWatch
import au.com.velriria.network.repository.IntegratedSearchRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class DetailScreenViewModelTest : ServerTest() {

    // The detail overlay loads the title behind the carousel item's integrated title URL; an error
    // answer fails it.
    @Test
    fun loadsTheTitleOfTheDetailOverlay() {
        // Queued in order: the first loadData gets the title, the second gets the error.
        answer("""{"__meta__":{},"type":"movie","information":{"title":"Dune","synopsis":"Sand.","ways_to_watch_icons":[]}}""")
        answer("""{"__meta__":{"error":"not_found"}}""")
        val context = ApplicationProvider.getApplicationContext<Context>()
        val model = DetailScreenViewModel(
            baseUrl, V4APIParameterImpl(context), APIParameterImpl(context), DeviceManager.getInstance(context),
            IntegratedSearchRepository(), DownloadedRepository(context), SetTopBoxManager.getInstance(context),
            ThirdPartyAppInfo(), context.packageManager
        )
        // The same model loads the same URL twice, so the second answer must turn SUCCEEDED into
        // FAILED rather than keep the earlier title's state.
        for (expected in listOf(ApiState.SUCCEEDED, ApiState.FAILED)) {
            model.loadData(DetailData("v4/catalogue/integrated_title?id=7").url)
            val deadline = System.currentTimeMillis() + 5000
            while (model.apiState.value == ApiState.INPROGRESS && System.currentTimeMillis() < deadline) {
                Thread.sleep(5)
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertEquals(expected, model.apiState.value)
            // The title is read only after the successful load; nothing is asserted of detailData
            // after the failure.
            if (expected == ApiState.SUCCEEDED) assertEquals("Dune", model.detailData?.information?.title)
        }
        // The path reaches the server unchanged, with no paging or other parameter added.
        assertEquals("/v4/catalogue/integrated_title?id=7", request().path)
    }

    // A ways-to-watch answer that reports an error fails the list though the title loaded.
    @Test
    fun anErrorAnswerFailsTheWaysToWatch() {
        // This title carries a ways_to_watch target, so a second request follows and takes the
        // error answer queued next.
        answer("""{"__meta__":{},"type":"movie","information":{"title":"Dune","synopsis":"Sand.","ways_to_watch_icons":[]},"ways_to_watch":{"target":"v4/catalogue/ways_to_watch?id=7"}}""")
        answer("""{"__meta__":{"error":"not_found"}}""")
        val model = newModel()
        model.loadData("v4/catalogue/integrated_title?id=7")
        val deadline = System.currentTimeMillis() + 5000
        // Waits on wtwApiState rather than apiState, since the ways-to-watch request is the one
        // made second.
        while (model.wtwApiState.value == ApiState.INPROGRESS && System.currentTimeMillis() < deadline) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(ApiState.SUCCEEDED, model.apiState.value)
        assertEquals(ApiState.FAILED, model.wtwApiState.value)
    }

    // A standalone recording among the ways to watch reads "Watch" / "1 Recording".
    @Test
    fun aRecordingWayToWatchIsLabelled() {
        val model = newModel()
        // Only the type, "StandaloneRecording", is set; the other five fields are null.
        assertEquals(Pair("Watch", "1 Recording"), model.getWtwNamePair(WaysToWatch(null, null, "StandaloneRecording", null, null, null)))
    }

    private fun newModel(): DetailScreenViewModel {
        val context = ApplicationProvider.getApplicationContext<Context>()
        return DetailScreenViewModel(
            baseUrl, V4APIParameterImpl(context), APIParameterImpl(context), DeviceManager.getInstance(context),
            IntegratedSearchRepository(), DownloadedRepository(context), SetTopBoxManager.getInstance(context),
            ThirdPartyAppInfo(), context.packageManager
        )
    }
}
