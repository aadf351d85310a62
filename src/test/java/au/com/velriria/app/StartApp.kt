package au.com.velriria.app

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import au.com.velriria.library.app.common.SoftwareAndroidKeyStore
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.stubs.backend.Backend
import com.google.gson.JsonParser
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start command (`mvn -B test -Dtest=StartApp`): Robolectric, the host, creates the
 * Application, puts the device in the state of a phone activated before (storeActivatedDevice) and
 * launches the manifest's launcher activity; the program's own flow goes on against the backend
 * stand-in. Each screen (activity) it reaches is printed and saved as a PNG under target/. Only the
 * host's part is here: an activity is created when the program starts it, and the main looper and
 * its clock run; nothing is clicked.
 */
@RunWith(RobolectricTestRunner::class)
@Category(StartsApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {

    companion object {
        private val backend = Backend()

        // The app's URL resources name 127.0.0.1:8080; BASE_URL reads velriria.base.url.
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            SoftwareAndroidKeyStore.install()
            System.setProperty("velriria.base.url", backend.start(8080))
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.shutdown()
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        installProviders()
        storeActivatedDevice()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var number = 0
        while (intent != null && number < 10) {
            val name = intent.component?.className
                ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name ?: break
            val screen = Class.forName(name).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(screen, intent).setup().get()
            number++
            println("Screen $number: ${screen.name}")
            intent = runUntilNextScreen()
            savePng(activity, File("target/screen-$number-${screen.simpleName}.png"))
        }
    }

    private fun savePng(activity: Activity, file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  saved ${file.absolutePath}")
    }
}

// As the device does at the process start: the manifest's content providers (Firebase's and
// androidx.startup's initialisers among them).
fun installProviders() {
    val app = RuntimeEnvironment.getApplication()
    val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
    info.providers?.forEach {
        Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java), it.authority)
    }
}

/**
 * The state of a phone that was activated on the stand-in's household before, as the program
 * stores it (StateManager): the activation code, PIN and sign-in cookie of backend.json, terms
 * accepted. Splash's own auto-login then signs in with them.
 */
fun storeActivatedDevice() {
    val data = StartApp::class.java.classLoader!!.getResourceAsStream("backend.json").reader().use { JsonParser.parseReader(it) }
    val account = data.asJsonObject.getAsJsonObject("account")
    StateManager.getInstance().apply {
        setActivationCode(account["activation_code"].asString)
        setPin(account["pin"].asString)
        setCookie(account["activated_device_cookie"].asString)
        setTandCsStatus(RuntimeEnvironment.getApplication(), true)
    }
}

// Runs the main looper (and its clock) while the program works, up to 30 s of real time, until
// the program starts another activity or `until` holds.
fun runUntilNextScreen(until: () -> Boolean = { false }): Intent? {
    val application = shadowOf(RuntimeEnvironment.getApplication())
    val end = System.currentTimeMillis() + 30_000
    while (System.currentTimeMillis() < end && !until()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        application.nextStartedActivity?.let { return it }
        Thread.sleep(20)
    }
    return null
}
