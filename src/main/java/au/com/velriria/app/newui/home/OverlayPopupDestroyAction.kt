/*
 * Forwards a click to the onDestroyMe callback given at construction.
 */
package au.com.velriria.app.newui.home

class OverlayPopupDestroyAction(private val onDestroyMe: () -> Unit): Function0<Unit> {
    override fun invoke() {
        onDestroyMe()
    }
}
