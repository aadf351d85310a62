/*
 * Creates a new Compose state for bottom-bar visibility, starting as true, on every call.
 */
package au.com.velriria.app.newui.main

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object ShowBottomBarInitialState : () -> MutableState<Boolean> {
    override operator fun invoke(): MutableState<Boolean> = mutableStateOf(true)
}
