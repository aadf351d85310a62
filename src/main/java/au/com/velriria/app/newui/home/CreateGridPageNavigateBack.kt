/*
 * Wraps a back-navigation callback, so invoking it just calls that callback.
 */
package au.com.velriria.app.newui.home

private class CreateGridPageNavigateBack(private val onNavigateBack: () -> Unit) : () -> Unit {
    override fun invoke() = onNavigateBack()
}
