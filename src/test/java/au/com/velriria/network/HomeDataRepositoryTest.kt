/*
 * Checks the home-data repository against the server that ServerTest starts. Each test queues
 * canned JSON with answer(), calls a suspending repository method under runBlocking, and then
 * reads both the parsed model and the recorded request. The server records requests in the order
 * they were sent, so the queued answers and the request() checks must follow the call order.
 */
package au.com.velriria.network

import au.com.velriria.network.repository.HomeDataRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class HomeDataRepositoryTest : ServerTest() {
    private val repository = HomeDataRepository.getInstance()

    @Test
    fun homeTabCarriesTheAccountHeaders() = runBlocking {
        answer("""{"__meta__":{"timestamp":1},"menu":"mobile_home","structure":{"id":3,"default_tab":1,"tab_order":["7","8"]}}""")
        // The path has no leading slash, and the recorded path is expected to be that path after
        // the base URL's slash. The cookie argument is expected back as an auth= Cookie header.
        val tab = repository.requestHomeTabData(baseUrl, "c00kie", "caps", "dev-1", "v4/catalogue/menu?name=mobile_home")!!
        assertEquals("mobile_home", tab.menu)
        assertEquals(listOf("7", "8"), tab.structure!!.tabOrder)
        val sent = request()
        assertEquals("/v4/catalogue/menu?name=mobile_home", sent.path)
        assertEquals("auth=c00kie", sent.getHeader("Cookie"))
        assertEquals("caps", sent.getHeader("X-FTV-Capabilities"))
        assertEquals("dev-1", sent.getHeader("X-FTV-DeviceID"))
    }

    @Test
    fun topNavigationAndCarouselReadTabItems() = runBlocking {
        val body = """{"items":[{"id":"5","title":"News","base_item_id":"9"}],"tab":{"id":9,"path":"/tv","default":true}}"""
        // The same body is queued twice because two calls follow, and each call takes the next
        // queued answer.
        answer(body)
        answer(body)
        // This call passes a null cookie and a null device id, so only its body and its path are
        // checked.
        val top = repository.requestTopNavigationData(baseUrl, null, "caps", null, "v4/tab/9")!!
        val carousel = repository.requestCarousel(baseUrl, "c", "caps", "d", "v4/tab/10")!!
        assertEquals("News", top.items!![0].title)
        assertEquals(true, top.tab!!.default)
        assertEquals("/v4/tab/9", request().path)
        assertEquals("/v4/tab/10", request().path)
        assertEquals("9", carousel.items!![0].baseItemID)
    }

    @Test
    fun carouselSectionKeepsItemsAndPrograms() = runBlocking {
        answer("""{"items":[{"id":"1","title":"A","epg_program_id":"p1"}],"epg_programs":{"p1":null}}""")
        val section = repository.requestCarouselSection(baseUrl, "c", "caps", "d", "v4/carousel?id=4&pages=2")!!
        assertEquals("A", section.items[0]!!.title)
        assertEquals(mapOf("p1" to null), section.epgPrograms)
        assertEquals("/v4/carousel?id=4&pages=2", request().path)
    }

    @Test
    fun serverErrorGivesNoTab() = runBlocking {
        // A 500 status with an error body is expected to give null, not a tab or an exception.
        answer("""{"__meta__":{"error":"down"}}""", 500)
        assertNull(repository.requestHomeTabData(baseUrl, "c", "caps", "d", "v4/catalogue/menu?name=x"))
    }
}
