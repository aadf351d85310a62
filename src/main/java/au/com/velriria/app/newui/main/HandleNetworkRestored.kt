/*
 * Reacts to a connectivity reading. When the connection comes back, it raises the restored-bar
 * flag and re-runs device authentication with a data-loading action built from the view model.
 */
package au.com.velriria.app.newui.main

import android.content.Context
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel
import kotlinx.coroutines.flow.MutableStateFlow

suspend fun handleNetworkRestored(
    networkConnectionRestored: MutableStateFlow<Boolean>,
    connected: Boolean,
    shownConnectionRestoredBar: MutableStateFlow<Boolean>,
    context: Context?,
    viewModel: MainActivityViewModel
) {
    // Only on the transition from "not restored" to "connected": show the bar and re-authenticate.
    if (!networkConnectionRestored.value && connected) {
        shownConnectionRestoredBar.emit(connected)
        // The context must be a MainActivity, or the cast throws, including when the context is
        // null.
        authenticate(context as MainActivity, viewModel, viewModel.authenticateDevice, loadDataAction(viewModel))
    }
    // This is stored on every call, so a repeated true only counts as a restore after a false has
    // been emitted.
    networkConnectionRestored.emit(connected)
}
