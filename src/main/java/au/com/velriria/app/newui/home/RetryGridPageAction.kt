/*
 * Named function object that forwards each invocation to the given retry callback.
 */
package au.com.velriria.app.newui.home

class RetryGridPageAction(
    private val onRetry: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onRetry()
    }
}
