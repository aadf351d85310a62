/*
 * Builds the back-press callback for the Remote tab. The route is stored when the callback is
 * built, so each invoke compares that stored value, not the controller's live destination. When
 * the stored route equals the Remote route, it calls onBackPressedImpl with true. Otherwise the
 * invoke does nothing.
 */
package au.com.velriria.app.newui.main

import androidx.navigation.NavHostController

import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel

internal fun RemoteBackPressHandler(
    currentRoute: String,
    context: MainActivity,
    viewModel: MainActivityViewModel,
    navController: NavHostController
): () -> Unit {
    return RemoteBackPressHandlerImpl(currentRoute, context, viewModel, navController)
}

private class RemoteBackPressHandlerImpl(
    private val currentRoute: String,
    private val context: MainActivity,
    private val viewModel: MainActivityViewModel,
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        if (currentRoute == NavigationItem.Remote.route) {
            onBackPressedImpl(
                true,
                context,
                viewModel,
                navController,
            )
        }
    }
}
