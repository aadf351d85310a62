/*
 * Checks that every purchase argument reaches the query in order. It also checks that a connection
 * dropped at start posts null through the LiveData instead of throwing.
 */
package au.com.velriria.network

import au.com.velriria.network.repository.PurchaseRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PurchaseRepositoryTest : ServerTest() {
    private val repository = PurchaseRepository.INSTANCE

    @Test
    fun purchaseSendsTheOrder() {
        answer("""{"__meta__":{},"entitlement":{"title_id":5,"state":"active","transaction_id":"tx1"}}""")
        // The duration 172800 and the price 5.99 are expected to appear unchanged in the query.
        val response = repository.purchase(baseUrl, "c", "caps", "5", "HD", 172800L, 0, "1234", "Pixel", 5.99, "vm", "android").await()!!
        assertEquals("tx1", response.entitlement!!.transactionId)
        assertEquals("/v2/vod/purchase?title_id=5&content_format=HD&duration=172800&free_vod=0&pin=1234&device_name=Pixel" +
            "&advertised_price=5.99&verimatrix_id=vm&device_type=android", sentPath())
    }

    @Test
    fun droppedConnectionPostsNull() {
        dropConnection()
        assertNull(repository.purchase(baseUrl, "c", "caps", "5", "HD", 1L, 0, "1234", "Pixel", 5.99, "vm", "android").await())
    }
}
