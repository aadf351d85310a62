package au.com.velriria.network

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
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
import java.net.InetAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit.SECONDS

/**
 * Base of the repository tests: an okhttp MockWebServer on loopback answers the calls. Retrofit
 * runs its callbacks on OkHttp's threads off Android, so LiveData is told that any thread is the
 * main one, as on a device where Retrofit hands them to the main thread.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {
    val server = MockWebServer()
    val baseUrl: String get() = server.url("/").toString()

    @Before
    fun startServer() {
        server.start(InetAddress.getLoopbackAddress(), 0)
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun isMainThread() = true
        })
    }

    @After
    fun stopServer() {
        ArchTaskExecutor.getInstance().setDelegate(null)
        server.shutdown()
    }

    fun answer(json: String, code: Int = 200) = server.enqueue(MockResponse().setResponseCode(code).setBody(json))

    fun dropConnection() = server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))

    fun request(): RecordedRequest = server.takeRequest(5, SECONDS)!!

    /** Path and query of the next request, commas unescaped; paths that end in "?" get "?&" from Retrofit. */
    fun sentPath(): String = request().path!!.replace("?&", "?").replace("%2C", ",")

    /** The first value that the repository posts, null included. */
    fun <T> LiveData<T>.await(): T? {
        val posted = CountDownLatch(1)
        var value: T? = null
        observeForever { value = it; posted.countDown() }
        assertTrue("nothing was posted", posted.await(5, SECONDS))
        return value
    }
}
