package au.com.velriria.app

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.AndroidUiFrameClock
import kotlin.coroutines.ContinuationInterceptor
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.library.app.common.PreferenceManager
import au.com.velriria.library.app.common.SoftwareAndroidKeyStore
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.task.server.AuthenticateDevice
import au.com.velriria.library.app.type.TaskCallback
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.stubs.backend.Backend
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.BindException
import java.time.Duration

/**
 * Shared setup of the job tests: the backend stand-in on the port that the app's URL resources
 * name, the household of backend.json signed in, and MainActivity reached from the launcher.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
abstract class AppTest {

    companion object {
        lateinit var backend: Backend

        // Other test runs on this machine may hold the port for a while.
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            SoftwareAndroidKeyStore.install()
            val end = System.currentTimeMillis() + 300_000
            while (true) {
                try {
                    backend = Backend()
                    System.setProperty("velriria.base.url", backend.start(8080))
                    return
                } catch (x: BindException) {
                    if (System.currentTimeMillis() > end) throw x
                    Thread.sleep(500)
                }
            }
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.shutdown()
    }

    /** Signs in with backend.json's activation code and PIN, as the activation screen does. */
    private fun signIn() {
        val app = RuntimeEnvironment.getApplication()
        val authenticate = AuthenticateDevice(app, BookmarkRepository(app))
        var result: TaskCallback? = null
        authenticate.startAuthenticateDevice("24681357", "1234", false).observeForever {
            result = authenticate.authenticatePostProcess(it).taskCallback
        }
        until { result != null }
        assertEquals(TaskCallback.Successful, result)
        StateManager.getInstance().setTandCsStatus(app, true)
    }

    /** The launcher's Splash, then the MainActivity it starts; signed in to the household if asked. */
    fun launchMain(signedIn: Boolean = false): MainActivity {
        // Each test has a new Application and preferences while the sandbox keeps statics: the
        // credentials cached from an earlier test are dropped.
        PreferenceManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        resetComposeDispatcher()
        SharedStateManager.getInstance().updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None, null)
        val app = RuntimeEnvironment.getApplication()
        // As the device does at the process start: the manifest's content providers (Firebase's among them).
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java), it.authority)
        }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Class.forName(launch.component!!.className).asSubclass(FragmentActivity::class.java)
        Robolectric.buildActivity(splash, launch).setup()
        var next: android.content.Intent? = null
        until(millis = 30_000) { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        if (signedIn) signIn()
        return main
    }

    // Compose keeps its UI dispatchers, with the Choreographer they took, for the whole JVM, while each
    // test has a new Choreographer: they are pointed at this test's; the last test's frame callbacks are dropped, its queued tasks run.
    private fun resetComposeDispatcher() {
        fun field(owner: Class<*>, name: String) = owner.getDeclaredField(name).apply { isAccessible = true }
        (field(AndroidUiDispatcher::class.java, "currentThread").get(null) as ThreadLocal<*>).remove()
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        field(AndroidUiDispatcher::class.java, "choreographer").set(main, Choreographer.getInstance())
        field(AndroidUiFrameClock::class.java, "choreographer").set(main.frameClock, Choreographer.getInstance())
        field(AndroidUiDispatcher::class.java, "scheduledTrampolineDispatch").set(main, false)
        field(AndroidUiDispatcher::class.java, "scheduledFrameDispatch").set(main, false)
        (field(AndroidUiDispatcher::class.java, "toRunOnFrame").get(main) as MutableCollection<*>).clear()
    }

    /** Opens a popup of the Compose shell, as its buttons do, and returns its fragment once shown. */
    fun <T : Fragment> MainActivity.popup(state: ComposeFragmentLaunchState, bundle: Bundle?, type: Class<T>): T {
        SharedStateManager.getInstance().updateSharedFragmentLaunchState(state, bundle)
        return shown(type)
    }

    /** The fragment of that type once it shows its view. */
    fun <T : Fragment> FragmentActivity.shown(type: Class<T>): T {
        var found: T? = null
        until({ "No ${type.simpleName} among ${names(supportFragmentManager)}" }) {
            find(supportFragmentManager, type)?.takeIf { it.view != null }.also { found = it } != null
        }
        return found!!
    }

    private fun names(manager: FragmentManager): List<String> =
        manager.fragments.flatMap { listOf(it.javaClass.simpleName) + names(it.childFragmentManager) }

    private fun <T : Fragment> find(manager: FragmentManager, type: Class<T>): T? {
        for (fragment in manager.fragments.reversed()) {
            if (type.isInstance(fragment) && fragment.isAdded) return type.cast(fragment)
            find(fragment.childFragmentManager, type)?.let { return it }
        }
        return null
    }

    fun <V : View> Fragment.view(id: Int): V = requireView().findViewById<V>(id)!!

    /** The texts that the fragment's views show. */
    fun Fragment.texts(): List<String> = all(TextView::class.java).map { it.text.toString() }

    /** Taps the view that shows the text. */
    fun Fragment.click(text: String) = all(TextView::class.java).first { it.text.toString() == text }.performClick()

    /** The fragment's views of that type. */
    fun <V : View> Fragment.all(type: Class<V>): List<V> = all(requireView(), type)

    private fun <V : View> all(view: View, type: Class<V>): List<V> =
        (if (type.isInstance(view)) listOf(type.cast(view)) else emptyList()) +
            (if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it), type) } else emptyList())

    /** Runs the main looper (and its clock) until the condition holds; backend calls run on real threads. */
    fun until(message: () -> String = { "Timed out" }, millis: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail(message())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }
}
