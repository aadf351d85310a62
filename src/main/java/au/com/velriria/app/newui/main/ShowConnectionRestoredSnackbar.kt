/*
 * Shows a short connection-established snackbar, then resets the restored-bar flag to false once
 * the snackbar is dismissed.
 */
package au.com.velriria.app.newui.main

import android.content.Context
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarResult
import au.com.velriria.app.R
import kotlinx.coroutines.flow.MutableStateFlow

suspend fun showConnectionRestoredSnackbar(
    scaffoldState: ScaffoldState,
    localContext: Context,
    shownConnectionRestoredBar: MutableStateFlow<Boolean>
) = scaffoldState.snackbarHostState.showSnackbar(
    localContext.getString(R.string.label_connection_established),
    null,
    SnackbarDuration.Short
).let {
    // Without an action label, the result can only be Dismissed, from a timeout or a swipe, so the
    // flag is cleared once the snackbar ends.
    if (it == SnackbarResult.Dismissed) {
        shownConnectionRestoredBar.emit(false)
    }
}
