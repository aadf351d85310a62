/*
 * Tests of CatalogueRepository's tab request against the test server. They check the parsed meta
 * and title fields, the query built from the tab, start, view and content class, and that a
 * dropped connection completes with null.
 */
package au.com.velriria.network

import au.com.velriria.network.repository.CatalogueRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CatalogueRepositoryTest : ServerTest() {
    private val repository = CatalogueRepository.instance

    @Test
    fun catalogueTab() {
        answer("""{"__meta__":{"current_catalogue":"cat1"},"titles":[{"id":"t1","title":"Movie","number":3}],"epg_programs":{}}""")
        val catalogue = repository.requestCatalogue(baseUrl, "movies", "0", "mobile", "is_hls", "c", "caps", "d").await()!!
        assertEquals("cat1", catalogue.meta.currentCatalogueId)
        assertEquals("Movie", catalogue.titles!![0].title)
        // The empty epg_programs object parses to an empty seriesWithNextOnEpisodes map, not null.
        assertEquals(emptyMap<String, Any>(), catalogue.seriesWithNextOnEpisodes)
        assertEquals("/v3/vod/catalogue/tab?tab=movies&start=0&view=mobile&content_class=is_hls", sentPath())
    }

    @Test
    fun droppedConnectionPostsNull() {
        dropConnection()
        assertNull(repository.requestCatalogue(baseUrl, "movies", "0", "mobile", "is_hls", "c", "caps", "d").await())
    }
}
