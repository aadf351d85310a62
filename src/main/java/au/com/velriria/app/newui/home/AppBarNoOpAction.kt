/*
 * Defines a shared action that does nothing when invoked.
 */
package au.com.velriria.app.newui.home

object AppBarNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
