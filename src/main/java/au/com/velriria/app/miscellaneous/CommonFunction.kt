/*
 * Shared UI helpers for any implementer: hiding and showing the soft keyboard, and sizing
 * popup-style activities on devices that aren't small.
 */
package au.com.velriria.app.miscellaneous

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.IBinder
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import au.com.velriria.library.utility.common.DeviceManager

interface CommonFunction {

    fun hideKeyboard(context: Context, windowToken: IBinder?, flags: Int) {
        // The service lookup is a nullable cast, so a missing input service is ignored.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?

        imm?.hideSoftInputFromWindow(windowToken, flags)
    }

    fun showKeyboard(context: Context, editText: EditText) {
        editText.requestFocus()
        // Show keyboard after 200 mills and make sure keyboard show
        editText.postDelayed({
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.showSoftInput(editText, 0)
        }, 200)
    }

    fun isSmallDevice(context: Context): Boolean {
        return DeviceManager.isSmallDevice(context)
    }

    fun adjustPopupLayout(activity: Activity) {
        // Applies on every device, so a touch outside never closes the activity.
        activity.setFinishOnTouchOutside(false)
        val isSmallDevice = isSmallDevice(activity)
        if (!isSmallDevice) {
            // Uses the whole display metrics, not the activity's; a 1920×1080 display gives a
            // 960×810 window.
            val width = Resources.getSystem().displayMetrics.widthPixels
            val height = Resources.getSystem().displayMetrics.heightPixels
            activity.window.setLayout(width / 2, height * 3 / 4)
        }
    }
}
