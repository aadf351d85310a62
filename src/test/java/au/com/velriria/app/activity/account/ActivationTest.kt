package au.com.velriria.app.activity.account

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import au.com.velriria.app.AppTest
import au.com.velriria.app.R
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.library.app.common.StateManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class ActivationTest : AppTest() {

    @get:Rule val compose = composeRule()

    // From a start not signed in, the home's sign-in button opens activation; Activate waits
    // for a code, a wrong code is refused, the household's PIN is asked for, a wrong one is refused,
    // the right one signs in.
    @Test
    fun signsInWithTheActivationCodeAndPin() {
        val main = launch(signedIn = false) as MainActivity
        // The home's sign-in button, found by its word.
        compose.onNodeWithText(main.getString(R.string.label_sign_in)).performClick()
        assertTrue(until { compose.waitForIdle(); all(main).any { it.id == R.id.button_activate && it.isShown } })
        val activate = shown<View>(main, R.id.button_activate)
        assertFalse(activate.isEnabled)
        // Each alert shows its message and the one button it names, no unused ones.
        fun buttons() = all(main).filter { (it.id == R.id.button_main_action || it.id == R.id.button_alternative_action) && it.isShown }.map { (it as Button).text.toString() }
        shown<EditText>(main, R.id.activationCodeEditTxt).setText("11112222")
        activate.performClick()
        assertTrue(until { view(main, main.getString(R.string.label_error_header_activation_code_failed_message)) != null })
        assertEquals(listOf(main.getString(R.string.label_ok)), buttons())
        click(main, main.getString(R.string.label_ok))
        shown<EditText>(main, R.id.activationCodeEditTxt).setText("24681357")
        shown<View>(main, R.id.button_activate).performClick()

        shown<EditText>(main, R.id.master_edit_pin).setText("9999")
        assertTrue(until { view(main, main.getString(R.string.label_incorrect_pin)) != null })
        assertTrue(view(main, main.getString(R.string.label_please_check_and_try_again)) != null)
        assertEquals(listOf(main.getString(R.string.label_retry)), buttons())
        click(main, main.getString(R.string.label_retry))
        shown<View>(main, R.id.button_activate).performClick()

        shown<EditText>(main, R.id.master_edit_pin).setText("1234")
        shown<View>(main, R.id.button_accept_tandcs).performClick()
        assertTrue(until { StateManager.getInstance().isLoggedIn() })
        assertEquals("24681357", StateManager.getInstance().activationCode)
    }
}
