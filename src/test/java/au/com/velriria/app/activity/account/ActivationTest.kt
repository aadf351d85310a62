package au.com.velriria.app.activity.account

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import au.com.velriria.app.AppTest
import au.com.velriria.app.R
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.library.app.common.SetTopBoxManager
import au.com.velriria.library.app.common.StateManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ActivationTest : AppTest() {

    // Job 4: the shell's sign-in button opens activation; Activate waits for a code, the box's PIN
    // is asked for, a wrong one is refused, and the right one signs the household in.
    @Test
    fun signsInWithTheActivationCodeAndPin() {
        val main = launchMain()
        val activation = main.popup(ComposeFragmentLaunchState.ShowDefaultLoginFragment, Bundle(), Activation::class.java)
        val activate = activation.view<Button>(R.id.button_activate)
        assertFalse(activate.isEnabled)
        activation.view<EditText>(R.id.activationCodeEditTxt).setText("24681357")
        activate.performClick()

        main.shown(PinFragment::class.java).view<EditText>(R.id.master_edit_pin).setText("9999")
        val error = main.shown(ErrorFragment::class.java)
        assertTrue(error.texts().contains(main.getString(R.string.label_incorrect_pin)))
        error.click(main.getString(R.string.label_retry))
        main.shown(Activation::class.java).view<Button>(R.id.button_activate).performClick()

        main.shown(PinFragment::class.java).view<EditText>(R.id.master_edit_pin).setText("1234")
        main.shown(TermsAndConditions::class.java).view<Button>(R.id.button_accept_tandcs).performClick()
        until { SharedStateManager.getInstance().getSharedLaunchState() == ComposeFragmentLaunchState.None }
        assertEquals("24681357", StateManager.getInstance().activationCode)
        assertTrue(StateManager.getInstance().isLoggedIn())
        assertEquals(listOf("Lounge box"), SetTopBoxManager.getInstance().setTopBoxList.map { it.initialName })
    }
}
