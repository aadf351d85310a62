/*
 * Callback that sets the given bottom-bar flag to true and never clears it.
 */
package au.com.velriria.app.newui.main

import androidx.compose.runtime.MutableState

class ShowBottomBarAction(private val showBottomBarState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showBottomBarState.value = true
    }
}
