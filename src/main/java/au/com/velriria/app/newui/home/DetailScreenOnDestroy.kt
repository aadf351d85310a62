/*
 * Wraps a destroy callback so that invoking this object forwards straight to it.
 */
package au.com.velriria.app.newui.home

internal class DetailScreenOnDestroy(private val onDestroyMe: () -> Unit) : () -> Unit {
    override fun invoke() {
        onDestroyMe()
    }
}
