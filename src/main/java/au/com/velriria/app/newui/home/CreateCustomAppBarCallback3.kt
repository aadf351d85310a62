/*
 * A singleton, no-argument callback that does nothing when invoked.
 */
package au.com.velriria.app.newui.home

internal object CreateCustomAppBarCallback3 : () -> Unit {
    override fun invoke(): Unit = Unit
}
