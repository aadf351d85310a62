/*
 * Parameterless action that does nothing, usable wherever a callback is required.
 */
package au.com.velriria.app.newui.home

private object HorizontalListItemNoOp : Function0<Unit> {
    override fun invoke() {
        // NoOp
    }
}
