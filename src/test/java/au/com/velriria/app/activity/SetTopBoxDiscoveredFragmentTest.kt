package au.com.velriria.app.activity

import android.widget.ListView
import au.com.velriria.app.AppTest
import au.com.velriria.app.R
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.library.app.common.SetTopBoxManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SetTopBoxDiscoveredFragmentTest : AppTest() {

    // The home's multiroom popup lists the household's boxes; the box answers over the socket and, once chosen, is the target box.
    @Test
    fun choosesTheBoxThatAnswers() {
        val main = launchMain()
        // as the home's multiroom toggle does
        SharedStateManager.getInstance().updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowSetTopBoxDiscoveredFragment, null)
        assertTrue(until { view(main, "Lounge box") != null })
        val list = shown<ListView>(main, R.id.listView_control_box)
        list.performItemClick(list.getChildAt(0), 0, 0)
        val ok = shown<android.view.View>(main, R.id.button_ok)
        assertTrue(until { ok.isEnabled })
        ok.performClick()
        assertTrue(until { SharedStateManager.getInstance().getSharedLaunchState() == ComposeFragmentLaunchState.None })
        assertEquals("STB-0001", SetTopBoxManager.getInstance().targetSetTopBox.address)
    }
}
