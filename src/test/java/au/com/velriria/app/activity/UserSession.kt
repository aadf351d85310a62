package au.com.velriria.app.activity

import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.library.app.common.SoftwareAndroidKeyStore
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.task.server.AuthenticateDevice
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.stubs.backend.Backend
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Test setup shared by the job tests: the backend stand-in on 127.0.0.1 (as StartApp), the
 * household's sign-in through the app's own AuthenticateDevice (what Activation runs), the start
 * through Splash to MainActivity, and running the main looper while backend calls finish.
 */
object UserSession {

    private var backend: Backend? = null
    private var baseUrl = ""

    fun startBackend() {
        SoftwareAndroidKeyStore.install()
        backend?.shutdown()
        // BASE_URL reads velriria.base.url (surefire sets it, the app's URL resources name 8080).
        val port = System.getProperty("velriria.base.url", "http://127.0.0.1:8080/").toHttpUrl().port
        backend = Backend().also { baseUrl = it.start(port) }
        System.setProperty("velriria.base.url", baseUrl)
    }

    fun stopBackend() {
        backend?.shutdown()
        backend = null
    }

    // As the device does at the process start (and StartApp): the manifest's content providers,
    // Firebase's initialiser among them, once for each test's Application.
    private var started: Any? = null

    private fun startProcess() {
        val app = RuntimeEnvironment.getApplication()
        if (started === app) return
        started = app
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java), it.authority)
        }
    }

    /** Signs the household in with backend.json's activation code and PIN, its terms accepted. */
    fun signIn(code: String = "24681357", pin: String = "1234") {
        startProcess()
        val authenticate = AuthenticateDevice(RuntimeEnvironment.getApplication(), BookmarkRepository(RuntimeEnvironment.getApplication()))
        var done = false
        authenticate.startAuthenticateDevice(code, pin, false).observeForever {
            authenticate.authenticatePostProcess(it)
            done = true
        }
        runUntil { done }
        StateManager.getInstance().setTandCsStatus(RuntimeEnvironment.getApplication(), true)
    }

    /** Launches the app as the launcher does, through Splash, and returns the MainActivity it opens. */
    fun openMain(): MainActivity {
        startProcess()
        val app = RuntimeEnvironment.getApplication()
        // Popups that an earlier test left open stay in this static state.
        SharedStateManager.getInstance().updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None, null)
        Robolectric.buildActivity(Splash::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        var next: Intent? = null
        runUntil { shadowOf(app).nextStartedActivity?.also { next = it }?.component?.className == MainActivity::class.java.name }
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get().also { idle() }
    }

    /** Runs the main looper (and its clock) until [done], up to 20 s of real time. */
    fun runUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
