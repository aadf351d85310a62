/*
 * Wraps the back-navigation callback as a no-argument function that only forwards to it.
 */
package au.com.velriria.app.newui.home

internal class CatchupGridBackAction(
    private val onNavigateBack: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onNavigateBack.invoke()
    }
}
