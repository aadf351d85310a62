package au.com.velriria.app.newui

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.activity.Splash
import au.com.velriria.library.app.common.SoftwareAndroidKeyStore
import au.com.velriria.stubs.backend.Backend
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The Compose screens' tests start as the user does: the launcher's Splash signs the device in
 * against the backend stand-in and opens MainActivity, whose MainScreen the tests then drive.
 */
object MainActivityRun {
    private var backend: Backend? = null

    // BuildConfig.BASE_URL reads velriria.base.url once, so the stand-in keeps port 8080 for the JVM.
    fun startBackend() {
        SoftwareAndroidKeyStore.install()
        backend?.shutdown()
        // Other test runs on this machine may hold the port for a while.
        val end = System.currentTimeMillis() + 120_000
        while (backend == null) try {
            backend = Backend().also { System.setProperty("velriria.base.url", it.start(8080)) }
        } catch (e: java.net.BindException) {
            if (System.currentTimeMillis() > end) throw e
            Thread.sleep(500)
        }
    }

    fun stopBackend() {
        backend?.shutdown()
        backend = null
    }

    fun start(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java), it.authority)
        }
        Robolectric.buildActivity(Splash::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        val intent = until(30_000) { shadowOf(app).nextStartedActivity }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** Runs the main looper until [done] gives a value (backend calls run on real threads). */
    fun <T> until(millis: Long = 10_000, done: () -> T?): T {
        val end = System.currentTimeMillis() + millis
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            done()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
