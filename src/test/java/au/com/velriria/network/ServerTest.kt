package au.com.velriria.network

import android.os.Looper
import androidx.lifecycle.LiveData
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.util.concurrent.TimeUnit.SECONDS

/** Base of the repository tests: an okhttp MockWebServer on loopback answers the calls. */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {
    val server = MockWebServer()
    val baseUrl: String get() = server.url("/").toString()

    @Before
    fun startServer() = server.start(InetAddress.getLoopbackAddress(), 0)

    @After
    fun stopServer() = server.shutdown()

    fun answer(json: String, code: Int = 200) = server.enqueue(MockResponse().setResponseCode(code).setBody(json))

    fun dropConnection() = server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))

    fun request(): RecordedRequest = server.takeRequest(5, SECONDS)!!

    /** Path and query of the next request, commas unescaped; paths that end in "?" get "?&" from Retrofit. */
    fun sentPath(): String = request().path!!.replace("?&", "?").replace("%2C", ",")

    /** The first value that the repository posts on the main thread, null included. */
    fun <T> LiveData<T>.await(): T? {
        var posted = false
        var value: T? = null
        observeForever { value = it; posted = true }
        val deadline = System.currentTimeMillis() + 5000
        while (!posted && System.currentTimeMillis() < deadline) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("nothing was posted", posted)
        return value
    }
}
