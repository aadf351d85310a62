package au.com.velriria.app.activity

import android.widget.Button
import android.widget.ListView
import au.com.velriria.app.AppTest
import au.com.velriria.app.R
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.library.app.common.SetTopBoxManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SetTopBoxDiscoveredTest : AppTest() {

    // Job 6: the shell's multiroom button lists the household's boxes; the box answers the ping
    // over the socket and, once chosen, is the target box.
    @Test
    fun choosesTheBoxThatAnswers() {
        val main = launchMain(signedIn = true)
        val discovered = main.popup(ComposeFragmentLaunchState.ShowSetTopBoxDiscoveredFragment, null, SetTopBoxDiscoveredFragment::class.java)
        until { discovered.texts().contains("Lounge box") }
        val list = discovered.view<ListView>(R.id.listView_control_box)
        list.performItemClick(list.getChildAt(0), 0, 0)
        val ok = discovered.view<Button>(R.id.button_ok)
        assertTrue(ok.isEnabled)
        ok.performClick()
        assertEquals("STB-0001", SetTopBoxManager.getInstance().targetSetTopBox.address)
    }
}
