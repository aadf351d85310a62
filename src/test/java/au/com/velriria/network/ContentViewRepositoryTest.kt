/*
 * Tests of ContentViewRepository's title-detail, catch-up and more-like-this requests against the
 * test server. They check nested parsed fields and the exact query each request builds, and expect
 * a dropped connection to complete with null.
 */
package au.com.velriria.network

import au.com.velriria.network.repository.ContentViewRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ContentViewRepositoryTest : ServerTest() {
    private val repository = ContentViewRepository.instance
    private val titles = """{"__meta__":{},"titles":{"t1":{"id":1,"title":"Movie","children":[{"id":2,"title":"Part 2"}]}},"purchasable_titles":["t1"]}"""

    @Test
    fun titleDetailsAndCatchUp() {
        answer(titles)
        val details = repository.requestContentDetails(baseUrl, "c", "caps", "d", "t1", "mobile", "is_hls", "2").await()!!
        assertEquals("Part 2", details.titles!!["t1"]!!.children!![0].title)
        // Details always send recursive=1 before the title ids, with max_image_depth last.
        assertEquals("/v3/vod/titles?recursive=1&title_ids=t1&view=mobile&content_class=is_hls&max_image_depth=2", sentPath())

        answer(titles)
        assertEquals(listOf("t1"), repository.requestCatchUpContentDetails(baseUrl, "c", "caps", "d", "t1", "catchup_program", "mobile", "2").await()!!.purchasableTitles)
        // Catch-up details send sub_type where the plain details send content_class.
        assertEquals("/v3/vod/titles?recursive=1&title_ids=t1&sub_type=catchup_program&view=mobile&max_image_depth=2", sentPath())
    }

    @Test
    fun moreLikeThis() {
        answer("""{"titles":[{"id":3,"title":"Similar"}]}""")
        assertEquals("Similar", repository.requestMoreLikeThis(baseUrl, "c", "caps", "d", "t1").await()!!.titles!![0].title)
        // The title id becomes a path segment, and content_class=is_hls is sent even though the
        // call passes no class.
        assertEquals("/v3/editorial/recommendations/vod/t1?content_class=is_hls", sentPath())
    }

    @Test
    fun droppedConnectionPostsNull() {
        dropConnection()
        assertNull(repository.requestMoreLikeThis(baseUrl, "c", "caps", "d", "t1").await())
    }
}
