/*
 * Resets the grid-page url state to empty, which closes the catch-up grid page.
 */
package au.com.velriria.app.newui.home

import androidx.compose.runtime.MutableState

internal class ClearGridPageAction(
    private val state: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        state.value = ""
    }
}
