/*
 * Function object that returns a new Compose MutableState flag, starting false, on every call.
 */
package au.com.velriria.app.newui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class RetryStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
