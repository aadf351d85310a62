package au.com.velriria.app.activity.account

import android.view.View
import android.widget.EditText
import au.com.velriria.app.AppTest
import au.com.velriria.app.R
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateManager
import org.junit.Assert.assertTrue
import org.junit.Test

class PinFragmentTest : AppTest() {

    // Change PIN in Settings asks for the PIN first: the backend refuses a wrong one and the app says so; the right one leads on to a new PIN.
    @Test
    fun wrongPinIsRefusedAndTheRightOneLeadsOn() {
        val main = launchMain()
        SharedStateManager.getInstance().updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowSettingsFragment, null)
        assertTrue(until { view(main, "Change PIN") != null })
        (view(main, "Change PIN")!!.parent as View).performClick()
        idle()

        pinField(main).setText("9999")
        assertTrue(until { view(main, main.getString(R.string.label_incorrect_pin)) != null })
        click(main, main.getString(R.string.label_retry))
        pinField(main).setText("1234")
        assertTrue(until { view(main, main.getString(R.string.label_choose_new_pin)) != null })
    }

    private fun pinField(main: android.app.Activity) =
        all(main).last { it is EditText && it.id == R.id.master_edit_pin && it.isShown } as EditText
}
