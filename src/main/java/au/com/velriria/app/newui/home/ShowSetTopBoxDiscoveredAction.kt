/*
 * A callable action that requests the set-top-box-discovered fragment through the main view model
 * with an empty bundle, then hides the bottom sheet and runs the callback.
 */
package au.com.velriria.app.newui.home

import android.os.Bundle
import androidx.compose.material.ModalBottomSheetState
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Custom class to hide a bottom sheet and show a set top box discovered screen
private class ShowSetTopBoxDiscoveredAction(private val viewModel: MainActivityViewModel,
                                            private val boxConScope: CoroutineScope,
                                            private val state: ModalBottomSheetState,
                                            private val onShowBottomSheet: () -> Unit
) : () -> Unit {
    override fun invoke() {
        val stateValue = ComposeFragmentLaunchState.ShowSetTopBoxDiscoveredFragment
        val bundle = Bundle()
        // The launch state is set synchronously, before the hide animation starts in the coroutine
        // below.
        viewModel.updateSharedFragmentLaunchState(stateValue, bundle)
        // Hide bottom sheet first
        boxConScope.launch {
            state.hide()
            // Runs only once hide() has resumed.
            onShowBottomSheet()
        }
    }
}
