/*
 * Runs the onSecButtonClick callback given at construction when invoked.
 */
package au.com.velriria.app.newui.home

class OverlayPopupSecondaryButtonAction(private val onSecButtonClick: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        onSecButtonClick()
    }
}
