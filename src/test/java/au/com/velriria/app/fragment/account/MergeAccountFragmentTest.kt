/*
 * Walks the Merge account row in settings. The settings screen is opened through the shared launch
 * state and the row is clicked. Another household's activation code and Next lead to a PIN field,
 * and filling in the PIN must bring up a dialog titled with the merge-success string.
 */
package au.com.velriria.app.fragment.account

import android.view.View
import android.widget.EditText
import android.widget.TextView
import au.com.velriria.app.AppTest
import au.com.velriria.app.R
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class MergeAccountFragmentTest : AppTest() {

    // Settings' merge row takes another household's activation code and, with that household's PIN, merges it into this one.
    @Test
    fun mergesAnotherHouseholdFromSettings() {
        val main = launchMain()
        // as the home's settings icon does
        SharedStateManager.getInstance().updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowSettingsFragment, null)
        assertTrue(until { view(main, "Merge account") != null })
        (view(main, "Merge account")!!.parent as View).performClick()
        shown<EditText>(main, R.id.activation_code_editText).setText("13572468")
        shown<View>(main, R.id.next_button).performClick()
        shown<EditText>(main, R.id.master_edit_pin).setText("4321")
        val title = { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.textView_title)?.text?.toString() }
        // The result of this wait is left unchecked so that the next assertion can print the
        // screen's texts if the title never shows.
        until { title() == main.getString(R.string.label_acc_merge_successful) }
        assertEquals(texts(main).toString(), main.getString(R.string.label_acc_merge_successful), title())
    }
}
