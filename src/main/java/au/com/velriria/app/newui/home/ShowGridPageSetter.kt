/*
 * Stores the given url as the grid-page state, which opens that catch-up grid page.
 */
package au.com.velriria.app.newui.home

import androidx.compose.runtime.MutableState

internal class ShowGridPageSetter(
    private val state: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        state.value = value
    }
}
