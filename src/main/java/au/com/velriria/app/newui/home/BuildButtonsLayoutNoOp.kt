/*
 * A zero-argument function object whose invocation does nothing at all.
 */
package au.com.velriria.app.newui.home

internal object BuildButtonsLayoutNoOp : () -> Unit {
    override fun invoke() {}
}
