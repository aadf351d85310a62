package au.com.velriria.library.utility.widget

import android.app.Activity
import android.util.Xml
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewManagerTest {
    @Test
    fun viewsFromLayoutsLoadTheAppFontsFromAssets() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.textStyle, "bold").build()
        assertNotNull(TextViewFetchTv(activity, attrs).typeface)
    }
}
