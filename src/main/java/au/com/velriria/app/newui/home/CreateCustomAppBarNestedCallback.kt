/*
 * A singleton, no-argument callback that does nothing when invoked.
 */
package au.com.velriria.app.newui.home

internal object CreateCustomAppBarNestedCallback : () -> Unit {
    override fun invoke(): Unit = Unit
}
