/*
 * Renders three custom views under Robolectric. A TextViewFetchTv built from attributes gets a
 * typeface, a ProgressButton stops requesting layout once drawn, and a DialogView on a tablet
 * configuration measures to the height of its content.
 */
package au.com.velriria.library.utility.widget

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Xml
import android.view.View
import android.view.View.MeasureSpec
import au.com.velriria.library.utility.dialog.DialogView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ViewManagerTest {
    @Test
    fun viewsFromLayoutsLoadTheAppFontsFromAssets() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Robolectric builds the attribute set a layout inflater would pass, here with textStyle
        // bold.
        val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.textStyle, "bold").build()
        assertNotNull(TextViewFetchTv(activity, attrs).typeface)
    }

    @Test
    fun progressButtonSettlesAfterDrawingItsRing() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val button = ProgressButton(activity).apply { text = "Resume"; setProgress(40f) }
        val canvas = Canvas(Bitmap.createBitmap(320, 100, Bitmap.Config.ARGB_8888))
        // Two rounds of measure, layout and draw, so a layout request made while drawing the first
        // frame would still be pending after the second.
        repeat(2) {
            button.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY))
            button.layout(0, 0, 320, 100)
            button.draw(canvas)
        }
        // a drawn frame that asks for a new layout makes the button redraw without end
        assertFalse(button.isLayoutRequested)
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun dialogOnATabletKeepsTheHeightOfShortContent() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = DialogView(activity, null).apply { addView(View(activity), 200, 100) }
        dialog.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST))
        assertEquals(100, dialog.measuredHeight)
    }
}
