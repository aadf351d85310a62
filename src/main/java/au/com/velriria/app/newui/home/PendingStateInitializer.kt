/*
 * Creates a new Compose boolean state, starting at false, on each call to invoke.
 */
package au.com.velriria.app.newui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object PendingStateInitializer : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }

}
