/*
 * Declares a single callback that receives a KeyboardEditText and a text string.
 */
package au.com.velriria.app.widget

interface EditTextImeBackListener {
    fun onImeBack(ctrl: KeyboardEditText, text: String)
}
