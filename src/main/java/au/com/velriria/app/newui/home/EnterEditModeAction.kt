/*
 * Callback object that, when invoked, calls setInEditMode with true.
 */
package au.com.velriria.app.newui.home

class EnterEditModeAction : () -> Unit {
    override fun invoke() {
        setInEditMode(true)
    }
}
