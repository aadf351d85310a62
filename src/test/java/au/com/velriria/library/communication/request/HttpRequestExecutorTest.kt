/*
 * Drives Titles, EpgData, Catalogue and Concurrency requests through HttpRequestExecutor against
 * one MockWebServer holding a canned answer, then checks the URL sent, the events reported and the
 * parsed entities. The assertions follow execute() directly, so they rely on each callback having
 * run by the time it returns. Several answers contain nulls or unsorted items.
 */
package au.com.velriria.library.communication.request

import androidx.test.core.app.ApplicationProvider
import au.com.velriria.library.communication.entity.CatalogueResponse
import au.com.velriria.library.communication.entity.EpgDataResponse
import au.com.velriria.library.communication.entity.TitlesResponse
import au.com.velriria.library.communication.events.ServerCommunicationLimitReachedEvent
import au.com.velriria.library.communication.request.core.Catalogue
import au.com.velriria.library.communication.request.core.Concurrency
import au.com.velriria.library.communication.request.core.EpgData
import au.com.velriria.library.communication.request.core.Titles
import au.com.velriria.library.communication.type.RequestState
import au.com.velriria.library.communication.type.RequestView
import au.com.velriria.library.communication.type.TaskEvent
import au.com.velriria.library.utility.events.EventBus
import com.squareup.otto.Subscribe
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The executor sends to the url_host resource through the proxy that the http.proxy* settings
 * name, here a MockWebServer on this machine.
 */
@RunWith(RobolectricTestRunner::class)
class HttpRequestExecutorTest {

    private val server = MockWebServer()
    /**
     * Every (TaskEvent, RequestState) pair the Titles callback reports, in order, so tests can
     * check both intermediate updates and the final one.
     */
    private val events = mutableListOf<Pair<TaskEvent, RequestState>>()
    /**
     * The last TitlesResponse handed to the callback; it stays null when the request fails.
     */
    private var response: TitlesResponse? = null

    @Before
    fun start() {
        // The server must be started before hostName and port are read, and the proxy properties
        // are set before the executor is built and installed as the default.
        server.start()
        System.setProperty("http.proxyHost", server.hostName)
        System.setProperty("http.proxyPort", server.port.toString())
        HttpRequestExecutor.setDefaultExecutor(HttpRequestExecutor(ApplicationProvider.getApplicationContext(), false))
    }

    @After
    fun stop() {
        // Clearing the proxy properties keeps later tests from sending through a server that has
        // been shut down.
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
        server.shutdown()
    }

    private fun fetchTitle() = Titles("7", RequestView.MobileX, false) { event, state, titles ->
        events.add(event to state)
        response = titles
    }.execute()

    @Test
    fun titlesAnswerIsParsedForTheCaller() {
        server.enqueue(MockResponse().setBody(
            """{"__meta__":{"timestamp":1700000000},"titles":{"7":{"id":"7","title":"Seven Seas","type":"movies"}}}"""))

        // the success is also announced on the event bus, which analytics listens to
        val announced = mutableListOf<Pair<TaskEvent, RequestState>>()
        // Registered only around the one fetch, so announcements from other tests cannot reach
        // announced.
        val listener = object {
            @Subscribe fun on(event: ServerCommunicationLimitReachedEvent) { announced.add(event.taskEvent to event.requestState) }
        }
        EventBus.getInstance().registerOnMainThread(listener)
        fetchTitle()
        EventBus.getInstance().unregisterOnMainThread(listener)

        // MobileX is expected to appear as view=mobile_x in the query.
        assertTrue(server.takeRequest().requestLine.contains("/v3/vod/titles?recursive=1&title_ids=7&view=mobile_x"))
        assertEquals(TaskEvent.Completed to RequestState.Successful, events.last())
        assertEquals(listOf(TaskEvent.Completed to RequestState.Successful), announced)
        assertEquals("Seven Seas", response!!.titleDetailsMap["7"]!!.title)
    }

    @Test
    fun seasonEpisodesAreOrderedByEpisodeNumber() {
        server.enqueue(MockResponse().setBody(
            """{"__meta__":{"timestamp":1700000000},"titles":{"7":{"id":"7","title":"Seven Seas","children":[{"id":"a","episode_number":"10"},{"id":"b","episode_number":"2"},{"id":"c","episode_number":"1"}]}}}"""))

        fetchTitle()

        // Episode numbers arrive as the strings "10", "2", "1". The expected 1, 2, 10 is numeric
        // order, where a string sort would give 1, 10, 2.
        assertEquals(listOf("1", "2", "10"), response!!.titleDetailsMap["7"]!!.childrenList.map { it.episodeNumber })
    }

    @Test
    fun serverErrorIsReportedAsAConnectionProblemAndEndsOnTheErrorPath() {
        server.enqueue(MockResponse().setResponseCode(500))

        fetchTitle()

        assertTrue(TaskEvent.Update to RequestState.ConnectionProblem in events)
        assertEquals(TaskEvent.Error, events.last().first)
        assertNull(response)
    }

    @Test
    fun metaErrorsKeepEachEntrysOwnSlotOwners() {
        server.enqueue(MockResponse().setBody(
            """{"__meta__":{"errors":{"a":{"error":"limit","slot_owners":["box1"]},"b":{"error":"limit","slot_owners":null}}},"titles":{"7":{"id":"7","title":"Seven Seas","type":"movies"}}}"""))

        fetchTitle()

        // Entry a lists box1 and entry b has slot_owners null. The null adds nothing and does not
        // stop box1 from being collected.
        assertEquals(listOf("box1"), response!!.metaResponse.allSlotOwners)
    }

    @Test
    fun epgAnswerWithNullValuesKeepsTheOtherChannelsAndSynopses() {
        server.enqueue(MockResponse().setBody(
            """{"synopses":{"1":null,"2":"Late news"},"__meta__":{"program_fields":["id","title","synopsis_id","program_id"]},"channels":{"7":null,"8":[["2","News","2","p2"]]},"catchup":{"7":null,"8":{"p1":null,"p2":"c2"}}}"""))
        var epg: EpgDataResponse? = null

        // Only a non-null answer is kept, so epg holds the parsed response.
        EpgData(listOf("7", "8"), false) { _, _, answer -> if (answer != null) epg = answer }.execute()

        // program_fields names the columns of each program row. Row ["2","News","2","p2"] has
        // synopsis_id 2, which maps to "Late news", and program_id p2, which maps to catchup "c2"
        // under channel 8. Channel 7 and the null synopsis and catchup entries do not get in the
        // way.
        assertEquals("Late news", epg!!.channels!!.getChannelByChannelId("8")!!.programList!![0].synopsis)
        assertEquals("c2", epg!!.channels!!.getChannelByChannelId("8")!!.programList!![0].catchupTitleId)
    }

    @Test
    fun catalogueAnswerWithANullTitleOrSeriesKeepsTheOthers() {
        server.enqueue(MockResponse().setBody(
            """{"__meta__":{"timestamp":1700000000},"titles":{"6":null,"7":{"id":"7","title":"Seven Seas"}},"epg_programs":{"Old":null}}"""))
        var catalogue: CatalogueResponse? = null

        Catalogue(null, "movies", RequestView.MobileX, null, 0, false) { _, _, answer -> if (answer != null) catalogue = answer }.execute()

        // Title 6 and the epg program Old are null and drop out, leaving only Seven Seas.
        assertEquals(listOf("Seven Seas"), catalogue!!.titleItemList.map { it.title })
    }

    @Test
    fun concurrencyRequestWithATokenGoesToTheEnableUrl() {
        server.enqueue(MockResponse().setBody("""{"__meta__":{"timestamp":1700000000}}"""))

        Concurrency(ApplicationProvider.getApplicationContext(), true, false, null, "vm1", "Phone", "android", "42", "movies",
            "token", "account", 1700000000L, false) { _, _, _ -> }.execute()

        // The "42" passed in is expected as content_id on the enable path.
        assertTrue(server.takeRequest().requestLine.contains("/v2/concurrency/enable?content_id=42&"))
    }
}
