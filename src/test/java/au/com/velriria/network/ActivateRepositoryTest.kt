/*
 * Tests of ActivateRepository's single and bulk entitlement activation against the test server.
 * They check the parsed entitlement fields and request paths, and expect a dropped connection or a
 * 500 reply to complete with null.
 */
package au.com.velriria.network

import au.com.velriria.network.repository.ActivateRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ActivateRepositoryTest : ServerTest() {
    private val repository = ActivateRepository.INSTANCE

    @Test
    fun activateOneAndMany() {
        answer("""{"__meta__":{},"entitlement":{"title_id":5,"state":"active","expires":900}}""")
        // The single activation reads its state from the nested entitlement object.
        assertEquals("active", repository.activateEntitlement(baseUrl, "c", "caps", "d", "5").await()!!.entitlement.state)
        assertEquals("/v2/vod/activate?title_id=5", sentPath())

        answer("""{"entitlements":{"5":{"title_id":5},"6":{"title_id":6,"download_expires":77}}}""")
        // The comma-separated id string is passed unchanged into title_ids. The reply's
        // entitlements are keyed by id, and download_expires 77 is read as the Long 77L.
        assertEquals(77L, repository.bulkActivateEntitlement(baseUrl, "c", "caps", "d", "5,6").await()!!.entitlements!!["6"]!!.downloadExpires)
        assertEquals("/v3/vod/bulk_activate?title_ids=5,6", sentPath())
    }

    @Test
    fun droppedConnectionPostsNull() {
        dropConnection()
        assertNull(repository.activateEntitlement(baseUrl, "c", "caps", "d", "5").await())
    }

    @Test
    fun serverErrorPostsNull() {
        answer("{}", 500)
        assertNull(repository.activateEntitlement(baseUrl, "c", "caps", "d", "5").await())
    }
}
