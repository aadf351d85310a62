/*
 * Reusable composable lambdas: a snackbar host that draws every snackbar from the given state as a
 * NetworkRestoredBar.
 */
package au.com.velriria.app.newui.main

import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import au.com.velriria.app.newui.commonWidget.NetworkRestoredBar

/**
 * Used as the snackbar slot by lambda-2 below.
 */
internal val `lambda-1`: @Composable (SnackbarData) -> Unit = { data ->
    NetworkRestoredBar(data)
}

internal val `lambda-2`: @Composable (SnackbarHostState) -> Unit = { hostState ->
    SnackbarHost(hostState = hostState, snackbar = `lambda-1`)
}
