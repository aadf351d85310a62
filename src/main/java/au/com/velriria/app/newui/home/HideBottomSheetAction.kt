/*
 * A callable action that hides a modal bottom sheet in a coroutine, then runs a callback once
 * hiding finishes.
 */
package au.com.velriria.app.newui.home

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Custom class to hide a bottom sheet
private class HideBottomSheetAction(private val boxConScope: CoroutineScope,
                                    private val state: ModalBottomSheetState,
                                    private val onShowBottomSheet: () -> Unit
) : () -> Unit{
    override fun invoke() {
        // Hide bottom sheet first
        boxConScope.launch {
            state.hide()
            // Reached only after hide() resumes, so a cancelled scope skips this callback.
            onShowBottomSheet()
        }
    }
}
