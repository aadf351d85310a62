package au.com.velriria.app

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.activity.Splash
import au.com.velriria.library.app.common.PreferenceManager
import au.com.velriria.library.app.common.SoftwareAndroidKeyStore
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.utility.app.Foreground
import au.com.velriria.stubs.backend.Backend
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Before
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.BindException
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.time.Duration

/** The tests that start the program; surefire runs each such class in a JVM of its own, since the program's singletons outlive a test. */
interface StartsApp

/**
 * Starts the program as the device does (the Application, its content providers, the launcher
 * Splash and then MainActivity) against the backend stand-in on 127.0.0.1:8080, the port that the
 * app's URL resources name. Tests of the jobs go on from there the way a user does.
 */
@RunWith(RobolectricTestRunner::class)
@Category(StartsApp::class)
abstract class AppTest {
    protected val backend = Backend()
    protected lateinit var app: Main

    /** The controller of the screen that [launch] started, to re-create it as the system does on rotation. */
    lateinit var controller: ActivityController<out Activity>

    /** Compose's effects run here: on the main thread, as on a device, as the idling below runs it with the main looper. */
    private val effects = StandardTestDispatcher()

    /** The compose rule of a test of the program, its effects run on [effects]. */
    @OptIn(ExperimentalTestApi::class)
    fun composeRule() = createEmptyComposeRule(effects)

    @Before
    fun startProgram() {
        app = RuntimeEnvironment.getApplication() as Main
        // Statics outlive each test's Application: Foreground and preferences start from this one.
        Foreground::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        Foreground.init(app).addListener(app)
        PreferenceManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        StateManager.getInstance().Initiate(app)
        SoftwareAndroidKeyStore.install()
        installProviders()
        // Another test JVM on this machine may hold the port for a while.
        val end = System.currentTimeMillis() + 600_000
        while (true) {
            try {
                ServerSocket().use { it.reuseAddress = true; it.bind(InetSocketAddress("127.0.0.1", 8080)) }; break
            } catch (e: BindException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(500)
            }
        }
        backend.start(8080)
    }

    @After
    fun stopBackend() = backend.shutdown()

    /** Splash with the device activated before (or not), and the screen that it opens next, started as the program asks. */
    fun launch(signedIn: Boolean = true): Activity {
        if (signedIn) storeActivatedDevice()
        Robolectric.buildActivity(Splash::class.java).setup()
        val next = runUntilNextScreen { runEffects(); false } ?: error("Splash opened no screen")
        val screen = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
        controller = Robolectric.buildActivity(screen, next)
        return controller.setup().get().also { idle() }
    }

    fun launchMain(): MainActivity = launch() as MainActivity

    /** Runs the main looper and its clock, and Compose's effects, while the program's background calls are answered. */
    fun idle(millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            runEffects()
            Thread.sleep(20)
        }
    }

    private fun runEffects() = effects.scheduler.run { advanceTimeBy(100); runCurrent() }

    /** Idles until the condition holds (up to 30 s); tells whether it did. */
    fun until(condition: () -> Boolean): Boolean {
        runUntilNextScreen { runEffects(); condition() }
        return condition()
    }

    /** Every view under the activity's window, fragments in the Compose popups among them. */
    fun all(activity: Activity): List<View> {
        val views = mutableListOf<View>()
        fun walk(view: View) {
            views += view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return views
    }

    /** Robolectric draws no frames, and Compose lays out the views it hosts (the tabs' and popups' fragments) as it draws: done here as a frame would. */
    @OptIn(ExperimentalComposeUiApi::class)
    fun layOut(activity: Activity) = all(activity).filterIsInstance<RootForTest>().forEach { it.measureAndLayoutForTest() }

    fun texts(activity: Activity): List<String> =
        all(activity).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    fun view(activity: Activity, text: String): View? =
        all(activity).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }

    /** The view with that id that the activity shows (the last one: popups stack), once it shows it. */
    fun <V : View> shown(activity: Activity, id: Int): V {
        var found: View? = null
        if (!until { all(activity).lastOrNull { it.id == id && it.isShown }.also { found = it } != null })
            error("no ${activity.resources.getResourceEntryName(id)} among ${texts(activity)}")
        @Suppress("UNCHECKED_CAST") return found as V
    }

    fun click(activity: Activity, text: String) {
        (view(activity, text) ?: error("no \"$text\" among ${texts(activity)}")).performClick()
        idle()
    }
}
