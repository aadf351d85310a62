/*
 * Builds the view shown when there is no network; its retry reloads updatedUrl through
 * RetryNoConnectionCheck.
 */
package au.com.velriria.app.newui.home

import androidx.compose.runtime.Composable

import au.com.velriria.app.newui.home.viewmodel.GridPageScreenViewModel

internal fun CatchupNoConnectionContent(
    data: GridPageScreenViewModel,
    updatedUrl: String,
): @Composable () -> Unit = {
    ShowNoConnectionView(RetryNoConnectionCheck(data, updatedUrl))
}
