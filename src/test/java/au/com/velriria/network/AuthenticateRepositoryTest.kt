/*
 * Tests of AuthenticateRepository's activation-code, PIN, create and cookie logins against the
 * test server. The shared auth body supplies the parsed fields. Responses carrying Set-Cookie
 * headers show how the auth cookie is taken from the reply. The tests also check the exact query
 * each variant sends and that a 401 completes with null.
 */
package au.com.velriria.network

import au.com.velriria.network.repository.AuthenticateRepository
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AuthenticateRepositoryTest : ServerTest() {
    private val repository = AuthenticateRepository.instance
    private val auth = """{"__meta__":{"timestamp":1},"household":{},"free_vod_count":2}"""

    /**
     * Sends two Set-Cookie headers, so the repository has to pick out the auth cookie's value,
     * abc123, and ignore lang and the Path and HttpOnly attributes.
     */
    private fun answerWithCookie() = server.enqueue(MockResponse().setBody(auth)
        .addHeader("Set-Cookie", "lang=en; Path=/").addHeader("Set-Cookie", "auth=abc123; Path=/; HttpOnly"))

    @Test
    fun activationTakesTheAuthCookie() {
        answerWithCookie()
        val response = repository.authenticate(baseUrl, "CODE1", null, "caps", "d", true).await()!!
        assertEquals("abc123", response.cookie)
        assertEquals(2, response.freeVodCount)
        val sent = request()
        assertEquals("/v3/authenticate?activation_code=CODE1", sent.path)
        // The outgoing request carries a Cookie header naming auth with no value.
        assertEquals("auth=", sent.getHeader("Cookie"))
    }

    @Test
    fun pinAndCreatePickTheRequest() {
        answer(auth)
        answer(auth)
        // With a PIN the path gains pin=4321, and create=true is added only when the flag is true.
        // Without a PIN, as in the activation test, the true flag adds nothing.
        repository.authenticate(baseUrl, "CODE1", "4321", "caps", "d", false).await()!!
        repository.authenticate(baseUrl, "CODE1", "4321", "caps", "d", true).await()!!
        assertEquals("/v3/authenticate?activation_code=CODE1&pin=4321", request().path)
        assertEquals("/v3/authenticate?activation_code=CODE1&pin=4321&create=true", request().path)
    }

    @Test
    fun cookieLogin() {
        answerWithCookie()
        assertEquals("abc123", repository.authenticateWithCookie(baseUrl, "old", "caps", "d").await()!!.cookie)
        // The previous cookie is sent as the cookie query parameter on the v2 path.
        assertEquals("/v2/subscriber/authenticate_with_cookie?cookie=old", request().path)
    }

    @Test
    fun refusedActivationPostsNull() {
        answer("""{"__meta__":{"timestamp":1,"error":"bad code"}}""", 401)
        assertNull(repository.authenticate(baseUrl, "WRONG", null, "caps", "d", false).await())
    }
}
