/*
 * Callback that hides a modal bottom sheet. The hide suspends, so it is launched in the supplied
 * scope and invoke returns at once.
 */
package au.com.velriria.app.newui.main

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HideSheetAction (private val scope: CoroutineScope,
                                private val state: ModalBottomSheetState) : () -> Unit {
    override fun invoke() {
        scope.launch { state.hide() }
    }

}
