/*
 * Checks that saved plain-text credentials are moved into encrypted storage. Afterwards the plain
 * keys and values must be gone from the preference file, and a newly built PreferenceManager must
 * read the original values back. Clearing the pin must then read back as null. The in-memory key
 * store is installed before each test so the encryption has a provider.
 */
package au.com.velriria.library.app.common

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import au.com.velriria.library.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferenceManagerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() = SoftwareAndroidKeyStore.install()

    @Test
    fun plainCredentialsAreMigratedToEncryptedOnesThatReadBackAfterARestart() {
        val file = context.getSharedPreferences(context.getString(R.string.preference_file), Context.MODE_PRIVATE)
        // commit writes at once, so the file holds the plain values before the migration runs.
        file.edit().putString("activation_code", "ACT-1234").putString("auth_cookie", "session=abc")
                .putString("account_pin", "4321").commit()

        MigrationService().migrateSavedCredentials(file, context, restartedPreferenceManager())

        val stored = file.all
        listOf("activation_code", "auth_cookie", "account_pin").forEach { assertFalse(stored.containsKey(it)) }
        // No stored value, under any key, may contain any of the plain texts.
        listOf("ACT-1234", "session=abc", "4321").forEach { plain ->
            assertFalse(stored.values.any { it.toString().contains(plain) })
        }
        val restarted = restartedPreferenceManager()
        assertEquals("ACT-1234", restarted.getActivationCode(context))
        assertEquals("session=abc", restarted.getAuthenticateCookie(context))
        assertEquals("4321", restarted.getAccountPin(context))

        restarted.setAccountPin(context, null)
        assertNull(restartedPreferenceManager().getAccountPin(context))
    }
}

/** A new PreferenceManager, as after an app restart: nothing cached, everything read from the file. */
fun restartedPreferenceManager(): PreferenceManager {
    // Clearing the private static instance field by reflection makes the next getInstance build a
    // new manager.
    PreferenceManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    return PreferenceManager.getInstance(ApplicationProvider.getApplicationContext())
}
