/*
 * Sets the bottom-bar flag to false; MainScreenBody pairs it with a lambda that sets the flag back
 * to true.
 */
package au.com.velriria.app.newui.main

import androidx.compose.runtime.MutableState

internal class HideBottomBarAction(private val showBottomBarState: MutableState<Boolean>) : () -> Unit {
    override operator fun invoke() {
        showBottomBarState.value = false
    }
}
