/*
 * Opens Settings by setting the shared launch state, as the home's icon would, then checks three
 * things: its rows, the value each setting page hands back, and leaving the terms page while its
 * load is held. Each test starts its own MainActivity and waits with until, since the screens
 * appear asynchronously.
 */
package au.com.velriria.app.activity.account

import android.view.View
import android.widget.TextView
import au.com.velriria.app.AppTest
import au.com.velriria.app.R
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.library.app.common.StateManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowPausedAsyncTask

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

    // A setting's page left unchanged (its back arrow) hands back the value that its row showed.
    @Test
    fun leavingASettingKeepsItsValue() {
        val main = launchMain()
        // Mobile data is turned on first, so its row has a known value to keep.
        StateManager.getInstance().setEnableMobileData(main, true)
        SharedStateManager.getInstance().updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowSettingsFragment, null)
        assertTrue(until { view(main, "Vibration") != null })
        for ((row, page, status) in listOf(
            Triple("Mobile data", R.id.switch_use_mobile_data, R.id.textView_mobile_data_status),
            Triple("Vibration", R.id.switch_vibration, R.id.textView_vibration_status),
        )) {
            // Read afresh on each call, taking the last view with that id, since the status text
            // can change after the page closes.
            val value = { (all(main).last { it.id == status } as TextView).text.toString() }
            val before = value()
            (view(main, row)!!.parent as View).performClick()
            // Walks up from the page's switch to the first ancestor that holds a visible back
            // arrow, so the arrow clicked belongs to that page.
            generateSequence(shown<View>(main, page)) { it.parent as? View }
                .firstNotNullOf { it.findViewById<View>(R.id.imageView_goback_parent)?.takeIf { back -> back.isShown } }.performClick()
            idle()
            // The row's label is the assertion message, so a failure names the setting.
            assertEquals(row, before, value())
        }
    }

    // Left before the terms have come back (here the server is out of reach), the page stays gone and the program goes on.
    @Test
    fun leavingTheTermsBeforeTheyLoad() {
        val main = launchMain()
        SharedStateManager.getInstance().updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowSettingsFragment, null)
        assertTrue(until { view(main, "Terms and conditions") != null })
        backend.shutdown()
        val held = mutableListOf<Runnable>()
        // Async tasks started from here on are held in the list instead of run, so the page can be
        // left before its load finishes.
        ShadowPausedAsyncTask.overrideExecutor { held += it }
        (view(main, "Terms and conditions")!!.parent as View).performClick()
        generateSequence(shown<View>(main, R.id.layout_loading_view_tcs)) { it.parent as? View }
            .firstNotNullOf { it.findViewById<View>(R.id.imageView_goback_parent)?.takeIf { back -> back.isShown } }.performClick()
        idle()
        // The held tasks run only after the page is gone, and the test passes if nothing throws.
        held.forEach { it.run() }
        idle()
    }
}
