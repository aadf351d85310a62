package au.com.velriria.library.utility.widget

import android.app.Activity
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HorizontalAutoReturnLayoutTest {

    /** The genres row, measured while it is still empty. */
    @Test
    fun anEmptyRowIsFlat() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val row = HorizontalAutoReturnLayout(activity)
        fun measure() {
            row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST))
            row.layout(0, 0, 300, row.measuredHeight)
        }

        measure()
        assertEquals(0, row.measuredHeight)
    }
}
