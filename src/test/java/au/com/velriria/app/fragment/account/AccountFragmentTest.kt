/*
 * Drives sign-out of all devices from the Account page in settings. A clickable span in the
 * security text starts it, then an OK dialog and a PIN entry confirm it, and a success dialog ends
 * it. The cookie read at the start must then be refused by the local server, and the app's own
 * cookie must have been replaced by one starting with "default-".
 */
package au.com.velriria.app.fragment.account

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import au.com.velriria.app.AppTest
import au.com.velriria.app.R
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.library.app.common.StateManager
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class AccountFragmentTest : AppTest() {

    // Signing out all devices from the account page (PIN asked) ends the household's sessions, then this phone's own.
    @Test
    fun signOutOfAllDevices() {
        val main = launchMain()
        // This is read before signing out, because afterwards StateManager holds the new default
        // cookie and the old one could no longer be checked.
        val cookie = StateManager.getInstance().cookie
        SharedStateManager.getInstance().updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowSettingsFragment, null)
        assertTrue(until { view(main, "Account") != null })
        (view(main, "Account")!!.parent as View).performClick()
        assertTrue(until { all(main).any { it.id == R.id.textView_security_sign_out && it.isShown } })

        // The sign-out action is a ClickableSpan inside this text, so the next line takes its
        // first span and calls onClick on the view directly.
        val security = all(main).first { it.id == R.id.textView_security_sign_out } as TextView
        (security.text as Spanned).getSpans(0, security.text.length, ClickableSpan::class.java)[0].onClick(security)
        dialogButton(main.getString(R.string.label_ok))
        (all(main).last { it is EditText && it.id == R.id.master_edit_pin && it.isShown } as EditText).setText("1234")
        assertTrue(until { ShadowDialog.getLatestDialog()?.let { dialogText(it.window!!.decorView, main.getString(R.string.label_signout_all_dev__successful_msg)) } != null })
        dialogButton(main.getString(R.string.label_ok))

        assertTrue(until { StateManager.getInstance().cookie?.startsWith("default-") == true })
        assertFalse(signedIn(cookie))
    }

    private fun dialogButton(text: String) {
        dialogText(ShadowDialog.getLatestDialog().window!!.decorView, text)!!.performClick()
        idle()
    }

    /**
     * A depth-first search that returns the first TextView whose text matches exactly, or null
     * when nothing matches.
     */
    private fun dialogText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { dialogText(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * Asks the local test server to authenticate with the given cookie; any answer whose body
     * lacks AUTH_FAILED counts as signed in.
     */
    private fun signedIn(cookie: String): Boolean =
        OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:8080/v2/subscriber/authenticate_with_cookie?cookie=$cookie").build())
            .execute().use { !it.body!!.string().contains("AUTH_FAILED") }
}
