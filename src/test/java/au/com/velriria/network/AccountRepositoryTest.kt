/*
 * Tests of AccountRepository's PIN check, sign-out and household-bookmark switch against the test
 * server. Each test checks the parsed meta fields, the method and path of the request, and that a
 * dropped connection or a 403 PIN rejection completes with null.
 */
package au.com.velriria.network

import au.com.velriria.network.repository.AccountRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AccountRepositoryTest : ServerTest() {
    private val repository = AccountRepository.instance

    @Test
    fun pinSignOutAndHouseholdBookmarks() {
        answer("""{"__meta__":{"timestamp":5}}""")
        assertEquals(5L, repository.validatePin(baseUrl, "c", "caps", "d", "1234").await()!!.meta!!.timestamp)
        // validate_pin is sent as a POST. replace folds a "?&" into "?" so the comparison does not
        // depend on that separator.
        assertEquals("POST /v3/subscriber/validate_pin?pin=1234", request().let { "${it.method} ${it.path!!.replace("?&", "?")}" })

        answer("""{"__meta__":{"message":"signed out"}}""")
        assertEquals("signed out", repository.invalidateAuthentication(baseUrl, "c", "caps", "d").await()!!.meta!!.message)
        // The sign-out path ends in a bare "?" with no parameters after it.
        assertEquals("/v2/subscriber/invalidate_authentication?", request().path)

        answer("""{"__meta__":{}}""")
        repository.enableHouseholdBookmark(baseUrl, "c", "caps", "d", false).await()!!
        // The false flag is sent as household_bookmarks=0.
        assertEquals("/v2/subscriber/update?household_bookmarks=0", sentPath())
    }

    @Test
    fun droppedConnectionPostsNull() {
        dropConnection()
        assertNull(repository.validatePin(baseUrl, "c", "caps", "d", "1234").await())
    }

    @Test
    fun rejectedPinStatusPostsNull() {
        // A 403 with an error body completes with null; no error object is returned.
        answer("""{"__meta__":{"error":"ERR_INCORRECT_PIN"}}""", 403)
        assertNull(repository.validatePin(baseUrl, "c", "caps", "d", "0000").await())
    }
}
