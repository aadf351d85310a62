/*
 * Builds the view shown when the grid page cannot reach the server; its retry reloads updatedUrl
 * through RetryCheckUrl.
 */
package au.com.velriria.app.newui.home

import androidx.compose.runtime.Composable

import au.com.velriria.app.newui.home.viewmodel.GridPageScreenViewModel

internal fun CatchupCannotConnectContent(
    data: GridPageScreenViewModel,
    updatedUrl: String,
): @Composable () -> Unit = {
    ShowCannotConnectToServerView( RetryCheckUrl( data, updatedUrl))
}
