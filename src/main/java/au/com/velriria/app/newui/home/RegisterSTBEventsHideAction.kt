/*
 * If the sheet is visible, runs onShowBottomSheet and then suspends while it hides; otherwise it
 * does nothing.
 */
package au.com.velriria.app.newui.home

import androidx.compose.material.ModalBottomSheetState

class RegisterSTBEventsHideAction(
    private val state: ModalBottomSheetState,
    private val onShowBottomSheet: () -> Unit
) {
    suspend fun execute() : Unit =  if (state.isVisible) {
            onShowBottomSheet()
            state.hide()
    } else { }
}
