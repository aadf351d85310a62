/*
 * A stateless singleton callback that does nothing when invoked.
 */
package au.com.velriria.app.newui.home

object OverlayPopupEmptyAction: Function0<Unit> {
    override fun invoke() {

    }
}
