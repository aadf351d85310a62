/*
 * Walks StateManager through sign-in, a PreferenceManager restart, a pin change and a forced
 * logout. At each step it checks which credentials and states are kept and which are cleared.
 */
package au.com.velriria.library.app.common

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import au.com.velriria.library.app.type.AccountState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StateManagerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun signInStateIsKeptAcrossARestartAndClearedBySignOut() {
        SoftwareAndroidKeyStore.install()
        // Starts from a newly built PreferenceManager rather than one cached earlier in the run.
        restartedPreferenceManager()
        val state = StateManager.getInstance()
        state.Initiate(context)
        state.setActivationCode("ACT-1234")
        state.setCookie("session=abc")
        state.setPin("4321")
        // Credentials alone are not enough: the test expects sign-in only after the terms are
        // accepted and the account state is AUTH_SUCCESS.
        assertFalse(state.isLoggedIn())
        state.setTandCsStatus(context, true)
        state.setAccountState(AccountState.AUTH_SUCCESS)
        assertTrue(state.isLoggedIn())

        restartedPreferenceManager()
        assertTrue(state.isLoggedIn())
        assertEquals("4321", state.pin)

        // Starting a pin change signs out and drops the cookie but keeps the pin. A forced logout
        // then drops the pin and resets the state but keeps the activation code.
        state.startedChangingPinOnThisDevice(context)
        assertFalse(state.isLoggedIn())
        assertNull(state.cookie)
        assertEquals("4321", state.pin)

        state.forceAppToLogout()
        assertNull(state.pin)
        assertEquals(AccountState.INIT_STATE, state.getAccountState())
        assertEquals("ACT-1234", state.activationCode)
    }
}
