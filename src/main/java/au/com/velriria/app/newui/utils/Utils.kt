package au.com.velriria.app.newui.utils

import android.content.res.Resources

object Utils {
    /**
     * The device's screen width in pixels, which the hero image is requested at.
     */
    val screenWidth: Int
        get() = Resources.getSystem().displayMetrics.widthPixels
}
