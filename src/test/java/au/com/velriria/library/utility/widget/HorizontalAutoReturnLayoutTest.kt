package au.com.velriria.library.utility.widget

import android.app.Activity
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HorizontalAutoReturnLayoutTest {

    /** The genres row: measured while still empty, then with buttons added without params, which wrap onto a second line. */
    @Test
    fun anEmptyRowIsFlatAndAddedChildrenWrap() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val row = HorizontalAutoReturnLayout(activity)
        fun measure() {
            row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST))
            row.layout(0, 0, 300, row.measuredHeight)
        }

        measure()
        assertEquals(0, row.measuredHeight)
        // three 120 x 40 buttons: two fit in the 300 px row, the third starts a second line
        repeat(3) { row.addView(object : View(activity) { override fun onMeasure(w: Int, h: Int) = setMeasuredDimension(120, 40) }) }
        measure()
        assertEquals(80, row.measuredHeight)
        assertEquals(40, row.getChildAt(2).top)
    }

    /** Children sized by their params with margins, and a gone one between them, share one centred line. */
    @Test
    fun childrenKeepTheirParamsAndGoneOnesTakeNoRoom() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val row = HorizontalAutoReturnLayout(activity)
        fun sized() = MarginLayoutParams(100, 30).apply { setMargins(10, 10, 10, 10) }
        row.addView(View(activity), sized())
        row.addView(object : View(activity) { override fun onMeasure(w: Int, h: Int) = setMeasuredDimension(120, 40) }.apply { visibility = View.GONE })
        row.addView(View(activity), sized())
        row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST))
        row.layout(0, 0, 300, row.measuredHeight)

        assertEquals(100, row.getChildAt(0).measuredWidth)
        // two 120 px slots centred in 300 px; the gone child would push the second one to a new line
        assertEquals(50, row.measuredHeight)
        assertEquals(160, row.getChildAt(2).left)
    }
}
