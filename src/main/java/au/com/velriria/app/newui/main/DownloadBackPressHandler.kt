/*
 * Builds the back-press callback for the download series screen. The callback holds the activity,
 * view model and controller, and hands all three to onBackPressedImpl each time it is invoked.
 */
package au.com.velriria.app.newui.main

import androidx.navigation.NavHostController

import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel

internal fun DownloadBackPressHandler(
    context: MainActivity,
    viewModel: MainActivityViewModel,
    navController: NavHostController
): () -> Unit {
    return DownloadBackPressHandlerImpl(context, viewModel, navController)
}

private class DownloadBackPressHandlerImpl(private val context: MainActivity, private val viewModel: MainActivityViewModel, private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        // No route check guards this call, unlike the tab handlers, and the flag passed is false
        // rather than true.
        onBackPressedImpl(false, context, viewModel, navController)
    }
}
