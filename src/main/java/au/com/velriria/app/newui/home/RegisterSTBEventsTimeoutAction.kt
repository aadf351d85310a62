/*
 * Passes the view model's targetBoxName to generateConnectToSTBTimeoutEvent, runs
 * onHideBottomSheet, and then suspends until the bottom sheet has been shown, in that order.
 */
package au.com.velriria.app.newui.home

import androidx.compose.material.ModalBottomSheetState

import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel
import au.com.velriria.library.app.task.analytics.generateConnectToSTBTimeoutEvent

class RegisterSTBEventsTimeoutAction(
    private val viewModel: MainActivityViewModel,
    private val onHideBottomSheet: () -> Unit,
    private val state: ModalBottomSheetState
) {
    suspend fun execute() {
        generateConnectToSTBTimeoutEvent(viewModel.targetBoxName)
        onHideBottomSheet()
        state.show()
    }
}
