/*
 * Builds the adapter's cells for a phone and an unavailable box in a plain Activity and checks
 * each name and its alpha, then reuses the dimmed cell for the available device.
 */
package au.com.velriria.app.adapter

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import au.com.velriria.app.R
import au.com.velriria.app.service.WTWDevice
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BottomSheetWTWGridViewAdapterTest {
    @Test
    fun devicesShowTheirNamesAndUnavailableOnesAreDimmed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val devices = listOf(WTWDevice("This phone", true, ""), WTWDevice("Lounge box", false, "10.0.0.2"))
        val adapter = BottomSheetWTWGridViewAdapter(activity, devices, appInstalled = false, allowToOpen = true)
        val parent = FrameLayout(activity)

        // Passing null as the convert view makes getView inflate a fresh cell for each position.
        val rows = (0 until adapter.count).map { adapter.getView(it, null, parent) }
        val names = rows.map { it.findViewById<TextView>(R.id.textView_deviceName) }
        assertEquals(listOf("This phone", "Lounge box"), names.map { it.text.toString() })
        assertEquals(listOf(1.0f, 0.3f), names.map { it.alpha })

        // a recycled cell takes the new device's state
        val reused = adapter.getView(0, rows[1], parent)
        // This cell last showed the box at 0.3, so 1.0 here shows the alpha is set again on reuse,
        // not left over.
        assertEquals(1.0f, reused.findViewById<TextView>(R.id.textView_deviceName).alpha)
    }
}
