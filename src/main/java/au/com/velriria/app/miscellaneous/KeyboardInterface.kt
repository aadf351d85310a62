/*
 * Gives implementing classes default ways to hide or show the soft keyboard through the system
 * InputMethodManager; each does nothing if that service lookup returns null.
 */
package au.com.velriria.app.miscellaneous

import android.content.Context
import android.os.IBinder
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

interface KeyboardInterface {

    fun hideKeyboard(context: Context, windowToken: IBinder?, flags: Int) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(windowToken, flags)
    }

    fun showKeyboard(context: Context, editText: EditText) {
        // Focus comes first so the keyboard opens attached to this field.
        editText.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
    }
}
