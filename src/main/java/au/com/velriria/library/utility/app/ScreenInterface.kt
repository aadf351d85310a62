/*
 * Switches an Android window between immersive full screen and a normal layout through default
 * methods that implementers inherit. Entering full screen sets legacy decor-view visibility flags
 * and then lets content extend into the display cutout on API 28 and later. Leaving full screen
 * undoes the cutout first and then restores a stable layout with visible bars. Hiding only the
 * status bar is a separate path that acts on API 30 and later.
 */
package au.com.velriria.library.utility.app

import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

interface ScreenInterface {

    fun enableFullScreenDisplay(window: Window) {
        val mDecorView = window.decorView
        // Assigning replaces every earlier visibility flag; IMMERSIVE_STICKY lets a swipe show the
        // bars briefly without clearing the hidden state.
        mDecorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        enableDisplayCutout(window)
    }

    fun exitFullScreenDisplay(window: Window) {
        disableDisplayCutout(window)
        val mDecorView = window.decorView
        // LAYOUT_FULLSCREEN is kept, so content still lays out under the status bar and only the
        // bar itself becomes visible again.
        mDecorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    fun hideSystemStatusBar(window: Window) {
        // Below API 30 the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
            // Hide the status bars.
            window.decorView.let { view ->
                WindowInsetsControllerCompat(window, view).let { controller ->
                    controller.hide(WindowInsetsCompat.Type.statusBars())
                }
            }
        }
    }

    private fun enableDisplayCutout(window: Window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        }
    }


    private fun disableDisplayCutout(window: Window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER

        }
    }
}
