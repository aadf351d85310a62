/*
 * Adapts back-press handling into a no-argument callback that forwards its stored activity, view
 * model and nav controller to onBackPressedImpl, with true as the first argument.
 */
package au.com.velriria.app.newui.main

import androidx.navigation.NavHostController

import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel

private class HomeBackPressHandlerImpl(
    private val context: MainActivity,
    private val viewModel: MainActivityViewModel,
    private val navController: NavHostController
) : () -> Unit {
    override operator fun invoke() {
        onBackPressedImpl(true, context, viewModel, navController)
    }
}
