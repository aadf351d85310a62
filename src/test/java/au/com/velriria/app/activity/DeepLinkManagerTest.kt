package au.com.velriria.app.activity

import android.content.Intent
import android.net.Uri
import androidx.test.platform.app.InstrumentationRegistry
import au.com.velriria.app.AppTest
import au.com.velriria.library.app.common.StateManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DeepLinkManagerTest : AppTest() {

    // An account link from the website, opened in the running app on a device not signed in,
    // authenticates with the link's activation code and cookie and shows the terms to accept.
    @Test
    fun accountLinkSignsInThroughTheTerms() {
        val main = launch(signedIn = false)
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, Intent(Intent.ACTION_VIEW,
            Uri.parse("velriria://account?activation_code=24681357&authentication_cookie=hh-1001-phone")))
        assertTrue(texts(main).toString(), until { texts(main).any { it.startsWith("Terms of use of the Velriria service") } })
        assertEquals("24681357", StateManager.getInstance().activationCode)
    }
}
