package au.com.velriria.app.activity.account

import android.view.View
import au.com.velriria.app.AppTest
import au.com.velriria.app.R
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateManager
import org.junit.Assert.assertTrue
import org.junit.Test

class ManageAccountFragmentTest : AppTest() {

    // The home bar's settings icon opens Settings with its menu and the account's values; a row opens its page.
    @Test
    fun settingsListTheMenuAndOpenTheTerms() {
        val main = launchMain()
        SharedStateManager.getInstance().updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowSettingsFragment, null)
        assertTrue(until { view(main, "Terms and conditions") != null })
        assertTrue(texts(main).containsAll(listOf("Account", "Change PIN", "Parental level", "Shared continue watching",
            main.getString(R.string.label_enabled_cap))))

        (view(main, "Terms and conditions")!!.parent as View).performClick()
        assertTrue(until { texts(main).any { it.startsWith("Terms of use of the Velriria service") } })
    }
}
