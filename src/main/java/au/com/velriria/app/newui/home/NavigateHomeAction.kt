/*
 * Resets the shared selectedTopFilter to -1, then runs the supplied home navigation callback.
 */
package au.com.velriria.app.newui.home

class NavigateHomeAction(
    private val onNavigateHome: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        selectedTopFilter =  -1
        onNavigateHome()
    }
}
