/*
 * Tests of ConcurrencyRepository's enable, bulk-enable, disable and bulk-disable calls against the
 * test server. The main check is the exact query each flag combination produces. Each call's reply
 * is queued just before it, and the sent paths are read back in call order.
 */
package au.com.velriria.network

import au.com.velriria.network.repository.ConcurrencyRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ConcurrencyRepositoryTest : ServerTest() {
    private val repository = ConcurrencyRepository.getInstance()
    private val enabled = """{"__meta__":{},"vod_concurrency_limit":2,"devices":["phone"],"current_reservation":0}"""
    /**
     * Query tail shared by every call, built from the verimatrix id, label, device type and
     * content type arguments in that order.
     */
    private val common = "verimatrix_id=vm&label=Phone&device_type=android&content_type=vod"

    @Test
    fun switchAndDownloadPickTheEnableCall() {
        // Each row is (switchOut, download, expected path). download true appends reservation=0, a
        // non-null switchOut appends forced=<switchOut>, and when both apply forced comes before
        // reservation.
        val calls = listOf(
            Triple(null, false, "/v2/subscriber/access/enable?content_id=t1&$common"),
            Triple(null, true, "/v2/subscriber/access/enable?content_id=t1&$common&reservation=0"),
            Triple("tv", false, "/v2/subscriber/access/enable?content_id=t1&$common&forced=tv"),
            Triple("tv", true, "/v2/subscriber/access/enable?content_id=t1&$common&forced=tv&reservation=0"))
        for ((switchOut, download, path) in calls) {
            answer(enabled)
            val response = repository.validateConcurrency("t1", "vm", "Phone", "android", "vod", switchOut, baseUrl, "c", "caps", "d", download).await()!!
            assertEquals(2, response.vodConcurrencyLimit)
            assertEquals(path, sentPath())
        }
    }

    @Test
    fun bulkEnableAndRelease() {
        answer(enabled)
        answer(enabled)
        repository.bulkValidateConcurrency("t1,t2", "vm", "Phone", "android", "vod", null, baseUrl, "c", "caps", "d").await()!!
        repository.bulkValidateConcurrency("t1,t2", "vm", "Phone", "android", "vod", "tv", baseUrl, "c", "caps", "d").await()!!
        // Bulk enable always sends reservation=0 before the common tail; a switchOut adds
        // forced=tv at the very end.
        assertEquals("/v3/subscriber/access/bulk_enable?title_ids=t1,t2&reservation=0&$common", sentPath())
        assertEquals("/v3/subscriber/access/bulk_enable?title_ids=t1,t2&reservation=0&$common&forced=tv", sentPath())

        answer("""{"__meta__":{"message":"released"}}""")
        answer("""{"__meta__":{"message":"released"}}""")
        assertEquals("released", repository.disableConcurrency("t1", "vm", "Phone", "android", "vod", baseUrl, "c", "caps", "d").await()!!.meta!!.message)
        repository.bulkDisableConcurrency("t1,t2", "vm", "Phone", "android", "vod", baseUrl, "c", "caps", "d").await()!!
        assertEquals("/v2/subscriber/access/disable?content_id=t1&$common", sentPath())
        // Bulk disable adds release=true before the common tail, which single disable does not
        // send.
        assertEquals("/v3/subscriber/access/bulk_disable?title_ids=t1,t2&release=true&$common", sentPath())
    }

    @Test
    fun droppedConnectionPostsNull() {
        dropConnection()
        assertNull(repository.validateConcurrency("t1", "vm", "Phone", "android", "vod", null, baseUrl, "c", "caps", "d", false).await())
    }
}
