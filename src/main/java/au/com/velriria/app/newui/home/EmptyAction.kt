/*
 * A shared zero-argument callback whose invocation does nothing, for places that require an
 * action.
 */
package au.com.velriria.app.newui.home

object EmptyAction: Function0<Unit> {
     override fun invoke() {
     }
}
