/*
 * Runs the onMainButtonClick callback given at construction when invoked.
 */
package au.com.velriria.app.newui.home

class OverlayPopupMainButtonAction(private val onMainButtonClick: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        onMainButtonClick()
    }
}
